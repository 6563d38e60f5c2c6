/*
 * Reads memory figures through ActivityManager: the device's total RAM, and the private memory
 * held by the current process.
 */
package com.amazon.trans.storeapp.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

public class MemoryUtil {

    /**
     * @param context context to get activity manager.
     * @return total memory on the device
     */
    public static long getTotalMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // totalMem is reported in bytes.
        return memoryInfo.totalMem;
    }

    public static int getPrivateMemory(Context context) {
        int id = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] infos = activityManager.getProcessMemoryInfo(new int[] { id });
        // Only the current pid is queried, so the array has one entry; clean plus dirty private
        // pages give the process's private footprint in kilobytes.
        return infos[0].getTotalPrivateClean() + infos[0].getTotalPrivateDirty();
    }
}
