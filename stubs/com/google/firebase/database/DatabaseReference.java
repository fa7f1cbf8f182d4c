// A small in-memory replacement for the Firebase Realtime Database, which can't be had here.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A location in the in-memory tree.
 */
public class DatabaseReference {

    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.split(pathString));
        return new DatabaseReference(childPath);
    }

    /**
     * Stores the value here, replacing whatever was there. The write is done at once; the task
     * is already complete.
     */
    public Task<Void> setValue(Object value) {
        FirebaseDatabase.write(path, toNode(value));
        return Tasks.forResult(null);
    }

    /**
     * Reads the data as it is now and hands it to the listener later, from the main looper.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        final DataSnapshot snapshot = new DataSnapshot(key, FirebaseDatabase.read(path));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    /**
     * Turns a written value into a node: null stays null, String, Number and Boolean are leaves,
     * Map entries become children, and any other object gives its public
     * non-static non-null fields as children. A node left with no children is null.
     */
    private static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Number
                || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> children = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putChild(children, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else {
            for (Field field : value.getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    putChild(children, field.getName(), field.get(value));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Can't read field " + field.getName(), e);
                }
            }
        }
        return children.isEmpty() ? null : children;
    }

    private static void putChild(Map<String, Object> children, String key, Object value) {
        Object node = toNode(value);
        if (node != null) {
            children.put(key, node);
        }
    }
}
