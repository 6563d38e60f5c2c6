// Stand-in for MLS's TaskExecutor: runs a task once, in the background.
package com.amazon.mls.config.internal.core.processing;

public interface TaskExecutor {

    void execute(Task task);
}
