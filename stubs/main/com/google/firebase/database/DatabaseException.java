// Stand-in for Firebase Realtime Database's DatabaseException: the failure of a refused read or write.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }
}
