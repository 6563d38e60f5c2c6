/*
 * Checks the storefront home for one store: the counts on its tiles, the screens its
 * customer-pickup tile and drawer start, what it shows offline, and the forced end-of-day close.
 * Each test signs in through IhsStore, and most then wait on the customer pickup count, since
 * counts arrive from the rule's server after the activity opens. text and waitForText are
 * package-visible helpers that the pickup tests also use.
 */
package com.amazon.trans.storeapp.storefront;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.activities.EODCountActivity;
import com.amazon.trans.storeapp.activities.ForceEODActivity;
import com.amazon.trans.storeapp.activities.LanguageActivity;
import com.amazon.trans.storeapp.activities.StoreFrontActivity;
import com.amazon.trans.storeapp.activities.v2.CustomerCheckoutActivity;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.facade.model.Package;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StoreFrontTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void storefrontShowsTheStoresCountsAndItsTilesAndDrawerOpenTheJobs() throws Exception {
        final Activity storefront = IhsStore.home("gupta@kirana.in");
        assertTrue(storefront instanceof StoreFrontActivity);
        // Only the customer pickup count is waited on; once it shows 4, the other tiles are read
        // without waiting.
        waitForText(storefront, R.id.storefrontPickupCustomerNumber, "4");

        assertEquals("2", text(storefront, R.id.storefrontIncomingPkgsCustomerNumber));
        assertEquals("1", text(storefront, R.id.storefrontIncomingPkgsCarrierNumber));
        assertEquals("3", text(storefront, R.id.storefrontPickupCarrierNumber));
        assertEquals("₹1459.00", text(storefront, R.id.storefrontPickupCarrierAmount));
        assertEquals("2", text(storefront, R.id.deliveryPackageNumber));

        ((android.view.View) storefront.findViewById(R.id.storefrontPickupCustomerNumber).getParent()).performClick();
        assertEquals(CustomerCheckoutActivity.class.getName(),
                shadowOf(storefront).getNextStartedActivity().getComponent().getClassName());

        ListView drawer = storefront.findViewById(R.id.left_drawer);
        List<String> items = new ArrayList<String>();
        // The loop starts at 1 and stops one short of the end, so the drawer adapter's first and
        // last items are left out of the compared list.
        for (int i = 1; i < drawer.getAdapter().getCount() - 1; i++) {
            items.add(String.valueOf(drawer.getAdapter().getItem(i)));
        }
        assertEquals("[Itinerary, My performance, Driver app info, Feedback, Today's summary, Earnings, My account, "
                + "Storefront, Language, Logout]", items.toString());
        // The +1 undoes that offset: Language is index 8 in items and adapter position 9.
        drawer.performItemClick(null, items.indexOf("Language") + 1, 0);
        assertEquals(LanguageActivity.class.getName(),
                shadowOf(storefront).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineTheStorefrontShowsTheLastCountsItSaved() throws Exception {
        Activity storefront = IhsStore.home("gupta@kirana.in");
        waitForText(storefront, R.id.storefrontPickupCustomerNumber, "4");
        // The server changes after the first load, yet the offline screen below still shows 4
        // customer pickups. This proves the offline screen shows the saved counts, not the
        // server's.
        server.state().pkg("TBA100000001").setState("Departed");

        // Clearing the active network info makes the app see no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // This is a new storefront activity, created, started and resumed by setup, rather than
        // the one from sign-in.
        Activity offline = Robolectric.buildActivity(StoreFrontActivity.class).setup().get();

        assertEquals("4", text(offline, R.id.storefrontPickupCustomerNumber));
        assertEquals("3", text(offline, R.id.storefrontPickupCarrierNumber));
        assertEquals("₹1459.00", text(offline, R.id.storefrontPickupCarrierAmount));
        assertEquals("2", text(offline, R.id.deliveryPackageNumber));
        ((android.view.View) offline.findViewById(R.id.storefrontPickupCustomerNumber).getParent()).performClick();
        // Offline, the tile starts no screen and shows a dialog instead.
        assertEquals(null, shadowOf(offline).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deliveriesPendingFromAnEarlierDayForceTheEndOfDayClose() throws Exception {
        Package delivery = server.state().pkg("TBA100000007");
        delivery.setSubState("OutForDelivery");
        // 36 hours is 129,600,000 ms. Any moment is less than 24 hours into its own day, so this
        // update always falls on an earlier calendar day.
        delivery.setLastUpdated(new Date(System.currentTimeMillis() - 36L * 3600 * 1000));

        Activity storefront = IhsStore.home("gupta@kirana.in");
        // The forced-close screen is started by the storefront itself as soon as it opens.
        Intent forced = StartApp.nextStarted(storefront);
        assertEquals(ForceEODActivity.class.getName(), forced.getComponent().getClassName());
        Activity force = StartApp.open(forced);
        force.findViewById(R.id.force_eod_close_store_button).performClick();
        Intent close = shadowOf(force).getNextStartedActivity();
        assertEquals(EODCountActivity.class.getName(), close.getComponent().getClassName());
        // The close is started with the ForceEOD action, which sets this flow apart from a normal
        // end-of-day count.
        assertEquals("ForceEOD", close.getAction());
    }

    /**
     * Casts the found view to TextView, so the id must belong to one.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls through idleUntil, reading the view's text again on each pass until it equals
     * expected.
     */
    static void waitForText(final Activity activity, final int id, final String expected) throws Exception {
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(activity, id));
            }
        });
    }
}
