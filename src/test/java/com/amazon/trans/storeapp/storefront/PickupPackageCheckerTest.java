package com.amazon.trans.storeapp.storefront;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.easy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * PickupPackageChecker, through the pickup scan: a tracking id that is not among the customer's packages is
 * looked up on the server and explained.
 */
@RunWith(RobolectricTestRunner.class)
public class PickupPackageCheckerTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void scansOutsideTheListAreExplained() throws Exception {
        Activity checkout = CustomerPickupTest.openCheckout(server);

        assertExplained(checkout, "TBA100000004", "This package has not reached the store yet.");
        // unknown here: not at all, or at another store (the server answers 404)
        assertExplained(checkout, "TBA999999999", "Package not found at this store. Check the tracking ID.");
        assertExplained(checkout, "TBA100000005", "This package has expired and goes back to Store app.");
        assertExplained(checkout, "TBA400000001", "Package not found at this store. Check the tracking ID.");

        CustomerPickupTest.scan(checkout, "TBA100000004");
        assertEquals("Already scanned", CustomerPickupTest.lastToast());
        assertEquals("0 of 4 done", StoreFrontTest.text(checkout, R.id.package_count));
    }

    private static void assertExplained(Activity checkout, String trackingId, String text) throws Exception {
        CustomerPickupTest.scan(checkout, trackingId);
        StoreFrontTest.waitForText(checkout, R.id.layout_fail_scan_caution_text, text);
    }
}
