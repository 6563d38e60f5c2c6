package com.amazon.mls.config.internal.core.processing;

/**
 * Represents a task that can be executed on a MlsCore thread.
 */
public abstract class Task {

    public abstract void execute();

    /**
     * @return The MlsCore id of this task.
     */
    public final String getTaskClassId() {
        // Anonymous and local subclasses have no canonical name, so their id is null.
        return this.getClass().getCanonicalName();
    }
}
