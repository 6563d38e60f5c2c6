package com.amazon.trans.storeapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

/**
 * Spinner that is focusable in touch mode and performs a click on touch up
 * when it does not have focus.
 */

public class CustomSpinner extends Spinner {

    public CustomSpinner(final Context context) {
        super(context);
    }

    public CustomSpinner(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Only this constructor makes the spinner focusable; the Context-only one keeps the
        // Spinner defaults.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {

                // In touch mode the first tap only takes focus and does not click; clicking here
                // makes that tap open the spinner. Returning false leaves normal handling intact.
                if (event.getAction() == MotionEvent.ACTION_UP && !v.hasFocus()) {
                    v.performClick();

                }
                return false;
            }
        });
    }
}
