/** Stand-in for Firebase Cloud Storage's reference: a path in the in-process file store of FirebaseStorage. */
package com.google.firebase.storage;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path; // "a/b.jpg"; "" is the root

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String path) {
        StringBuilder sb = new StringBuilder(this.path);
        for (String s : path.split("/")) {
            if (s.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(s);
        }
        return new StorageReference(storage, sb.toString());
    }

    /** Reads the bytes of a file: URI now and stores them under this path. */
    public Task<Void> putFile(Uri uri) {
        TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
        try {
            // The file is read at once on the calling thread from the Uri's path, so a Uri whose
            // path is not a readable file fails here; Firebase uploads in the background and
            // returns an UploadTask.
            String file = uri.getPath();
            if (file == null) throw new FileNotFoundException("No file path in " + uri);
            byte[] bytes;
            try (FileInputStream in = new FileInputStream(file)) {
                bytes = in.readAllBytes();
            }
            synchronized (storage.files) {
                storage.files.put(path, bytes);
            }
            FirebaseStorage.post(() -> tcs.setResult(null));
        } catch (IOException e) {
            FirebaseStorage.post(() -> tcs.setException(e));
        }
        return tcs.getTask();
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        TaskCompletionSource<byte[]> tcs = new TaskCompletionSource<>();
        byte[] bytes;
        synchronized (storage.files) {
            bytes = storage.files.get(path);
        }
        if (bytes == null) {
            // Firebase reports a missing object as a StorageException, not a
            // FileNotFoundException.
            FirebaseStorage.post(() -> tcs.setException(
                    new FileNotFoundException("Object does not exist at location " + path)));
        } else if (bytes.length > maxDownloadSizeBytes) {
            FirebaseStorage.post(() -> tcs.setException(new IOException("Object at " + path + " is "
                    + bytes.length + " bytes, more than the maximum " + maxDownloadSizeBytes)));
        } else {
            byte[] copy = bytes.clone();
            FirebaseStorage.post(() -> tcs.setResult(copy));
        }
        return tcs.getTask();
    }
}
