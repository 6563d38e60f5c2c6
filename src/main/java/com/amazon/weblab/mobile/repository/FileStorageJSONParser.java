/*
 * Converts backup data to and from one JSON object held in mRoot. To write, the no-argument
 * constructor starts an empty object, each put method adds one top-level key ("app_version",
 * "session_info", "treatment_assignments") and returns this for chaining, and toString renders the
 * result. To read, the string constructor parses the text, and each getter reads one key and
 * returns null when that key is absent. Dates are stored as epoch milliseconds, and each treatment
 * entry carries an "invalidated" flag next to its assignment fields.
 */
package com.amazon.weblab.mobile.repository;

import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the backup data to and from Json
 * 
 */
class FileStorageJSONParser {

    /**
     * The flag is written for every entry but read with a default of false, so entries saved
     * without it load as not invalidated.
     */
    private static final String INVALIDATED = "invalidated";

    private static final String JSON_APP_VERSION_ID = "app_version";

    private static final String JSON_SESSION_INFO = "session_info";

    private static final String JSON_SESSION_MARKETPLACE_ID = "marketplace_id";

    private static final String JSON_SESSION_SESSION_ID = "session_id";

    private static final String JSON_TREATMENT_ASSIGNMENTS = "treatment_assignments";

    private static final String JSON_TREATMENT_ASSIGNMENT_CAN_TRIGGER = "can_trigger";

    private static final String JSON_TREATMENT_ASSIGNMENT_DATE_MODIFIED = "date_modified";

    private static final String JSON_TREATMENT_ASSIGNMENT_IS_LOCKED = "is_locked";

    private static final String JSON_TREATMENT_ASSIGNMENT_KEEP_IN_CACHE_DATE_IN_MILLIS = "keep_in_cache_date_in_millis";

    private static final String JSON_TREATMENT_ASSIGNMENT_SUGGESTED_EXPIRATION = "suggested_expiration";

    private static final String JSON_TREATMENT_ASSIGNMENT_TREATMENT = "treatment";

    private static final String JSON_TREATMENT_ASSIGNMENT_VERSION = "version";

    private static final String JSON_TREATMENT_ASSIGNMENT_WEBLAB = "weblab";

    private JSONObject mRoot;

    /**
     * Standard Constructor.
     */
    FileStorageJSONParser() {
        super();
        mRoot = new JSONObject();
    }

    /**
     * Constructor that get a {@link JSONObject} unmarshalled from a Json string.
     * 
     * @param json a Json string.
     * @throws JSONException throw if the JSON is malformed.
     */
    FileStorageJSONParser(String json) throws JSONException {
        super();
        mRoot = new JSONObject(json);
    }

    String getApplicationVersion() throws JSONException {

        // A file without an application version gives null here rather than an exception.
        return mRoot.has(JSON_APP_VERSION_ID) ? mRoot.getString(JSON_APP_VERSION_ID) : null;
    }

    SessionInfo getSessionInfo() throws JSONException {

        if (!mRoot.has(JSON_SESSION_INFO)) {
            return null;
        }

        JSONObject jsonSessionInfo = mRoot.getJSONObject(JSON_SESSION_INFO);

        // Both ids are required once "session_info" is present. A missing id throws JSONException,
        // and an empty id makes the SessionInfo constructor throw IllegalArgumentException.
        return new SessionInfo(jsonSessionInfo.getString(JSON_SESSION_SESSION_ID),
                jsonSessionInfo.getString(JSON_SESSION_MARKETPLACE_ID));

    }

    Map<String, TreatmentAssignmentWithInvalidation> getTreatmentAssignments(String weblabClientIdentifier)
            throws JSONException {

        if (!mRoot.has(JSON_TREATMENT_ASSIGNMENTS)) {
            return null;
        }

        // Entries are keyed by weblab name. If the array holds two entries for one weblab, the
        // later one replaces the earlier one in this map.
        Map<String, TreatmentAssignmentWithInvalidation> treatments =
                new HashMap<String, TreatmentAssignmentWithInvalidation>();

        JSONArray jsonAssignments = mRoot.getJSONArray(JSON_TREATMENT_ASSIGNMENTS);

        for (int i = 0; i < jsonAssignments.length(); i++) {
            JSONObject treatment = jsonAssignments.getJSONObject(i);
            // optLong returns 0 when the key is missing, so a stored value of exactly 0 is handled
            // the same as a missing one. For example, either case loaded at time T ends up with T.
            long keepInCacheDateInMillis = treatment
                    .optLong(JSON_TREATMENT_ASSIGNMENT_KEEP_IN_CACHE_DATE_IN_MILLIS);

            if (keepInCacheDateInMillis == 0) {
                // If no value was stored, use the current time.
                keepInCacheDateInMillis = Calendar.getInstance().getTimeInMillis();
            }

            // The weblab, treatment, version, both dates and can_trigger are required and throw
            // JSONException when missing. The two dates are rebuilt from epoch milliseconds, and
            // an empty string makes the TreatmentAssignment constructor throw
            // IllegalArgumentException.
            TreatmentAssignment ta =
                    new TreatmentAssignment(treatment.getString(JSON_TREATMENT_ASSIGNMENT_WEBLAB),
                            treatment.getString(JSON_TREATMENT_ASSIGNMENT_TREATMENT),
                            treatment.getString(JSON_TREATMENT_ASSIGNMENT_VERSION), new Date(
                                    treatment.getLong(JSON_TREATMENT_ASSIGNMENT_DATE_MODIFIED)),
                            new Date(treatment
                                    .getLong(JSON_TREATMENT_ASSIGNMENT_SUGGESTED_EXPIRATION)),
                            treatment.getBoolean(JSON_TREATMENT_ASSIGNMENT_CAN_TRIGGER),
                            keepInCacheDateInMillis);

            // The lock flag is set after construction because the constructor takes no such
            // argument. "is_locked" is required, unlike "invalidated".
            ta.setLocked(treatment.getBoolean(JSON_TREATMENT_ASSIGNMENT_IS_LOCKED));
            boolean invalidated = treatment.optBoolean(INVALIDATED, false);

            treatments.put(ta.getWeblabName(), new TreatmentAssignmentWithInvalidation(ta,
                    invalidated));

        }

        return treatments;

    }

    /**
     * A null or empty version is rejected before mRoot is touched, so a failed call leaves the
     * object unchanged.
     */
    FileStorageJSONParser putApplicationVersion(String appVersion) throws JSONException {

        if (appVersion == null || appVersion.isEmpty()) {
            throw new IllegalArgumentException("appVersion cannot be null nor empty");
        }

        mRoot.put(JSON_APP_VERSION_ID, appVersion);

        return this;
    }

    FileStorageJSONParser putSessionInfo(SessionInfo session) throws JSONException {

        if (session == null) {
            throw new IllegalArgumentException("sessionInfo cannot be null");
        }

        // The session is nested as its own object with the same two keys that getSessionInfo reads
        // back.
        JSONObject jsonSessionInfo = new JSONObject();

        jsonSessionInfo.put(JSON_SESSION_SESSION_ID, session.getSessionId());
        jsonSessionInfo.put(JSON_SESSION_MARKETPLACE_ID, session.getMarketplaceId());

        mRoot.put(JSON_SESSION_INFO, jsonSessionInfo);

        return this;
    }

    /**
     * An empty collection is rejected, so a backup always holds at least one treatment entry.
     */
    FileStorageJSONParser putTreatmentAssignments(
            Collection<TreatmentAssignmentWithInvalidation> treatmentsAssignments)
            throws JSONException {

        if (treatmentsAssignments == null || treatmentsAssignments.isEmpty()) {
            throw new IllegalArgumentException("treatmentAssignments cannot be null nor empty");

        }
        JSONArray jsonTreatmentAssignments = new JSONArray();

        for (TreatmentAssignmentWithInvalidation taWithInv : treatmentsAssignments) {

            TreatmentAssignment treatmentAssignment = taWithInv.getTreatmentAssignment();

            JSONObject jsonTreatmentAssignment = new JSONObject();
            jsonTreatmentAssignment.put(JSON_TREATMENT_ASSIGNMENT_CAN_TRIGGER,
                    treatmentAssignment.canTrigger());
            // Dates are written with getTime as epoch milliseconds, which matches getLong and new
            // Date on the reading side.
            jsonTreatmentAssignment.put(JSON_TREATMENT_ASSIGNMENT_DATE_MODIFIED,
                    treatmentAssignment.getDateModified().getTime());
            jsonTreatmentAssignment.put(JSON_TREATMENT_ASSIGNMENT_SUGGESTED_EXPIRATION,
                    treatmentAssignment.getSuggestedExpiration().getTime());
            jsonTreatmentAssignment.put(JSON_TREATMENT_ASSIGNMENT_IS_LOCKED,
                    treatmentAssignment.isLocked());
            jsonTreatmentAssignment.put(JSON_TREATMENT_ASSIGNMENT_TREATMENT,
                    treatmentAssignment.getTreatment());
            jsonTreatmentAssignment.put(JSON_TREATMENT_ASSIGNMENT_VERSION,
                    treatmentAssignment.getVersion());
            jsonTreatmentAssignment.put(JSON_TREATMENT_ASSIGNMENT_WEBLAB,
                    treatmentAssignment.getWeblabName());
            // The value is written as it is. If it is 0, reading the file later replaces it with
            // the load time.
            jsonTreatmentAssignment.put(JSON_TREATMENT_ASSIGNMENT_KEEP_IN_CACHE_DATE_IN_MILLIS,
                    treatmentAssignment.getKeepInCacheDateInMillis());

            jsonTreatmentAssignment.put(INVALIDATED, taWithInv.isInvalidated());

            jsonTreatmentAssignments.put(jsonTreatmentAssignment);
        }
        // Calling this method again replaces the whole array rather than appending to it.
        mRoot.put(JSON_TREATMENT_ASSIGNMENTS, jsonTreatmentAssignments);

        return this;
    }

    @Override
    public String toString() {
        // The output is the compact JSON text of mRoot, which FileStorage writes to the backup
        // file.
        return mRoot.toString();

    }
}
