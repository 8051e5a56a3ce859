// Stand-in for Firebase Cloud Messaging (the push service), whose SDK needs the app's Firebase project and
// Google's servers, neither of which this host has: called members only. It hands out this process's
// registration token, a random one made on first use.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

/** The push service's client. */
public final class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final String token;

    /**
     * A new random token of 48 hex digits for each process, unlike FCM's, which its servers issue
     * and which lasts across restarts.
     */
    private FirebaseMessaging() {
        byte[] bytes = new byte[24];
        new SecureRandom().nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        token = hex.toString();
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** This device's registration token. */
    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
