package com.amazon.trans.storeapp.fragments;

import com.amazon.trans.storeapp.adapters.CashPickupExpandablePackageListAdapter;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.appconfig.PageTab;
import com.amazon.trans.storeapp.constants.PackageType;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.easy.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment for displaying package details
 *
 */
public class CashPickupListFragment extends ExpandablePackageListFragmentv4 {

    /** The pickup amount. */
    private BigDecimal pickupAmount = new BigDecimal(0.0);
    /** The delivery amount. */
    private BigDecimal deliveryAmount = new BigDecimal(0.0);
    /** The packages. */
    private List<Package> packages;
    /** The pickup packages. */
    private List<Package> pickupPackages = new ArrayList<Package>();
    /** The delivery packages. */
    private List<Package> deliveryPackages = new ArrayList<Package>();
    /** The package group title ids. */
    private int[] packageGroupsIds;

    /**
     * Instantiates a new cash pickup list fragment.
     */
    public CashPickupListFragment() {
        // Group titles come from the app config for the cash pickup page. Without a configured
        // tab, packageGroupsIds stays null, and both prepare methods read it unguarded.
        PageTab pageTab = AppConfig.getInstance().getTabs(R.string.page_cash_pickup);
        if (pageTab != null) {
            packageGroupsIds = pageTab.getTabList();
        }
    }

    /**
     * Gets the delivery amount.
     *
     * @return the delivery amount
     */
    public BigDecimal getDeliveryAmount() {
        return deliveryAmount;
    }

    /**
     * Gets the delivery packages.
     *
     * @return the delivery packages
     */
    public List<Package> getDeliveryPackages() {
        return deliveryPackages;
    }

    /**
     * Gets the packages.
     *
     * @return the packages
     */
    public List<Package> getPackages() {
        return packages;
    }

    /**
     * Gets the pickup amount.
     *
     * @return the pickup amount
     */
    public BigDecimal getPickupAmount() {
        return pickupAmount;
    }

    /**
     * Gets the pickup packages.
     *
     * @return the pickup packages
     */
    public List<Package> getPickupPackages() {
        return pickupPackages;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.amazon.trans.storeapp.fragments.ExpandablePackageListFragmentv4#
     * initView()
     */
    @Override
    protected void initView() {
        super.initView();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.amazon.trans.storeapp.fragments.ExpandablePackageListFragmentv4#
     * prepareGroupTitleList()
     */
    @Override
    List<Integer> prepareGroupTitleList() {
        // Keeps the configured order, so index i here matches packageGroupsIds[i] in
        // preparePackageItemsMap.
        packageGroupTitleList = new ArrayList<Integer>();
        for (int i = 0; i < packageGroupsIds.length; i++) {
            packageGroupTitleList.add(packageGroupsIds[i]);
        }
        return packageGroupTitleList;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.amazon.trans.storeapp.fragments.ExpandablePackageListFragmentv4#
     * preparePackageItemsMap()
     */
    @Override
    Map<Integer, List<Package>> preparePackageItemsMap() {
        // Requires setPackages to have been called and prepareGroupTitleList to have run first,
        // since titles are read back by index.
        packageItemsMap = new HashMap<Integer, List<Package>>();
        // The pickup and delivery lists are only appended to here, so every call adds the current
        // packages on top of earlier ones.
        for (Package pack : packages) {
            if (PackageType.PICKUP.equals(pack.getPackageType())) {
                pickupPackages.add(pack);
            } else if (PackageType.DELIVERY.equals(pack.getPackageType())) {
                deliveryPackages.add(pack);
            }
        }
        for (int i = 0; i < packageGroupsIds.length; i++) {
            // Switches on string resource IDs. A configured group with any other title gets no
            // entry in the map.
            switch (packageGroupsIds[i]) {
            case R.string.delivered_to_customer:
                packageItemsMap.put(packageGroupTitleList.get(i), deliveryPackages);
                break;

            case R.string.pickedup_by_customer:
                packageItemsMap.put(packageGroupTitleList.get(i), pickupPackages);
                break;
            }
        }
        return packageItemsMap;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.amazon.trans.storeapp.fragments.ExpandablePackageListFragmentv4#
     * refreshViews()
     */
    @Override
    protected void refreshViews() {
        // The adapter is built only once both the group titles and their items exist.
        if ((packageItemsMap != null) && (packageGroupTitleList != null)) {
            CashPickupExpandablePackageListAdapter packageListAdapter = new CashPickupExpandablePackageListAdapter(
                    getActivity().getApplicationContext(), packageGroupTitleList, packageItemsMap, this);
            expandableListView.setAdapter(packageListAdapter);
        }
    }

    /**
     * Sets the delivery amount.
     *
     * @param deliveryAmount the new delivery amount
     */
    public void setDeliveryAmount(BigDecimal deliveryAmount) {
        this.deliveryAmount = deliveryAmount;
    }

    /**
     * Sets the packages.
     *
     * @param packages the new packages
     */
    public void setPackages(List<Package> packages) {
        this.packages = packages;
    }

    /**
     * Sets the pickup amount.
     *
     * @param pickUpAmount the new pickup amount
     */
    public void setPickupAmount(BigDecimal pickUpAmount) {
        this.pickupAmount = pickUpAmount;
    }
}
