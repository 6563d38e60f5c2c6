package com.amazon.weblab.mobile.repository;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.Map;
import java.util.Set;

/**
 * Use class to store all relevant local data such as treatment assigned and to determine if the
 * weblab should be re-triggered.
 * 
 */
public interface IRepository {

    /**
     * Removes all data from the storage.
     */
    void clear();

    /**
     * Checks whether the weblab is stored and still valid.
     * 
     * @param weblabName weblab to check.
     * @return true if a validated assignment for the weblab is stored
     */
    boolean containsValidatedWeblab(String weblabName);

    /**
     * Gets session info.
     * 
     * @return the marketplaceId and Sessionid obtained from the service
     */
    SessionInfo getSessionInfo();

    /**
     * Gets treatmentAssignment for a selected weblab
     * 
     * @param weblabName weblab name
     * @return the treatment assigned for the weblab
     */
    TreatmentAssignment getTreatmentAssignment(String weblabName);

    /**
     * Gets all the saved weblabs with treatments.
     * 
     * @return the weblabs that are saved with their treatment assignment obj
     */
    Set<String> getWeblabNames();

    /**
     * check if the backup exists.
     * 
     * @return true if there is a backup
     */
    boolean hasBackup();

    /**
     * Invalidates all stored weblabs.
     */
    void invalidateAllWeblabs();

    /**
     * Pushes back to the repository a treatment map and an assigned {@link CustomerInfo}
     * 
     * @param treatments Weblab treatment map, not null
     * @param customerInfo customer information, not null
     */
    void pushAll(Map<String, TreatmentAssignment> treatments, CustomerInfo customerInfo);

    /**
     * remove a single weblab.
     * 
     * @param weblabName weblab name
     */
    void removeWeblab(String weblabName);

    /**
     * Restores the backup storage to the repository.
     * 
     * @throws MobileWeblabException if it was not possible to restore the repository
     */
    void restore() throws MobileWeblabException;

    /**
     * Writes the repository backup to the backup storage. Depends on the implementation of
     * {@link BackupStorage}
     * 
     * @throws MobileWeblabException if it was not possible to save the repository
     */
    void save() throws MobileWeblabException;

    /**
     * Sets the application version stored with the repository.
     * 
     * @param applicationVersion The full qualified name of the application
     */
    void setApplicationVersion(String applicationVersion);

    /**
     * Saves the session info into the repository
     * 
     * @param sessionInfo information coming from the service
     */
    void setSessionInfo(SessionInfo sessionInfo);

    /**
     * Updates the date until which a certain weblab is kept in cache.
     * 
     * @param weblabName the weblab to keep in cache.
     */
    void updateKeepInCacheDateInMillis(String weblabName);

}
