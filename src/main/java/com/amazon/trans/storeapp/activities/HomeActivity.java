/*
 * Acts as the landing screen for pickup and dropoff, with a notification bar and an error bar that
 * reflect pending notifications. Pickup starts PickupActivity for a result, and an OK result then
 * opens CODPaymentSuccessOverlay. The overlay's result, the dropoff result and any other request
 * code refresh both bars from the application's notification manager. Back minimizes the app
 * instead of finishing it. The drawer uses CustomActionBarDrawerToggle so icon colors follow the
 * drawer state. The notification view fields are shared by both bar setters and hold whichever bar
 * was updated last.
 */
package com.amazon.trans.storeapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.activities.cod.CODPaymentSuccessOverlay;
import com.amazon.trans.storeapp.constants.RequestCode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.util.CtcfManager;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.StoreFrontNotificationManager.FlowType;
import com.amazon.trans.storeapp.util.StoreFrontNotificationManager.Notification;
import com.amazon.trans.storeapp.util.StoreFrontNotificationManager.NotificationType;

import java.util.List;

/**
 * Activity that handles the transaction home page
 */
public class HomeActivity extends DrawerActionActivity {

    /**
     * Config key whose class value decides which activity onDropoff opens.
     */
    private static final String CHOOSE_DROPOFF_NEXT = "CHOOSE_DROPOFF_NEXT";

    protected static final String HOME_FRAGMENT_TAG = "HOME_FRAGMENT_TAG";
    private ImageView notificationBackground;
    private TextView notificationText;

    private ImageView notificationSideBox;

    /**
     * Minimize the app using the intent.
     */
    public void minimizeApp() {
        // Sends the user to the launcher home screen; this activity stays in its task instead of
        // being finished.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    /**
     * Called when a started activity returns a result
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
        final Intent data) {

        // The request code onPickup starts the pickup with.
        if (RequestCode.PICKUP_COMPLETE_REQUEST_CODE == requestCode) {
            // A pickup that is cancelled or fails does nothing here, so both bars stay as they
            // were.
            if (Activity.RESULT_OK == resultCode) {
                // Inform cod overlay
                Intent codOverlayIntent = new Intent(this, CODPaymentSuccessOverlay.class);
                // The result for RequestCode.SUCCESS_OVERLAY_REQUEST_CODE comes back through the
                // else branch, which refreshes the notification bars.
                startActivityForResult(codOverlayIntent, RequestCode.SUCCESS_OVERLAY_REQUEST_CODE);
            }
        } else {
            // Every other request code, such as dropoff RequestCode.DROPOFF_COMPLETE_REQUEST_CODE
            // or overlay RequestCode.SUCCESS_OVERLAY_REQUEST_CODE, refreshes the notification bars.
            List<Notification> notificationList = getApplicationContext().getNotificationManager().getPendingNotifications();
            // Each pending notification updates one bar. With several notifications of the same
            // kind, the last one's message and color remain. A list holding only errors leaves the
            // normal bar in its previous state.
            if (notificationList.size() > 0) {
                for (Notification notification : notificationList) {
                    if (notification.getType() == NotificationType.ERROR) {
                        setErrorNotificationBar(View.VISIBLE, R.color.caution_color, notification.getMessage());
                    } else {
                        // PICKUP notifications get the pickup color; every other flow type uses
                        // the dropoff accent.
                        setNotificationBar(View.VISIBLE, (notification
                            .getFlowType() == FlowType.PICKUP) ? R.color.pickup_color
                            : R.color.dropoff_color_accent, notification.getMessage());
                    }
                }
            } else {
                // With nothing pending, both bars are hidden and their text is cleared. The color
                // arguments only set the side boxes to their default colors.
                setNotificationBar(View.INVISIBLE, R.color.pickup_color, "");
                setErrorNotificationBar(View.INVISIBLE, R.color.caution_color, "");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this activity, so the back button does not destroy it.
        minimizeApp();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Placed before super.onCreate because Android accepts window features only before content
        // is added to the window.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);

        FrameLayout home_container = (FrameLayout) findViewById(R.id.home_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        //adjust left_drawer padding
        ListView left_drawer = (ListView) findViewById(R.id.left_drawer);
        int paddingTop = (int) ResUtils.getDimen(R.dimen.bar_height);
        left_drawer.setPadding(0, paddingTop, 0, 0);
        View activityView = inflater.inflate(R.layout.home_screen, null);
        home_container.addView(activityView);

        // Stop the home screen feature counter
        CtcfManager.getInstance().stopFeatureCounter(this.TAG);

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        ImageView imageMenu = (ImageView) findViewById(R.id.hamburger);
        ImageView helpImg = (ImageView) findViewById(R.id.help);
        // Tints both icons white when the menu is built. Later drawer open and close events retint
        // them through CustomActionBarDrawerToggle.
        imageMenu.setColorFilter(Color.WHITE);
        helpImg.setColorFilter(Color.WHITE);
        return result;
    }

    /**
     * On destroy stop updater
     */
    @Override
    public void onDestroy() {
        // The updater is stopped only when the ENABLE_MADS_OTA config flag is true, and this
        // happens before the base class tears down.
        if (getApplicationContext().getConfigMap().getBooleanValue("ENABLE_MADS_OTA")) {
            getApplicationContext().getUpdater(this).stop();
        }
        super.onDestroy();
    }

    /**
     * Called on the click of the dropoff button
     */
    public void onDropoff(final View view) {
        view.setBackgroundColor(ResUtils.getColor(R.color.dark_gray_accent));
        // The next activity comes from config. Its result,
        // RequestCode.DROPOFF_COMPLETE_REQUEST_CODE, falls into the notification refresh.
        Class activityClass = getApplicationContext().getConfigMap().getClassForKey(
                HomeActivity.CHOOSE_DROPOFF_NEXT);
        // The target class is whatever the config maps to CHOOSE_DROPOFF_NEXT, and the intent is
        // built from the application context.
        startActivityForResult(new Intent(getApplicationContext(), activityClass),
            RequestCode.DROPOFF_COMPLETE_REQUEST_CODE);

    }

    @Override
    public void onHelp(final View view) {
        super.onHelp(view);
        Metrics.recordCounter(this.TAG, "HelpPressed", Priority.NORMAL);
        // Must follow super.onHelp, because it reads the text view from the inherited dialog field
        // and replaces its text with the home screen help string.
        TextView packageView = (TextView) dialog.findViewById(R.id.lost_pakage_problem_complete_done);
        packageView.setText(R.string.contextual_help_home_activity);
    }

    /**
     * Called on the click of the pickup button
     */
    public void onPickup(final View view) {
        view.setBackgroundColor(ResUtils.getColor(R.color.dark_gray_accent));
        Intent intent = new Intent(this, PickupActivity.class);
        startActivityForResult(intent, RequestCode.PICKUP_COMPLETE_REQUEST_CODE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void setDrawerListener() {
        // Replaces the base toggle so that opening and closing the drawer also recolor the action
        // bar icons and header text.
        mDrawerToggle = new CustomActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * view takes a View visibility constant. color is a color resource id, resolved through
     * ResUtils.getColor for the side box.
     */
    public void setErrorNotificationBar(int view, int color, String message) {

        findViewById(R.id.notification_error_layout).setVisibility(view);
        notificationBackground = (ImageView) findViewById(R.id.notification_error);
        notificationSideBox = (ImageView) findViewById(R.id.notification_error_side_box);
        notificationSideBox.setBackgroundColor(ResUtils.getColor(color));
        notificationText = (TextView) findViewById(R.id.notification_error_text);
        notificationText.setText(message);

    }

    /**
     * Same steps as setErrorNotificationBar, applied to the normal notification bar's views.
     */
    public void setNotificationBar(int view, int color, String message) {

        findViewById(R.id.notification_bar_layout).setVisibility(view);
        notificationBackground = (ImageView) findViewById(R.id.notification_background);
        notificationSideBox = (ImageView) findViewById(R.id.notification_side_box);
        notificationSideBox.setBackgroundColor(ResUtils.getColor(color));

        notificationText = (TextView) findViewById(R.id.notification_text);
        notificationText.setText(message);

    }
}
