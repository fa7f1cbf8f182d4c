// A small in-memory replacement for the Firebase Realtime Database, which can't be had here.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The data at a location, copied when it was read. Later writes don't change it.
 */
public class DataSnapshot {

    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return node != null;
    }

    /** A leaf's value, a Map of the children, or null where nothing is. */
    public Object getValue() {
        return FirebaseDatabase.copy(node);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        if (node == null) {
            return null;
        }
        return (T) convert(getValue(), valueType, key);
    }

    public DataSnapshot child(String path) {
        Object child = node;
        String childKey = key;
        for (String segment : FirebaseDatabase.split(path)) {
            child = child instanceof Map ? ((Map<?, ?>) child).get(segment) : null;
            childKey = segment;
        }
        return new DataSnapshot(childKey, child);
    }

    /** The children in the order their keys were first written. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    /** Converts a stored value (leaf or Map) to the given type; key is used in error messages. */
    private static Object convert(Object value, Class<?> type, String key) {
        if (type == long.class || type == Long.class) {
            return number(value, key).longValue();
        } else if (type == int.class || type == Integer.class) {
            return number(value, key).intValue();
        } else if (type == double.class || type == Double.class) {
            return number(value, key).doubleValue();
        } else if (type == float.class || type == Float.class) {
            return number(value, key).floatValue();
        } else if (type == boolean.class) {
            return convert(value, Boolean.class, key);
        } else if (type.isInstance(value)) {
            return value;
        } else if (value instanceof Map && !type.isPrimitive() && type != String.class
                && type != Boolean.class) {
            return toObject((Map<?, ?>) value, type);
        }
        throw new IllegalStateException("Can't convert value " + value + " of type "
                + value.getClass().getName() + " to " + type.getName() + " at key " + key);
    }

    private static Number number(Object value, String key) {
        if (!(value instanceof Number)) {
            throw new IllegalStateException("Expected a number at key " + key + " but found "
                    + value);
        }
        return (Number) value;
    }

    /** A new instance from the no-arg constructor, with public fields set from the children. */
    private static Object toObject(Map<?, ?> children, Class<?> type) {
        Object result;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            result = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Class " + type.getName()
                    + " needs a no-arg constructor", e);
        }
        boolean ignoreExtra = type.isAnnotationPresent(IgnoreExtraProperties.class);
        for (Map.Entry<?, ?> entry : children.entrySet()) {
            String name = (String) entry.getKey();
            // In this stub, a key with no public field throws unless the class has
            // IgnoreExtraProperties, whereas Firebase only logs a warning for it. The stub also
            // fills public fields only, while Firebase also uses setters.
            Field field = publicField(type, name);
            if (field == null) {
                if (ignoreExtra) {
                    continue;
                }
                throw new IllegalStateException("No public field for key " + name
                        + " in class " + type.getName());
            }
            try {
                field.set(result, convert(entry.getValue(), field.getType(), name));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Can't set field " + name, e);
            }
        }
        return result;
    }

    private static Field publicField(Class<?> type, String name) {
        try {
            Field field = type.getField(name);
            return Modifier.isStatic(field.getModifiers()) ? null : field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }
}
