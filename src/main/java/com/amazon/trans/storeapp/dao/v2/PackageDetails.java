/*
 * Tracks a working set of packages through scan states. Each package starts in the NOT_SCANNED
 * list, and the markPackageAs methods move it into SCANNED, LOST, MISSING or REJECTED through
 * updatePackageStatus. Scanning also files the package as COD or prepaid and as pickup or
 * delivery. The getters hand back the internal lists and map themselves, so callers share and can
 * change this state.
 */
package com.amazon.trans.storeapp.dao.v2;

import android.util.Log;

import com.amazon.trans.storeapp.constants.PackageType;
import com.amazon.trans.storeapp.constants.v2.PackageScanStatus;
import com.amazon.trans.storeapp.dao.entities.Package;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageDetails {

    public final String TAG = getClass().getSimpleName();
    /**
     * The constructor seeds five keys but not REJECTED, whose list appears only with the first
     * rejection, so getRejectedPackages returns null until then.
     */
    private Map<PackageScanStatus, List<Package>> packagesByScanStatus;

    private List<Package> allPackages;
    private List<Package> prepaidPackages;
    private List<Package> codPackages;

    private List<Package> pickupPackagesAtStore;
    private List<Package> deliveryPackagesAtStore;

    public PackageDetails(List<Package> masterPackages) {
        // Both allPackages and the NOT_SCANNED list are copies, so later changes to the caller's
        // list don't reach this object; masterPackages must not be null.
        this.allPackages = new ArrayList<>(masterPackages);
        this.packagesByScanStatus = new HashMap<>();
        this.codPackages = new ArrayList<>();
        this.prepaidPackages=new ArrayList<>();

        this.pickupPackagesAtStore =new ArrayList<>();
        this.deliveryPackagesAtStore = new ArrayList<>();

        List<Package> notScannedPackageList = new ArrayList<>(masterPackages);

        packagesByScanStatus.put(PackageScanStatus.NOT_SCANNED,notScannedPackageList);
        packagesByScanStatus.put(PackageScanStatus.SCANNED,new ArrayList<>());
        packagesByScanStatus.put(PackageScanStatus.SEARCHED,new ArrayList<>());
        packagesByScanStatus.put(PackageScanStatus.LOST,new ArrayList<>());
        packagesByScanStatus.put(PackageScanStatus.MISSING,new ArrayList<>());
    }

    public void addPackageToScannedList(Package pkg) {
        if (pkg != null) {

            List<Package> scannedPackageList = packagesByScanStatus.get(PackageScanStatus.SCANNED);

            // Guards against a missing SCANNED key; the put below stores any newly created list
            // back into the map.
            if (scannedPackageList == null) {
                scannedPackageList = new ArrayList<>();
            }

            // contains relies on Package equality, so an equal package is not added twice. The
            // package is also not removed from NOT_SCANNED here, and it is not classified as COD
            // or pickup.
            if (!allPackages.contains(pkg))
                allPackages.add(pkg);

            if (!scannedPackageList.contains(pkg)){
                scannedPackageList.add(pkg);
                packagesByScanStatus.put(PackageScanStatus.SCANNED,scannedPackageList);
            }

        }
    }
    public int getLostPackageCount() {
        List<Package> lostPackagesList = packagesByScanStatus.get(PackageScanStatus.LOST);
        return lostPackagesList == null ? 0 : lostPackagesList.size();
    }

    public List<Package> getLostPackages() {
        return packagesByScanStatus.get(PackageScanStatus.LOST);
    }

    public int getMissingPackageCount() {
        List<Package> missingPackagesList = packagesByScanStatus.get(PackageScanStatus.MISSING);
        return missingPackagesList == null ? 0 : missingPackagesList.size();
    }

    public List<Package> getMissingPackages() {
        return packagesByScanStatus.get(PackageScanStatus.MISSING);
    }

    public Map<PackageScanStatus, List<Package>> getPackagesMap() {
        return packagesByScanStatus;
    }

    public int getPrepaidPackageCount() {
        return prepaidPackages == null ? 0 : prepaidPackages.size();
    }

    public int getRejectedPackageCount() {
        List<Package> rejectedPackagesList = packagesByScanStatus.get(PackageScanStatus.REJECTED);
        return rejectedPackagesList == null ? 0 : rejectedPackagesList.size();
    }

    public List<Package> getRejectedPackages() {
        return packagesByScanStatus.get(PackageScanStatus.REJECTED);
    }

    public int getScannedPackageCount() {
        List<Package> scannedPackages = packagesByScanStatus.get(PackageScanStatus.SCANNED);
        return scannedPackages == null ? 0 : scannedPackages.size();
    }

    public List<Package> getScannedPackages() {
        return packagesByScanStatus.get(PackageScanStatus.SCANNED) != null ? packagesByScanStatus.get(PackageScanStatus.SCANNED) : null;
    }

    /**
     * Counts the master list, which grows when addPackageToScannedList brings in a package not
     * given to the constructor.
     */
    public int getTotalPackagesCount() {
        return allPackages.size();
    }

    public List<Package> getUnscannedPackages() {
        return packagesByScanStatus.get(PackageScanStatus.NOT_SCANNED);
    }

    /**
     * Like the other markPackageAs methods, this moves a package only while it is still in
     * NOT_SCANNED; otherwise updatePackageStatus just logs an error.
     */
    public void markPackageAsLost(Package packageOfInterest) {
        updatePackageStatus(PackageScanStatus.NOT_SCANNED, PackageScanStatus.LOST, packageOfInterest);
    }

    public void markPackageAsMissing(Package packageOfInterest) {
        updatePackageStatus(PackageScanStatus.NOT_SCANNED, PackageScanStatus.MISSING, packageOfInterest);
    }

    public void markPackageAsRejected(Package packageOfInterest) {
        updatePackageStatus(PackageScanStatus.NOT_SCANNED, PackageScanStatus.REJECTED, packageOfInterest);
    }

    public void markPackageAsScanned(Package packageOfInterest) {
        updatePackageStatus(PackageScanStatus.NOT_SCANNED, PackageScanStatus.SCANNED, packageOfInterest);
        if (packageOfInterest.isCod())
            codPackages.add(packageOfInterest);
        else
            prepaidPackages.add(packageOfInterest);
        // A null purpose, or one equal to the DELIVERY code, files the package as delivery; any
        // other purpose files it as pickup.
        if(packageOfInterest.getPurpose()!=null && !packageOfInterest.getPurpose().equals(PackageType.DELIVERY.getCode())){
            pickupPackagesAtStore.add(packageOfInterest);
        }else
            deliveryPackagesAtStore.add(packageOfInterest);
    }

    /**
     * previousStatus must already be a key in the map, because its list is dereferenced without a
     * null check. The package is removed from that list and appended to the updatedStatus list,
     * which is created on first use. For example, moving a package from NOT_SCANNED to LOST leaves
     * NOT_SCANNED one shorter and LOST one longer.
     */
    public void updatePackageStatus(PackageScanStatus previousStatus, PackageScanStatus updatedStatus, Package packageOfInterest) {
        List<Package> previousStatusPackages = packagesByScanStatus.get(previousStatus);
        if (!previousStatusPackages.contains(packageOfInterest)) {
            Log.e(TAG,"No Such element exists for update with id " + packageOfInterest.getTrackingId() + " in " + previousStatus + " list");
        } else {
            // remove drops only the first equal element, so a duplicate entry would stay in the
            // previous list.
            previousStatusPackages.remove(packageOfInterest);
            packagesByScanStatus.put(previousStatus, previousStatusPackages);
            List<Package> updatedStatusPackages = packagesByScanStatus.get(updatedStatus);
            if (updatedStatusPackages == null)
                updatedStatusPackages = new ArrayList<>();

            updatedStatusPackages.add(packageOfInterest);
            packagesByScanStatus.put(updatedStatus, updatedStatusPackages);
        }
    }

}
