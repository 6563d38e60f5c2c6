package com.amazon.trans.storeapp;

import android.app.Activity;
import android.app.Application;
import android.net.TrafficStats;
import android.os.Bundle;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.rabbit.android.sdk.FlexApi;
import com.amazon.rabbit.android.sdk.exceptions.RabbitNotInstalledException;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.LoginUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one MetricEvent per activity simple name, from onActivityStarted until onActivityStopped
 * records it; two live instances of the same activity class share one entry.
 */
public class StoreAppLifeCycleCallBacks implements Application.ActivityLifecycleCallbacks {
    private final Map<String,MetricEvent> metricsMap = new HashMap<String,MetricEvent>();

    private final String TAG = StoreAppLifeCycleCallBacks.class.getSimpleName();

    private boolean isLoggedIn(StoreApp context) {
        return context.isLoggedIn();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogUtils.d(TAG, "onActivityCreated with name : " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        LogUtils.d(TAG,"publishing Metric with name " + activityName);
        MetricEvent metric =  Metrics.createEvent(activityName);
        // The byte counters start at the negated uid totals so the increments at stop leave the
        // difference: 1,000 bytes at start and 1,500 at stop record 500.
        metric.startTimer("ActivityStartedTimer");
        // record how much data was sent and received due to this activity
        metric.addCounter("DataReceived", TrafficStats.getUidRxBytes(StoreApp.getUid()) * -1);
        metric.addCounter("DataTransmitted", TrafficStats.getUidTxBytes(StoreApp.getUid()) * -1);
        metric.addCounter("ActivityOpened", 1);

        //put accumulating metric event into the map with activity name
        metricsMap.put(activityName, metric);
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        String activityName = activity.getClass().getSimpleName();

        // reset Time to move to a normal state when user resumed back again
        StoreApp.getContext().getEncryptionManager().resetTime();

        LogUtils.d(TAG,"resume Metric with name " + activityName);
        StoreApp.setAppIsInForeground(true);
        StoreApp storeAppContext = StoreApp.getContext();

        // A logged-in user resuming an activity resets Rabbit's inactivity timer,
        // re-initializing the Flex API first if it is not ready.
        if (LoginUtil.requiresLoggedIn(activity) && isLoggedIn(storeAppContext)) {
            try {
                if (storeAppContext.isIntegratedMode()) {
                    try {
                        // An IllegalStateException here is treated as the Flex API not being
                        // ready; it is initialized and the reset retried once, and a second
                        // failure propagates.
                        FlexApi.resetRabbitInactivityTimer();
                    } catch (IllegalStateException ex) {
                        FlexApi.initialize(activity.getApplicationContext(), storeAppContext.getRabbitAppMode());
                        FlexApi.resetRabbitInactivityTimer();
                    }
                }
            } catch (RabbitNotInstalledException e) {
                // Rabbit is not installed; nothing to reset.
            }
        }

        MetricEvent metric =  metricsMap.get(activityName);

        // A resume with no stored event gets a fresh one without the start timer or byte
        // baselines.
        if (metric == null) {
            metric = Metrics.createEvent(activityName);
            metricsMap.put(activityName, metric );
        }

        metric.addCounter("ActivityResumed", 1.0);
        metric.startTimer("ActivityResumedTimer");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        LogUtils.d(TAG,"pause Metric with name " + activityName);
        // The foreground flag goes false on every pause; moving between activities sets it back to
        // true on the next activity's resume.
        StoreApp.setAppIsInForeground(false);

        MetricEvent metric =  metricsMap.get(activityName);
        if(metric != null) {
            // assign pause action, but don't record metric yet
            metric.stopTimer("ActivityResumedTimer");
            metric.addCounter("ActivityPaused", 1.0);
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        LogUtils.d(TAG,"stop Metric with name " + activityName);

        // Removing the entry means the next start builds a new event, so each start-stop cycle is
        // recorded once.
        MetricEvent metric =  metricsMap.remove(activityName);

        if(metric != null) {
            // finish the activity, stop timer for tracking how long the activity was open
            metric.stopTimer("ActivityStartedTimer");
            // record how much data was sent and received during this activity
            metric.incrementCounter("DataReceived", TrafficStats.getUidRxBytes(StoreApp.getUid()));
            metric.incrementCounter("DataTransmitted", TrafficStats.getUidTxBytes(StoreApp.getUid()));
            metric.addCounter("ActivityClosed", 1);
            // record the completed metric
            Metrics.record(metric);
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

}
