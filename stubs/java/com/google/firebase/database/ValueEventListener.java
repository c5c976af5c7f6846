// Stand-in for Firebase Realtime Database (not served here): the listener of a value query.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
