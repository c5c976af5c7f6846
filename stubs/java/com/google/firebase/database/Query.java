// Stand-in for Firebase Realtime Database (not served here): reads the JSON document at a path and
// hands the value to the listener on the main thread, as Firebase does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Query {
    final File file;
    final String path;

    Query(File file, String path) {
        this.file = file;
        this.path = path;
    }

    /** Children come in key order anyway (see DataSnapshot.getChildren). */
    public Query orderByKey() {
        return this;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        // Reads and answers once; the real listener stays attached and is called again on each
        // change until it is removed.
        new Handler(Looper.getMainLooper()).post(() -> {
            Object value;
            try {
                value = new JSONObject(new String(Files.readAllBytes(this.file.toPath()), StandardCharsets.UTF_8));
                for (String key : this.path.split("/")) {
                    if (!key.isEmpty()) {
                        value = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
                    }
                }
            } catch (Exception e) {
                listener.onCancelled(DatabaseError.fromException(e));
                return;
            }
            String key = this.path.substring(this.path.lastIndexOf('/') + 1);
            listener.onDataChange(new DataSnapshot(key, value));
        });
        return listener;
    }
}
