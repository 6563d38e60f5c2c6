/*
 * Lists the packages passed in the intent's packages extra, showing each tracking id with its cash
 * amount. onCreate inflates the page, loads the parcelable list into a PackageContainer and calls
 * initView. initView finds the ListView, fills two parallel lists and binds them to an
 * EODCashPickUpAdapter. The lists must stay index-aligned, so entry i of pkgsInfo and entry i of
 * cashDetails describe the same package.
 */
package com.amazon.trans.storeapp.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.trans.storeapp.adapters.EODCashPickUpAdapter;
import com.amazon.trans.storeapp.dao.PackageContainer;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the tracking ids and cash amounts of the packages in store.
 */
public class InStoreCashEODListActivity extends DrawerActionActivity {

    private static final String TAG = InStoreCashEODListActivity.class.getSimpleName();

    private ListView pkgsListView;

    private PackageContainer packages;

    /**
     * Holds one tracking id per package, aligned by index with cashDetails.
     */
    private List<String> pkgsInfo;

    private List<Double> cashDetails;

    private EODCashPickUpAdapter eodPackageAdapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout home_container = (FrameLayout) findViewById(R.id.home_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        View activityView = inflater.inflate(R.layout.activity_in_store_cash_eodlist, null);
        home_container.addView(activityView);

        pkgsInfo = new ArrayList<>();
        cashDetails = new ArrayList<>();
        packages = new PackageContainer();

        Bundle bundle = getIntent().getExtras();
        // Without extras, nothing is added to the container.
        if (bundle != null) {
            ArrayList pkgList = bundle.getParcelableArrayList("packages");
            packages.addPackageList(pkgList);
        }

        // Runs after the layout is added, since initView looks up the list view inside it.
        initView();
    }

    /**
     * Inits the views
     */
    protected void initView() {
        pkgsListView = (ListView) findViewById(R.id.ndr_eod_cash_in_store_list);

        extractPkgsInfo();
        refreshViews();
    }

    private void extractPkgsInfo() {
        ArrayList<com.amazon.trans.storeapp.dao.entities.Package> pickupsPackage = packages.getAllPackages();

        if (pickupsPackage != null) {
            for (int i = 0; i < pickupsPackage.size(); i++) {
                // Get package tracking id and cash amount
                pkgsInfo.add(pickupsPackage.get(i).getTrackingId());
                // Added in the same iteration as the tracking id, so index i stays paired across
                // both lists. For example, two packages give ids [a, b] and amounts [x, y].
                cashDetails.add(Double.valueOf(pickupsPackage.get(i).getAmount().getValue()));
            }
        }
    }

    private void refreshViews() {
        // Both lists are created in onCreate, so this check always passes there, and an empty
        // package list yields an empty adapter.
        if (pkgsInfo != null) {
            eodPackageAdapter = new EODCashPickUpAdapter(getApplicationContext(), cashDetails, pkgsInfo);
            pkgsListView.setAdapter(eodPackageAdapter);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        TextView header = (TextView) findViewById(R.id.header_text);
        if(header != null) {
            header.setText(ResUtils.getString(R.string.page_dashboard_in_store_cash));
        }
        return result;
    }
}
