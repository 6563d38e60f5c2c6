// Stand-in for the crash manager's DomainChooser: picks the crash-report stage for this build.
package com.amazon.device.crashmanager;

public interface DomainChooser {

    Domain chooseDomain();
}
