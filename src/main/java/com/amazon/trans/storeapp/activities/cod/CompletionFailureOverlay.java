package com.amazon.trans.storeapp.activities.cod;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.amazon.trans.storeapp.activities.AbstractActionBarActivity;
import com.amazon.trans.storeapp.easy.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Overlay shown when the COD completion fails. It closes itself after a
 * timeout or when the cross button is clicked.
 *
 */
public abstract class CompletionFailureOverlay extends AbstractActionBarActivity
{
	/**
	 * In milliseconds: the overlay closes itself after 5000 ms, that is 5 seconds.
	 */
	private static final int DISPLAY_OVERLAY_TIME = 5000;
	protected static final double PRECISION = 0.0001;

	private Timer closeTimer;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cod_failure);

		setContent();

		/*
		 * Schedule a timer to set the result to activity and finish the
		 * activity after 5 seconds
		 */
		closeTimer = new Timer();
		// The task runs on the Timer's own thread, not the main thread. It holds this activity
		// until it runs or the timer is cancelled.
		closeTimer.schedule(new CloseTimerTask(this), DISPLAY_OVERLAY_TIME);

	}

	@Override
	public void onDestroy()
	{
		closeTimer.cancel();
		super.onDestroy();
	}

	/*
	 * User can interrupt the timer to close it immediately
	 *
	 */
	public void onCrossButtonClicked(View v)
	{
		// Cancelling first keeps the timer task from finishing the activity again.
		closeTimer.cancel();
		this.setResult(Activity.RESULT_OK);
		this.finish();
	}

	public abstract void setContent();


	static class CloseTimerTask extends TimerTask
	{
		private Activity activity;

		public CloseTimerTask(Activity activity)
		{
			super();
			this.activity = activity;
		}

		@Override
		public void run()
		{
			// Both close paths return RESULT_OK, so the caller cannot tell a timeout from a click.
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}
}
