package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

/**
 * Stand-in for Firebase's StorageReference: a path in the local bucket folder.
 */
public class StorageReference {

    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    /** Refuses an empty or null path, as Firebase does. */
    public StorageReference child(String pathString) {
        if (pathString == null || pathString.isEmpty()) {
            throw new IllegalArgumentException("childName cannot be null or empty");
        }
        return new StorageReference(new File(file, pathString));
    }

    /** Copies the bytes behind a file: or content: URI to this path. */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(uri, file);
    }
}
