/*
 * Holds the logging settings for one Android app: storage limit, thread count, endpoint region and
 * stage, debug flag, context, and the identifier used for the source group. The constructor is
 * package-private, so outside this package the settings come from Builder. Builder checks the
 * application id and context up front, starts every other field at a default, and range-checks the
 * storage size and thread count as they are set. build() copies the builder's current fields into
 * a new immutable RuntimeSettings, replacing the application id with the preprod source group when
 * the stage is PREPROD.
 */
package com.amazon.mls.config.settings;

import android.content.Context;

import com.amazon.mls.config.internal.core.util.Strings;

import java.io.File;
import java.util.Locale;

/**
 * The settings of the Metric Logging Service (MLS) for the Android Platform.
 */
public class RuntimeSettings {
    private final long maxStorageSizeBytes;
    private final EndpointRegion endpointRegion;
    private final EndpointStage endpointStage;
    private final File parentDir;
    private final boolean isDebug;

    /**
     * Relative path resolved under the app's internal files directory, giving files/mls/nexus; the
     * File object alone does not create the directory.
     */
    private static final String MLS_DIR_NAME = "mls/nexus";
    static final String PREPROD_SOURCE_GROUP = ".mls.nexus.msh.preprod";
    private final Context androidContext;
    /**
     * Receives the result of Builder.getSourceGroup, so under PREPROD this holds the preprod
     * source group rather than the id passed to the Builder.
     */
    private final String applicationId;
    private final int numberOfThreads;

    RuntimeSettings(final String applicationId,
                    final Context androidContext,
                    final int numberOfThreads,
                    final long maxStorageSizeBytes,
                    final EndpointRegion endpointRegion,
                    final EndpointStage endpointStage,
                    final boolean isDebug
    ) {
        // Derived eagerly from the context, which must be non-null here; Builder's constructor
        // rejects a null context before build can reach this point.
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

    /**
     * A convenient builder for MLS {@link RuntimeSettings}.
     */
    public static class Builder {
        public static final EndpointRegion DEFAULT_ENDPOINT_REGION = EndpointRegion.NA;

        /**
         * 2 * 1024 * 1024 = 2,097,152 bytes, the same value as MIN_STORAGE_SIZE_BYTES, so the
         * default sits at the lower bound of the accepted range.
         */
        public static final long DEFAULT_MAX_STORAGE_BYTES = 2 * 1024 * 1024;

        public static final boolean DEFAULT_IS_DEBUG = false;

        private static final long MIN_STORAGE_SIZE_BYTES = 2 * 1024 * 1024; // 2MB

        /**
         * 20 * 1024 * 1024 = 20,971,520; the product is computed in int, where it fits, before
         * being widened to long.
         */
        private static final long MAX_STORAGE_SIZE_BYTES = 20 * 1024 * 1024; // 20MB

        private static final int MIN_CONCURRENCY = 2;

        private static final int MAX_CONCURRENCY = 10;

        /**
         * Lies inside the inclusive range MIN_CONCURRENCY..MAX_CONCURRENCY, i.e. 2..10.
         */
        private static final int DEFAULT_NUMBER_OF_THREADS = 3;

        public static final EndpointStage DEFAULT_ENDPOINT_STAGE = EndpointStage.PROD;

        private long maxStorageSizeBytes;

        private EndpointRegion endpointRegion;

        private EndpointStage endpointStage;

        private String applicationId;

        private Context androidContext;

        private boolean isDebug;

        private int numberOfThreads;

        public Builder(final String applicationId,
                       final Context androidContext) {

            // Both checks run before any field is set, so a Builder never exists with an empty
            // application id or a null context.
            if (Strings.isNullOrEmpty(applicationId)) {
                throw new IllegalArgumentException("MLS can't run with a null or empty ApplicationId. Please onboard with MLS and set a valid id. Uploads fail with an incorrect id.");
            }
            if (androidContext == null) {
                throw new IllegalArgumentException("MLS can't run with a null Android Context.");
            }
            this.applicationId = applicationId;
            this.androidContext = androidContext;
            // Every setting that has a with... method starts from its default, so a Builder used
            // without those calls still builds a complete RuntimeSettings.
            this.numberOfThreads = DEFAULT_NUMBER_OF_THREADS;
            this.maxStorageSizeBytes = DEFAULT_MAX_STORAGE_BYTES;
            this.endpointRegion = DEFAULT_ENDPOINT_REGION;
            this.endpointStage = DEFAULT_ENDPOINT_STAGE;
            this.isDebug = DEFAULT_IS_DEBUG;
        }

        /**
         * Stores the region as given and returns this builder so calls can be chained.
         */
        public Builder withEndpointRegion(final EndpointRegion endpointRegion) {
            this.endpointRegion = endpointRegion;
            return this;
        }

        public Builder withEndpointStage(final EndpointStage endpointStage) {
            this.endpointStage = endpointStage;
            return this;
        }

        public Builder withIsDebug(final boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

         /**
         * @param maxStorageSizeBytes Maximum storage size in bytes for MLS to keep.
         */
        public Builder withMaxStorageSizeBytes(final long maxStorageSizeBytes) {
            // Both bounds are inclusive: 1,048,576 throws, while 2,097,152 and 20,971,520 are
            // accepted; when it throws, the previously stored value is kept.
            if (maxStorageSizeBytes < MIN_STORAGE_SIZE_BYTES || maxStorageSizeBytes > MAX_STORAGE_SIZE_BYTES) {
                throw new IllegalArgumentException(String.format(Locale.US,
                        "The maxStorageSizeBytes value %d is outside of the accepted interval: "
                                + "between %d and %d.",
                        maxStorageSizeBytes,
                        MIN_STORAGE_SIZE_BYTES,
                        MAX_STORAGE_SIZE_BYTES));
            } else {
                this.maxStorageSizeBytes = maxStorageSizeBytes;
                return this;
            }
        }

        public Builder withNumberOfThreads(final int numberOfThreads) {
            // Inclusive range 2..10: a value of 1 or 11 throws and leaves the earlier thread count
            // in place, while 10 is accepted.
            if (numberOfThreads < MIN_CONCURRENCY || numberOfThreads > MAX_CONCURRENCY) {
                throw new IllegalArgumentException(String.format(Locale.US,
                        "The numberOfThreads value %d is outside of the accepted interval: "
                                + "between %d and %d.",
                        numberOfThreads,
                        MIN_CONCURRENCY,
                        MAX_CONCURRENCY));
            } else {
                this.numberOfThreads = numberOfThreads;
                return this;
            }
        }

        /**
         * Can be called repeatedly; each call creates a new RuntimeSettings from whatever the
         * builder holds at that moment.
         */
        public RuntimeSettings build() {
            return new RuntimeSettings(
                    getSourceGroup(),
                    androidContext,
                    numberOfThreads,
                    maxStorageSizeBytes,
                    endpointRegion,
                    endpointStage,
                    isDebug
            );
        }

        private String getSourceGroup() {
            // For example, with stage PREPROD and application id "x", the settings receive
            // ".mls.nexus.msh.preprod" as their application id; any other stage passes "x"
            // through.
            if (this.endpointStage == EndpointStage.PREPROD) {
                return RuntimeSettings.PREPROD_SOURCE_GROUP;
            } else {
                return this.applicationId;
            }
        }
    }
}
