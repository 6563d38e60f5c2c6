/*
 * Tests how door deliveries are handed from the store app to the driver app in integrated mode.
 * RabbitSDKService.ITINERARY holds the packages handed over, and RabbitScreenActivity is the
 * screen the started intents must resolve to. Whether the driver app is installed, and whether
 * that happened before or after the sign-in, decides the outcome: an itinerary, a not-installed
 * message, or a new sign-in. openChooseDeliveryMode waits until the delivery screen has loaded its
 * packages, and findList reads the list on a driver-app screen.
 */
package com.amazon.trans.storeapp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.rabbit.android.integration.services.RabbitSDKService;
import com.amazon.rabbit.android.integration.services.RabbitScreenActivity;
import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.activities.delivery.ChooseDeliveryModeActivity;
import com.amazon.trans.storeapp.activities.login.LoginActivity;
import com.amazon.trans.storeapp.activities.login.LoginTemporalActivity;
import com.amazon.trans.storeapp.easy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/** The door deliveries handed to the driver app (integrated mode). */
@RunWith(RobolectricTestRunner.class)
public class DoorDeliveryTest {

    /**
     * Gives each test its own server, whose store holds the door deliveries handed over.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void deliverAllHandsTheStoresDoorDeliveriesToTheDriverApp() throws Exception {
        // The driver app is installed before the sign-in, which is the order the hand-off needs;
        // the third test shows the other order.
        StartApp.installDriverApp();
        Intent next = StartApp.signInAs("gupta@kirana.in", "IHS");
        // In integrated mode the sign-in leads to LoginTemporalActivity.
        assertEquals(LoginTemporalActivity.class.getName(), next.getComponent().getClassName());

        Activity choose = openChooseDeliveryMode();
        choose.findViewById(R.id.deliver_all_button).performClick();

        Intent itinerary = StartApp.nextStarted(choose);
        // Exactly the store's two door deliveries are handed to the driver app.
        assertEquals(new HashSet<>(Arrays.asList("TBA100000007", "TBA100000008")), RabbitSDKService.ITINERARY.keySet());
        // The started intent is resolved through the package manager to prove the driver app's
        // screen handles it.
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(itinerary, 0);
        assertEquals(RabbitScreenActivity.class.getName(), screen.activityInfo.name);
        Activity driverApp = Robolectric.buildActivity(RabbitScreenActivity.class, itinerary).setup().get();
        ListView rows = findList(driverApp);
        assertEquals(2, rows.getAdapter().getCount());
        // The first row is compared with the first key the itinerary's key set returns.
        assertEquals(RabbitSDKService.ITINERARY.keySet().iterator().next() + ": on the way", rows.getAdapter().getItem(0));
        assertTrue(choose.isFinishing());

        // door deliveries again from the storefront while the driver app delivers them: the dialog offers to add
        // the packages still at the store or to continue the delivery in the driver app
        Activity storefront = StartApp.open(StartApp.fromDriverApp("StoreFront"));
        final TextView count = storefront.findViewById(R.id.deliveryPackageNumber);
        // The delivery count on the storefront is polled until the two packages show.
        StartApp.idleUntil(() -> "2".equals(count.getText().toString()));
        ((View) count.getParent()).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Choosing to continue starts the driver app's screen and closes the dialog, which the
        // next asserts check.
        dialog.findViewById(R.id.continue_delivery).performClick();
        assertEquals(RabbitScreenActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(StartApp.nextStarted(storefront), 0).activityInfo.name);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutTheDriverAppSignInGoesOnAndDeliverAllSaysItIsNotInstalled() throws Exception {
        Intent next = StartApp.signInAs("gupta@kirana.in", "IHS");
        // Without the driver app the sign-in still reaches the same next screen; only deliver all
        // fails.
        assertEquals(LoginTemporalActivity.class.getName(), next.getComponent().getClassName());

        Activity choose = openChooseDeliveryMode();
        choose.findViewById(R.id.deliver_all_button).performClick();

        assertEquals("The driver app is not installed. Install it to deliver packages.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aDriverAppNobodySignedInToAsksForTheSignInAgain() throws Exception {
        StartApp.signInAs("gupta@kirana.in", "IHS");
        StartApp.installDriverApp();

        Activity choose = openChooseDeliveryMode();
        choose.findViewById(R.id.deliver_all_button).performClick();

        // Deliver all then starts the sign-in screen and hands nothing over, so the itinerary
        // stays empty.
        assertEquals(LoginActivity.class.getName(), StartApp.nextStarted(choose).getComponent().getClassName());
        assertTrue(RabbitSDKService.ITINERARY.isEmpty());
    }

    @Test
    public void theStorefrontDrawersDriverAppItemsOpenTheDriverAppsScreens() throws Exception {
        StartApp.installDriverApp();
        Activity storefront = com.amazon.trans.storeapp.storefront.IhsStore.home("gupta@kirana.in");
        ListView drawer = storefront.findViewById(R.id.left_drawer);
        // Each pair is a drawer label and the title the driver app page must show for it.
        String[][] items = {{"Itinerary", "Itinerary"}, {"Driver app info", "App info"}, {"Feedback", "Feedback"}};
        for (String[] item : items) {
            for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
                if (item[0].equals(String.valueOf(drawer.getAdapter().getItem(i)))) {
                    // Clicks the drawer row whose label matches, wherever it sits in the list.
                    drawer.performItemClick(null, i, 0);
                }
            }
            Intent screen = StartApp.nextStarted(storefront);
            assertEquals(RabbitScreenActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(screen, 0).activityInfo.name);
            Activity driverApp = Robolectric.buildActivity(RabbitScreenActivity.class, screen).setup().get();
            android.view.ViewGroup page = (android.view.ViewGroup) findList(driverApp).getParent();
            // The page title is the first child of the list's parent.
            assertEquals(item[1], ((TextView) page.getChildAt(0)).getText().toString());
        }
    }

    /** Opens the delivery screen as the storefront's delivery tile does, once it has loaded the packages. */
    private static Activity openChooseDeliveryMode() throws Exception {
        final ChooseDeliveryModeActivity choose = Robolectric.buildActivity(ChooseDeliveryModeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseDeliveryModeActivity.class)).setup().get();
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The private set of scannable ids is read by reflection; once it is not empty,
                // the packages have loaded and deliver all has something to hand over.
                return !((Set<?>) org.robolectric.util.ReflectionHelpers.getField(choose, "toDeliverScannableIds")).isEmpty();
            }
        });
        assertEquals("Deliver all", ((TextView) choose.findViewById(R.id.deliver_all_button)).getText().toString());
        return choose;
    }

    private static ListView findList(Activity activity) {
        // The page is the first child of the content view; the list is its second child, after the
        // title.
        android.view.ViewGroup page = (android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (ListView) page.getChildAt(1);
    }
}
