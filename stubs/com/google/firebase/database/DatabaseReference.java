/** Stand-in for the Firebase Realtime Database's reference: a path into the in-process tree of FirebaseDatabase. */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase db;
    private final String path; // "a/b/c"; "" is the root

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(db, FirebaseDatabase.join(this.path, path));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public DatabaseReference push() {
        return child(FirebaseDatabase.newPushKey());
    }

    public Task<Void> setValue(Object value) {
        Map<String, Object> writes = new LinkedHashMap<>();
        writes.put(path, FirebaseDatabase.normalize(value));
        return db.write(writes);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            writes.put(FirebaseDatabase.join(path, e.getKey()), FirebaseDatabase.normalize(e.getValue()));
        }
        return db.write(writes);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener l) {
        db.addListener(path, l);
        return l;
    }

    public void addListenerForSingleValueEvent(ValueEventListener l) {
        db.readOnce(path, l);
    }

    public void removeEventListener(ValueEventListener l) {
        db.removeListener(path, l);
    }

    /**
     * In this stub this gives only a slash and the path, whereas Firebase's
     * DatabaseReference.toString gives the full URL of the location.
     */
    @Override
    public String toString() {
        return "/" + path;
    }
}
