/*
 * Times one screen transition at a time as a metric event. startFeatureCounter opens a timer named
 * after the source and destination, and stopFeatureCounter stops and records it only when the
 * expected destination reports in. All state lives in one lazily created shared instance.
 */
package com.amazon.trans.storeapp.util;

import android.text.TextUtils;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.trans.storeapp.log.metrics.Metrics;

public class CtcfManager {

	private static CtcfManager instance = null;
	private String activeTransition;
	private String destinationActivityForActiveTransition;
	private final static String joiner = "-";
	private MetricEvent metricEvent;

	private final String TAG = getClass().getSimpleName();

	private CtcfManager() {

	}

	public static CtcfManager getInstance() {
		if (instance == null) {
			init();
		}
		return instance;
	}

	private synchronized static void init() {
		instance = new CtcfManager();
	}

	public void startFeatureCounter(final String sourceActivity,
			final String destinationActivity) {

		// A transition still open is recorded with its timer removed before the new one replaces
		// it.
		if (activeTransition != null && metricEvent != null) {
			LogUtils.e(TAG, "Timer still active for transition: "
					+ activeTransition + ", removing this timer.");
			metricEvent.removeTimer("CtcfTimer");
			Metrics.record(metricEvent);
		}
		// Key example: source Home and destination Scan give Home-Scan, which is used as the event
		// name.
		activeTransition = sourceActivity + joiner + destinationActivity;
		destinationActivityForActiveTransition = destinationActivity;

		LogUtils.d(TAG, "starting Timer for transition: " + activeTransition);
		metricEvent = Metrics.createEvent(activeTransition);
		metricEvent.startTimer("CtcfTimer");
	}

	public void stopFeatureCounter(final String activityName) {

		// When no transition is open or the name is empty, the failure is only logged.
		if (TextUtils.isEmpty(activityName)
				|| TextUtils.isEmpty(destinationActivityForActiveTransition)
				|| metricEvent == null || activeTransition == null) {

			LogUtils.e(TAG, "Error while stopping timer.");

		} else if (!destinationActivityForActiveTransition
				.equals(activityName)) {

			// A different activity leaves the current timer running and its state unchanged.
			LogUtils.e(TAG, "Could not stop timer. Expected activity name="
					+ destinationActivityForActiveTransition
					+ " actual activity name received= " + activityName);

		} else {
			LogUtils.d(TAG, "stopping Timer for transition: "
					+ activeTransition);
			metricEvent.stopTimer("CtcfTimer");
			Metrics.record(metricEvent);
			
			//Set to null to ensure that we don't have miss-matched timers
			activeTransition = null;
			destinationActivityForActiveTransition = null;
		}
	}

}
