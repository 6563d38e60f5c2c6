// Stand-in for MLS's TaskScheduler: runs a task repeatedly, as often as its priority says.
package com.amazon.mls.config.internal.core.processing;

import com.amazon.mls.config.internal.core.Priority;

public interface TaskScheduler {

    void schedule(Task task, Priority priority);
}
