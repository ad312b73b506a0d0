// Stand-in for Firebase Realtime Database: a working in-memory tree per database; no server is contacted.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class FirebaseDatabase {

    /** For tests: paths (from the root of any database) that refuse reads and writes, as a denying rule would. */
    public static final Set<String> refusedPaths = new HashSet<>();

    private static final Map<String, FirebaseDatabase> instances = new HashMap<>();

    /** The stored tree: null, a leaf (String, Boolean, Long, Double) or a TreeMap of children. */
    private Object root;
    private final List<Map.Entry<String, ValueEventListener>> valueListeners = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return getInstance("");
    }

    public static synchronized FirebaseDatabase getInstance(String url) {
        return instances.computeIfAbsent(url, key -> new FirebaseDatabase());
    }

    public void setPersistenceEnabled(boolean enabled) {
        // the tree lives in memory for the life of the process either way
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    static String join(String path, String key) {
        return String.join("/", keys(path + "/" + key));
    }

    static List<String> keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) keys.add(key);
        }
        return keys;
    }

    private static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    private static boolean refuses(String path) {
        for (String refused : refusedPaths) {
            if (refused.isEmpty() || path.equals(refused) || path.startsWith(refused + "/")) return true;
        }
        return false;
    }

    /** Answers after a short delay on the main thread, as a server's round trip. */
    private static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, 100);
    }

    /** As the server stores it: whole numbers as Long, fractions as Double, no empty nodes. */
    private static Object normalize(Object value) {
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) ? (Object) ((Number) value).longValue() : (Object) number;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) map.put(String.valueOf(entry.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> keys, int index, Object value) {
        if (index == keys.size()) return value;
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<>();
        Object child = put(map.get(keys.get(index)), keys, index + 1, value);
        if (child == null) map.remove(keys.get(index)); else map.put(keys.get(index), child);
        return map.isEmpty() ? null : map;
    }

    /** A copy, so that what a reader does with the value leaves the tree as it is. */
    private static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) map.put((String) entry.getKey(), copy(entry.getValue()));
        return map;
    }

    private DataSnapshot snapshot(String path) {
        Object node = root;
        List<String> keys = keys(path);
        for (String key : keys) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        if (path.equals(".info/connected")) node = Boolean.TRUE;
        return new DataSnapshot(keys.isEmpty() ? null : keys.get(keys.size() - 1), copy(node));
    }

    private void deliver(Map.Entry<String, ValueEventListener> listener, boolean once) {
        answer(() -> {
            if (refuses(listener.getKey())) {
                valueListeners.remove(listener);
                listener.getValue().onCancelled(new DatabaseError("Permission denied at " + listener.getKey()));
            } else if (once || valueListeners.contains(listener)) {
                listener.getValue().onDataChange(snapshot(listener.getKey()));
            }
        });
    }

    void read(String path, ValueEventListener listener, boolean keepListening) {
        Map.Entry<String, ValueEventListener> entry = new AbstractMap.SimpleEntry<>(path, listener);
        if (keepListening) valueListeners.add(entry);
        deliver(entry, !keepListening);
    }

    /** Writes each child under path (a null value deletes it) and completes the task and listener after the round trip. */
    Task<Void> write(DatabaseReference reference, Map<String, Object> children, DatabaseReference.CompletionListener listener) {
        boolean refused = false;
        for (String key : children.keySet()) refused |= refuses(join(reference.path, key));
        if (!refused) {
            for (Map.Entry<String, Object> child : children.entrySet()) {
                root = put(root, keys(join(reference.path, child.getKey())), 0, normalize(child.getValue()));
            }
            for (Map.Entry<String, ValueEventListener> entry : new ArrayList<>(valueListeners)) {
                if (related(entry.getKey(), reference.path)) deliver(entry, false);
            }
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        DatabaseError error = refused ? new DatabaseError("Permission denied at " + reference.path) : null;
        answer(() -> {
            if (error != null) source.setException(error.toException()); else source.setResult(null);
            if (listener != null) listener.onComplete(error, reference);
        });
        return source.getTask();
    }
}
