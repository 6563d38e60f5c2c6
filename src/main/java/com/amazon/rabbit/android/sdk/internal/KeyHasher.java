package com.amazon.rabbit.android.sdk.internal;

import android.util.Log;

/**
 * Singleton API that hashes keys given to it.
 */
public class KeyHasher {
    private static final String TAG = KeyHasher.class.getSimpleName();
    private static KeyHasher keyHasherInstance;
    private static boolean isInitialized = false;

    private static final String STORAGE_FILE_NAME = "key_validator";

    private String mSaltText;

    KeyHasher(String saltText) {
        mSaltText = saltText;
    }

    /**
     * Receives the singleton instance of the {@link KeyHasher}
     * @return instance of KeyHasher
     * @throws IllegalStateException if the hasher was not initialized with a salt value
     */
    public static KeyHasher getInstance() {
        // Any call made before initialize throws, so initialize must run first.
        if (isInitialized == false) {
            Log.e(TAG, "Instance not initialized");
            throw new IllegalStateException("Instance not initialized");
        }
        return keyHasherInstance;
    }

    /**
     * Initialize the hasher with a modifier value
     * @param saltText the modifier
     */
    public static synchronized void initialize(String saltText) {
        // Only the first call takes effect. Later calls with a different salt keep the existing
        // instance and its salt.
        if (!isInitialized || keyHasherInstance == null) {
            keyHasherInstance = new KeyHasher(saltText);
            isInitialized = true;
        }
    }

    /**
     * Get the salt text used for the hash
     * @return the salt text
     */
    String getSaltText() {
        return mSaltText;
    }

    /**
     * Secure hash with high collision resistance value
     * @param key the encryption key
     * @return the calculated hash as {@link String}, or null if the key or the salt text is
     *         null or empty, or hashing failed
     */
    public String hashKey(String key) {
        String encryptedKey = null;
        // Null is returned, not thrown, for an empty key, an empty salt, or any hashing failure,
        // so callers must check the result for null.
        if (key == null || key.isEmpty()) {
            Log.w(TAG, "Cannot store null or empty key");
        } else if (getSaltText() != null && !getSaltText().isEmpty()) {
            try {
                encryptedKey = SDKEncryptionUtils.hashKey(key, getSaltText());
            } catch (Exception e) {
                Log.e(TAG, "Error hashing key", e);
            }
        }
        return encryptedKey;
    }

    /**
     * Changing the salt after hashing means the same key no longer produces earlier hashes.
     */
    void setSaltText(String saltText) {
        mSaltText = saltText;
    }
}
