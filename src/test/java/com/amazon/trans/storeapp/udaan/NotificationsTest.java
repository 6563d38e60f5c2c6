/*
 * Pushes Udaan notifications through UdaanStore and checks how the home screen lists, counts,
 * opens, deletes and expires them, and that a flagged push raises a system notification. setUp
 * signs in first; each test then pushes either before or after building the home, and an open home
 * must update its header count and list. Stored state is re-read with loadNotifications to show
 * that changes reach storage and not just the views. tap sends a real down and up touch at a row's
 * centre, so the list's own click handling runs.
 */
package com.amazon.trans.storeapp.udaan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.notification.NotificationDetailsActivity;
import com.amazon.trans.storeapp.activities.udaan.UdaanEarningsActivity;
import com.amazon.trans.storeapp.activities.udaan.UdaanHomeActivity;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.PrefUtils.PrefKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Payload shared by tests that do not vary the audience; only the access value changes in the
     * role test.
     */
    private static final String UDAAN_FOR_ALL = "{\"program\":\"Udaan\",\"access\":\"50\"}";

    @Before
    public void setUp() {
        UdaanStore.signIn("store@example.com", "EASY-17");
    }

    @Test
    public void pushIsListedAsUnreadOpenedAndCleared() {
        // The controller is kept so the same home can be paused and resumed later.
        ActivityController<UdaanHomeActivity> controller = Robolectric.buildActivity(UdaanHomeActivity.class).setup();
        UdaanHomeActivity home = controller.get();
        TextView header = home.findViewById(R.id.header_text);
        assertEquals(View.VISIBLE, home.findViewById(R.id.emptyElementNotifications).getVisibility());

        // Pushed with the home already open, so the header and list must refresh without a
        // restart.
        UdaanStore.push("n1", "New deal", "Rice 10% off today", UDAAN_FOR_ALL);

        // The bracketed number is the unread count; it disappears once nothing is unread.
        assertEquals("Notifications (1)", header.getText().toString());
        ListView list = home.findViewById(android.R.id.list);
        View row = list.getChildAt(0);
        assertEquals("New deal", text(row, R.id.notificationTitle));
        assertEquals(View.VISIBLE, row.findViewById(R.id.isUnreadImage).getVisibility());

        // tap is used instead of performItemClick so the click arrives the way a touch does.
        tap(list, 0);
        Intent opened = shadowOf(home).getNextStartedActivity();
        NotificationDetailsActivity details = Robolectric.buildActivity(NotificationDetailsActivity.class, opened).setup().get();
        assertEquals("New deal", text(details.getWindow().getDecorView(), R.id.notifTitle));
        assertEquals("Rice 10% off today", text(details.getWindow().getDecorView(), R.id.notifBody));

        // Pausing and resuming makes the home refresh, dropping the count now that the only
        // notification has been read.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("Notifications", header.getText().toString());
        // The unread marker is hidden but still takes its space in the row.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.isUnreadImage).getVisibility());

        home.findViewById(R.id.clear_all).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, home.findViewById(R.id.clear_all_linear_layout).getVisibility());
        // Reloading from storage shows that clearing removed the stored entries, not only the
        // rows.
        StoreApp.getContext().loadNotifications();
        assertEquals(0, StoreApp.getContext().getUdaanNotificationList().size());
    }

    @Test
    public void deletingAnUnreadNotificationLowersTheCount() {
        UdaanStore.push("n1", "Audit due", "Store audit on Friday", UDAAN_FOR_ALL);
        UdaanStore.push("n2", "New deal", "Rice 10% off today", UDAAN_FOR_ALL);
        UdaanHomeActivity home = Robolectric.buildActivity(UdaanHomeActivity.class).setup().get();
        ListView list = home.findViewById(android.R.id.list);

        // The long press opens the row menu, and its item 0 deletes the row.
        list.getChildAt(0).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();

        assertEquals("Notifications (1)", text(home.getWindow().getDecorView(), R.id.header_text));
        // n1 was pushed before n2 and survives, so the newer push was the row at the top that got
        // deleted.
        assertEquals("Audit due", text(list.getChildAt(0), R.id.notificationTitle));
        StoreApp.getContext().loadNotifications();
        assertEquals(1, StoreApp.getContext().getUnreadUdaanNotificationCount());
    }

    @Test
    public void aMessageForSignedInUsersIsNotifiedToTheSignedInStore() {
        // The extra "true" argument marks the push for signed-in users, and one system
        // notification is expected.
        UdaanStore.push("n1", "Payment advice", "Your payment is ready", UDAAN_FOR_ALL, "true");

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void unreadCountFollowsTheRoleTheNotificationIsFor() {
        // The role is set before the pushes and the home; for StoreAssociate, only the push with
        // access 100 is counted.
        PrefUtils.writeStringPref(PrefKey.ROLE, "StoreAssociate");
        UdaanStore.push("owner", "Payment advice", "Your payment is ready", "{\"program\":\"Udaan\",\"access\":\"1\"}");
        UdaanStore.push("all", "New deal", "Rice 10% off today", "{\"program\":\"Udaan\",\"access\":\"100\"}");

        UdaanHomeActivity home = Robolectric.buildActivity(UdaanHomeActivity.class).setup().get();
        assertEquals("Notifications (1)", text(home.getWindow().getDecorView(), R.id.header_text));
        assertEquals(1, ((ListView) home.findViewById(android.R.id.list)).getAdapter().getCount());

        // both are stored: the store owner sees both after the next start
        PrefUtils.writeStringPref(PrefKey.ROLE, "StoreOwner");
        // After the role changes, a reload counts both as unread, so both pushes were stored and
        // filtering happens when they are read.
        StoreApp.getContext().loadNotifications();
        assertEquals(2, StoreApp.getContext().getUnreadUdaanNotificationCount());
    }

    @Test
    public void expiredNotificationsArePurgedWhenHomeResumes() {
        PausedExecutorService background = new PausedExecutorService();
        // Background AsyncTasks go to a paused executor, so the purge runs only when runAll is
        // called after the home is built.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Its expiration time is already past, so it is the one expected to go.
        UdaanStore.push("old", "Diwali sale", "Ends today",
                "{\"program\":\"Udaan\",\"access\":\"50\",\"expiration_time\":\"01/11/2020 23:59\"}");
        UdaanStore.push("new", "New deal", "Rice 10% off today", UDAAN_FOR_ALL);

        UdaanHomeActivity home = Robolectric.buildActivity(UdaanHomeActivity.class).setup().get();
        // Runs the queued background work, then idles so its results reach the list.
        background.runAll();
        ShadowLooper.idleMainLooper();

        ListView list = home.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("New deal", text(list.getChildAt(0), R.id.notificationTitle));
        assertEquals("Notifications (1)", text(home.getWindow().getDecorView(), R.id.header_text));
        StoreApp.getContext().loadNotifications();
        // The expired entry is gone from storage too, not only from the list.
        assertEquals(1, StoreApp.getContext().getUdaanNotificationList().size());
    }

    @Test
    public void tappingOpensTheScreenThePayloadActionNames() {
        // The action field chooses which screen a tap opens.
        UdaanStore.push("e1", "Earnings updated", "See this week's earnings",
                "{\"program\":\"Udaan\",\"access\":\"50\",\"action\":\"udaan_earnings\"}");
        UdaanHomeActivity home = Robolectric.buildActivity(UdaanHomeActivity.class).setup().get();

        tap((ListView) home.findViewById(android.R.id.list), 0);

        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(UdaanEarningsActivity.class.getName(), opened.getComponent().getClassName());
        // Opening through the action also marks the notification read.
        assertFalse(StoreApp.getContext().getUdaanNotificationList().get(0).isUnread());
    }

    private static String text(View root, int id) {
        // Throws NullPointerException if the id is absent and ClassCastException if it is not a
        // TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void tap(ListView list, int position) {
        View row = list.getChildAt(position);
        // Row bounds are relative to the list, which is the frame the list's touch events use.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, which reads as a tap and not a long
        // press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling lets the click that the list posts run before the caller checks started
        // activities.
        ShadowLooper.idleMainLooper();
    }
}
