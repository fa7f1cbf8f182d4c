// A small in-memory replacement for Cloud Storage for Firebase, which can't be had here.
package com.google.firebase.storage;

/**
 * Entry point to the stored files. Uploaded files are kept in a local folder (see
 * StorageReference.putFile).
 */
public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference(String location) {
        return new StorageReference("").child(location);
    }
}
