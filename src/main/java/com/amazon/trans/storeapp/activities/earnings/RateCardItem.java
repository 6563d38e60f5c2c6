package com.amazon.trans.storeapp.activities.earnings;

import android.content.Context;
import android.view.View;

/**
 * Abstract used by rate card to inflate the corresponding views.
 */
interface RateCardItem {

    /**
     * Inflate the child View.
     *
     * @param context context to be used for the inflate.
     * @return inflated legend view.
     */
    View inflate(Context context);
}
