// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-memory database; writes apply at once and hand back real Tasks.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null);
    }

    /**
     * Path characters that Firebase rejects ('.', '#', '$', '[', ']') are accepted here, whereas
     * Firebase's child throws on them.
     */
    public DatabaseReference child(String pathString) {
        String childPath = String.join("/", FirebaseDatabase.segments(pathString));
        return new DatabaseReference(database, path.isEmpty() ? childPath : path + "/" + childPath);
    }

    public DatabaseReference push() {
        return child(FirebaseDatabase.generatePushKey());
    }

    public Task<Void> setValue(Object value) {
        return database.write(path, value);
    }

    public Task<Void> removeValue() {
        return database.write(path, null);
    }

    public String getKey() {
        String[] segments = FirebaseDatabase.segments(path);
        return segments.length == 0 ? null : segments[segments.length - 1];
    }

}
