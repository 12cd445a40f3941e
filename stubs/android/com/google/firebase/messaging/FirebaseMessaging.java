// Stand-in for Firebase Cloud Messaging's client, which needs Google's services: no pushes come
// from a server here, so subscribing succeeds at once and auto-init changes nothing.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * The topic is ignored, while the library subscribes the device to it.
     */
    public Task<Void> subscribeToTopic(String topic) {
        return Tasks.forResult(null);
    }

    public void setAutoInitEnabled(boolean enabled) {
    }
}
