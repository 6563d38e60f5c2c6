/*
 * Lists the packages passed in the intent's packages extra, showing each customer name with its
 * tracking id. onCreate inflates the page, loads the parcelable list into a PackageContainer and
 * calls initView. initView finds the ListView, builds pkgsInfoMap and binds it to an
 * EODCountPackagesListAdapter.
 */
package com.amazon.trans.storeapp.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.trans.storeapp.adapters.EODCountPackagesListAdapter;
import com.amazon.trans.storeapp.dao.PackageContainer;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the customer names and tracking ids of the packages in store.
 */
public class InStorePackageEODListActivity extends DrawerActionActivity {

    private static final String TAG = InStorePackageEODListActivity.class.getSimpleName();

    private ListView pkgsListView;

    private PackageContainer packages;

    /**
     * Maps each package's position to a two-item list, with the customer name first and the
     * tracking id second.
     */
    private HashMap<Integer, List<String>> pkgsInfoMap;

    private EODCountPackagesListAdapter eodPackageAdapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout home_container = (FrameLayout) findViewById(R.id.home_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        View activityView = inflater.inflate(R.layout.activity_in_store_package_eodlist, null);
        home_container.addView(activityView);

        pkgsInfoMap = new HashMap<>();
        packages = new PackageContainer();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ArrayList pkgList = bundle.getParcelableArrayList("packages");
            packages.addPackageList(pkgList);
        }

        // Called after the layout is added, because initView looks up the list view inside it.
        initView();
    }

    /**
     * Inits the views
     */
    protected void initView() {
        pkgsListView = (ListView) findViewById(R.id.ndr_eod_pkgs_in_store_list);

        extractPkgsInfo();
        refreshViews();
    }

    private void extractPkgsInfo() {
        List<com.amazon.trans.storeapp.dao.entities.Package> pickupsPackage = packages.getAllPackages();

        if (pickupsPackage != null) {
            for (int i = 0; i < pickupsPackage.size(); i++) {
                List<String> pakgDetails = new ArrayList<>();
                // Get customer name and package tracking id
                pakgDetails.add(pickupsPackage.get(i).getCustomerName());
                pakgDetails.add(pickupsPackage.get(i).getTrackingId());
                // Keys run from 0 to size minus 1 in package order. For two packages the map is
                // {0: [name1, id1], 1: [name2, id2]}.
                pkgsInfoMap.put(i, pakgDetails);
            }
        }
    }

    private void refreshViews() {
        // The map is created in onCreate, so the adapter is always built there, even when there
        // are no packages.
        if (pkgsInfoMap != null) {
            eodPackageAdapter = new EODCountPackagesListAdapter(getApplicationContext(), pkgsInfoMap);
            pkgsListView.setAdapter(eodPackageAdapter);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        TextView header = (TextView) findViewById(R.id.header_text);
        if(header != null) {
            header.setText(ResUtils.getString(R.string.page_dashboard_in_store));
        }
        return result;
    }
}
