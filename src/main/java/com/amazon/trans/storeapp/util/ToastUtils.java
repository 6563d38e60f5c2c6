/*
 * Shows toasts through a Context stored by init, which must run before any show method. Custom
 * toasts inflate a layout, are coloured green or grey and are built anew on every call. The notify
 * toast reuses one Toast, updating its text and duration. Durations arrive in milliseconds and are
 * reduced to Toast's short or long setting.
 */
package com.amazon.trans.storeapp.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.trans.storeapp.easy.R;

public class ToastUtils {
	public static final int LENGTH_SHORT = 750;
	public static final int LENGTH_NORMAL = 1500;
	public static final int LENGTH_LONG = 2500;

	public static final int BG_TYPE_GREEN = 0;
	public static final int BG_TYPE_GREY = 1;

	private static Context context = null;
	private static Toast notifyToast = null;
	private static Toast customToast = null;

	public static void init(Context c) {
		context = c;
	}

	public static void showCustomToast(String msg, int bgType) {
		// Pushes the toast down from the top by the summed bar, button and padding dimensions,
		// cast to an int.
		int offset = (int) (ResUtils.getDimen(R.dimen.bar_height) + ResUtils
				.getDimen(R.dimen.primary_button_height) + ResUtils.getDimen(R.dimen.triple_layout_padding));
		showCustomToast(msg, bgType, LENGTH_SHORT,
				Gravity.TOP, 0, offset);
	}

	public static void showCustomToast(String msg, int bg_type, int duration, int gravity, int xOfFset, int yOffset) {
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.toast_custom, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.toast_layout);
		TextView txt = (TextView) view.findViewById(R.id.toast_title);
		txt.setText(msg);

		// Any other bg_type keeps the colours of the inflated layout.
		switch(bg_type) {
		case BG_TYPE_GREEN:
			layout.setBackgroundColor(ResUtils.getColor(R.color.toast_green));
			txt.setTextColor(ResUtils.getColor(R.color.black));
			break;
		case BG_TYPE_GREY:
			layout.setBackgroundColor(ResUtils.getColor(R.color.toast_grey));
			txt.setTextColor(ResUtils.getColor(R.color.white));
			break;
		}
		
		customToast = new Toast(context);
		customToast.setDuration(toToastDuration(duration));
		customToast.setGravity(gravity, xOfFset, yOffset);
		customToast.setView(view);
		customToast.show();
	}

	public static void showCustomToastCenterAligned(String msg, int bgType) {
		// Uses the same offset as showCustomToast, applied from the centre instead of the top.
		int offset = (int) (ResUtils.getDimen(R.dimen.bar_height) + ResUtils
				.getDimen(R.dimen.primary_button_height) + ResUtils.getDimen(R.dimen.triple_layout_padding));
		showCustomToast(msg, bgType, LENGTH_SHORT,
				Gravity.CENTER, 0, offset);
	}

	public static void showFailureToast(String msg) {
		showCustomToast(msg, BG_TYPE_GREY);
	}

	public static void showNotifyToast(int msgRef, int duration) {
		// The first call creates the Toast; later calls change its text and duration and show the
		// same instance again.
		if(notifyToast == null) {
			notifyToast = Toast.makeText(context, msgRef, toToastDuration(duration));
		}else {
			notifyToast.setText(msgRef);
			notifyToast.setDuration(toToastDuration(duration));
		}
		notifyToast.show();
	}

	public static void showSuccessToast(String msg) {
		showCustomToast(msg, BG_TYPE_GREEN);
	}

	private static int toToastDuration(int duration) {
		// Accepts Toast.LENGTH_LONG itself or milliseconds of at least LENGTH_LONG. Example: 750
		// and 1500 become short, 2500 becomes long.
		return (duration == Toast.LENGTH_LONG || duration >= LENGTH_LONG) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
	}
}
