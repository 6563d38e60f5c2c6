package com.amazon.trans.storeapp.util;

import android.content.Intent;

/**
 *
 * IntentUtil provides util method to create intent
 */
public class IntentUtil {

    /**
     * create new intent for the given action
     * @param intentAction the intent action
     * @param activityName value put in the "ActivityName" extra
     * @return the new intent
     */
    public static Intent createActivityIntent(final String intentAction, final String activityName) {
        // NEW_TASK allows starting from a non-Activity context. CLEAR_TOP finishes the activities
        // above an existing instance of the target.
        Intent intent = new Intent();
        intent.setAction(intentAction);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("ActivityName", activityName);
        return intent;
    }
}
