package com.google.firebase.database;

/**
 * Stand-in for Firebase's DatabaseError: why the tree could not be read.
 */
public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
