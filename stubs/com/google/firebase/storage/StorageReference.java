// A small in-memory replacement for Cloud Storage for Firebase, which can't be had here.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

/**
 * A location for a stored file, such as "eBooks/uid/bookId/a.pdf".
 */
public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder result = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                result.append(result.length() == 0 ? "" : "/").append(segment);
            }
        }
        return new StorageReference(result.toString());
    }

    /**
     * Copies the local file (a file:// Uri) to base/<this path>, where base is the system
     * property "elibrarian.storage.dir" or else java.io.tmpdir + "/firebase-storage". The copy
     * starts from the main looper, after the caller has added its listeners.
     */
    public UploadTask putFile(Uri uri) {
        String base = System.getProperty("elibrarian.storage.dir");
        if (base == null) {
            base = System.getProperty("java.io.tmpdir") + "/firebase-storage";
        }
        UploadTask task = new UploadTask(uri, new File(base, path));
        task.start();
        return task;
    }
}
