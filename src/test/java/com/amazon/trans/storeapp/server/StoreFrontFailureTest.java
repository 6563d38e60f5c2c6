/*
 * Checks how the storefront handles a failed server answer. The test signs in with type "IHS",
 * sets the store's server-side package list to null and opens StoreFront through the driver-app
 * intent. It waits until the screen finishes, then reads the custom toast it left.
 */
package com.amazon.trans.storeapp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.storefront.IhsStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** A failed storefront answer: the server fails while counting the store's packages (HTTP 500). */
@RunWith(RobolectricTestRunner.class)
public class StoreFrontFailureTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void theStorefrontSaysItCouldNotLoadThePackagesAndCloses() throws Exception {
        StartApp.signInAs("gupta@kirana.in", "IHS");
        // The packages are cleared after sign-in and before the storefront opens, so the null list
        // only meets the package count.
        server.state().storeOf("gupta@kirana.in").packages = null;

        final Activity storefront = StartApp.open(StartApp.fromDriverApp("StoreFront"));
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return storefront.isFinishing();
            }
        });
        // The toast uses a custom view, so its message is read from the toast_title TextView, not
        // from a plain toast text.
        assertEquals("Could not load the packages", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_title)).getText().toString());
        assertTrue(storefront.isFinishing());
    }
}
