/** Stand-in for the Firebase Realtime Database's value listener; called on the Android main looper. */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
