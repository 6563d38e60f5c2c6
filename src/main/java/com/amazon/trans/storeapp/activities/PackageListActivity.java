package com.amazon.trans.storeapp.activities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.adapters.PackageListAdapter;
import com.amazon.trans.storeapp.dao.PackageContainer;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.easy.R;

import java.util.ArrayList;

/**
 * Base class for package list screens. packageList and packages are static, so all subclass
 * instances share them, and each onCreate replaces both.
 */
public abstract class PackageListActivity extends AbstractActionBarActivity
{
    public static final String             TAG                        = "PackageListActivity";

    // Button type, for switching between different buttons
    protected static final int             BOTTOM_BUTTON_TYPE_OPERATION = 0;
    protected static final int             BOTTOM_BUTTON_TYPE_BACK    = 1;

    // Package list (shared)
    protected static ArrayList<Package>    packageList                = null;
    protected static PackageContainer      packages                   = null;

    // Button type
    protected int                          bottomButtonType           = BOTTOM_BUTTON_TYPE_OPERATION;

    // UI
    protected TextView                     titleTextView              = null;
    protected TextView                     numTextView                = null;
    protected ListView                     packageListView            = null;
    protected RelativeLayout               operationButtonLayout      = null;
    protected Button                       backButton                 = null;

    // List View UI
    protected PackageListAdapter     packageAdapter             = null;

    /**
     * Check if tracking id in current package list
     *
     * @param trackingId the tracking id to look for
     * @return result
     */
    public static boolean isTrackingIdInPackageList(String trackingId)
    {
        // packages stays null until some subclass has run onCreate; calling this earlier throws
        // NullPointerException.
        return packages.contains(trackingId, PackageContainer.ID_TYPE.TRACKING_ID);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set up views
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // The custom title must be requested before setContentView, and its layout is set with
        // setFeatureInt after it.
        setContentView(R.layout.page_package_list);

        ImageView titlebarLogo = (ImageView) this.findViewById(R.id.titlebar_logo);
        String merchant = StoreApp.getContext().getConfigMap().getStringValue("MERCHANT");
        titlebarLogo.setContentDescription(merchant);

        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.titlebar_default);

        // Initialize data list
        packageList = new ArrayList<Package>();

        // Initialize data set
        packages = new PackageContainer();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Refresh UI with the current package list
     */
    protected void refreshAdapter()
    {
        // If the adapter has not been created, create it; otherwise update and
        // notify the adapter.
        if (packageAdapter == null)
        {
            // The first call needs packageListView, and every call needs numTextView, so
            // setUpViews must have run before this.
            packageAdapter = new PackageListAdapter(this, packageList);
            packageListView.setAdapter(packageAdapter);
        }
        else
        {
            packageAdapter.updateData(packageList);
            packageAdapter.notifyDataSetChanged();
        }

        // Update the count
        numTextView.setText(String.valueOf(packageAdapter.getCount()));
    }

    /**
     * Set up views
     */
    protected void setUpViews()
    {

        titleTextView = (TextView) findViewById(R.id.page_packageList_titleTextView);

        numTextView = (TextView) findViewById(R.id.page_packageList_numTextView);

        packageListView = (ListView) findViewById(R.id.page_packageList_listView);

        operationButtonLayout = (RelativeLayout) findViewById(R.id.page_packageList_operationButtonLayout);

        backButton = (Button) findViewById(R.id.page_packageList_backButton);
    }

    /**
     * Switch button type
     *
     * @param targetButtonType
     * The target button type
     */
    protected void switchButtonTypeTo(int targetButtonType)
    {
        // A known type leaves exactly one of the operation layout and the back button visible. An
        // unknown value changes neither the visibility nor bottomButtonType.
        switch (targetButtonType)
        {
            case BOTTOM_BUTTON_TYPE_BACK:
                // Switch button type
                bottomButtonType = PackageListActivity.BOTTOM_BUTTON_TYPE_BACK;

                // Hide operation button layout
                operationButtonLayout.setVisibility(View.GONE);

                // Show back button
                backButton.setVisibility(View.VISIBLE);
                break;

            case BOTTOM_BUTTON_TYPE_OPERATION:
                // Switch button type
                bottomButtonType = PackageListActivity.BOTTOM_BUTTON_TYPE_OPERATION;

                // Show operation button layout
                operationButtonLayout.setVisibility(View.VISIBLE);

                // Hide back button
                backButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
