/*
 * Encrypts and decrypts byte arrays with one AES key that is created once, wrapped by an RSA key
 * pair held in AndroidKeyStore, and stored Base64 in shared preferences. Each public call first
 * runs init, which loads the key store into the static field and creates the RSA pair and wrapped
 * AES key if the preference is still absent. retrieveEncryptionKey then unwraps the AES key with
 * the private key for the cipher. A null argument throws NullPointerException, and any other
 * failure is logged and returned as null.
 */
package com.amazon.trans.storeapp.util;

import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.util.PrefUtils.PrefKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

/**
 * utility class to operate on encryption
 */
public class EncryptionUtil {
    private static final String RSA_MODE = "RSA/ECB/PKCS1Padding";
    /**
     * ECB with PKCS7 padding through the Bouncy Castle provider. Encrypt and decrypt must use the
     * same mode, or stored data will not decode.
     */
    private static final String AES_MODE = "AES/ECB/PKCS7Padding";

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String OPEN_SSL_PROVIDER = "AndroidOpenSSL";
    private static final String BOUNCY_CASTLE_PROVIDER = "BC";
    /**
     * Alias of the RSA key pair that wraps the AES key. If it changes, generateRSAKeyPair creates
     * a new pair, and that pair cannot unwrap the key already stored in preferences.
     */
    private static final String ENCRYPTION_ALIAS = "encryptionAlias";
    private static final String TAG = "EncryptionUtil";

    /**
     * init reloads this on every encrypt or decrypt. The RSA helpers read it, so they must only
     * run after init.
     */
    private static KeyStore keyStore;

    /**
     * Perform encryption of the data
     *
     * @param data bytes to perform encryption operation with
     * @return encrypted data, or null if encryption failed
     */
    public static byte [] encryptData(byte [] data) {
        // This check sits before the try, so a null argument throws to the caller instead of being
        // logged and turned into a null result.
        if (data == null) {
            throw new NullPointerException("input");
        }
        try {
            init();
            Cipher cipher = Cipher.getInstance(AES_MODE , BOUNCY_CASTLE_PROVIDER);
            Key encKey = retrieveEncryptionKey();
            cipher.init(Cipher.ENCRYPT_MODE, encKey);

            return cipher.doFinal(data);

        } catch (Exception e) {
            // Any failure, from loading the key store through running the cipher, is logged and
            // reported as null.
            LogUtils.e(TAG, "Encryption failed", e);
        }
        return null;
    }

    /**
     * Perform decryption of the data
     *
     * @param encryptedData bytes to perform decryption operation with
     * @return decrypted data, or null if decryption failed
     */
    public static byte [] decryptData(byte [] encryptedData) {
        if (encryptedData == null) {
            throw new NullPointerException("encryptedData");
        }
        try {
            init();
            Cipher cipher = Cipher.getInstance(AES_MODE , BOUNCY_CASTLE_PROVIDER);
            Key decKey = retrieveEncryptionKey();

            cipher.init(Cipher.DECRYPT_MODE, decKey);
            return cipher.doFinal(encryptedData);

        } catch (Exception e) {
            LogUtils.e(TAG, "Decryption failed", e);
        }
        return null;
    }

    private static void generateAESKey() throws IOException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableEntryException, NoSuchPaddingException {

        // A null preference means no key was ever made. Only then is a new 16-byte AES key drawn,
        // wrapped with RSA and stored, so the same key is reused across calls and app restarts.
        String encodedKey = PrefUtils.getStringPref(PrefKey.ENCRYPTED_KEY, null);
        if (encodedKey == null) {
            // Create a AES secret key shared preference if not already present.
            byte[] randomKey = new byte[16];
            SecureRandom secureRandom = new SecureRandom();
            secureRandom.nextBytes(randomKey);
            // Generates the new RSA public and private key pair.
            generateRSAKeyPair();
            // Wrapping needs the RSA pair, which is why generateRSAKeyPair runs just before this.
            byte[] encryptedKeyBytes = rsaEncrypt(randomKey);
            encodedKey = Base64.encodeToString(encryptedKeyBytes, Base64.DEFAULT);
            PrefUtils.writeStringPref(PrefKey.ENCRYPTED_KEY, encodedKey);
        }
    }

    /**
     * Generate Public and Private key pair from AndroidKeystore. Private key can ONLY be
     * used from this App
     */
    private static void generateRSAKeyPair() {
        try {
            // A pair is generated only when the alias is absent, so an existing pair, and the key
            // it wrapped, stay usable.
            if (!keyStore.containsAlias(ENCRYPTION_ALIAS)) {
                // Create new key if needed
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // The generated certificate is valid from now until 200 years later.
                end.add(Calendar.YEAR, 200);
                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(StoreApp.getContext())
                        .setAlias(ENCRYPTION_ALIAS)
                        .setSubject(new X500Principal("CN=StoreApp, O=Example Corp"))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build();
                KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance("RSA", ANDROID_KEY_STORE);
                kpGenerator.initialize(spec);
                kpGenerator.generateKeyPair();
            }
        } catch (Exception e) {
            // Errors are logged and not rethrown, so the caller goes on with whatever the key
            // store holds.
            LogUtils.e(TAG, "Failed to generate RSA key pair", e);
        }
    }

    private static void init() throws IOException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException,
            CertificateException, NoSuchPaddingException {

        // load(null) opens the Android key store, which needs no stream or password.
        // generateAESKey relies on the field being set here.
        keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        keyStore.load(null);
        // Generates the AES key.
        generateAESKey();
    }

    private static Key retrieveEncryptionKey() throws IOException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableEntryException, NoSuchPaddingException {

        final String encodedKey = PrefUtils.getStringPref(PrefKey.ENCRYPTED_KEY, null);
        // Starts empty. If the preference is missing, this empty array reaches SecretKeySpec,
        // whose constructor rejects an empty key with IllegalArgumentException, so encrypt and
        // decrypt return null.
        byte[] decryptedBytes = new byte[]{};
        if (!TextUtils.isEmpty(encodedKey)) {
            byte[] encryptedBytes = Base64.decode(encodedKey, Base64.DEFAULT);
            decryptedBytes = rsaDecrypt(encryptedBytes);
        } else {
            LogUtils.e(TAG, "No key available in Shared preference");
        }

        return  new SecretKeySpec(decryptedBytes, "AES");
    }

    private static byte[] rsaDecrypt(final byte[] encryptedBytes)
            throws IOException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableEntryException, NoSuchPaddingException {
        if (encryptedBytes == null) {
            throw new NullPointerException("encryptedBytes");
        }

        // The cast assumes the alias holds a key pair entry, which is the kind generateRSAKeyPair
        // creates.
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry(
                ENCRYPTION_ALIAS, null);
        // RSA is only used to wrap the AES key
        Cipher output = Cipher.getInstance(RSA_MODE);
        output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());

        CipherInputStream cipherInputStream = new CipherInputStream(
                new ByteArrayInputStream(encryptedBytes), output);
        ArrayList<Byte> values = new ArrayList<>();
        int nextByte;
        // The stream gives back the unwrapped key one byte at a time until -1 marks the end. The
        // bytes go into a list because their count is not known ahead, then are copied into a
        // plain array below.
        while ((nextByte = cipherInputStream.read()) != -1) {
            values.add((byte) nextByte);
        }

        byte[] bytes = new byte[values.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = values.get(i);
        }

        return bytes;
    }

    private static byte[] rsaEncrypt(final byte[] aesKey)
            throws IOException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException,
            NoSuchPaddingException {

        if (aesKey == null) {
            throw new NullPointerException("aesKey");
        }

        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry(
                ENCRYPTION_ALIAS, null);
        // RSA is only used to wrap the AES key
        Cipher input = Cipher.getInstance(RSA_MODE, OPEN_SSL_PROVIDER);

        // Encrypts with the public key from the stored certificate, so only the matching private
        // key used in rsaDecrypt can unwrap the result.
        input.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, input);
        cipherOutputStream.write(aesKey);
        // close() runs the cipher's final step and flushes its output, so the buffer read below is
        // complete only after this call.
        cipherOutputStream.close();

        byte [] vals = outputStream.toByteArray();
        return vals;
    }
}
