// A small in-memory replacement for Cloud Firestore, which can't be had here.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds every document for the life of the process, keyed by its full path
 * (e.g. "libks/L1/bks/B7"), as a map of field name to value.
 */
public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private static final Map<String, Map<String, Object>> documents = new HashMap<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(DocumentReference.join(null, collectionPath));
    }

    static synchronized void write(String path, Map<String, Object> fields) {
        documents.put(path, new LinkedHashMap<>(fields));
    }

    /** A copy of the document's fields, or null when there is no such document. */
    static synchronized Map<String, Object> read(String path) {
        Map<String, Object> fields = documents.get(path);
        return fields == null ? null : new LinkedHashMap<>(fields);
    }
}
