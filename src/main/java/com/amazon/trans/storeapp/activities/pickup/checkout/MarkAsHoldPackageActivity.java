/*
 * Shows a confirmation page for putting one package, named by the "trackingId" extra, on hold,
 * placed inside the drawer screen's container. It reuses the lost-package layout and its view ids
 * and changes only the texts and the header. Confirming finishes with RESULT_OK and no data, so
 * what hold means is left to the caller.
 */
package com.amazon.trans.storeapp.activities.pickup.checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.trans.storeapp.activities.DrawerActionActivity;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

public class MarkAsHoldPackageActivity extends DrawerActionActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final FrameLayout mContainerFrame = (FrameLayout) findViewById(R.id.home_container);
        final View view = LayoutInflater.from(this).inflate(R.layout.page_mark_package_as_lost, null);

        mContainerFrame.addView(view);
        final ListView listView = (ListView) findViewById(R.id.left_drawer);


        // Top padding equal to the bar height pushes the drawer list's first row down below the
        // bar.
        listView.setPadding(0, (int) ResUtils.getDimen(R.dimen.bar_height), 0, 0);
        final TextView textView = (TextView) findViewById(R.id.lost_pakage_confirm_text_view);
        textView.setText(R.string.mark_as_hold_package_confirm);
        final TextView textViewDetails = (TextView) findViewById(R.id.lost_pakage_details_text_view);
        textViewDetails.setText(getIntent().getStringExtra("trackingId"));

        final TextView textViewMessage = (TextView) findViewById(R.id.lost_pakage_message);
        textViewMessage.setText(R.string.mark_as_hold_package_message);


    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final boolean result = super.onCreateOptionsMenu(menu);
        // The header view is looked up after super has built the menu; when it is absent, the
        // title is simply not set.
        final TextView headerText = (TextView) findViewById(R.id.header_text);
        if (headerText != null) {
            headerText.setText(ResUtils.getString(R.string.package_group_hold));
        }
        return result;
    }

    public void onClickConfirmAsLost(final View view) {
        setResult(RESULT_OK);
        finish();
    }


}
