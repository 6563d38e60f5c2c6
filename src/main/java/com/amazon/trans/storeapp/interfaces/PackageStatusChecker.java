package com.amazon.trans.storeapp.interfaces;

/**
 * Checks the status of a package based on the packageId which is scanned by the user.
 * The results are delivered through a {@link PackageStatusListener}.
 *
 * @see PackageStatusListener
 */
public interface PackageStatusChecker {

    /**
     * Check the status of the package by packageId.
     *
     * @param packageId the package ID scanned by the user.
     *
     * @see PackageStatusListener
     */
    void checkPackageStatusById(String packageId);

}
