/*
 * Keeps PackageExceptionActivity's chosen reason in step with the spinner, and enables the Done
 * button only while a reason is selected.
 */
package com.amazon.trans.storeapp.activities.debrief;

import android.view.View;
import android.widget.AdapterView;

class SpinnerItemSelectListener implements AdapterView.OnItemSelectedListener {

        final PackageExceptionActivity activity;

        SpinnerItemSelectListener(PackageExceptionActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // For the string array adapter, toString of the item is the reason text that
            // DoneClickListener compares.
            activity.selectedReason = parent.getItemAtPosition(position).toString();
            activity.doneBtn.setEnabled(true);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            activity.doneBtn.setEnabled(false);
        }
    }
