/*
 * Base for tabbed activities: it adds Up navigation, so the action bar's home item returns to the
 * parent activity in the same task, and it leaves all other behaviour to the base activity.
 */
package com.amazon.trans.storeapp.activities;

import android.support.v4.app.NavUtils;
import android.view.MenuItem;

/**
 * This class currently supports tabbed view activities.
 */
public abstract class AbstractTabbedActivity extends AbstractActionBarActivity implements IPackageListProvider, ITabListener {

    /**
     * TAG.
     */
    String TAG = getClass().getSimpleName();

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean returnValue = false;

        switch (item.getItemId()) {
        case android.R.id.home:
            // Navigate up to the parent activity.
            NavUtils.navigateUpFromSameTask(this);
            returnValue = true;
            break;

        default:
            // Any other item falls through to the superclass, whose result is returned unchanged.
            returnValue = super.onOptionsItemSelected(item);
            break;
        }

        return returnValue;
    }
}
