package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for Firebase's DatabaseReference at the root of the tree: reads the JSON file and hands
 * the listener a snapshot of it on the main thread, or onCancelled when it cannot be read.
 */
public class DatabaseReference {

    private final File tree;

    DatabaseReference(File tree) {
        this.tree = tree;
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        try (Reader reader = new InputStreamReader(Files.newInputStream(tree.toPath()), StandardCharsets.UTF_8)) {
            final JsonElement root = new JsonParser().parse(reader);
            main.post(() -> listener.onDataChange(new DataSnapshot(root)));
        } catch (Exception e) {
            main.post(() -> listener.onCancelled(new DatabaseError(tree + ": " + e.getMessage())));
        }
        return listener;
    }
}
