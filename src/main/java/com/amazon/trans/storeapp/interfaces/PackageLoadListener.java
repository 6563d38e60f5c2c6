package com.amazon.trans.storeapp.interfaces;

import com.amazon.trans.storeapp.dao.entities.Package;

import java.util.List;

/**
 * Callback interface which will be implemented by the component which requests for
 * packages to be loaded.
 */
public interface PackageLoadListener {

    /**
     * On successfully loading packages together with a generation timestamp.
     * @param packages the list of packages which got fetched.
     * @param generationTimestamp the generation timestamp of the loaded packages.
     */
    void onPackageLoadSuccess(List<Package> packages, double generationTimestamp);


    /**
     * On successfully loading packages.
     * @param packages the list of packages which got fetched.
     */
    void onPackageLoadSuccess(List<Package> packages);

    /**
     * On Failure of loading the packages.
     * @param errorMessage The message to be shown to the user.
     */
    void onPackageLoadError(String errorMessage);

}
