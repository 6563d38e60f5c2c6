/*
 * Lifecycle states an AppManifest can report, each holding a string equal to its own constant
 * name.
 */
package com.amazon.madsota.model;

/*
* list of app manifest states
* */

public enum ManifestState {
    CREATED("CREATED"), DEPLOYED("DEPLOYED"), DEPRECATED("DEPRECATED"), ASSIGNED("ASSIGNED");

    private final String state;

    ManifestState(String state) {
        this.state = state;
    }

}
