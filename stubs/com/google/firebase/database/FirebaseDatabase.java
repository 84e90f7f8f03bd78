/*
 * Stand-in for the Firebase Realtime Database (no registry here serves it): one in-memory JSON tree
 * for the process. Every listener gets the current data once after it is added and, unless it is a
 * single-event listener, again after each write that touches its location, always posted to the
 * main looper.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    private Object root;
    private long pushCount;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    Object read(String path) {
        Object node = root;
        for (String key : keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /**
     * Keys come from a counter, zero-padded so they sort in push order, unlike Firebase's push
     * IDs, which are built from the time and random characters.
     */
    String pushKey() {
        return String.format("-%012d", ++pushCount);
    }

    /** Replaces the value at path (null removes it), then posts the events of every listener it touches. */
    void write(String path, Object value) {
        root = put(root, keys(path), 0, toJson(value));
        List<Registration> touched = new ArrayList<>();
        for (Registration registration : registrations) {
            String at = registration.query.path;
            if (path.isEmpty() || at.isEmpty() || path.equals(at) || path.startsWith(at + "/") || at.startsWith(path + "/")) {
                touched.add(registration);
            }
        }
        mainHandler.post(() -> {
            // child events first, so an adapter's rows are in step when its value listener runs
            for (Registration registration : touched) {
                if (registration.children != null) deliver(registration);
            }
            for (Registration registration : touched) {
                if (registration.children == null) deliver(registration);
            }
        });
    }

    /** A child listener's registration keeps the children it was last told of; a value listener's, null. */
    Registration listen(Query query, Object listener, boolean childEvents) {
        Registration registration = new Registration(query, listener);
        registration.children = childEvents ? new LinkedHashMap<>() : null;
        registrations.add(registration);
        mainHandler.post(() -> deliver(registration));
        return registration;
    }

    void unlisten(Object listener, boolean childEvents) {
        registrations.removeIf(registration -> registration.listener == listener && (registration.children != null) == childEvents);
    }

    private void deliver(Registration registration) {
        if (!registrations.contains(registration)) {
            return;
        }
        DataSnapshot snapshot = registration.query.snapshot();
        if (registration.children == null) {
            if (registration.once) {
                registrations.remove(registration);
            }
            ((ValueEventListener) registration.listener).onDataChange(snapshot);
            return;
        }
        ChildEventListener listener = (ChildEventListener) registration.listener;
        Map<String, Object> before = registration.children;
        Map<String, Object> after = new LinkedHashMap<>();
        for (DataSnapshot child : snapshot.getChildren()) {
            after.put(child.getKey(), child.getValue());
        }
        registration.children = after;
        for (Map.Entry<String, Object> old : before.entrySet()) {
            if (!after.containsKey(old.getKey())) {
                listener.onChildRemoved(new DataSnapshot(snapshot.getRef().child(old.getKey()), old.getValue()));
            }
        }
        String previousKey = null;
        for (DataSnapshot child : snapshot.getChildren()) {
            if (!before.containsKey(child.getKey())) {
                listener.onChildAdded(child, previousKey);
            } else if (!before.get(child.getKey()).equals(child.getValue())) {
                listener.onChildChanged(child, previousKey);
            }
            previousKey = child.getKey();
        }
    }

    /** Copies the maps along the path, so a snapshot already handed out never changes. */
    private static Object put(Object node, List<String> keys, int index, Object value) {
        if (index == keys.size()) {
            return value;
        }
        // Children iterate in plain string key order, so "10" comes before "9". Firebase instead
        // orders keys that parse as 32-bit integers numerically, ahead of other keys.
        Map<String, Object> copy = new TreeMap<>();
        if (node instanceof Map) {
            copy.putAll((Map<String, Object>) node);
        }
        String key = keys.get(index);
        Object child = put(copy.get(key), keys, index + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    private static Object toJson(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toJson(entry.getValue());
                if (child != null) {
                    map.put(entry.getKey().toString(), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long || value instanceof Double) {
            return value;
        }
        throw new DatabaseException("Cannot store a value of type " + value.getClass().getName());
    }

    /**
     * Keys are not checked for '.', '#', '$', '[' or ']', which Firebase rejects with an
     * exception.
     */
    static List<String> keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    static class Registration {
        final Query query;
        final Object listener;
        Map<String, Object> children;
        boolean once;

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
