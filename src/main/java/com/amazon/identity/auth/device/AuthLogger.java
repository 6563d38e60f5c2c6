package com.amazon.identity.auth.device;

import android.text.TextUtils;
import android.util.Log;

import java.util.Collection;

/**
 * 
 * Writes logging to LogCat. The tag name used for each logging statement
 * is prefixed with the hosting package name.
 */
public final class AuthLogger
{
    private static final int MAXIMUM_TAG_LENGTH = 23;
    private static volatile String tagSuffix = "";
    private static volatile String packageName = "Unknown";
    private static final int MAX_LENGTH_FOR_TYPICAL_SINGLE_LOG_STATEMENT = 1000;
    
    /**
     * @param tag context in which the logging call occurred.
     * @param reqContext The request context. Can be null.
     * @param msg Message to log.
     * @param reason Reason reported to the request context, or to the error logger if there is none.
     */
    public static void logError(final String tag, final RequestContext reqContext, final String msg, final String reason)
    {
        AuthLogger.error(tag, msg);
        if (reqContext != null)
        {
            reqContext.reportError(reason);
        }
        else
        {
            ErrorLogger.reportError(reason);
        }
    }
    
    /**
     * @param tag context in which the logging call occurred.
     * @param reqContext The request context. Can be null.
     * @param msg Message to log.
     * @param reason Reason reported to the request context, or to the error logger if there is none.
     * @param e The exception to log.
     */
    public static void logErrorWithThrowable(final String tag, final RequestContext reqContext, final String msg, final String reason, final Throwable e)
    {
        AuthLogger.error(tag, msg, e);
        if (reqContext != null)
        {
            reqContext.reportError(reason);
        }
        else
        {
            ErrorLogger.reportError(reason);
        }
    }

    /**
     * Creates the tag used in the log statement. Format is:
     * 
     * <pre>
     * &lt;packageName&gt;/&lt;tag&gt;&lt;tagSuffix&gt;
     * </pre>
     * 
     * Some protections for when there is a long package name are included.
     * 
     * @param tag context in which the logging call occurred.
     * @return The tag to use.
     */
    private static String buildTag(final String tag)
    {
        String realTag;

        if (TextUtils.isEmpty(tag))
        {
            realTag = packageName + tagSuffix;
        }
        else
        {
            realTag = packageName + '/' + tag + tagSuffix;
        }

        /*
         * Log tags are limited in length, so long tags keep only their end.
         */
        if (realTag.length() > MAXIMUM_TAG_LENGTH)
        {
            realTag = "..."
                    + realTag.substring(realTag.length() - (MAXIMUM_TAG_LENGTH - 3));
        }

        return realTag;
    }

    /**
     * Tell the AuthLogger what the hosting package name is. Defaults to "Unknown"
     * @param hostingPackageName The package name of the framework.
     */
    public static void setPackageName(final String hostingPackageName)
    {
        packageName = hostingPackageName;
    }

    /**
     * Warning messages.
     * 
     * @param tag context in which the logging call occurred.
     * @param msg Message to log.
     */
    public static void warn(final String tag, final String msg)
    {
        Log.w(buildTag(tag), msg);
    }

    /**
     * Warning messages.
     * 
     * @param tag context in which the logging call occurred.
     * @param msg Message to log.
     * @param t exception to log
     */
    public static void warn(final String tag, final String msg,
            final Throwable t)
    {
        Log.w(buildTag(tag), msg, t);
    }

    /**
     * Error logging with a formatted message.
     * 
     * @param tag context in which the logging call occurred.
     * @param format A format string.
     * @param args The arguments to be used in the format string.
     */
    public static void errorFormat(final String tag, final String format, final Object... args)
    {
        Log.e(buildTag(tag), String.format(format, args));
    }
    
    /**
     * Normal error logging method.
     * 
     * @param tag context in which the logging call occurred.
     * @param msg Message to log.
     * @param t exception that you want to be logged
     */
    public static void error(final String tag, final String msg, final Throwable t)
    {
        Log.e(buildTag(tag), msg, t);
    }

    /**
     * Normal error logging method.
     * 
     * @param tag context in which the logging call occurred.
     * @param msg Message to log.
     */
    public static void error(final String tag, final String msg)
    {
        Log.e(buildTag(tag), msg);
    }

    /**
     * Information messages.
     * 
     * @param tag context in which the logging call occurred.
     * @param msg Message to log.
     * @param t The throwable to log.
     */
    public static void info(final String tag, final String msg,
            final Throwable t)
    {
        Log.i(buildTag(tag), msg, t);
    }

    /**
     * Warning messages with a formatted message.
     * 
     * @param tag context in which the logging call occurred.
     * @param format A format string.
     * @param args The arguments to be used in the format string.
     */
    public static void warnFormat(final String tag, final String format, final Object... args)
    {
        AuthLogger.warn(tag, String.format(format, args));
    }

    public static void info(final String tag, final String msg)
    {
        Log.i(buildTag(tag), msg);
    }

    /**
     * Information messages with a formatted message.
     * 
     * @param tag context in which the logging call occurred.
     * @param format A format string.
     * @param args The arguments to be used in the format string.
     */
    public static void infoFormat(final String tag, final String format, final Object... args)
    {
        AuthLogger.info(tag, String.format(format, args));
    }

    /**
     * Builds the tag that would be used for the given tag name
     * without logging anything.
     * 
     * @param tag Tag name
     */
    public static void primeTag(final String tag)
    {
        AuthLogger.buildTag(tag);
    }

    public static void warmUpTag(final String tag)
    {
        AuthLogger.buildTag(tag);
    }

    /**
     * Formats the message without logging it.
     * 
     * @param format The format string.
     * @param args data to be placed in the formatted output.
     */
    public static void format(final String format, final Object... args)
    {
        String.format(format, args);
    }

    /**
     * Reports a condition that should never happen.
     *
     * @param tag context in which the logging call occurred.
     * @param msg				Message to log
     * @param t					The throwable to log
     */
    public static void wtf(final String tag, final String msg, final Throwable t )
    {
        Log.wtf(buildTag(tag), msg, t);
    }

    public static void logChunked(final String format, final Object... args)
    {
        final String logMessage = String.format(format, args);
        final int logMsgLength = logMessage.length();
        int lastMessageStartIndex = 0;

        while(lastMessageStartIndex < logMsgLength)
        {

            final String msg = logMessage.substring(lastMessageStartIndex,
                    (lastMessageStartIndex + MAX_LENGTH_FOR_TYPICAL_SINGLE_LOG_STATEMENT) > logMsgLength ?
                            logMsgLength : (lastMessageStartIndex + MAX_LENGTH_FOR_TYPICAL_SINGLE_LOG_STATEMENT));

            lastMessageStartIndex += MAX_LENGTH_FOR_TYPICAL_SINGLE_LOG_STATEMENT;
        }
    }
    
    /**
     * Logs an error for an unregistered account, listing the registered
     * accounts with all but their last two characters masked.
     * 
     * @param tag context in which the logging call occurred.
     * @param requestedAccountKey The key to the requested, unregistered account.
     * @param allAccountKeys A collection of all the registered account keys.
     */
    public static void logUnregisteredAccount(final String tag, final String requestedAccountKey, final Collection<String> allAccountKeys)
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("Account not registered: ");
        
        if (requestedAccountKey == null)
        {
            sb.append("null");
        }
        else
        {
            appendMasked(sb, requestedAccountKey);
        }
        
        if (allAccountKeys != null)
        {
            sb.append(". Registered accounts are:");
            
            for (final String registeredAccountKey : allAccountKeys)
            {
                sb.append(' ');
                appendMasked(sb, registeredAccountKey);
            }
        }
        
        AuthLogger.error(tag, sb.toString(), new IllegalArgumentException());
    }
    
    /**
     * Appends "***" followed by the last 2 characters of str to sb.
     * 
     * @param sb The StringBuilder to append the masked str to
     * @param str The string to mask
     */
    private static void appendMasked(final StringBuilder sb, final String str)
    {
        final int charsToExpose = Math.min(2, str.length());
        sb.append("***").append(str.substring(str.length() - charsToExpose));
    }
   
    /**
     * Intentionally does nothing.
     */
    public static void doNothingZ()
    {}
    
    /**
     * Intentionally does nothing.
     */
    public static void doNothingY()
    {}
    
    /**
     * Intentionally does nothing.
     */
    public static void doNothingA()
    {}
}
