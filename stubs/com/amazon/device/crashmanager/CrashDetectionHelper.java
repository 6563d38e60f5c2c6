// Stand-in for the crash manager's CrashDetectionHelper. Uncaught exceptions (when enabled) and reported
// throwables are written as crash reports to files/crashes/<domain>/ of the app; uploadCrashReportAsync
// sends the pending reports on a background thread to the crash-report server of the domain, whose base URL
// the system property crashmanager.endpoint.<domain> (e.g. crashmanager.endpoint.prod) gives
// (POST <base>/report, JSON {deviceType, serial, domain, kind, report}), counts each in the metrics factory
// and removes it; a report that could not be sent is kept for the next upload.
package com.amazon.device.crashmanager;

import android.content.Context;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashDetectionHelper {

    private static final String TAG = "CrashDetectionHelper";

    private static CrashDetectionHelper instance;

    private final String deviceType;
    private final String deviceSerial;
    private final MetricsFactory metricsFactory;
    private final File crashDir;
    private final Domain domain;

    private CrashDetectionHelper(String deviceType, String deviceSerial, MetricsFactory metricsFactory,
            Domain domain, Context context) {
        this.deviceType = deviceType;
        this.deviceSerial = deviceSerial;
        this.metricsFactory = metricsFactory;
        this.domain = domain;
        this.crashDir = new File(new File(context.getFilesDir(), "crashes"), domain.name().toLowerCase(Locale.US));
    }

    /**
     * Creates the helper once; with handleUncaughtExceptions every uncaught exception is written as a
     * crash report (by the helper of the time) before the previous handler runs. The handler is installed
     * once per process.
     */
    public static synchronized void setUpCrashDetection(String deviceType, String deviceSerial,
            MetricsFactory metricsFactory, DomainChooser domainChooser, Context context,
            boolean handleUncaughtExceptions) {
        if (instance != null) {
            return;
        }
        instance = new CrashDetectionHelper(deviceType, deviceSerial, metricsFactory,
                domainChooser.chooseDomain(), context.getApplicationContext());
        if (handleUncaughtExceptions && !handlerInstalled) {
            handlerInstalled = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    getInstance().writeReport("crash", throwable);
                    if (previous != null) {
                        previous.uncaughtException(thread, throwable);
                    }
                }
            });
        }
    }

    private static boolean handlerInstalled;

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
        String base = System.getProperty("crashmanager.endpoint." + domain.name().toLowerCase(Locale.US));
        for (File report : reports) {
            String kind = report.getName().startsWith("crash") ? "crash" : "report";
            try {
                if (base == null) {
                    throw new IOException("no crash-report server is set for " + domain);
                }
                send(base + "/report", new JSONObject().put("deviceType", deviceType).put("serial", deviceSerial)
                        .put("domain", domain.name()).put("kind", kind)
                        .put("report", new String(Files.readAllBytes(report.toPath()), Charset.forName("UTF-8"))));
            } catch (IOException | JSONException e) {
                Log.w(TAG, "Crash report " + report.getName() + " kept for the next upload: " + e);
                continue;
            }
            Log.i(TAG, "Crash report " + report.getName() + " uploaded (" + report.length() + " bytes)");
            MetricEvent event = metricsFactory.createMetricEvent("CrashManager", "CrashReport");
            event.addCounter("crash".equals(kind) ? "Crash" : "ReportedCrash", 1);
            metricsFactory.record(event);
            if (!report.delete()) {
                Log.w(TAG, "Could not remove crash report " + report.getName());
            }
        }
    }

    private static void send(String url, JSONObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("crash-report server answered HTTP " + connection.getResponseCode());
            }
        } finally {
            connection.disconnect();
        }
    }
}
