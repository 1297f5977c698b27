// Stand-in for Firebase Messaging's FirebaseMessaging: the served firebase-messaging needs a
// configured FirebaseApp and Google's services, which are not here. The token is made once per
// process; messages reach the app's FirebaseMessagingService when a caller hands them to it.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final String token = UUID.randomUUID().toString().replace("-", "");

    private FirebaseMessaging() {}

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    /** The registration token of this app instance, as a completed task. */
    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
