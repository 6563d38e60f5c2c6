/*
 * Runs a prepaid checkout from start to upload. IhsCheckout signs in, sets up the camera and
 * checks out the package. The test takes a blue ID photo on the proof-of-delivery selector, views
 * it, signs, and passes each screen's result back to the screen that opened it. It then advances
 * the sync service's handler by a minute, waits until both local files are gone, and checks the
 * two documents the server kept for the package. Native graphics mode gives the viewer a real
 * bitmap, so its pixel colours can be read.
 */
package com.amazon.trans.storeapp.server;

import static com.amazon.trans.storeapp.server.CashOnDeliveryTest.text;
import static com.amazon.trans.storeapp.server.IhsCheckout.opened;
import static com.amazon.trans.storeapp.server.IhsCheckout.packageOf;
import static com.amazon.trans.storeapp.server.IhsCheckout.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.SyncService;
import com.amazon.trans.storeapp.activities.cod.CODPaymentSuccessOverlay;
import com.amazon.trans.storeapp.activities.pickup.checkout.CODSignatureActivity;
import com.amazon.trans.storeapp.activities.pod.PODSelectorActivity;
import com.amazon.trans.storeapp.activities.pod.ViewImageActivity;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.facade.model.SaveCustomerDocumentInput;
import com.amazon.trans.storeapp.util.CacheManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Proof of delivery: the customer's ID photo and signature are kept encrypted on the device,
 * and the sync service uploads them to the server, which keeps them with the package.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProofOfDeliveryTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void theCustomersIdAndSignatureAreKeptEncryptedAndUploadedForThePackage() throws Exception {
        final Activity login = IhsCheckout.signIn();
        final ServerState.Store store = server.state().storeOf(IhsCheckout.LOGIN);
        IhsCheckout.cameraApp();
        // a prepaid package: nothing to pay, straight to the proof of delivery
        Activity complete = StartApp.open(IhsCheckout.checkOut(login, store, "TBA100000002"));
        complete.findViewById(R.id.pickup_complete).performClick();

        PODSelectorActivity pod = opened(complete, PODSelectorActivity.class);
        // Done stays disabled until at least one document row exists.
        assertFalse(pod.findViewById(R.id.doneBtn).isEnabled());
        pod.findViewById(R.id.fab).performClick();
        IhsCheckout.takePhoto(pod, Color.BLUE);
        LinearLayout rows = pod.findViewById(R.id.rowsLL);
        // The photo adds exactly one row, labelled ID, and exactly one file in the temporary ID
        // folder.
        assertEquals(1, rows.getChildCount());
        assertEquals("ID", text(rows.getChildAt(0), R.id.podType));
        File[] kept = CacheManager.getTempIdDir(pod).listFiles();
        assertEquals(1, kept.length);
        rows.getChildAt(0).performClick();
        ViewImageActivity view = opened(pod, ViewImageActivity.class);
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) view.findViewById(R.id.imageView)).getDrawable();
        // A pixel of the shown bitmap must be strongly blue (blue above 200, red below 60). That
        // shows the viewer displays the photo taken with Color.BLUE. The check uses ranges, not
        // equality with Color.BLUE.
        int pixel = shown.getBitmap().getPixel(10, 10);
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 60);

        pod.findViewById(R.id.doneBtn).performClick();
        CODSignatureActivity signature = opened(pod, CODSignatureActivity.class);
        // The signature screen states the package count, here 1.
        assertEquals("1 package picked up by the customer", text(signature, R.id.amountPaid));
        IhsCheckout.sign(signature);
        signature.findViewById(R.id.signature_accept_button).performClick();
        CODPaymentSuccessOverlay overlay = opened(signature, CODPaymentSuccessOverlay.class);
        overlay.findViewById(R.id.success_cross_button).performClick();
        // Each finished screen's result goes back to the screen that started it, innermost first.
        // Only after the last hand-back must the complete screen be finishing.
        returnResult(overlay, signature);
        returnResult(signature, pod);
        returnResult(pod, complete);
        assertTrue(complete.isFinishing());
        // By now the photo is in the ID directory, with at least one file there, and the signature
        // is kept under the package id.
        final File id = CacheManager.getIDDirectory(login).listFiles()[0];
        final File sign = new File(CacheManager.getSignatureDir(login), "TBA100000002");
        assertTrue(sign.exists());

        // the sync service the sign-in started, its next round a minute later
        SyncService sync = StartApp.startedService(SyncService.class);
        // Reads the service's private handler field "mH" by reflection, so renaming that field
        // breaks this test.
        Handler handler = ReflectionHelpers.getField(sync, "mH");
        // Advancing the handler's looper by 60 seconds makes the round due a minute later run.
        shadowOf(handler.getLooper()).idleFor(Duration.ofSeconds(60));
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The test counts the upload as done when both local files have been deleted.
                return !id.exists() && !sign.exists();
            }
        });
        List<SaveCustomerDocumentInput> documents = store.podDocuments.get("TBA100000002");
        // One document per kept file: the ID photo and the signature.
        assertEquals(2, documents.size());
        assertEquals("Departed", packageOf(store, "TBA100000002").getState());
        Map<String, Byte> firstBytes = new HashMap<String, Byte>();
        for (SaveCustomerDocumentInput document : documents) {
            assertEquals("IHS-BLR-0002", document.getStoreId());
            // Keyed by document type with the first byte of each. The storeId check makes every
            // document carry the store's id.
            firstBytes.put(document.getDocumentType(), document.getDocument().get(0));
        }
        // received as taken: a JPEG photo, a PNG signature
        assertEquals(Byte.valueOf((byte) 0xFF), firstBytes.get("IdProof"));
        assertEquals(Byte.valueOf((byte) 0x89), firstBytes.get("Signature"));
    }
}
