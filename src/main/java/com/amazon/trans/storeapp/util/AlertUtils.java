/*
 * Shows informational Android alert dialogs with a single neutral OK button; showAlert delegates
 * to showAlertWithListener with a listener that does nothing.
 */
package com.amazon.trans.storeapp.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.amazon.trans.storeapp.easy.R;

public class AlertUtils {
	
	/**
	 * Title and message come from string resources. The empty OK listener only makes the button
	 * appear, since tapping it dismisses the dialog.
	 */
	public static void showRestartAlert(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.app_restart_title)
				.setMessage(R.string.app_restart_msg)
				.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public final void onClick(final DialogInterface dialog, 
							final int which) {
						
					}
				})
				.setIcon(android.R.drawable.ic_dialog_info).show();
	}

	public static void showAlert(String message,
			Context context) {

		AlertUtils.showAlertWithListener(message, context,new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(final DialogInterface dialog, 
					final int which) {
				//do nothing
			}
		});
	}
	
	public static void showAlertWithListener(String message, 
			Context context, final DialogInterface.OnClickListener listener) {

		// The OK label is fetched as a string through ResUtils, and the caller's listener runs
		// when that button is tapped.
		new AlertDialog.Builder(context).setMessage(message)
		.setNeutralButton(ResUtils.getString(android.R.string.ok),listener)
		.setIcon(android.R.drawable.ic_dialog_info).show();
	}
}
