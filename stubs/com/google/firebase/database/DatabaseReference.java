/*
 * Stand-in for the Firebase Realtime Database's DatabaseReference (see FirebaseDatabase).
 */
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, String.join("/", FirebaseDatabase.keys(path + "/" + pathString)));
    }

    /** A new child whose key sorts after every key pushed before it. */
    public DatabaseReference push() {
        // Keys are a counter, as -000000000001, not Firebase's time-based ids.
        return child(database.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Takes a Map, String, Number or Boolean; null removes the value. */
    public void setValue(Object value) {
        database.write(path, value);
    }

    public void removeValue() {
        database.write(path, null);
    }
}
