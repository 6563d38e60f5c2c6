/*
 * Keeps one static, process-wide checkout basket of packages, with running money totals and flags
 * derived from those packages. Callers fill it with addPkg and add, then read back the totals, the
 * joined tracking IDs and packages by position. They then store signature or ID images for each
 * package and mark each package collected or returned through PickupListFragment. All state is
 * static and shared by every caller, so clear must run before a new basket is built, or totals,
 * flags and IDs keep adding up.
 */
package com.amazon.trans.storeapp.cod;

import android.app.Activity;
import android.content.Context;

import com.amazon.trans.storeapp.constants.ClientId;
import com.amazon.trans.storeapp.constants.PackageType;
import com.amazon.trans.storeapp.constants.PaymentMethod;
import com.amazon.trans.storeapp.constants.ShipmentStatus;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.fragments.PickupListFragment;
import com.amazon.trans.storeapp.service.facade.model.StorePackage;
import com.amazon.trans.storeapp.util.CacheManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

public class CODPaymentDetails {

    /**
     * Insertion order fixes the positions used by getPkg, getPackageCodAmount and
     * getPackageTrackingId.
     */
    private static List<Package> pkgs = new ArrayList<Package>();
    /**
     * Comma-joined tracking IDs built by addPkg. clear replaces the builder instead of emptying
     * it.
     */
    private static StringBuilder trackingIds = new StringBuilder();
    /**
     * Adds up both the Total passed to add and each package's COD amount from addPkg. Example:
     * addPkg with a COD amount of 50, then add(20, ...), gives a total of 70.
     */
    private static double total = 0;
    private static double tax = 0;
    private static boolean hasCODPackage = false;
    private static boolean hasReadyToReturnPackage = false;
    private static double Adjustments = 0;
    private static double ShippingHandling = 0;
    private static double Discount = 0;
    /**
     * Not reset by clear. It goes back to zero only when setPackagesAsCollectedOrReturned starts,
     * and it grows only through updateFailed.
     */
    private static int updateFailures = 0;

    /**
     * No instances are created here; every member is static.
     */
    private CODPaymentDetails() {
    }

    /**
     * Each argument is summed into its running field with no range check. It works in either order
     * with addPkg, since both only add.
     */
    public static void add(double Total, double Adjustments,
            double ShippingHandling, double Discount, double Tax) {
        tax += Tax;
        total += Total;
        CODPaymentDetails.Adjustments += Adjustments;
        CODPaymentDetails.ShippingHandling += ShippingHandling;
        CODPaymentDetails.Discount += Discount;
    }

    public static void addPkg(Package pkg) {
        pkgs.add(pkg);

        // Both flags only ever turn true here; only clear sets them back to false.
        if (pkg.isCod()) {
            hasCODPackage = true;
        }

        // Ready-to-return when the status is anything other than RECEIVED, or when the package is
        // a customer return from the AMZN_TRANS_SYSTEMS client.
        if (!ShipmentStatus.RECEIVED.equals(pkg.getStatus())
                || isCustomerReturnedPackage(pkg)) {
            hasReadyToReturnPackage = true;
        }
        total += pkg.getCodAmount();

        // Puts a comma only between IDs. Example: adding A, B and C gives "A,B,C". Because clear
        // empties pkgs, the first package after clear again has no leading comma.
        if (pkgs.size() == 1) {
            trackingIds.append(pkg.getTrackingId());
        } else {
            trackingIds.append("," + pkg.getTrackingId());
        }
    }

    /**
     * Resets the basket, totals and flags, but leaves updateFailures as it is.
     */
    public static void clear() {
        pkgs.clear();
        hasCODPackage = false;
        hasReadyToReturnPackage = false;
        trackingIds = new StringBuilder();
        total = 0.00;
        CODPaymentDetails.Adjustments = 0.00;
        CODPaymentDetails.ShippingHandling = 0.00;
        CODPaymentDetails.Discount = 0.00;
        tax = 0.00;
    }

    public static double getAdjustments() {
        return Adjustments;
    }

    public static String getCustomerName() {
        // Reads the first package, so an empty basket throws IndexOutOfBoundsException.
        return pkgs.get(0).getCustomerName();
    }

    public static double getDiscount() {
        return Discount;
    }

    public static int getFailedUpdates() {
        return updateFailures;
    }

    public static double getPackageCodAmount(int position) {
        return pkgs.get(position).getCodAmount();
    }

    public static String getPackageTrackingId(int position) {
        return pkgs.get(position).getTrackingId();
    }

    public static Package getPkg(int position) {
        return pkgs.get(position);
    }

    /**
     * Returns the field itself, so changes a caller makes to the list change the basket.
     */
    public static List<Package> getPkgs() {
        return pkgs;
    }

    public static double getShippingHandling() {
        return ShippingHandling;
    }

    public static double getTax() {
        return tax;
    }

    public static double getTotal() {
        return total;
    }

    public static String getTrackingIds() {
        return trackingIds.toString();
    }

    public static boolean hasCODPackage() {
        return hasCODPackage;
    }

    public static boolean hasReadytoReturnPackage() {
        return hasReadyToReturnPackage;
    }

    private static boolean isCustomerReturnedPackage(Package pkg) {
        return PackageType.CRETURNS.equals(pkg.getPackageType())
                && ClientId.AMZN_TRANS_SYSTEMS.toString().equals(
                pkg.getClientId());
    }

    private static boolean isXPTPackage(Package pkg) {
        return PackageType.DROPOFF.equals(pkg.getPackageType())
                && ClientId.ORDT.toString().equals(pkg.getClientId());
    }

    public static int pkgsSize() {
        return pkgs.size();
    }

    /**
     * Stores the same image bytes once under each package's tracking ID. It returns the name from
     * the last store call, or null when the basket is empty.
     */
    public static String saveIDsforPackages(Context context, byte[] signature)
            throws IOException {
        String signName = null;
        for (int i = 0; i < pkgsSize(); i++) {
            signName = CacheManager.storeIDCard(context, signature, pkgs.get(i)
                    .getTrackingId());
        }
        return signName;
    }

    /**
     * An IOException from storing is declared; other checked exceptions from storing propagate
     * without being declared.
     */
    @SneakyThrows
    public static void saveSignatureForPackages(Context context,
            byte[] signature) throws IOException {
        // Writes one copy of the signature for each package, keyed by its tracking ID, in basket
        // order.
        for (int i = 0; i < pkgsSize(); i++) {
            CacheManager.storeSignature(context, signature,
                    pkgs.get(i).getTrackingId());
        }
    }

    public static void setPackagesAsCollectedOrReturned(Activity activity) {
        // Resets the counter so a caller can count only the failures reported for this run through
        // updateFailed.
        updateFailures = 0;
        PickupListFragment pickupListFragment = new PickupListFragment();
        pickupListFragment.setCallingActivity(activity);
        List<StorePackage> deliveredPackages = new ArrayList<StorePackage>();
        for (int i = 0; i < pkgsSize(); i++) {

            // Customer returns, ORDT drop-offs and any package not in RECEIVED status each get
            // their own returned call and are left out of the delivered batch.
            if (isCustomerReturnedPackage(pkgs.get(i))
                    || isXPTPackage(pkgs.get(i))
                    || !ShipmentStatus.RECEIVED.equals(pkgs.get(i).getStatus())) {
                pickupListFragment.setPackageAsReturned(
                        pkgs.get(i).getPackageId(), activity);
                continue;
            }

            // Every other package becomes a StorePackage in state "Departed" with the collected
            // facade sub-state, gathered for a single batch call.
            StorePackage storePackage = pkgs.get(i).toStorePackage();
            storePackage.setState("Departed");
            storePackage.setSubState(ShipmentStatus.COLLECTED.getFacadeCode());
            deliveredPackages.add(storePackage);
        }

        // The delivered call is skipped when every package took the returned path, or when the
        // basket is empty.
        if (deliveredPackages.size() > 0) {
            pickupListFragment.setPackagesAsDelivered(deliveredPackages,
                    activity);
        }
    }

    public static void setPaymentMethod(PaymentMethod paymentMethod) {
        for (int i = 0; i < pkgs.size(); i++) {
            // Packages already PREPAID keep that method; every other package takes the given one.
            // The != check is sound here because enum constants are singletons.
            if (pkgs.get(i).getPaymentMethod() != PaymentMethod.PREPAID) {
                pkgs.get(i).setPaymentMethod(paymentMethod);
            }
        }
    }

    /**
     * Called by code that reports a failed update; the count is read back through
     * getFailedUpdates.
     */
    public static void updateFailed() {
        updateFailures++;
    }
}
