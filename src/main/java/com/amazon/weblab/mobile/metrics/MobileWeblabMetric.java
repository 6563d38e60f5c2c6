package com.amazon.weblab.mobile.metrics;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.weblab.mobile.utils.TestUtils;

import java.util.Locale;

/**
 * Implementation class for {@link IMobileWeblabMetric} using {@link MetricEvent}.
 *
*/
public class MobileWeblabMetric implements IMobileWeblabMetric {
    private MetricEvent mMetricEvent;

    /**
     * Maximum length of the error message added by {@link #logError(String, String, int)}.
     */
    private static final int MAX_SIZE_EXTRA_MESSAGE = 400;

    /**
     * @param metricEvent
     *      metrics event object, cannot be null
     * @throws {@link IllegalArgumentException}
     *      when metricEvent is null
     */
    public MobileWeblabMetric(final MetricEvent metricEvent) {
        if (metricEvent == null) throw new IllegalArgumentException("metricEvent cannot be null");
        this.mMetricEvent = metricEvent;
    }

    /**
     * @return the {@link MetricEvent}.
     */
    @Override
    public MetricEvent getMetric() {
        return this.mMetricEvent;
    }

    /**
     * Increment the value of the counter.
     *
     * @param name
     *            - the name of the counter
     * @param value
     *            - the value to increment the counter
     */
    @Override
    public void increment(final String name, final double value) {
        this.mMetricEvent.incrementCounter(name, value);
        // %f in Locale.US prints six decimals with a dot, e.g. 1.5 becomes "1.500000".
        TestUtils.logIfUnderTest(String.format(Locale.US, "increment: name=%s, value=%f", name, value));
    }

    /**
     * Add a counter with the given value.
     *
     * @param name
     *            - the name of the counter
     * @param value
     *            - the value to add
     */
    @Override
    public void log(final String name, final int value) {
        this.mMetricEvent.addCounter(name, value);
        TestUtils.logIfUnderTest(String.format(Locale.US, "log: name=%s, value=%d", name, value));
    }

    /**
     * Log an error to metrics. This adds a counter and a string with name="ErrorMessage"; a null error
     * message is stored as "null".
     * <p>
     * If the error message length exceeds {@link #MAX_SIZE_EXTRA_MESSAGE}, error message will
     * be truncated to that size.
     *
     * @param name
     *            - the name of the counter
     * @param errorMessage
     *            - the name of the error that caused this metric to be emitted
     * @param value
     *            - the value to add
     */
    @Override
    public void logError(final String name, String errorMessage, final int value) {
        // The counter is added before the message is normalized, and an ErrorMessage string is
        // always added, even for a null message.
        this.mMetricEvent.addCounter(name, value);
        // A null message is stored as the string "null" before the length check.
        if (errorMessage == null) errorMessage = "null";
        // Longer messages keep their first 400 characters, e.g. a 450-character message keeps
        // characters 0 to 399.
        if (errorMessage.length() > MAX_SIZE_EXTRA_MESSAGE) errorMessage = errorMessage.substring(0, MAX_SIZE_EXTRA_MESSAGE);
        this.mMetricEvent.addString("ErrorMessage", errorMessage);
        // The test log shows only name and value, not the error message.
        TestUtils.logIfUnderTest(String.format(Locale.US, "logError: name=%s, value=%d ", name, value));
    }

    /**
     * Log time to metrics.
     *
     * @param name
     *            - the name of the timer to log
     * @param value
     *            - the value of the timer
     */
    @Override
    public void logTime(final String name, final double value) {
        this.mMetricEvent.addTimer(name, value);
        TestUtils.logIfUnderTest(String.format(Locale.US, "logTime: name=%s, value=%f", name, value));
    }

    /**
     * Remove the timer.
     *
     * @param name
     *            - the name of the timer
     */
    public void removeTimer(final String name) {
        // removeTimer, startTimer and stopTimer are not overrides, so callers need a
        // MobileWeblabMetric reference to use them.
        this.mMetricEvent.removeTimer(name);
        TestUtils.logIfUnderTest(String.format(Locale.US, "removeTimer: name=%s", name));
    }

    /**
     * Start a timer.
     *
     * @param name
     *            - the name of the timer
     */
    public void startTimer(final String name) {
        this.mMetricEvent.startTimer(name);
        TestUtils.logIfUnderTest(String.format(Locale.US, "startTimer: name=%s", name));
    }

    /**
     * Stop a timer.
     *
     * @param name
     *            - the name of the timer
     */
    public void stopTimer(final String name) {
        this.mMetricEvent.stopTimer(name);
        TestUtils.logIfUnderTest(String.format(Locale.US, "stopTimer: name=%s ", name));
    }
}
