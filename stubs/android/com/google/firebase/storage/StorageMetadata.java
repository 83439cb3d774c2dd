package com.google.firebase.storage;

/**
 * Stand-in for Firebase's StorageMetadata: ApprizeCreate declares a field of this type and sets no
 * metadata.
 */
public class StorageMetadata {
}
