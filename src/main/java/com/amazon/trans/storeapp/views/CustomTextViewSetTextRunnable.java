/*
 * Holds a setText call that CustomTextView posts while its constructor is still running, and
 * replays it later.
 */
package com.amazon.trans.storeapp.views;

import android.widget.TextView;

class CustomTextViewSetTextRunnable implements Runnable {

    private final CustomTextView view;
    private final CharSequence text;
    private final TextView.BufferType type;

    CustomTextViewSetTextRunnable(CustomTextView view, CharSequence text, TextView.BufferType type) {
        this.view = view;
        this.text = text;
        this.type = type;
    }

    @Override
    public void run() {
        // By now attributesInitialised is true, so the font and spacing get applied.
        view.setText(text, type);
    }
}
