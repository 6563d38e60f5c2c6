/*
 * Lists the app-wide notifications held by the StoreApp context and lets the user open, mark read,
 * delete or clear them. onCreate builds the list view over getNotifications() and sends touches
 * through a GestureDetector, so a single tap reaches onItemClick and then onClickAction. It also
 * registers a context menu whose delete item removes one entry. onClickAction maps the
 * notification's action string to a target activity and passes extras to UdaanDealsActivity or
 * NotificationDetailsActivity. A delete or clear-all is followed by setHeaderText, which shows the
 * unread count, and notifyDataSetChanged; onResume does the same, which picks up read marks set by
 * a tap.
 */
package com.amazon.trans.storeapp.activities.notification;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.rabbit.android.sdk.exceptions.RabbitNotInstalledException;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.DrawerActionActivity;
import com.amazon.trans.storeapp.activities.EODCountActivity;
import com.amazon.trans.storeapp.activities.MyAccount.DeliveryCapacityManagementActivity;
import com.amazon.trans.storeapp.activities.MyAccount.ManageStoreWorkingHoursActivity;
import com.amazon.trans.storeapp.activities.MyAccount.ReauthenticationActivity;
import com.amazon.trans.storeapp.activities.StoreFrontActivity;
import com.amazon.trans.storeapp.activities.earnings.EarningsActivity;
import com.amazon.trans.storeapp.activities.udaan.EarningsAndRewardsActivity;
import com.amazon.trans.storeapp.activities.udaan.UdaanDealsActivity;
import com.amazon.trans.storeapp.activities.udaan.UdaanEarningsActivity;
import com.amazon.trans.storeapp.adapters.NotificationListAdapter;
import com.amazon.trans.storeapp.constants.NotificationAction;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.notification.Notification;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazon.trans.storeapp.util.Utils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

import java.util.ArrayList;

import org.joda.time.DateTimeUtils;

/**
 * Activity for creating the Notifications List View.
 *
 * On Long Click a context menu allows the user to delete a single notification.
 * On Single tap, the notification is marked as read and opened.
 */
public class NotificationsActivity extends DrawerActionActivity {
    protected final String TAG = this.getClass().getSimpleName();

    protected NotificationListAdapter mNotificationListAdapter;

    /**
     * MyGestureDetector reads this to turn tap coordinates into a row index.
     */
    public ListView notificationListView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final FrameLayout homeFrameLayout = (FrameLayout) findViewById(R.id.home_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        homeFrameLayout.addView(inflater.inflate(R.layout.activity_notifications, null));

        final ListView drawerListView = (ListView) findViewById(R.id.left_drawer);
        if(StoreApp.getContext().isLoggedIn()) {
            drawerListView.setPadding((int) ResUtils.getDimen(R.dimen.zero_dp), (int) ResUtils.getDimen(R.dimen.bar_height), (int) ResUtils.getDimen(R.dimen.zero_dp), (int) ResUtils.getDimen(R.dimen.zero_dp));
        }
        else {
            drawerListView.setVisibility(View.GONE);
        }

        notificationListView = (ListView) findViewById(android.R.id.list);
        // Registering the list makes a long press on a row call onCreateContextMenu, which adds
        // the delete item.
        registerForContextMenu(notificationListView);
        mNotificationListAdapter = new NotificationListAdapter(this, R.layout.notification_view, getNotifications());
        mNotificationListAdapter.setNotifyOnChange(true);
        notificationListView.setAdapter(mNotificationListAdapter);

        // Taps go through this detector instead of an item click listener. onTouch returns the
        // detector's result, and onDown (SimpleOnGestureListener default), onFling and
        // onSingleTapUp all return false, so the ListView still gets every event for scrolling and
        // long-press.
        final GestureDetector detector = new GestureDetector(new MyGestureDetector(this));
        notificationListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });

        // An intent whose action is "notification" is tagged notification_tray; any other action,
        // including none, is tagged notification_icon. The intents started by onClickAction also
        // carry this action.
        final String action = getIntent().getAction();
        AnalyticsEvent notificationViewEvent = MobileAnalyticsHelper.createEvent("notification_view");

        if (action != null && action.equals("notification")) {
           LogUtils.d(TAG, "Visiting Notifiction Activity from Notification tray.");
            notificationViewEvent.addAttribute("action_source", "notification_tray");
        }
        else {
            LogUtils.d(TAG, "Visiting Notifiction Activity from Notification icon.");
            notificationViewEvent.addAttribute("action_source", "notification_icon");
        }
        MobileAnalyticsHelper.recordEvent(notificationViewEvent);
    }

    /**
     * Holds the activity so that a tap can be forwarded to its onItemClick.
     */
    final class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        private final NotificationsActivity activity;

        MyGestureDetector(final NotificationsActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onDown(MotionEvent e) {

            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            // pointToPosition returns ListView.INVALID_POSITION (-1) when the tap falls outside
            // any row, and onItemClick ignores negative indexes.
            final int index = this.activity.notificationListView.pointToPosition((int) ev.getX(), (int) ev.getY());
            // Returning false lets the ListView also receive the up event, so it clears its
            // pressed state and pending long-press.
            activity.onItemClick(index);
            return false;
        }
    }

    /**
     * The index is a position in getNotifications(). Only an unread notification is marked read,
     * locally and through the StoreApp context, and only then is notification_read recorded, so
     * reopening a read item logs nothing. The item is opened either way.
     */
    final void onItemClick(final int index) {
        if (index >= 0) {
            final Notification notification = getNotifications().get(index);
            if (notification.isUnread()) {
                notification.setUnread(false);
                StoreApp.getContext().markNotificationAsRead(notification);

                // Firing Notification Read Event to Mobile Analytics
                AnalyticsEvent notificationReadEvent = MobileAnalyticsHelper.createEvent("notification_read");
                notificationReadEvent.addAttribute("notification_id", getNotifications().get(index).getId());
                MobileAnalyticsHelper.recordEvent(notificationReadEvent);
            }
            onClickAction(notification);
        }
    }

    private void onClickAction(final Notification notification) {
        // A null action string means NONE; otherwise it is upper-cased before lookup, so
        // "earnings" resolves like "EARNINGS". NONE and any value without a case below fall to
        // default, which opens NotificationDetailsActivity.
        NotificationAction action = NotificationAction.NONE;
        String strAction = notification.getAction();
        if (strAction != null) {
            action = NotificationAction.getNotificationAction(strAction.toUpperCase());
        }

        Intent intent;
        switch (action) {
            case STOREFRONT:
                intent = new Intent(getApplicationContext(), StoreFrontActivity.class);
                break;
            case HOLIDAYS:
                // HOLIDAYS and WORKING_HOURS open the same screen.
                intent = new Intent(getApplicationContext(), ManageStoreWorkingHoursActivity.class);
                break;
            case WORKING_HOURS:
                intent = new Intent(getApplicationContext(), ManageStoreWorkingHoursActivity.class);
                break;
            case CAPACITY:
                intent = new Intent(getApplicationContext(), DeliveryCapacityManagementActivity.class);
                break;
            case SUMMARY:
                // Opens EODCountActivity when integrated mode is on or the config marks it
                // unsupported; otherwise intent stays null and nothing is started. If either check
                // throws RabbitNotInstalledException, a failure toast is shown and this activity
                // is started again. Every branch breaks, so control never falls into EARNINGS.
                try {
                    if (StoreApp.getContext().isIntegratedMode()
                            || !StoreApp.getContext().getConfigMap().getBooleanValue("INTEGRATED_MODE_SUPPORTED")) {
                        intent = new Intent(getApplicationContext(), EODCountActivity.class);
                        break;
                    }
                    else {
                        intent = null;
                        break;
                    }

                } catch (RabbitNotInstalledException e) {
                    intent = new Intent(getApplicationContext(), NotificationsActivity.class);
                    ToastUtils.showFailureToast(ResUtils.getString(R.string.delivery_tab_no_rabbit_msg));
                    break;
                }
            case EARNINGS:
                intent = new Intent(getApplicationContext(), EarningsActivity.class);
                break;
            case PAYMENTS:
                intent = new Intent(getApplicationContext(), ReauthenticationActivity.class);
                break;
            case UDAAN_DEALS:
                intent = new Intent(getApplicationContext(), UdaanDealsActivity.class);
                // Deals get the same extra keys as the details screen, with the timestamp
                // formatted at the moment of the tap.
                intent.putExtra("id", notification.getId());
                intent.putExtra("title", notification.getTitle());
                intent.putExtra("body", notification.getBody());
                long offset = notification.getTimestamp();

                intent.putExtra("timestamp", Utils.getDisplayTimeString(DateTimeUtils.currentTimeMillis(), offset));
                break;
            case UDAAN_EARNINGS:
                intent = new Intent(getApplicationContext(), UdaanEarningsActivity.class);
                break;
            case REWARDS:
                intent = new Intent(getApplicationContext(), EarningsAndRewardsActivity.class);
                break;
            default:
                intent = new Intent(getApplicationContext(), NotificationDetailsActivity.class);
                intent.putExtra("id", notification.getId());
                intent.putExtra("title", notification.getTitle());
                intent.putExtra("body", notification.getBody());
                long offsetTime = notification.getTimestamp();

                // The keys match what NotificationDetailsActivity reads. The timestamp is passed
                // as a finished display string built from the current time and the notification's
                // timestamp, so it is not updated after the screen opens.
                intent.putExtra("timestamp", Utils.getDisplayTimeString(DateTimeUtils.currentTimeMillis(), offsetTime));
                break;
        }

        if (intent != null) {
            // The onCreate analytics branch of a started NotificationsActivity reads this action
            // as a tray visit.
            intent.setAction("notification");
            startActivity(intent);
        }
    }

    // ClearAll to delete all the notifications together.
    public void onClearAllClick(final View v){
        // Clears the StoreApp store and then the list this screen shows, refreshes the adapter and
        // header, and finally cancels this app's posted notifications through
        // NotificationManager.cancelAll.
        StoreApp.getContext().clearAllNotifications();
        getNotifications().clear();
        mNotificationListAdapter.notifyDataSetChanged();
        setHeaderText();
        final NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    // Used to delete only a single specific notification based on its location in the list.
    protected void deleteNotification(final int index) {
        // Changes only the StoreApp store. The caller must then refresh the header and adapter, as
        // onContextItemSelected does.
        StoreApp.getContext().deleteNotification(index);
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        final int viewId = v.getId();
        // The delete menu is added only for the notification list; other views get only what the
        // base class adds.
        if (viewId == android.R.id.list) {
            final MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.notification_menu, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // info.position is the long-pressed row, in the same index space that deleteNotification
        // uses.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final int index = info.position;
        switch (item.getItemId()) {
            case R.id.delete:
                deleteNotification(index);
                setHeaderText();
                mNotificationListAdapter.notifyDataSetChanged();
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        // setHeaderText tolerates a missing header view.
        setHeaderText();

        final ImageView notiticationView = (ImageView) findViewById(R.id.notification);
        if (notiticationView != null)
            notiticationView.setVisibility(View.GONE);

        return result;
    }

    protected void setHeaderText() {
        final TextView headerTextView = (TextView) findViewById(R.id.header_text);
        // For example, 3 unread gives the header string followed by " (3)", while 0 shows the
        // string alone.
        final int unreadNotifications = getUnreadNotificationCount();
        if(headerTextView != null) {
            if (unreadNotifications > 0)
                headerTextView.setText(ResUtils.getString(R.string.header_notification) + " (" + Integer.toString(unreadNotifications) + ")");
            else
                headerTextView.setText(R.string.header_notification);
        }
    }

    protected int getUnreadNotificationCount() {
        return StoreApp.getContext().getUnreadNotificationCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every return, so read marks set by onItemClick appear in the header count
        // and rows once the opened screen is closed.
        refreshActivityView();
    }

    @Override
    public void refreshActivityView() {
        // Adds the unread-count header and a redraw of the list to the base refresh.
        super.refreshActivityView();
        setHeaderText();
        mNotificationListAdapter.notifyDataSetChanged();
    }

    /**
     * Each call asks the StoreApp context for its list, and onClearAllClick clears what this
     * returns.
     */
    protected ArrayList<Notification> getNotifications() {
        return StoreApp.getContext().getNotificationList();
    }
}
