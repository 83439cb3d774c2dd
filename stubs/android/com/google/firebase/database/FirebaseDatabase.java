package com.google.firebase.database;

import java.io.File;

/**
 * Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no
 * registry serves here. The whole tree is a JSON file: stubs/firebase/database.json, or the file
 * that the system property firebase.database.file names.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final File tree;

    private FirebaseDatabase(File tree) {
        this.tree = tree;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase(new File(System.getProperty("firebase.database.file", "stubs/firebase/database.json")));
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(tree);
    }
}
