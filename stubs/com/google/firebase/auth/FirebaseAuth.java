/**
 * Stand-in for Firebase Authentication: a plain sign-in that gives a random user id made once per
 * process. Task completions are posted to the Android main looper. Tests sign in with a custom
 * token (the token is the user id) to be users A and B, and set instance to null to sign out.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.UUID;

public class FirebaseAuth {
    /** The process-wide instance; set to null to start again signed out (the device uid stays the same). */
    public static FirebaseAuth instance;

    /** The uid for anonymous sign-in: made once and kept for the process. */
    private static final String DEVICE_UID = UUID.randomUUID().toString();

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {}

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    /** The signed-in user, or null when signed out. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<FirebaseUser> signInAnonymously() {
        return signIn(DEVICE_UID);
    }

    /** Signs in with the token itself as the uid. */
    public Task<FirebaseUser> signInWithCustomToken(String token) {
        return signIn(token);
    }

    private Task<FirebaseUser> signIn(String uid) {
        FirebaseUser user = new FirebaseUser(uid, UUID.randomUUID().toString());
        currentUser = user;
        TaskCompletionSource<FirebaseUser> tcs = new TaskCompletionSource<>();
        post(() -> tcs.setResult(user));
        return tcs.getTask();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
