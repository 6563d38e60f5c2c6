package com.amazon.trans.storeapp.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import com.amazon.trans.storeapp.util.EncryptionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;
import java.util.Arrays;

/** The rules proof of delivery rests on: documents are kept encrypted with the device's key and read back. */
@RunWith(RobolectricTestRunner.class)
public class ProofOfDeliveryRulesTest {

    @Test
    public void aDocumentIsKeptEncryptedAndReadsBackTheSame() {
        byte[] signature = "a customer's signature".getBytes(Charset.forName("UTF-8"));

        byte[] kept = EncryptionUtil.encryptData(signature);

        assertFalse(Arrays.equals(signature, kept));
        assertArrayEquals(signature, EncryptionUtil.decryptData(kept));
        assertArrayEquals(signature, EncryptionUtil.decryptData(EncryptionUtil.encryptData(signature)));
    }
}
