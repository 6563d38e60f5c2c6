/*
 * Base for the Udaan screens. On creation it pads the drawer list down by the bar height, installs
 * the Udaan drawer items and initializes ToastUtils. On each resume it sends a user who is not
 * logged in to the login screen, or logs out a store that is not an Udaan store, and finishes the
 * activity in either case. It also holds a single progress dialog that subclasses show before a
 * server call and hide in their callback.
 */
package com.amazon.trans.storeapp.activities.udaan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.DrawerActionActivity;
import com.amazon.trans.storeapp.adapters.DrawerListItemsAdpater;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.listeners.DrawerItemClickListener;
import com.amazon.trans.storeapp.util.LoginUtil;
import com.amazon.trans.storeapp.util.LogoutUtil;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazon.trans.storeapp.util.UdaanUtils;

public class UdaanBaseActivity extends DrawerActionActivity
{
    protected ProgressDialog mProgressDialog = null;

    /**
     * Dismisses the dialog and drops the reference only when it is showing. A held dialog that is
     * not showing is replaced by the next showProgressDialog call.
     */
    protected void hideProgressDialog()
    {
        if (mProgressDialog != null)
        {
            if (mProgressDialog.isShowing())
            {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }

    public void navigateToCreateNewIssuePage(View view)
    {
        // Opens the issue tracker without finishing the current screen, so Back returns here.
        Intent intent = new Intent(this, IssueTrackerActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ListView drawerListView = (ListView) findViewById(R.id.left_drawer);
        // Only the top padding is non-zero (bar_height). The float dimensions are truncated to int
        // pixels.
        drawerListView.setPadding((int) ResUtils.getDimen(R.dimen.zero_dp), (int) ResUtils.getDimen(R.dimen.bar_height), (int) ResUtils.getDimen(R.dimen.zero_dp), (int) ResUtils.getDimen(R.dimen.zero_dp));
        setupUdaanDrawer();

        // ToastUtils is given this activity when it is created, so toasts shown from subclasses
        // work.
        ToastUtils.init(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        boolean mBoolean = super.onCreateOptionsMenu(menu);
        ImageView favIcon = (ImageView) this.findViewById(R.id.notification);
        if (favIcon != null)
        {
            favIcon.setVisibility(View.GONE);
        }
        return mBoolean;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Check if user is logged in, if not, launch login page
        if (!getApplicationContext().isLoggedIn())
        {
            LoginUtil.openLoginActivity(this);
            // finish() does not return from the method, so subclass code after super.onResume
            // still runs.
            finish();
        }
        else
        {
            if (!StoreApp.isUdaanStore())
            {
                LogoutUtil.initiateStoreAppLogout(this, getResources().getString(R.string.udaan_auth_failure_msg));
                finish();
            }
        }
    }

    protected void setupUdaanDrawer()
    {
        mDrawerList.setAdapter(new DrawerListItemsAdpater(this, UdaanUtils.getDrawerItems()));
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener(this, UdaanUtils.getDrawerItemsPosition(), mDrawerLayout));
    }

    protected void showProgressDialog()
    {
        // Creates a new dialog only when none is held or the held one is hidden, so repeated calls
        // while waiting do not stack dialogs.
        if (mProgressDialog == null || !mProgressDialog.isShowing())
        {
            mProgressDialog = ProgressDialog.show(this, "", ResUtils.getString(R.string.please_wait), true);
        }
    }
}
