/*
 * Reuses ProblemActivity's page and action-bar setup, overriding its two hooks only to swap in the
 * network-specific header and message strings.
 */
package com.amazon.trans.storeapp.activities.problem;

import android.view.View;
import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

/**
 * Activity to show a message when there is a network problem
 */
public class NetworkProblemActivity extends ProblemActivity {
    @Override
    protected void setupHeader(View actionBarView) {
        TextView headerTextView = (TextView) actionBarView.findViewById(R.id.header_text);
        if (headerTextView != null) {
            headerTextView.setText(ResUtils.getString(R.string.network_problem_hdr));
            headerTextView.setTextColor(ResUtils.getColor(R.color.white));
        }
    }

    @Override
    protected void setupMsg(TextView probelmTextView) {
        probelmTextView.setText(ResUtils.getString(R.string.network_problem_msg));

    }
}
