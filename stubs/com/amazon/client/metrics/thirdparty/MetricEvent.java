// Stand-in for the device metrics library's MetricEvent: counters, timers and strings collected under a
// program and source name until the event is recorded. Methods are synchronized, so one event may be
// shared between threads.
package com.amazon.client.metrics.thirdparty;

import java.util.LinkedHashMap;
import java.util.Map;

public class MetricEvent {

    private final String program;
    private final String source;
    private final Map<String, Double> counters = new LinkedHashMap<String, Double>();
    private final Map<String, Double> timers = new LinkedHashMap<String, Double>();
    private final Map<String, Long> runningTimers = new LinkedHashMap<String, Long>();
    private final Map<String, String> strings = new LinkedHashMap<String, String>();

    MetricEvent(String program, String source) {
        this.program = program;
        this.source = source;
    }

    public synchronized void addCounter(String name, double value) {
        counters.put(name, value);
    }

    public synchronized void incrementCounter(String name, double value) {
        Double current = counters.get(name);
        counters.put(name, (current == null ? 0.0 : current) + value);
    }

    public synchronized void addString(String name, String value) {
        strings.put(name, value);
    }

    public synchronized void addTimer(String name, double milliseconds) {
        timers.put(name, milliseconds);
    }

    public synchronized void startTimer(String name) {
        runningTimers.put(name, System.nanoTime());
    }

    /** Adds the time since startTimer(name) to the timer; does nothing when the timer was not started. */
    public synchronized void stopTimer(String name) {
        Long start = runningTimers.remove(name);
        if (start != null) {
            Double current = timers.get(name);
            timers.put(name, (current == null ? 0.0 : current) + (System.nanoTime() - start) / 1000000.0);
        }
    }

    public synchronized void removeTimer(String name) {
        runningTimers.remove(name);
        timers.remove(name);
    }

    synchronized boolean isEmpty() {
        return counters.isEmpty() && timers.isEmpty() && strings.isEmpty();
    }

    /** Moves the collected values into a new event and leaves this one empty (running timers stay). */
    synchronized MetricEvent drain() {
        MetricEvent copy = new MetricEvent(program, source);
        copy.counters.putAll(counters);
        copy.timers.putAll(timers);
        copy.strings.putAll(strings);
        counters.clear();
        timers.clear();
        strings.clear();
        return copy;
    }

    @Override
    public synchronized String toString() {
        return program + "/" + source + " counters=" + counters + " timers=" + timers + " strings=" + strings;
    }
}
