/*
 * Two unit tests of the helpers behind proof of delivery, neither needing the server. One sends
 * bytes through EncryptionUtil and back. The other checks that FileUtil.copyDirContentsToNewDir
 * overwrites a file of the same name in the target folder.
 */
package com.amazon.trans.storeapp.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import com.amazon.trans.storeapp.util.EncryptionUtil;
import com.amazon.trans.storeapp.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** The rules proof of delivery rests on: documents are kept encrypted with the device's key and read back, and captured IDs are copied to the upload folder. */
@RunWith(RobolectricTestRunner.class)
public class ProofOfDeliveryRulesTest {

    @Test
    public void aDocumentIsKeptEncryptedAndReadsBackTheSame() {
        byte[] signature = "a customer's signature".getBytes(Charset.forName("UTF-8"));

        byte[] kept = EncryptionUtil.encryptData(signature);

        // The kept bytes must differ from the plain ones, and decrypting them must restore them
        // exactly.
        assertFalse(Arrays.equals(signature, kept));
        assertArrayEquals(signature, EncryptionUtil.decryptData(kept));
        // A second, separate encryption must also decrypt to the same bytes.
        assertArrayEquals(signature, EncryptionUtil.decryptData(EncryptionUtil.encryptData(signature)));
    }

    @Test
    public void aCapturedIdCopiedOntoAnEarlierOneOfTheSameNameReplacesIt() throws Exception {
        // Two temporary folders stand for the capture and upload folders. Both hold TBA1.jpg with
        // different contents, so only a copy that replaces the file passes.
        File captured = Files.createTempDirectory("tempids").toFile();
        File ids = Files.createTempDirectory("ids").toFile();
        Files.write(new File(ids, "TBA1.jpg").toPath(), "an earlier photo".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(captured, "TBA1.jpg").toPath(), "the photo".getBytes(StandardCharsets.UTF_8));

        FileUtil.copyDirContentsToNewDir(captured, ids);

        assertArrayEquals("the photo".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(ids, "TBA1.jpg").toPath()));
    }
}
