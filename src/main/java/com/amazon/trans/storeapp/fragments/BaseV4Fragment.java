package com.amazon.trans.storeapp.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.amazon.trans.storeapp.activities.DummyActivity;

/**
 * Base class for all fragments that handles all methods which should be available
 * in all the fragments in the app.
 *
 */
public class BaseV4Fragment extends Fragment {

    /**
     * Gets the parent activity of the fragment
     * @return Parent {@link Activity} of the fragment
     */
    public Activity getParentActivity() {
        // When detached, this returns a new DummyActivity rather than null. That object is not the
        // fragment's host.
        Activity parentActivity = this.getActivity();
        return parentActivity == null ? new DummyActivity() : parentActivity;
    }
}
