/*
 * Shows one notification's title, timestamp and body, which arrive as string extras on the
 * launching intent, inside the drawer layout provided by DrawerActionActivity. onCreate inflates
 * the content into the home container, sets up the drawer for the login state and program, and
 * then fills three text views. onCreateOptionsMenu later sets the header text and hides the
 * notification icon.
 */
package com.amazon.trans.storeapp.activities.notification;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.DrawerActionActivity;
import com.amazon.trans.storeapp.adapters.DrawerListItemsAdpater;
import com.amazon.trans.storeapp.constants.AppLoggedInUserType;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.listeners.DrawerItemClickListener;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.UdaanUtils;

/**
 * Activity for creating the UI for the Notification details.
 */
public class NotificationDetailsActivity extends DrawerActionActivity{

    /**
     * Copied from the intent extras of the same names. NotificationsActivity sends the timestamp
     * already formatted as display text, and an absent extra leaves its field null.
     */
    private String notificationId;
    private String notificationTitle;
    private String notificationBody;
    private String timestamp;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Runs first so that the base layout holding home_container and left_drawer is in place
        // before the findViewById calls below.
        super.onCreate(savedInstanceState);

        FrameLayout homeFrameLayout = (FrameLayout) findViewById(R.id.home_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        homeFrameLayout.addView(inflater.inflate(R.layout.activity_notification_details, null));

        final ListView drawerListView = (ListView) findViewById(R.id.left_drawer);
        if(StoreApp.getContext().isLoggedIn()) {
            // Only the top padding is non-zero (bar_height); left, right and bottom use zero_dp.
            drawerListView.setPadding((int) ResUtils.getDimen(R.dimen.zero_dp), (int) ResUtils.getDimen(R.dimen.bar_height), (int) ResUtils.getDimen(R.dimen.zero_dp), (int) ResUtils.getDimen(R.dimen.zero_dp));
            // The Udaan drawer items replace the default ones when the app is Udaan-only, or when
            // it is a Udaan store whose selected program is UDAAN.
            if(StoreApp.isUdaanOnly() || (StoreApp.isUdaanStore() && StoreApp.getContext().getSelectedProgram() == AppLoggedInUserType.UDAAN))
                setupUdaanDrawer();
        }
        else {
            // A logged-out user gets no drawer at all.
            drawerListView.setVisibility(View.GONE);
        }

        notificationId = this.getIntent().getStringExtra("id");
        notificationTitle = this.getIntent().getStringExtra("title");
        notificationBody = this.getIntent().getStringExtra("body");
        timestamp = this.getIntent().getStringExtra("timestamp");


        TextView tv1 = (TextView) findViewById(R.id.notifTitle);
        tv1.setText(notificationTitle);
        TextView tv2 = (TextView) findViewById(R.id.notiftimestamp);
        tv2.setText(timestamp);
        TextView tv3 = (TextView) findViewById(R.id.notifBody);
        // ScrollingMovementMethod lets a long body scroll inside its TextView.
        tv3.setMovementMethod(new ScrollingMovementMethod());
        tv3.setText(notificationBody);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        // Both this view and the notification icon are null-checked, so if either is absent its
        // step is skipped.
        final TextView headerTextView = (TextView) findViewById(R.id.header_text);

        if(headerTextView != null)
            headerTextView.setText(R.string.header_notification_detail);

        final ImageView notiticationView = (ImageView) findViewById(R.id.notification);
        if (notiticationView != null)
            notiticationView.setVisibility(View.GONE);

        return result;
    }

    /**
     * Re-sets the drawer adapter and item click listener to the Udaan drawer items.
     */
    protected void setupUdaanDrawer() {
        // mDrawerList and mDrawerLayout are inherited fields. This replaces the adapter and click
        // listener that the base class installed with the Udaan items and their position mapping.
        mDrawerList.setAdapter(new DrawerListItemsAdpater(NotificationDetailsActivity.this, UdaanUtils.getDrawerItems()));
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener(NotificationDetailsActivity.this, UdaanUtils.getDrawerItemsPosition(), mDrawerLayout));
    }
}
