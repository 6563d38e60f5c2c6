/*
 * Rebuilds the repository so it holds only the weblabs currently registered in the client
 * attributes, then writes it to disk. Under the client's write lock it keeps each registered
 * weblab's validated treatment or creates a default one. It then clears everything else, sets
 * session, application version and customer info, and pushes the kept set back. Saving runs
 * afterwards under the read lock.
 */
package com.amazon.weblab.mobile;

import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

class CleanUpUnregisteredWeblabsTask implements Callable<Boolean> {

    final WeblabClientBase client;

    CleanUpUnregisteredWeblabsTask(WeblabClientBase client) {
        this.client = client;
    }
    @Override
    public Boolean call() throws MobileWeblabException {
        // Built before the clear so the kept treatments survive it.
        Map<String, TreatmentAssignment> treatmentAssignmentMap = new HashMap<String, TreatmentAssignment>();

        client.mReadWriteLock.writeLock().lock();
        try {
            // A weblab that is in the repository but no longer registered is never copied into
            // this map, so the clear below drops it.
            for (Map.Entry<String, String> weblab : client.mClientAttributes.getWeblabs().entrySet()) {
                // check the weblab exists in the repository or not
                if (client.mRepository.containsValidatedWeblab(weblab.getKey())) {
                    treatmentAssignmentMap.put(weblab.getKey(), client.mRepository.getTreatmentAssignment(weblab.getKey()));
                } else {
                    // create the default treatments
                    treatmentAssignmentMap.put(weblab.getKey(), client.createDefaultTreatment(weblab.getKey(), weblab.getValue()));
                }
            }
            // clean up the repository
            client.mRepository.clear();
            // push the registered weblabs' treatments back to the repository
            client.mRepository.setSessionInfo(client.mSessionInfo);
            client.mRepository.setApplicationVersion(client.mClientAttributes.getApplicationVersion());
            client.mRepository.pushAll(treatmentAssignmentMap, client.mCustomerInfo);
        } finally {
            client.mReadWriteLock.writeLock().unlock();
        }

        // Under the read lock, readers such as getWeblab can keep going, but no writer can change
        // the repository while it is saved.
        client.mReadWriteLock.readLock().lock();
        try {
            // push the clean up data back to the disk
            client.mRepository.save();
        } finally {
            client.mReadWriteLock.readLock().unlock();
        }
        return true;
    }
}
