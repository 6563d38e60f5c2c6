// Stand-in for the crash manager's CrashDetectionHelper. Uncaught exceptions (when enabled) and reported
// throwables are written as crash reports to files/crashes/<domain>/ of the app; uploadCrashReportAsync
// hands the pending reports to logcat and the metrics factory on a background thread and then removes
// them. Nothing is sent off the device.
package com.amazon.device.crashmanager;

import android.content.Context;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

public class CrashDetectionHelper {

    private static final String TAG = "CrashDetectionHelper";

    private static CrashDetectionHelper instance;

    private final String deviceType;
    private final String deviceSerial;
    private final MetricsFactory metricsFactory;
    private final File crashDir;

    private CrashDetectionHelper(String deviceType, String deviceSerial, MetricsFactory metricsFactory,
            Domain domain, Context context) {
        this.deviceType = deviceType;
        this.deviceSerial = deviceSerial;
        this.metricsFactory = metricsFactory;
        this.crashDir = new File(new File(context.getFilesDir(), "crashes"), domain.name().toLowerCase(Locale.US));
    }

    /**
     * Creates the helper once; with handleUncaughtExceptions every uncaught exception is written as a
     * crash report before the previous handler runs.
     */
    public static synchronized void setUpCrashDetection(String deviceType, String deviceSerial,
            MetricsFactory metricsFactory, DomainChooser domainChooser, Context context,
            boolean handleUncaughtExceptions) {
        if (instance != null) {
            return;
        }
        instance = new CrashDetectionHelper(deviceType, deviceSerial, metricsFactory,
                domainChooser.chooseDomain(), context.getApplicationContext());
        if (handleUncaughtExceptions) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    instance.writeReport("crash", throwable);
                    if (previous != null) {
                        previous.uncaughtException(thread, throwable);
                    }
                }
            });
        }
    }

    public static synchronized CrashDetectionHelper getInstance() {
        return instance;
    }

    /** Records a throwable the app caught itself. */
    public void reportCrash(Throwable throwable) {
        writeReport("report", throwable);
    }

    public void uploadCrashReportAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadCrashReports();
            }
        }, TAG).start();
    }

    private synchronized void writeReport(String kind, Throwable throwable) {
        StringWriter text = new StringWriter();
        PrintWriter printer = new PrintWriter(text);
        printer.println("deviceType=" + deviceType + " serial=" + deviceSerial + " time=" + System.currentTimeMillis()
                + " thread=" + Thread.currentThread().getName());
        if (throwable != null) {
            throwable.printStackTrace(printer);
        }
        printer.flush();
        Log.e(TAG, text.toString());
        try {
            crashDir.mkdirs();
            FileWriter writer = new FileWriter(new File(crashDir, kind + "_" + System.nanoTime() + ".txt"));
            try {
                writer.write(text.toString());
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "Could not write crash report", e);
        }
    }

    private synchronized void uploadCrashReports() {
        File[] reports = crashDir.listFiles();
        if (reports == null) {
            return;
        }
        for (File report : reports) {
            Log.i(TAG, "Crash report " + report.getName() + " (" + report.length() + " bytes)");
            MetricEvent event = metricsFactory.createMetricEvent("CrashManager", "CrashReport");
            event.addCounter(report.getName().startsWith("crash") ? "Crash" : "ReportedCrash", 1);
            metricsFactory.record(event);
            if (!report.delete()) {
                Log.w(TAG, "Could not remove crash report " + report.getName());
            }
        }
    }
}
