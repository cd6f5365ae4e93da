/**
 * Stand-in for the Firebase Realtime Database's snapshot: an immutable copy of the value at a path,
 * taken at the time of a change. Tests read a whole node or leaf with getValue(Object.class).
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value; // null, a leaf, or a TreeMap node; never modified

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public <T> T getValue(Class<T> cls) {
        if (value == null) return null;
        Object out;
        if (value instanceof Number && cls == Long.class) out = ((Number) value).longValue();
        else if (value instanceof Number && cls == Integer.class) out = ((Number) value).intValue();
        else if (cls.isInstance(value)) out = value;
        else throw new DatabaseException("Failed to convert value of type "
                + value.getClass().getName() + " to " + cls.getName() + " at " + ref);
        return cls.cast(out);
    }

    public DataSnapshot child(String path) {
        DatabaseReference childRef = ref.child(path);
        return new DataSnapshot(childRef, FirebaseDatabase.lookup(value, FirebaseDatabase.join("", path)));
    }

    /** Nodes are never empty. */
    public boolean hasChildren() {
        return value instanceof Map;
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> list = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                list.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
            }
        }
        return list;
    }
}
