package com.amazon.mls.config.internal.core;

import java.util.concurrent.TimeUnit;

/**
 * An enum designating the scheduling priority of a task.
 */
public enum Priority {
    /**
     * Normal priority tasks will be scheduled on a repeating task, default 5 minutes. Suitable for
     * tasks that are not urgent.
     */
    NORMAL(5, TimeUnit.MINUTES),

    /**
     * High priority tasks will be scheduled on a repeating task, default 2 minutes. Suitable for
     * tasks we consider pretty important, but we want to balance the load on the system.
     */
    HIGH(2, TimeUnit.MINUTES),

    /**
     * Critical tasks will be scheduled on a repeating task, default 1 minute. These critical tasks
     * will happen more often and should efficiently check and quit, or do minimal work if there
     * is no work to do.
     */
    CRITICAL(1, TimeUnit.MINUTES),

    /**
     * Ultra priority tasks will be scheduled on a repeating task, default 30 seconds. Suitable for
     * tasks that happen very frequently. These tasks should be highly efficient.
     */
    ULTRA(30, TimeUnit.SECONDS),

    /**
     * Insane priority tasks will be scheduled on a repeating task, default 15 seconds. Suitable for
     * tasks that need to happen very frequently. These tasks happen most often and should be
     * super efficient.
     */
    INSANE(15, TimeUnit.SECONDS);

    /**
     * Intervals are mutable state on a shared enum constant, so a setInterval call changes the
     * interval for every user of that priority in the process.
     */
    private int frequency;

    private TimeUnit timeUnit;

    Priority(int frequency, TimeUnit timeUnit) {
        this.frequency = frequency;
        this.timeUnit = timeUnit;
    }

    /**
     * Get frequency for a given priority. The default is set by the priority level and can be
     * changed with {@link #setInterval(int, TimeUnit)}.
     */
    final int getFrequency() {
        return frequency;
    }

    /**
     * Get timeUnit for a given priority. The default is set by the priority level and can be
     * changed with {@link #setInterval(int, TimeUnit)}.
     */
    final TimeUnit getTimeUnit() {
        return timeUnit;
    }

    /** Set both the frequency and the timeUnit for this priority. */
    final void setInterval(int frequency, TimeUnit timeUnit) {
        // Values are stored exactly as given; nothing here rejects a zero or negative frequency.
        this.frequency = frequency;
        this.timeUnit = timeUnit;
    }
}
