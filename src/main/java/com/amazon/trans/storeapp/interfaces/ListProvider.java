package com.amazon.trans.storeapp.interfaces;

/**
 * Interface implemented by an Activity or a Fragment that shows a List of Packages.
 */
public interface ListProvider {
    /**
     * Provide the packages to be shown.
     */
    void providePackages();
}
