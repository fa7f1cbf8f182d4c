// A small in-memory replacement for Cloud Firestore, which can't be had here.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * A collection, named by its full path.
 */
public class CollectionReference {

    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(DocumentReference.join(path, documentPath));
    }

    /** Writes the data as a new document under a new random 20-character id. */
    public Task<DocumentReference> add(Object data) {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        DocumentReference document = document(id);
        document.set(data);
        return Tasks.forResult(document);
    }
}
