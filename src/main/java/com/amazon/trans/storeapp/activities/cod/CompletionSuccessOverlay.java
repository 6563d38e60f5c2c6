/*
 * Shows a success overlay whose content is filled in by the subclass, then finishes with RESULT_OK
 * after five seconds or when the cross button is pressed, whichever comes first. onDestroy cancels
 * the timer, which drops any close still pending.
 */
package com.amazon.trans.storeapp.activities.cod;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.amazon.trans.storeapp.activities.AbstractActionBarActivity;
import com.amazon.trans.storeapp.easy.R;

import java.util.Timer;
import java.util.TimerTask;

public abstract class CompletionSuccessOverlay extends AbstractActionBarActivity {
	private static final int DISPLAY_OVERLAY_TIME = 5000;
	protected static final double PRECISION = 0.0001;

	private Timer closeTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cod_success);

		// Runs after setContentView, so the subclass can find the views of cod_success.
		setContent();

		/*
		 * Schedule a timer to set the result to activity and finish the
		 * activity after 5 seconds
		 */
		closeTimer = new Timer();
		// Timer runs the task on its own background thread, not on the UI thread.
		closeTimer.schedule(new CloseTimerTask(this), DISPLAY_OVERLAY_TIME);

	}

	@Override
	public void onDestroy() {
		closeTimer.cancel();
		super.onDestroy();
	}

	public abstract void setContent();

	/*
	 * User can interrupt the timer to close it immediately
	 * 
	 */
	public void onCrossButtonClicked(View v) {
		closeTimer.cancel();
		this.setResult(Activity.RESULT_OK);
		this.finish();
	}

	/**
	 * A static nested class, so it keeps only the explicit activity reference and no hidden
	 * reference to an outer instance.
	 */
	static class CloseTimerTask extends TimerTask {
		private Activity activity;

		public CloseTimerTask(Activity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}
}
