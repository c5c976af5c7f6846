// Stand-in for Firebase Realtime Database (not served here): a path into the local JSON document.
package com.google.firebase.database;

import java.io.File;

public class DatabaseReference extends Query {

    DatabaseReference(File file, String path) {
        super(file, path);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(this.file, this.path.isEmpty() ? path : this.path + "/" + path);
    }
}
