/** Stand-in for the Firebase Realtime Database's snapshot: an immutable copy of the value at a path, taken at the time of a change. */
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

    public boolean exists() {
        return value != null;
    }

    /** The leaf value, a fresh Map&lt;String,Object&gt; copy for a node, or null when absent. */
    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    public <T> T getValue(Class<T> cls) {
        if (value == null) return null;
        Object out;
        if (cls == Object.class || (cls == Map.class && value instanceof Map)) out = getValue();
        else if (value instanceof Number && cls == Long.class) out = ((Number) value).longValue();
        else if (value instanceof Number && cls == Integer.class) out = ((Number) value).intValue();
        else if (value instanceof Number && cls == Double.class) out = ((Number) value).doubleValue();
        else if (cls.isInstance(value) && !(value instanceof Map)) out = value;
        else throw new DatabaseException("Failed to convert value of type "
                + value.getClass().getName() + " to " + cls.getName() + " at " + ref);
        return cls.cast(out);
    }

    public DataSnapshot child(String path) {
        DatabaseReference childRef = ref.child(path);
        return new DataSnapshot(childRef, FirebaseDatabase.lookup(value, FirebaseDatabase.join("", path)));
    }

    public boolean hasChildren() {
        return getChildrenCount() > 0;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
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
