/*
 * Stand-in for the Firebase Realtime Database's Query (see FirebaseDatabase): a location with an
 * optional orderByChild and equalTo.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each builder call returns a new Query carrying the location, one child ordering and one string
 * filter, which snapshot applies to the data read from the database.
 */
public class Query {
    final FirebaseDatabase database;
    final String path;
    private final String orderBy;
    private final String equalTo;

    Query(FirebaseDatabase database, String path, String orderBy, String equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String childKey) {
        // A second orderByChild simply replaces the first in this stub, unlike Firebase, which
        // throws IllegalArgumentException.
        return new Query(database, path, childKey, equalTo);
    }

    /** Keeps the children whose ordering child equals the value. */
    public Query equalTo(String value) {
        // A second equalTo simply replaces the first filter here, unlike Firebase, which throws
        // IllegalArgumentException.
        return new Query(database, path, orderBy, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, false).once = true;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.listen(this, listener, true);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener, false);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unlisten(listener, true);
    }

    DataSnapshot snapshot() {
        DatabaseReference ref = new DatabaseReference(database, path);
        Object value = database.read(path);
        if (orderBy == null || !(value instanceof Map)) {
            return new DataSnapshot(ref, value);
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<String, Object> child : ((Map<String, Object>) value).entrySet()) {
            if (equalTo == null || equalTo.equals(orderValue(ref, child.getValue()))) {
                children.add(child);
            }
        }
        // a stable sort of the key-ordered children, so equal values keep their key order
        children.sort((a, b) -> compare(orderValue(ref, a.getValue()), orderValue(ref, b.getValue())));
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            result.put(child.getKey(), child.getValue());
        }
        return new DataSnapshot(ref, result.isEmpty() ? null : result);
    }

    private Object orderValue(DatabaseReference ref, Object child) {
        return new DataSnapshot(ref, child).child(orderBy).getValue();
    }

    /** Firebase's order: missing, booleans, numbers, strings, then objects. */
    private static int compare(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof Comparable ? ((Comparable<Object>) a).compareTo(b) : 0;
    }

    private static int rank(Object value) {
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2 : value instanceof String ? 3 : 4;
    }
}
