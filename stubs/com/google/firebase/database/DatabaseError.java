// A small in-memory replacement for the Firebase Realtime Database, which can't be had here.
package com.google.firebase.database;

/**
 * The error passed to ValueEventListener.onCancelled. The in-memory database never cancels a
 * read, so nothing creates one.
 */
public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
