/*
 * Backs a one-page pager that builds a CashPickupFragment for index 0 and titles that page with
 * the current string.
 */
package com.amazon.trans.storeapp.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.fragments.CashPickupFragment;
import com.amazon.trans.storeapp.util.ResUtils;

public class CashPickupPagerAdapter extends FragmentPagerAdapter {
    private static final int PAGE_COUNT = 1;

    public CashPickupPagerAdapter(Activity activity, FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position above 0 is mapped to 0; with a page count of 1 only position 0 is
        // requested.
        return CashPickupFragment.getInstance((position > 0) ? 0 : position);
    }

    // 0: position unchanged
    @Override
    public int getItemPosition(Object object) {
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (ResUtils.getString(R.string.current));
    }

}
