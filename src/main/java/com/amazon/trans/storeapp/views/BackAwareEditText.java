package com.amazon.trans.storeapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Use instead of EditText if you need to override back button click
 * <p/>
 * While editing a field if user hits back button keyboard is hidden
 * This widget is used to provide a callback to calling activity
 */
public class BackAwareEditText extends EditText {


    private BackPressedListener mOnImeBack;

    public BackAwareEditText(Context context) {
        super(context);
    }

    public BackAwareEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackAwareEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Acts only on the release of BACK, so the listener fires once per press; every key event
        // is still passed on below.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {

            if (mOnImeBack != null) {

                mOnImeBack.onImeBack(this);
            }
        }

        // will never see the key-down event for the BACK key because
        // it's gonna get eaten up by the InputMethod system.  But this
        // is not forbidden; we can pass it along anyway.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Holds a single listener: a new call replaces the previous one, and null stops the callback.
     */
    public void setBackPressedListener(BackPressedListener listener) {
        mOnImeBack = listener;
    }

    /**
     * Callback for BACK pressed while this field has the keyboard up.
     */
    public interface BackPressedListener {

        /**
         * Implement this API in order get the callback of soft keyboard back
         * button click.
         */
        void onImeBack(BackAwareEditText ctrl);
    }
}
