// A small in-memory replacement for the Firebase Realtime Database, which can't be had here.
package com.google.firebase.database;

/**
 * Receives the data at a location.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
