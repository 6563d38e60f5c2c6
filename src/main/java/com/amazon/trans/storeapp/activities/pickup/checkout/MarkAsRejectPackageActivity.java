/*
 * Asks for a reason before marking one package, named by the "trackingId" extra, as rejected. The
 * page lists the reasons in a radio group. Confirming with no reason chosen shows a toast and
 * keeps the screen open; a chosen reason goes back to the caller as the "rejectReason" extra with
 * RESULT_OK.
 */
package com.amazon.trans.storeapp.activities.pickup.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.trans.storeapp.activities.DrawerActionActivity;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

public class MarkAsRejectPackageActivity extends DrawerActionActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final FrameLayout mContainerFrame = (FrameLayout) findViewById(R.id.home_container);
        final View view = LayoutInflater.from(this).inflate(R.layout.page_mark_package_as_reject, null);

        mContainerFrame.addView(view);
        final ListView listView = (ListView) findViewById(R.id.left_drawer);

        // Top padding equal to the bar height keeps the drawer list's rows below the bar.
        listView.setPadding(0, (int) ResUtils.getDimen(R.dimen.bar_height), 0, 0);

        final TextView textView = (TextView) findViewById(R.id.reject_package_confirm_text_view);
        textView.setText(R.string.mark_as_reject_package_confirm);
        final TextView textViewDetails = (TextView) findViewById(R.id.reject_package_details_text_view);
        textViewDetails.setText(getIntent().getStringExtra("trackingId"));

        final TextView textViewMessage = (TextView) findViewById(R.id.reject_package_message);
        // The message is the reject text followed directly by the prompt to pick a reason, with no
        // separator added between them.
        textViewMessage.setText(new StringBuilder(ResUtils.getString(R.string.mark_as_reject_package_message))
                .append(ResUtils.getString(R.string.common_rejectReason_toast)).toString());

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final boolean result = super.onCreateOptionsMenu(menu);
        final TextView headerText = (TextView) findViewById(R.id.header_text);
        if (headerText != null) {
            headerText.setText(ResUtils.getString(R.string.package_group_rejected));
        }
        return result;
    }

    public void onClickMarkPackageAsRejected(final View view) {
        final RadioGroup rdGroup = (RadioGroup) findViewById(R.id.reject_reason_radio_group);
        // getCheckedRadioButtonId returns -1 when nothing is checked, and findViewById finds no
        // view for that id, so radioBtn is null in that case.
        final RadioButton radioBtn = (RadioButton) findViewById(rdGroup.getCheckedRadioButtonId());

        if (radioBtn == null) {
            Toast.makeText(this, ResUtils.getString(R.string.common_rejectReason_toast), Toast.LENGTH_LONG).show();
        } else {
            // The reason returned is whatever label the layout gives the checked button.
            final String reason = (String) radioBtn.getText();

            final Intent intent = new Intent();
            intent.putExtra("rejectReason", reason);


            // The result intent carries only the reason; the tracking id is not passed back.
            setResult(RESULT_OK, intent);
            finish();
        }
    }


}
