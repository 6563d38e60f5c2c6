package com.amazon.trans.storeapp.activities;

import android.app.Activity;

/**
 * Dummy Activity that never finishes.
 */
public class DummyActivity extends Activity {

    /**
     * Does nothing, so the activity is kept open.
     */
    @Override
    public void finish() {
    }
}
