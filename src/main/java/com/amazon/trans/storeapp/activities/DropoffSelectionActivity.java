package com.amazon.trans.storeapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.trans.storeapp.constants.RequestCode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

/**
 * Activity that handles the dropoff selection screen.
 */
public class DropoffSelectionActivity extends DrawerActionActivity {

    /**
     * sets the dropoff selection screen upon creation
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The parent's onCreate runs first, so home_container can be looked up right after it.
        super.onCreate(savedInstanceState);

        FrameLayout home_container = (FrameLayout) findViewById(R.id.home_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        View activityView = inflater.inflate(R.layout.page_dropoff_selection, null);
        home_container.addView(activityView);
    }

    /**
     * Every result from either dropoff flow, including a cancel, closes this screen. Request and
     * result codes are ignored.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent response) {
        finish();
    }

    /**
     * Called on the click of the dropoff button
     */
    public final void onClickDropoff(final View view) {
        view.setBackgroundColor(ResUtils.getColor(R.color.dark_transparent));
        // Codes RequestCode.REQUEST_CARRIER_DROPOFF here and RequestCode.REQUEST_CRETURNS_DROPOFF
        // below are never checked in onActivityResult. Any returned result simply finishes this
        // activity.
        startActivityForResult(new Intent(this, DropoffActivity.class),
            RequestCode.REQUEST_CARRIER_DROPOFF);
    }

    /**
     * Called on the click of the CReturn dropoff button
     */
    public final void onClickCReturnDropoff(final View view) {
        view.setBackgroundColor(ResUtils.getColor(R.color.line_grey));
        startActivityForResult(new Intent(this, CReturnDropOffActivity.class),
            RequestCode.REQUEST_CRETURNS_DROPOFF);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        TextView header = (TextView) findViewById(R.id.header_text);
        // The header text is set only after the parent has built the menu.
        header.setText(ResUtils.getString(R.string.dropoff_header));
        return result;
    }
}
