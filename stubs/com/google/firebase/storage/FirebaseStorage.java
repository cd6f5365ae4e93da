/**
 * Stand-in for Firebase Cloud Storage: an in-process file store keeping uploaded bytes in memory by path.
 * Task completions are posted to the Android main looper. Tests set instance to null to start again.
 */
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;
import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {
    /** The process-wide instance; set to null to start again from an empty store. */
    public static FirebaseStorage instance;

    /** Stored files by path ("a/b.jpg"); guarded by itself. */
    final Map<String, byte[]> files = new HashMap<>();

    private FirebaseStorage() {}

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
