package com.amazon.mls.config.settings;

import android.content.Context;

import java.io.File;

/**
 * The settings of the Metric Logging Service (MLS) for the Android Platform.
 */
public class RuntimeSettings {
    private final long maxStorageSizeBytes;
    private final EndpointRegion endpointRegion;
    private final EndpointStage endpointStage;
    private final File parentDir;
    private final boolean isDebug;

    private static final String MLS_DIR_NAME = "mls/nexus";
    static final String PREPROD_SOURCE_GROUP = ".mls.nexus.msh.preprod";
    private final Context androidContext;
    /**
     * Holds the builder's source group, not always the caller's id: PREPROD_SOURCE_GROUP when the
     * stage is PREPROD, otherwise the application id.
     */
    private final String applicationId;
    private final int numberOfThreads;

    /**
     * Built via the Builder, which rejects a null context or empty id and keeps storage and thread
     * counts in range.
     */
    RuntimeSettings(final String applicationId,
                    final Context androidContext,
                    final int numberOfThreads,
                    final long maxStorageSizeBytes,
                    final EndpointRegion endpointRegion,
                    final EndpointStage endpointStage,
                    final boolean isDebug
    ) {
        // Derived once, at construction: filesDir/mls/nexus. It needs a non-null context, and
        // nothing here creates the directory.
        this.parentDir = new File(androidContext.getFilesDir(), MLS_DIR_NAME);
        this.applicationId = applicationId;
        this.androidContext = androidContext;
        this.numberOfThreads = numberOfThreads;
        this.maxStorageSizeBytes = maxStorageSizeBytes;
        this.endpointRegion = endpointRegion;
        this.endpointStage = endpointStage;
        this.isDebug = isDebug;
    }

    public Context getAndroidContext() {
        return this.androidContext;
    }

    public String getApplicationId() {
        return this.applicationId;
    }

    public EndpointRegion getEndpoint() {
        return this.endpointRegion;
    }

    public EndpointStage getEndpointStage() {
        return this.endpointStage;
    }

    public long getMaxStorageSizeBytes() {
        return this.maxStorageSizeBytes;
    }

    public int getNumberOfThreads() {
        return this.numberOfThreads;
    }

    public File getParentDir() {
        return this.parentDir;
    }

    public boolean isDebug() {
        return isDebug;
    }
}
