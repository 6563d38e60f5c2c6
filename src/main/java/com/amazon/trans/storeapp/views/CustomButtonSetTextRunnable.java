/*
 * Holds a setText call that CustomButton posts while its constructor is still running, and replays
 * it later.
 */
package com.amazon.trans.storeapp.views;

import android.widget.TextView;

class CustomButtonSetTextRunnable implements Runnable {

    private final CustomButton button;
    private final CharSequence text;
    private final TextView.BufferType type;

    CustomButtonSetTextRunnable(CustomButton button, CharSequence text, TextView.BufferType type) {
        this.button = button;
        this.text = text;
        this.type = type;
    }

    @Override
    public void run() {
        // By now attributesInitialised is true, so the font and spacing get applied.
        button.setText(text, type);
    }
}
