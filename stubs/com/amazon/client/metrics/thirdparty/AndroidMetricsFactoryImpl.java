// Stand-in for the device metrics library's AndroidMetricsFactoryImpl: a recorded event is written to
// logcat and appended, with priority, channel, device type and device id, to files/metrics/metrics.log
// of the app (the file starts over once it passes 1 MB). Nothing is sent off the device.
package com.amazon.client.metrics.thirdparty;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class AndroidMetricsFactoryImpl implements MetricsFactory {

    private static final String TAG = "AndroidMetrics";
    private static final long MAX_LOG_BYTES = 1024 * 1024;

    private static AndroidMetricsFactoryImpl instance;
    private static String deviceType;
    private static String deviceId;

    private final File logFile;

    private AndroidMetricsFactoryImpl(Context context) {
        logFile = new File(new File(context.getFilesDir(), "metrics"), "metrics.log");
    }

    public static synchronized MetricsFactory getInstance(Context context) {
        if (instance == null) {
            instance = new AndroidMetricsFactoryImpl(context.getApplicationContext());
        }
        return instance;
    }

    public static void setDeviceType(Context context, String type) {
        deviceType = type;
    }

    public static void setDeviceId(Context context, String id) {
        deviceId = id;
    }

    @Override
    public MetricEvent createMetricEvent(String program, String source) {
        return new MetricEvent(program, source);
    }

    @Override
    public MetricEvent createConcurrentMetricEvent(String program, String source) {
        return new MetricEvent(program, source);
    }

    @Override
    public void record(MetricEvent event) {
        record(event, Priority.NORMAL, Channel.ANONYMOUS);
    }

    @Override
    public void record(MetricEvent event, Priority priority) {
        record(event, priority, Channel.ANONYMOUS);
    }

    @Override
    public synchronized void record(MetricEvent event, Priority priority, Channel channel) {
        String line = System.currentTimeMillis() + " " + priority + " " + channel + " deviceType=" + deviceType
                + " deviceId=" + deviceId + " " + event;
        Log.i(TAG, line);
        try {
            logFile.getParentFile().mkdirs();
            if (logFile.length() > MAX_LOG_BYTES) {
                logFile.delete();
            }
            FileWriter writer = new FileWriter(logFile, true);
            try {
                writer.write(line + "\n");
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "Could not keep metric event", e);
        }
    }
}
