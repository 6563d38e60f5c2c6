/*
 * Vibrates the device once for 500 milliseconds. On API 26 and later it uses a one-shot
 * VibrationEffect at default amplitude, and below that the plain vibrate(long) call.
 */
package com.amazon.trans.storeapp.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class EffectsUtil {

    public static void vibrate(Context context, long vibrateMilliseconds) {
        Vibrator v = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //vibrate(long) is deprecated in API 26
            v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(500);
        }
    }
}
