package com.amazon.trans.storeapp.log;

import com.amazon.device.crashmanager.Domain;
import com.amazon.device.crashmanager.DomainChooser;
import com.amazon.trans.storeapp.StoreApp;

/**
 * Crash Manager domain chooser: beta for beta and local test builds, prod otherwise.
 *
 */
public class ProdDomainChooser implements DomainChooser {

    @Override
    public Domain chooseDomain() {
        // Local test builds also report to BETA, so only builds that are neither beta nor local
        // test reach PROD.
        if (StoreApp.isBetaApk() || StoreApp.isLocalTestApk()) {
            return Domain.BETA;
        } else {
            return Domain.PROD;
        }
    }
}
