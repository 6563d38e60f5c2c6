package com.amazon.trans.storeapp.listeners;

/**
 * Notified when a package is scanned.
 */
public interface PackageScanListener {
    /**
     * Called after a scan; carries no details about the package.
     */
    void onPackageScan();
}
