package com.amazon.trans.storeapp.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

public class FragmentUtils {

    /**
     * Add Fragment to Activity
     * @param activity activity hosting the fragment
     * @param containerViewId is the id of view in activity to add fragment
     * @param fragment - Fragment to Add
     * @param fragmentTag fragment tag; not applied to the transaction
     */
    public static void addFragment(Activity activity, int containerViewId, Fragment fragment, String fragmentTag) {

        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Added to the back stack so Back removes it. The tag is not passed, so findFragmentByTag
        // will not find this fragment.
        fragmentTransaction.add(containerViewId, fragment).addToBackStack(null).commit();
    }
    /**
     * Remove a fragment
     * @param activity activity hosting the fragment
     * @param fragment fragment to remove
     */
    public static void removeFragment(Activity activity, Fragment fragment) {
        if (fragment == null) {
            throw new NullPointerException("fragment");
        }

        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Not added to the back stack, so Back does not bring the fragment back. commit runs
        // asynchronously.
        transaction.remove(fragment).commit();
    }

}
