/*
 * Handles the Done button of PackageExceptionActivity. It maps the reason chosen in the spinner to
 * a result code, returns that code with the package's tracking ID to the caller, and closes the
 * screen.
 */
package com.amazon.trans.storeapp.activities.debrief;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.amazon.trans.storeapp.constants.PackageScanStatus;
import com.amazon.trans.storeapp.constants.ResultCode;

class DoneClickListener implements View.OnClickListener {

        /**
         * Shared with SpinnerItemSelectListener, which writes the selectedReason that is read
         * here.
         */
        final PackageExceptionActivity activity;

        DoneClickListener(PackageExceptionActivity activity) {
            this.activity = activity;
        }

        /**
         * A reason that matches neither status value sets no result and leaves the screen open.
         */
        @Override
        public void onClick(View v) {

            // The comparison ignores case. Both branches report RESULT_OK and tell the outcomes
            // apart only by the resultCode extra (ResultCode.LOST or ResultCode.MISSING).
            if (activity.selectedReason.equalsIgnoreCase(PackageScanStatus.LOST.value())) {
                Intent i = new Intent();
                // pkg comes from the "package" extra that the activity reads in onCreate.
                i.putExtra("trackingId", activity.pkg.getTrackingId());
                i.putExtra("resultCode", ResultCode.LOST);
                activity.setResult(Activity.RESULT_OK, i);
                activity.finish();
            }

            if (activity.selectedReason.equalsIgnoreCase(PackageScanStatus.MISSING.value())) {
                Intent i = new Intent();
                i.putExtra("trackingId", activity.pkg.getTrackingId());
                i.putExtra("resultCode", ResultCode.MISSING);
                activity.setResult(Activity.RESULT_OK, i);
                activity.finish();
            }
        }
    }
