// A small in-memory replacement for Cloud Firestore, which can't be had here.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A document, named by its full path.
 */
public class DocumentReference {

    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(join(path, collectionPath));
    }

    /** Replaces the document's fields with the data's; the task is already complete. */
    public Task<Void> set(Object data) {
        FirebaseFirestore.write(path, toFields(data));
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(getId(), FirebaseFirestore.read(path)));
    }

    /** Joins a parent path and a relative path, dropping empty segments. */
    static String join(String parent, String child) {
        StringBuilder result = new StringBuilder(parent == null ? "" : parent);
        for (String segment : child.split("/")) {
            if (!segment.isEmpty()) {
                result.append(result.length() == 0 ? "" : "/").append(segment);
            }
        }
        return result.toString();
    }

    /** A Map's entries, or an object's public non-static fields by name. */
    private static Map<String, Object> toFields(Object data) {
        Object value = toValue(data);
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("Can't store " + data + " as a document.");
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> fields = (Map<String, Object>) value;
        return fields;
    }

    /** Copies a value so later changes to what was written don't reach the stored document. */
    private static Object toValue(Object data) {
        if (data == null || data instanceof String || data instanceof Number
                || data instanceof Boolean) {
            return data;
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        if (data instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
                fields.put(String.valueOf(entry.getKey()), toValue(entry.getValue()));
            }
        } else {
            for (Field field : data.getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    fields.put(field.getName(), toValue(field.get(data)));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Can't read field " + field.getName(), e);
                }
            }
        }
        return fields;
    }
}
