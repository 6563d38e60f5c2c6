/*
 * Holds an app manifest parsed from the service response and exposes the latest version's name,
 * file name, URL and version by reading the first map in the download list. MADSAgent's mapper
 * fills the private fields directly because it is set to see fields of any visibility. The
 * no-argument constructor lets the mapper create the object.
 */
package com.amazon.madsota.model;

import static com.amazon.madsota.common.Constants.APP_NAME;
import static com.amazon.madsota.common.Constants.APP_URL;
import static com.amazon.madsota.common.Constants.APP_VERSION;
import static com.amazon.madsota.common.Constants.BINARY_FILE_NAME;
import static com.amazon.madsota.common.Constants.UPDATE_TYPE;

import java.util.List;
import java.util.Map;

public class AppManifest {
    private String manifestName;

    private String manifestId;

    private ManifestState manifestState;

    /**
     * Map read with the UPDATE_TYPE key by getUpdateType; its other entries are not used here.
     */
    private Map manifestUpdateType;

   /*
   * appDownloadInfoList list returned by MADS will be
    * in descending order of app versions.
    * */
    private List appDownloadInfoList;

    public AppManifest() {}

    public AppManifest(String manifestName, String manifestId, ManifestState manifestState,
                       Map manifestUpdateType, List appDownloadInfoList) {
        this.manifestName = manifestName;
        this.manifestId = manifestId;
        this.manifestState = manifestState;
        this.manifestUpdateType = manifestUpdateType;
        this.appDownloadInfoList = appDownloadInfoList;
    }

    /**
     * Like the three getters below, returns null when the list is null and otherwise takes entry
     * 0, the newest version given the descending order. A non-null empty list makes get(0) throw
     * IndexOutOfBoundsException, and a missing key yields null.
     */
    public String getAppName() {
        String appName = null;
        if (appDownloadInfoList != null) {
            Map map = (Map) appDownloadInfoList.get(0);
            appName = (String) map.get(APP_NAME);
        }
        return appName;
    }

    public String getBinaryFileName() {
        String binaryFileName = null;
        if (appDownloadInfoList != null) {
            Map map = (Map) appDownloadInfoList.get(0);
            binaryFileName = (String) map.get(BINARY_FILE_NAME);
        }
        return binaryFileName;
    }

    public String getLatestAppUrl() {
        String appUrl = null;
        if (appDownloadInfoList != null) {
            Map map = (Map) appDownloadInfoList.get(0);
            appUrl = (String) map.get(APP_URL);
        }
        return appUrl;
    }

    public String getLatestAppVersion() {
        String appVersion = null;
        if (appDownloadInfoList != null) {
            Map map = (Map) appDownloadInfoList.get(0);
            appVersion = (String) map.get(APP_VERSION);
        }
        return appVersion;
    }

    public String getManifestId() {
        return manifestId;
    }

    public String getManifestName() {
        return manifestName;
    }

    public ManifestState getManifestState() {
        return manifestState;
    }

    /**
     * Returns null when the map is absent or has no UPDATE_TYPE entry.
     */
    public String getUpdateType() {
        String updateType = null;
        if (manifestUpdateType != null) {
            updateType = (String) manifestUpdateType.get(UPDATE_TYPE);
        }
        return updateType;
    }
}
