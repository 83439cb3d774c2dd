package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for Firebase's UploadTask: the copy into the bucket folder is made when the task is
 * created; listeners are called on the main thread, the success ones with the stored copy, the
 * failure ones when the source could not be read.
 */
public class UploadTask {

    private final Handler main = new Handler(Looper.getMainLooper());
    private TaskSnapshot snapshot;
    private Exception failure;

    UploadTask(Uri source, File target) {
        try {
            target.getParentFile().mkdirs();
            try (InputStream in = open(source)) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            snapshot = new TaskSnapshot(Uri.fromFile(target.getAbsoluteFile()));
        } catch (Exception e) {
            failure = e;
        }
    }

    private static InputStream open(Uri source) throws Exception {
        if ("file".equals(source.getScheme())) {
            return Files.newInputStream(new File(source.getPath()).toPath());
        }
        // Firebase reads content: URIs through the application's ContentResolver.
        Context application = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        InputStream in = application.getContentResolver().openInputStream(source);
        if (in == null) {
            throw new FileNotFoundException(source.toString());
        }
        return in;
    }

    public UploadTask addOnSuccessListener(final OnSuccessListener<? super TaskSnapshot> listener) {
        if (snapshot != null) {
            main.post(() -> listener.onSuccess(snapshot));
        }
        return this;
    }

    public UploadTask addOnFailureListener(final OnFailureListener listener) {
        if (failure != null) {
            main.post(() -> listener.onFailure(failure));
        }
        return this;
    }

    public class TaskSnapshot {

        private final Uri downloadUrl;

        TaskSnapshot(Uri downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        /** The stored copy's URI. */
        public Uri getDownloadUrl() {
            return downloadUrl;
        }
    }
}
