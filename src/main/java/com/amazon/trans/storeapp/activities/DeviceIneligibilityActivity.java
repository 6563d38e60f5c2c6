package com.amazon.trans.storeapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen that blocks use of the app on an ineligible device. It can only be left by sending the
 * app to the background.
 */
public class DeviceIneligibilityActivity extends AbstractActionBarActivity
{
    private final static String    TAG =
                                           DeviceIneligibilityActivity.class.getSimpleName();

    private String                 standardOSVersion;
    /**
     * Stays false when the intent carries no extras, which selects the OS-version screen.
     */
    private boolean                isApkBlockWeblabEnabled = false;

    // Boolean to check if back button is pressed in immediate succession
    boolean                        doubleBackToExitPressedOnce;

    private static final String    LINE_SEPARATOR = "line.separator";
    private static final String    STANDARD_OS_VERSION_KEY = "StandardOSVersion";
    private static final String    IS_APK_BLOCK_WEBLAB_ENABLED_KEY = "IsApkBlockEnabled";

    /**
     * Populates the screen used to block devices with an ineligible version.
     */
    private void populateActivityWhenIsApkBlockEnabled()
    {
        // Get a list of ineligibilityReasonCodes passed in the intent
        HashMap<String, String> eligibilityCodesVsStandardVersion = null;
        if (getIntent() != null && getIntent().getExtras() != null)
        {
            eligibilityCodesVsStandardVersion =
                (HashMap<String, String>) getIntent().getSerializableExtra("ReasonCodesStandardVersion");
        }

        // Hide the header
        TextView header = (TextView) findViewById(R.id.header_text);
        if (header != null)
        {
            header.setVisibility(View.INVISIBLE);
        }

        // Set the heading
        ((TextView) findViewById(R.id.device_blocking_screen_heading)).setText(getString(R.string.device_eligibility_blocking_screen_heading));

        // Set the text
        ((TextView) findViewById(R.id.device_blocking_screen_text)).setText(populateTextViewsForDeviceIneligibility(eligibilityCodesVsStandardVersion));
    }

    /**
     * Returns a String containing the text to be displayed for device
     * ineligibility
     *
     * @param eligibilityCodesVsStandardVersion
     */
    private String populateTextViewsForDeviceIneligibility(HashMap<String,

    String> eligibilityCodesVsStandardVersion)
    {
        // The map must be non-null. Keys other than currentOSVersion and currentApkVersion are
        // skipped.
        StringBuilder bodyText = new StringBuilder();

        // Iterate through all the entries in the hashMap and populate text
        // accordingly
        for (Map.Entry<String, String> entry : eligibilityCodesVsStandardVersion.entrySet())
        {
            switch (entry.getKey()
                         .toString())
            {
                case "currentOSVersion":
                {
                    bodyText.append(String.format(ResUtils.getString(R.string.device_eligibility_os_blocking_screen_text),
                                                  entry.getValue()));
                    // Two separators leave a blank line after each paragraph, including the last
                    // one.
                    bodyText.append(System.getProperty(LINE_SEPARATOR));
                    bodyText.append(System.getProperty(LINE_SEPARATOR));
                    break;
                }
                case "currentApkVersion":
                {
                    bodyText.append(String.format(ResUtils.getString(R.string.device_eligibility_apk_blocking_screen_text),
                                                  entry.getValue()));
                    bodyText.append(System.getProperty(LINE_SEPARATOR));
                    bodyText.append(System.getProperty(LINE_SEPARATOR));
                    break;
                }
            }
        }

        return bodyText.toString();
    }

    /**
     * Sends the app to the background by opening the home screen
     */
    public void minimizeApp()
    {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    /**
     * super is never called, so back never closes this screen. The first press only warns, and a
     * second press within 2000 ms minimizes the app.
     */
    @Override
    public void onBackPressed()
    {
        // Exit app if back button is pressed twice in immediate succession
        if (doubleBackToExitPressedOnce)
        {
            minimizeApp();
        }
        else
        {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this,
                           R.string.exit_on_backbutton_message,
                           Toast.LENGTH_SHORT)
                 .show();

            // Set the flag to false if back button is not pressed in the immediate
            // succession within 2 sec
            new Handler().postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    doubleBackToExitPressedOnce = false;

                }
            },
                                      2000);
        }
    }

    /**
     * The layout must be set before the findViewById calls below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        LogUtils.d(TAG,
                   "onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_ineligibility_screen);

        // Read whether APK blocking is enabled
        if (getIntent() != null && getIntent().getExtras() != null)
        {
            isApkBlockWeblabEnabled =
                    getIntent().getExtras()
                               .getBoolean(IS_APK_BLOCK_WEBLAB_ENABLED_KEY);
        }

        if (!isApkBlockWeblabEnabled)
        {
            // Get value of standard version
            if (getIntent() != null && getIntent().getExtras() != null)
            {
                // Stays null if the extras lack the key, and is then passed as is into both format
                // strings.
                standardOSVersion =
                        getIntent().getExtras()
                                   .getString(STANDARD_OS_VERSION_KEY);
            }

            // Hide the header
            TextView header = (TextView) findViewById(R.id.header_text);
            if (header != null)
            {
                header.setVisibility(View.INVISIBLE);
            }

            // Set the heading
            ((TextView) findViewById(R.id.device_blocking_screen_heading)).setText(getString(R.string.device_eligibility_os_blocking_screen_heading,
                                                                                             standardOSVersion));

            // Set the text
            ((TextView) findViewById(R.id.device_blocking_screen_text)).setText(getString(R.string.device_eligibility_os_blocking_screen_text,
                                                                                          standardOSVersion));
        }
        else
        {
            populateActivityWhenIsApkBlockEnabled();
        }
    }

    /**
     * Runs on every resume, including the return after minimizing, so a pending update is tried
     * again each time the screen comes back.
     */
    @Override
    public void onResume()
    {
        LogUtils.d(TAG,
                   "onResume");

        super.onResume();

        // Check for pending apk updates and install them
        Utils.installPendingUpdate(this);

    }
}
