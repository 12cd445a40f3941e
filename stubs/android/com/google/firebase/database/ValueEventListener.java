// Stand-in for the Firebase Realtime Database value listener, which needs Google's servers: told of
// a location's whole value, on the main thread (see DatabaseReference).
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
