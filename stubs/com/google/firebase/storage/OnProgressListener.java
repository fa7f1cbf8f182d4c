// A small in-memory replacement for Cloud Storage for Firebase, which can't be had here.
package com.google.firebase.storage;

/**
 * Told, on the main thread, how far an upload has got.
 */
public interface OnProgressListener<T> {

    void onProgress(T snapshot);
}
