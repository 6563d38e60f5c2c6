// Stands in for Firebase common's FirebaseOptions (firebase-common 11.0.4, not served by any registry):
// the identifiers a FirebaseApp is set up with.
package com.google.firebase;

import android.text.TextUtils;

public final class FirebaseOptions {

    private final String applicationId;
    private final String apiKey;
    private final String projectId;
    private final String databaseUrl;

    private FirebaseOptions(String applicationId, String apiKey, String projectId, String databaseUrl) {
        // Unlike Firebase, which rejects an application id that is empty or only whitespace, this
        // stub checks with TextUtils.isEmpty and so accepts an id made only of spaces.
        if (TextUtils.isEmpty(applicationId)) {
            throw new IllegalStateException("ApplicationId must be set.");
        }
        if (TextUtils.isEmpty(apiKey)) {
            throw new IllegalStateException("ApiKey must be set.");
        }
        this.applicationId = applicationId;
        this.apiKey = apiKey;
        this.projectId = projectId;
        this.databaseUrl = databaseUrl;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public static final class Builder {

        private String applicationId;
        private String apiKey;
        private String projectId;
        private String databaseUrl;

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder setProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public Builder setDatabaseUrl(String databaseUrl) {
            this.databaseUrl = databaseUrl;
            return this;
        }

        public FirebaseOptions build() {
            return new FirebaseOptions(applicationId, apiKey, projectId, databaseUrl);
        }
    }
}
