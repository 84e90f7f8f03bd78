/*
 * Stand-in for the Firebase Realtime Database's DataSnapshot (see FirebaseDatabase): an unchanging
 * copy of the data at one location.
 */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        for (String key : FirebaseDatabase.keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(ref.child(path), node);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> child : ((Map<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child(child.getKey()), child.getValue()));
            }
        }
        return children;
    }

    /** A Map, String, Long, Double or Boolean, or null where there is no data. */
    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        return (T) convert(value, valueType);
    }

    /** Numbers become the wanted number type; a map fills the fields of the same names of a new object. */
    private static Object convert(Object value, Class<?> type) {
        if (value == null || type.isInstance(value)) {
            return value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == long.class || type == Long.class) return number.longValue();
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
        }
        if (type == boolean.class && value instanceof Boolean) {
            return value;
        }
        if (!(value instanceof Map)) {
            throw new DatabaseException("Failed to convert a value of type " + value.getClass().getName() + " to " + type.getName());
        }
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                for (Class<?> owner = type; owner != null; owner = owner.getSuperclass()) {
                    try {
                        // Fields are set directly, private ones included, and no setter is used,
                        // unlike Firebase, which fills only public fields or calls setters.
                        Field field = owner.getDeclaredField(entry.getKey());
                        field.setAccessible(true);
                        field.set(bean, convert(entry.getValue(), field.getType()));
                        break;
                    } catch (NoSuchFieldException e) {
                        // look in the superclass; a property no class declares is skipped
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + type.getName() + " needs a constructor with no arguments");
        }
    }
}
