/*
 * Sends single weblab metrics off the caller's thread. Each async method submits a Callable to the
 * shared executor, which has at most 4 threads and an unbounded queue. The Callable builds a fresh
 * metric for the client identifier, logs one value on it and records it. The returned Future
 * carries any exception thrown along the way, and incrementPeriodicMetric alone runs on the
 * calling thread.
 */
package com.amazon.weblab.mobile.metrics;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class MobileWeblabMetricTask {

    /**
     * The metric is built inside the task, so an empty identifier or an unset application context
     * fails only when Future.get is called, never at submission.
     */
    public static Future<Void> logTimeAsync(final String timerName, final double timerValue, final String clientIdentifier) {
        ExecutorService executorService = MobileWeblabMetricExecutor.getInstance().getExecutorService();
        return executorService.submit(new Callable<Void>() {
            @Override
            public Void call() {
                IMobileWeblabMetric mobileWeblabMetric = MobileWeblabMetricsUtil.createMobileWeblabMetric(clientIdentifier);
                mobileWeblabMetric.logTime(timerName, timerValue);
                MobileWeblabMetricsUtil.recordMobileWeblabMetric(mobileWeblabMetric);
                return null;
            }
        });
    }

    /**
     * Records a count of exactly 1 through logCountAsync.
     */
    public static Future<Void> logMetric(final String metricName, final String clientIdentifier) {
        return logCountAsync(metricName, clientIdentifier, 1);
    }

    public static Future<Void> logCountAsync(final String metricName, final String clientIdentifier, final int metricValue) {
        ExecutorService executorService = MobileWeblabMetricExecutor.getInstance().getExecutorService();
        return executorService.submit(new Callable<Void>() {
            @Override
            public Void call() {
                IMobileWeblabMetric mobileWeblabMetric = MobileWeblabMetricsUtil.createMobileWeblabMetric(clientIdentifier);
                mobileWeblabMetric.log(metricName, metricValue);
                MobileWeblabMetricsUtil.recordMobileWeblabMetric(mobileWeblabMetric);
                return null;
            }
        });
    }

    /**
     * Counts 1 under metricName and attaches errorName as the ErrorMessage string; a null name is
     * stored as "null", and a name longer than 400 characters is cut to 400.
     */
    public static Future<Void> logErrorAsync(final String metricName, final String errorName, final String clientIdentifier) {
        ExecutorService executorService = MobileWeblabMetricExecutor.getInstance().getExecutorService();
        return executorService.submit(new Callable<Void>() {
            @Override
            public Void call() {
                IMobileWeblabMetric mobileWeblabMetric = MobileWeblabMetricsUtil.createMobileWeblabMetric(clientIdentifier);
                mobileWeblabMetric.logError(metricName, errorName, 1);
                MobileWeblabMetricsUtil.recordMobileWeblabMetric(mobileWeblabMetric);
                return null;
            }
        });
    }

    /**
     * Runs synchronously. The first call for an identifier and name pair creates and caches a
     * tracked metric, and later calls increment that same cached metric, which the periodic
     * reporter sends every 5 seconds.
     */
    public static void incrementPeriodicMetric(final String metricName, final String clientIdentifier, final double value) {
        IMobileWeblabMetric periodicMobileWeblabMetric = MobileWeblabMetricsUtil.getPeriodicMobileWeblabMetric(clientIdentifier, metricName);
        periodicMobileWeblabMetric.increment(metricName, value);
    }

    /**
     * Like logCountAsync, but the metric is recorded with Priority.HIGH on the non-anonymous
     * channel.
     */
    public static Future<Void> logHighPriorityCountAsync(final String metricName, final String clientIdentifier, final int value) {
        ExecutorService executorService = MobileWeblabMetricExecutor.getInstance().getExecutorService();
        return executorService.submit(new Callable<Void>() {
            @Override
            public Void call() {
                IMobileWeblabMetric mobileWeblabMetric = MobileWeblabMetricsUtil.createMobileWeblabMetric(clientIdentifier);
                mobileWeblabMetric.log(metricName, value);
                MobileWeblabMetricsUtil.recordHighPriorityMobileWeblabMetric(mobileWeblabMetric);
                return null;
            }
        });
    }
}
