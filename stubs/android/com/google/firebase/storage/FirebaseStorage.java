package com.google.firebase.storage;

import java.io.File;

/**
 * Stand-in for Firebase Storage (com.google.firebase:firebase-storage), which no registry serves
 * here. The bucket is a local folder: target/firebase-storage, or the folder that the system
 * property firebase.storage.dir names.
 */
public class FirebaseStorage {

    private static FirebaseStorage instance;

    private final File bucket;

    private FirebaseStorage(File bucket) {
        this.bucket = bucket;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage(new File(System.getProperty("firebase.storage.dir", "target/firebase-storage")));
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(bucket);
    }
}
