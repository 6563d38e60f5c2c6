// Stand-in for the device metrics library's PeriodicMetricReporterImpl: every period the values collected
// in each tracked event are recorded through the factory and the event starts again empty.
package com.amazon.client.metrics.thirdparty;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class PeriodicMetricReporterImpl implements PeriodicMetricReporter {

    private final MetricsFactory factory;
    private final List<MetricEvent> trackedEvents = new CopyOnWriteArrayList<MetricEvent>();
    private ScheduledExecutorService scheduler;

    /** The program and source given here go unused: each tracked event is created with its own. */
    public PeriodicMetricReporterImpl(MetricsFactory factory, String program, String source) {
        this.factory = factory;
    }

    @Override
    public MetricEvent createTrackedMetricEvent(String program, String source) {
        MetricEvent event = factory.createConcurrentMetricEvent(program, source);
        trackedEvents.add(event);
        return event;
    }

    @Override
    public synchronized void startRecordingPeriodically(int period, TimeUnit unit) {
        if (scheduler != null) {
            return;
        }
        scheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "PeriodicMetricReporter");
                thread.setDaemon(true);
                return thread;
            }
        });
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                for (MetricEvent event : trackedEvents) {
                    if (!event.isEmpty()) {
                        factory.record(event.drain());
                    }
                }
            }
        }, period, period, unit);
    }
}
