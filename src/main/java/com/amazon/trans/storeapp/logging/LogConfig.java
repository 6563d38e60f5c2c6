package com.amazon.trans.storeapp.logging;

import com.amazon.trans.storeapp.util.PrefUtils;

public class LogConfig
{
    /**
     * Returns an instance of Log Config.
     */
    public static final LogConfig getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    /**
     * @return true if logs are disabled from being uploaded
     * false otherwise.
     */
    public static boolean isLogUploadDisabled()
    {
        String isLogUploadEnabledStr = PrefUtils.getStringPref(PrefUtils.PrefKey.IS_LOG_UPLOAD_DISABLED, "");
        return (isLogUploadEnabledStr == "" ? false : Boolean.parseBoolean(isLogUploadEnabledStr));
    }

    /**
     * The holder defers creating the instance until getInstance first touches it. JVM class
     * initialization then guarantees it is created exactly once.
     */
    static class SingletonHolder
    {
        static final LogConfig INSTANCE = new LogConfig();

        // Not instantiable.
        private SingletonHolder()
        {}
    }
}
