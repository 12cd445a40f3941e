// Stand-in for the Firebase Realtime Database error, which needs Google's servers: the in-memory
// tree never cancels a listener, so none is ever made; it exists for the listener's signature.
package com.google.firebase.database;

/**
 * Has no getCode, getMessage or toException, unlike Firebase's DatabaseError, and cannot be
 * constructed from outside.
 */
public class DatabaseError {

    private DatabaseError() {
    }
}
