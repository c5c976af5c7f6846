// Stand-in for Firebase Realtime Database (not served here): the database is a local JSON document,
// the file that the system property "firebase.database.file" names; no server is reached.
package com.google.firebase.database;

import java.io.File;

public class FirebaseDatabase {
    private final File file;

    private FirebaseDatabase(File file) {
        this.file = file;
    }

    /** Reads the setting on each call, so a run or a test can point it at another document. */
    public static FirebaseDatabase getInstance() {
        String path = System.getProperty("firebase.database.file");
        // Gives a new object on each call; the real getInstance returns one shared instance.
        return new FirebaseDatabase(path == null ? null : new File(path));
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this.file, "");
    }
}
