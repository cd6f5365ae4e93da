/**
 * Stand-in for the Firebase Realtime Database: an in-process tree of values held in memory.
 * Writes apply at once; listener calls and task completions are posted to the Android main looper.
 * Tests set instance to null to start again.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    /** The process-wide instance; set to null to start again from an empty tree with no listeners. */
    public static FirebaseDatabase instance;

    private static long lastPushSeq;

    private final Object lock = new Object();
    /** Whole tree: null (empty), a leaf value, or a TreeMap node. Nodes are never empty. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {}

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    private static final class Registration {
        final String path;
        final ValueEventListener listener;
        Object last;
        volatile boolean active = true;

        Registration(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    // ---- package-private helpers used by DatabaseReference and DataSnapshot ----

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Joins a base path and a relative path (both '/' separated) into "a/b/c"; "" is the root. */
    static String join(String base, String path) {
        StringBuilder sb = new StringBuilder(base);
        for (String s : path.split("/")) {
            if (s.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(s);
        }
        return sb.toString();
    }

    static Object lookup(Object node, String path) {
        for (String s : path.isEmpty() ? new String[0] : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(s) : null;
        }
        return node;
    }

    static Object copy(Object v) {
        if (!(v instanceof Map)) return v;
        TreeMap<String, Object> m = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put((String) e.getKey(), copy(e.getValue()));
        return m;
    }

    /** Converts a value given to setValue into the stored form (TreeMap nodes, Long, Double, Boolean, String). */
    static Object normalize(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte) {
            return ((Number) v).longValue();
        }
        if (v instanceof Float || v instanceof Double) return ((Number) v).doubleValue();
        if (v instanceof Map) {
            TreeMap<String, Object> m = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                String key = String.valueOf(e.getKey());
                if (key.isEmpty() || key.contains("/")) throw new DatabaseException("Invalid key: " + key);
                Object c = normalize(e.getValue());
                if (c != null) m.put(key, c);
            }
            return m.isEmpty() ? null : m;
        }
        throw new DatabaseException("Unsupported value type: " + v.getClass().getName());
    }

    static synchronized String newPushKey() {
        long seq = Math.max(System.currentTimeMillis() * 1000, lastPushSeq + 1);
        lastPushSeq = seq;
        String s = Long.toString(seq, 36);
        return "-" + "0".repeat(13 - s.length()) + s;
    }

    /** Applies all writes (full path to normalized value, null removes) as one change. */
    Task<Void> write(Map<String, Object> writes) {
        synchronized (lock) {
            for (Map.Entry<String, Object> w : writes.entrySet()) {
                String path = w.getKey();
                root = setIn(root, path.isEmpty() ? new String[0] : path.split("/"), 0, w.getValue());
            }
            for (Registration reg : registrations) {
                Object now = lookup(root, reg.path);
                if (!Objects.equals(now, reg.last)) {
                    reg.last = copy(now);
                    deliver(reg, reg.last);
                }
            }
        }
        TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
        post(() -> tcs.setResult(null));
        return tcs.getTask();
    }

    @SuppressWarnings("unchecked")
    private static Object setIn(Object node, String[] segs, int i, Object value) {
        if (i == segs.length) return value;
        if (value == null && !(node instanceof Map)) return node;
        TreeMap<String, Object> map = node instanceof Map ? (TreeMap<String, Object>) node : new TreeMap<>();
        Object child = setIn(map.get(segs[i]), segs, i + 1, value);
        if (child == null) map.remove(segs[i]);
        else map.put(segs[i], child);
        return map.isEmpty() ? null : map;
    }

    private void deliver(Registration reg, Object value) {
        DataSnapshot snap = new DataSnapshot(new DatabaseReference(this, reg.path), value);
        post(() -> {
            if (reg.active) reg.listener.onDataChange(snap);
        });
    }

    void addListener(String path, ValueEventListener l) {
        synchronized (lock) {
            Registration reg = new Registration(path, l);
            reg.last = copy(lookup(root, path));
            registrations.add(reg);
            deliver(reg, reg.last);
        }
    }

    void readOnce(String path, ValueEventListener l) {
        DataSnapshot snap;
        synchronized (lock) {
            snap = new DataSnapshot(new DatabaseReference(this, path), copy(lookup(root, path)));
        }
        post(() -> l.onDataChange(snap));
    }

    void removeListener(String path, ValueEventListener l) {
        synchronized (lock) {
            registrations.removeIf(reg -> {
                boolean match = reg.listener == l && reg.path.equals(path);
                if (match) reg.active = false;
                return match;
            });
        }
    }
}
