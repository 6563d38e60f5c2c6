package com.amazon.weblab.mobile.repository;

import java.io.IOException;

/**
 * Interface for access to underlying storage of the Weblab treatments.
 */
interface BackupStorage {
    /**
     * Confirm whether backup of client assignments exist.
     *
     * @return boolean
     */
    boolean hasBackup();

    /**
     * Returns the contents of the storage.
     *
     * @return the stored entity
     * @throws IOException if an error occurs while accessing the storage
     */
    StorageEntity readBackup() throws IOException;

    /**
     * Writes the contents to the storage.
     *
     * @param contents the entity to store
     * @throws IOException if an error occurs while accessing the storage
     */
    void writeBackup(final StorageEntity contents) throws IOException;
};
