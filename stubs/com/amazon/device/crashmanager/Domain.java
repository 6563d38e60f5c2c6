// Stand-in for the crash manager's Domain: the crash-report stage a build reports to.
package com.amazon.device.crashmanager;

public enum Domain {
    PROD,
    BETA
}
