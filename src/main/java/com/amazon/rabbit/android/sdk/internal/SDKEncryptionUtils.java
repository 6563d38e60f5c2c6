/*
 * Derives a PBKDF2-HMAC-SHA1 hash of a key, using the UTF-8 bytes of the salt, 65536 iterations
 * and a 128-bit output, and returns it as Base64. KeyHasher.hashKey calls it only with a non-empty
 * key and salt, and turns any exception thrown here into a null result.
 */
package com.amazon.rabbit.android.sdk.internal;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Contains hashing functions used by the {@link KeyHasher}
 */
public class SDKEncryptionUtils {
    private static final String TAG = SDKEncryptionUtils.class.getSimpleName();
    /**
     * NO_WRAP keeps the output on one line, so the 16-byte hash always encodes to a 24-character
     * string.
     */
    private static final int DEFAULT_ENCODING = Base64.NO_WRAP;
    private static final int HASH_ITERATION_COUNT = 65536;
    private static final int HASH_KEY_LENGTH_BIT = 128;
    private static final String CHARSET_UTF8 = "UTF-8";
    private static final String HASH_ALGORITHM_NAME = "PBKDF2WithHmacSHA1";

    public static String hashKey(String cleartextKey, String saltText) {
        try {
            final PBEKeySpec keySpec = new PBEKeySpec(cleartextKey.toCharArray(), saltText.getBytes(Charset.forName(CHARSET_UTF8)), HASH_ITERATION_COUNT, HASH_KEY_LENGTH_BIT);
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(HASH_ALGORITHM_NAME);
            return Base64.encodeToString(factory.generateSecret(keySpec).getEncoded(), DEFAULT_ENCODING);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "error when creating hash", e);
            // Both failures are rethrown as unchecked exceptions, so callers need no throws
            // clause: a missing algorithm becomes IllegalStateException, a rejected key spec
            // IllegalArgumentException.
            throw new IllegalStateException(e);
        } catch (InvalidKeySpecException e) {
            Log.e(TAG, "error when creating hash", e);
            throw new IllegalArgumentException(e);
        }
    }
}
