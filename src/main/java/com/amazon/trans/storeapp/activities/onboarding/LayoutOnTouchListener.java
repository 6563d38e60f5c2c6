/*
 * Restores a layout's background to white when one of its child views is touched, clearing the
 * light red that validateEntry paints on invalid fields.
 */
package com.amazon.trans.storeapp.activities.onboarding;

import android.view.MotionEvent;
import android.view.View;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

class LayoutOnTouchListener implements View.OnTouchListener{
    final OnboardingPayeeSiteDetailsActivity activity;
    View layoutView;

    public LayoutOnTouchListener(final OnboardingPayeeSiteDetailsActivity activity, final View layoutView) {
        this.activity = activity;
        this.layoutView = layoutView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        layoutView.setBackgroundColor(ResUtils.getColor(R.color.white));
        // Returning false leaves the event unconsumed, so the touched radio button still receives
        // it and can be checked.
        return false;
    }
}
