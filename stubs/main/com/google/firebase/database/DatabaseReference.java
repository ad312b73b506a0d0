// Stand-in for Firebase Realtime Database's DatabaseReference: a path into FirebaseDatabase's in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.Map;

public class DatabaseReference {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    private final FirebaseDatabase database;
    final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = FirebaseDatabase.join(path, "");
    }

    /**
     * Any key is taken here, even one with '.', '#', '$', '[' or ']', unlike Firebase, whose child
     * throws DatabaseException for such a path.
     */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, FirebaseDatabase.join(path, pathString));
    }

    public Task<Void> setValue(Object value) {
        return database.write(this, Collections.singletonMap("", value), null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        return database.write(this, update, null);
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        database.write(this, update, listener);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public void removeValue(CompletionListener listener) {
        database.write(this, Collections.singletonMap("", null), listener);
    }

    public void keepSynced(boolean keepSynced) {
        // every read is answered from the in-memory tree, so there is nothing to keep in sync
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.read(path, listener, false);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.read(path, listener, true);
        return listener;
    }
}
