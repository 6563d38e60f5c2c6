package com.amazon.trans.storeapp.fragments;

import android.app.Activity;
import android.app.Fragment;

import com.amazon.trans.storeapp.activities.DummyActivity;

/**
 * Base class for all fragments that handles all methods which should be available
 * in all the fragments in the app.
 *
 */
public class BaseFragment extends Fragment {

    /**
     * Gets the parent activity of the fragment
     * @return Parent {@link Activity} of the fragment
     */
    public Activity getParentActivity() {
        // getActivity returns null while the fragment is detached. A new DummyActivity is returned
        // instead, so callers never get null.
        Activity parentActivity = this.getActivity();
        return parentActivity == null ? new DummyActivity() : parentActivity;
    }

    /**
     * Handle the back press inside one of the fragments
     * @return whether the back press was handled by the fragment
     */
    public boolean onBackPressed() {
        // By default the back press is left unhandled. Subclasses return true to consume it.
        return false;
    }
}
