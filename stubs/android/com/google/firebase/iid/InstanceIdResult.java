// Stand-in for Firebase Instance ID's result, which needs Google's services: holds the token that
// FirebaseInstanceId made for this run.
package com.google.firebase.iid;

/**
 * Lacks the library's getId.
 */
public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
