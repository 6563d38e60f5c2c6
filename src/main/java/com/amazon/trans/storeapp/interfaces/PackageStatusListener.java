package com.amazon.trans.storeapp.interfaces;

import com.amazon.trans.storeapp.constants.v2.PackageScanErrorCode;
import com.amazon.trans.storeapp.dao.entities.Package;

/**
 * Receives the result of a package status check which was requested through a
 * {@link PackageStatusChecker}.
 *
 * @see PackageStatusChecker
 */

public interface PackageStatusListener {

    /**
     * Called when the status of a package has been checked based on the Package ID.
     *
     * @param serverPackage the fetched package.
     * @param errorCode     the error code which has come as part of the fetch.
     *
     * @see PackageStatusChecker
     */
    void onPackageStatusChecked(Package serverPackage, PackageScanErrorCode errorCode);

}
