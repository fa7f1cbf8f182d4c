// A small in-memory replacement for Cloud Firestore, which can't be had here.
package com.google.firebase.firestore;

import java.util.Map;

/**
 * A document's fields, copied when it was read; null fields mean there was no document.
 */
public class DocumentSnapshot {

    private final String id;
    private final Map<String, Object> fields;

    DocumentSnapshot(String id, Map<String, Object> fields) {
        this.id = id;
        this.fields = fields;
    }

    public boolean exists() {
        return fields != null;
    }

    /** The field's text, or null when the field or the document is absent. */
    public String getString(String field) {
        Object value = fields == null ? null : fields.get(field);
        return (String) value;
    }

    /** The field's number as a Long, or null when the field or the document is absent. */
    public Long getLong(String field) {
        Object value = fields == null ? null : fields.get(field);
        return value == null ? null : ((Number) value).longValue();
    }
}
