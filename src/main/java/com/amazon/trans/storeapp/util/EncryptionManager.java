package com.amazon.trans.storeapp.util;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.amazon.trans.storeapp.util.PrefUtils.PrefKey;

import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Utility class to provide encryption operations
 */
public class EncryptionManager {
    private static final String TAG = EncryptionManager.class.getSimpleName();

    private static final String HASH_ALGORITHM_NAME = "PBKDF2WithHmacSHA1";
    /**
     * 65536 PBKDF2 rounds produce a 128-bit key, which is 16 bytes and 24 Base64 characters with
     * padding.
     */
    private static final int HASH_ITERATION_COUNT = 65536;
    private static final int HASH_KEY_LENGTH_BIT = 128;
    /**
     * 16 random salt bytes, stored as 24 Base64 characters.
     */
    private static final int SALT_LENGTH = 16;

    private static final String CHARSET_UTF8 = "UTF-8";
    // @see android.util

    private static final int DEFAULT_ENCODING = Base64.NO_WRAP;

    private SecureRandom mSecureRandom;

    /**
     * Inactivity Time Limit of 2 hours ( 2 * 60 * 60 ) in seconds
     */
    private static final long INACTIVITY_TIME_LIMIT = 2 * 60 * 60;

    /**
     * Constructor
     */
    public EncryptionManager() {
        mSecureRandom = new SecureRandom();
    }

    /**
     * Generate a random salt text for encrypted hash
     */
    private String generateAndPersistSaltText() {

        // The salt is created once and then reused, so the same password always yields the same
        // key. If the stored salt is cleared, every key derived afterwards differs.
        String saltText = PrefUtils.getStringPref(PrefKey.ENCRYPTION_SALT, "");

        if (TextUtils.isEmpty(saltText)) {
            byte[] salt = new byte[SALT_LENGTH];
            mSecureRandom.nextBytes(salt);

            saltText = Base64.encodeToString(salt, DEFAULT_ENCODING);
            PrefUtils.writeStringPref(PrefKey.ENCRYPTION_SALT, saltText);
        }

        return saltText;
    }

    /**
     * Generate encrypted key based on a password
     *
     * @param storePassword password to generate the encrypted key
     * @return the encrypted key
     */
    public String createEncryptedKey(String storePassword) {
        String encryptedKey = "";
        String saltText = generateAndPersistSaltText();

        try {
            // The salt's Base64 text is hashed as UTF-8 bytes, not the decoded salt. Changing this
            // changes every derived key.
            PBEKeySpec keySpec = new PBEKeySpec(storePassword.toCharArray(), saltText.getBytes(Charset.forName(CHARSET_UTF8)),
                    HASH_ITERATION_COUNT, HASH_KEY_LENGTH_BIT);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(HASH_ALGORITHM_NAME);
            byte[] keyData = keyFactory.generateSecret(keySpec).getEncoded();
            // On either caught exception the result stays the empty string instead of an exception
            // reaching the caller.
            encryptedKey = Base64.encodeToString(keyData, DEFAULT_ENCODING);
        } catch (NoSuchAlgorithmException nsaEx) {
            Log.e(TAG, "error when creating hash" + nsaEx.getMessage());
        } catch (InvalidKeySpecException iksEx) {
            Log.e(TAG, "error when creating hash" + iksEx.getMessage());
        }

        return encryptedKey;
    }

    /**
     * Get the encryption key from the local storage. If the inactivity timer was
     * last reset 2 hours or more ago, it will return an empty key.
     *
     * @return the encryption key
     */
    public String getEncryptionKey() {
        long currentTime = System.currentTimeMillis() / 1000;
        // With no stored reset time the current time is used, so the difference is 0 and the key
        // is returned.
        long resetTime = PrefUtils.getLongPref(PrefKey.RESET_TIME, currentTime);

        // Both values are in seconds. A reset 7199 s ago still returns the key; at 7200 s the
        // result is empty.
        if (currentTime - resetTime < INACTIVITY_TIME_LIMIT) {
            return PrefUtils.getStringPref(PrefKey.ENCRYPTION_KEY, "");
        }

        return "";
    }

    /**
     * Reset the inactivity timer based on the current time
     */
    public void resetTime() {
        // Stored in seconds to match the unit compared in getEncryptionKey.
        PrefUtils.writeLongPref(PrefKey.RESET_TIME, System.currentTimeMillis() / 1000);
    }

    /**
     * Save the encryption key to local storage
     *
     * @param encryptedKey the encryption key
     */
    public void saveEncrytionKey(String encryptedKey) {
        PrefUtils.writeStringPref(PrefKey.ENCRYPTION_KEY, encryptedKey);
    }
}
