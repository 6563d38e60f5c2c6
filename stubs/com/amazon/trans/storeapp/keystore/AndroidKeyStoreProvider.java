// Stands in for the device's security providers that the JVM under Robolectric lacks: the Android Keystore
// ("AndroidKeyStore": a KeyStore whose private keys never leave the device, and the KeyPairGenerator that makes
// them from a KeyPairGeneratorSpec), and the platform's OpenSSL provider under its device name "AndroidOpenSSL"
// (the same Conscrypt provider Robolectric installs as "Conscrypt"). The keys live in memory, for as long as
// the app process; install() runs as the device's process starts.
package com.amazon.trans.storeapp.keystore;

import android.security.KeyPairGeneratorSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AndroidKeyStoreProvider extends Provider {

    public static final String NAME = "AndroidKeyStore";
    private static final String OPEN_SSL = "AndroidOpenSSL";

    private final Map<String, KeyPair> keys = new LinkedHashMap<String, KeyPair>();

    private AndroidKeyStoreProvider() {
        super(NAME, 1.0, "Android Keystore (in memory)");
        putService(new Service(this, "KeyStore", NAME, Store.class.getName(), null, null) {
            @Override
            public Object newInstance(final Object parameter) {
                return new Store();
            }
        });
        putService(new Service(this, "KeyPairGenerator", "RSA", Generator.class.getName(), null, null) {
            @Override
            public Object newInstance(final Object parameter) {
                return new Generator();
            }
        });
    }

    /** Installs a fresh, empty key store (and the OpenSSL provider under its device name, once). */
    public static void install() throws ReflectiveOperationException {
        Security.removeProvider(NAME);
        Security.addProvider(new AndroidKeyStoreProvider());
        if (Security.getProvider(OPEN_SSL) == null) {
            final Provider conscrypt = Security.getProvider("Conscrypt");
            Security.addProvider(conscrypt.getClass().getConstructor(String.class).newInstance(OPEN_SSL));
        }
    }

    /** Makes an RSA key pair under the spec's alias. */
    private final class Generator extends java.security.KeyPairGeneratorSpi {
        private String alias;

        @Override
        public void initialize(final int keysize, final SecureRandom random) {
            throw new UnsupportedOperationException("An Android Keystore key needs a KeyPairGeneratorSpec");
        }

        @Override
        public void initialize(final AlgorithmParameterSpec params, final SecureRandom random) {
            alias = ((KeyPairGeneratorSpec) params).getKeystoreAlias();
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                final KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                rsa.initialize(2048);
                final KeyPair pair = rsa.generateKeyPair();
                synchronized (keys) {
                    keys.put(alias, pair);
                }
                return pair;
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The key entries made by the generator: a private key with a certificate holding its public key. */
    private final class Store extends KeyStoreSpi {

        private KeyPair pair(final String alias) {
            synchronized (keys) {
                return keys.get(alias);
            }
        }

        /** A key entry is handed out without a password, as the device's key store does for its app. */
        @Override
        public KeyStore.Entry engineGetEntry(final String alias, final KeyStore.ProtectionParameter protection) {
            final KeyPair pair = pair(alias);
            return pair == null ? null : new KeyStore.PrivateKeyEntry(pair.getPrivate(), engineGetCertificateChain(alias));
        }

        @Override
        public java.security.Key engineGetKey(final String alias, final char[] password) {
            final KeyPair pair = pair(alias);
            return pair == null ? null : pair.getPrivate();
        }

        @Override
        public Certificate[] engineGetCertificateChain(final String alias) {
            final Certificate certificate = engineGetCertificate(alias);
            return certificate == null ? null : new Certificate[] {certificate};
        }

        @Override
        public Certificate engineGetCertificate(final String alias) {
            final KeyPair pair = pair(alias);
            return pair == null ? null : new KeyCertificate(pair.getPublic());
        }

        @Override
        public Date engineGetCreationDate(final String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(final String alias, final java.security.Key key, final char[] password,
                final Certificate[] chain) {
            throw new UnsupportedOperationException("Keys are made by the key pair generator");
        }

        @Override
        public void engineSetKeyEntry(final String alias, final byte[] key, final Certificate[] chain) {
            throw new UnsupportedOperationException("Keys are made by the key pair generator");
        }

        @Override
        public void engineSetCertificateEntry(final String alias, final Certificate cert) {
            throw new UnsupportedOperationException("Keys are made by the key pair generator");
        }

        @Override
        public void engineDeleteEntry(final String alias) {
            synchronized (keys) {
                keys.remove(alias);
            }
        }

        @Override
        public Enumeration<String> engineAliases() {
            synchronized (keys) {
                return Collections.enumeration(new java.util.ArrayList<String>(keys.keySet()));
            }
        }

        @Override
        public boolean engineContainsAlias(final String alias) {
            return pair(alias) != null;
        }

        @Override
        public int engineSize() {
            synchronized (keys) {
                return keys.size();
            }
        }

        @Override
        public boolean engineIsKeyEntry(final String alias) {
            return engineContainsAlias(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(final String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(final Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(final OutputStream stream, final char[] password) {
            throw new UnsupportedOperationException("The Android Keystore is not written to a stream");
        }

        @Override
        public void engineLoad(final InputStream stream, final char[] password) {
            // nothing to read: the keys are in memory
        }
    }

    /** The certificate of a key entry: what is used of it here is the public key it holds. */
    private static final class KeyCertificate extends Certificate {
        private final PublicKey publicKey;

        KeyCertificate(final PublicKey publicKey) {
            super("X.509");
            this.publicKey = publicKey;
        }

        @Override
        public byte[] getEncoded() {
            return publicKey.getEncoded();
        }

        @Override
        public void verify(final PublicKey key) {
            throw new UnsupportedOperationException("Not a signed certificate");
        }

        @Override
        public void verify(final PublicKey key, final String sigProvider) {
            throw new UnsupportedOperationException("Not a signed certificate");
        }

        @Override
        public String toString() {
            return "Android Keystore certificate of " + publicKey.getAlgorithm() + " key";
        }

        @Override
        public PublicKey getPublicKey() {
            return publicKey;
        }
    }
}
