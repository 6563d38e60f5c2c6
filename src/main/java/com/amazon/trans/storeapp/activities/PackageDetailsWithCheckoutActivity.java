/*
 * Shows a package received as a Parcelable extra and reports the user's choice back to the caller
 * through setResult. getIntentForActivity builds the intent with the "package" and
 * "detailsPageMode" extras. onCreate reads the package into fields, removes buttons depending on
 * the mode and fills the views once. The add button finishes at once with a check-in or check-out
 * result. The reject, hold and lost buttons start another activity for a result, and
 * onActivityResult passes that result on with the tracking id. trackingId and mode are set during
 * onCreate and read later by the click handlers.
 */
package com.amazon.trans.storeapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.trans.storeapp.activities.pickup.checkout.MarkAsHoldPackageActivity;
import com.amazon.trans.storeapp.activities.pickup.checkout.MarkAsLostPackageActivity;
import com.amazon.trans.storeapp.activities.pickup.checkout.MarkAsRejectPackageActivity;
import com.amazon.trans.storeapp.constants.RequestCode;
import com.amazon.trans.storeapp.constants.ResultCode;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.MediaUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This activity shows the details of a Package. This is the enhanced version of
 * Package Details and is mainly supposed to be used with CheckOut Process.
 */
public class PackageDetailsWithCheckoutActivity extends DrawerActionActivity
{
    private final String TAG = this.getClass().getSimpleName();

    private String trackingId;

    private String customerName;

    private Date lastUpdateDate;

    private String status;

    /**
     * Mode is read from "detailsPageMode". "dropoff" and "debrief" mean check-in with no exception
     * buttons, "carrierPickup" and "storesDepart" keep check-out with no exception buttons, and
     * any other value keeps the buttons.
     */
    private String mode;

    /**
     * The extra keys here must match the ones read back in setUpValues and onCreate. The package
     * is read back with getParcelableExtra.
     */
    public static Intent getIntentForActivity(Context context, Package pkg, String detailsPageMode)
    {
        Intent intent = new Intent(context, PackageDetailsWithCheckoutActivity.class);

        intent.putExtra("package", pkg);
        intent.putExtra("detailsPageMode", detailsPageMode);

        return intent;
    }

    /**
     * Each of the four views is set only when its field is non-null. This method is called once,
     * at the end of onCreate, after setUpValues has filled the fields.
     */
    private void refreshViews(View view)
    {
        TextView customerNameTextView = (TextView) view.findViewById(R.id.package_details_with_checkout_customer_name);

        if (customerName != null)
        {
            customerNameTextView.setText(customerName);
        }

        String formattedLastUpdateDate = null;

        if (lastUpdateDate != null)
        {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd | hh:mm a");
            formattedLastUpdateDate = dateFormat.format(lastUpdateDate);
        }

        TextView packageIdTextView = (TextView) view.findViewById(R.id.package_details_with_checkout_tracking_id);

        if (trackingId != null)
        {
            packageIdTextView.setText(trackingId);
        }

        TextView statusTextView = (TextView) view.findViewById(R.id.package_details_with_checkout_package_status);

        if (status != null)
        {
            statusTextView.setText(status);
        }

        TextView lastUpdateTextView = (TextView) view.findViewById(R.id.package_details_with_checkout_last_updated);

        if (formattedLastUpdateDate != null)
        {
            // append keeps the label text from the layout and adds the formatted date after a
            // space.
            lastUpdateTextView.append(String.format(" %s", formattedLastUpdateDate));
        }
    }

    /**
     * Removes the reject, hold and lost buttons and the three accent views from the button
     * cluster, leaving the add button in place.
     */
    private void removeExceptionButtonViews()
    {
        LinearLayout containerLayout = (LinearLayout) findViewById(R.id.button_layout_cluster);
        containerLayout.removeView(findViewById(R.id.package_details_rejected));
        containerLayout.removeView(findViewById(R.id.package_details_accent_view_four));
        containerLayout.removeView(findViewById(R.id.package_details_accent_view_five));
        containerLayout.removeView(findViewById(R.id.package_details_hold));
        containerLayout.removeView(findViewById(R.id.package_details_accent_view_six));
        containerLayout.removeView(findViewById(R.id.package_details_lost));
    }

    private void setUpValues()
    {
        Package pkg = (Package) getIntent().getParcelableExtra("package");

        if (pkg != null)
        {
            // The status field takes the status description and stays null if the package has no
            // status.
            if (pkg.getStatus() != null)
            {
                status = pkg.getStatus().getDescription();
            }

            if (pkg.getTrackingId() != null)
            {
                trackingId = pkg.getTrackingId();
            }
            else
            {
                // finish() only asks for the activity to close. This method continues and sets the
                // name and date, and onCreate continues with layout and refresh.
                LogUtils.e(TAG, "TrackingId passed is null");
                MediaUtils.playErrorAudio();
                ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_unexpected_error), Toast.LENGTH_LONG);
                finish();
            }

            // These two values are copied as they are, even when null.
            customerName = pkg.getCustomerName();
            lastUpdateDate = pkg.getLastUpdated();
        }
        else
        {
            LogUtils.e(TAG, "Package passed is null");
            MediaUtils.playErrorAudio();
            ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_unexpected_error), Toast.LENGTH_LONG);
            finish();
        }

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // Only RESULT_OK is handled, so a cancelled child leaves this screen open. Request codes
        // map to the resultCode extra sent back: RequestCode.LOST to ResultCode.LOST,
        // RequestCode.HOLD to ResultCode.HOLD and RequestCode.REJECT to ResultCode.REJECT, each
        // with the tracking id.
        if (Activity.RESULT_OK == resultCode)
        {
            if (requestCode == RequestCode.LOST)
            {
                Intent intentObj = new Intent();
                intentObj.putExtra("trackingId", trackingId);
                intentObj.putExtra("resultCode", ResultCode.LOST);
                setResult(Activity.RESULT_OK, intentObj);
                finish();
            }
            else if (requestCode == RequestCode.HOLD)
            {
                Intent intentObj = new Intent();
                intentObj.putExtra("trackingId", trackingId);
                intentObj.putExtra("resultCode", ResultCode.HOLD);
                setResult(Activity.RESULT_OK, intentObj);
                finish();
            }
            else if (requestCode == RequestCode.REJECT)
            {
                // On Reject Package
                String rejectReason = null;
                // A result with no data Intent gives a null reason, which is still put into the
                // result extras.
                if (data != null)
                {
                    rejectReason = data.getStringExtra("rejectReason");
                }

                Intent intentObj = new Intent();
                intentObj.putExtra("trackingId", trackingId);
                intentObj.putExtra("resultCode", ResultCode.REJECT);
                intentObj.putExtra("rejectReason", rejectReason);
                setResult(Activity.RESULT_OK, intentObj);
                finish();
            }
        }
    }

    /**
     * On click of "Add To CheckOut" Button.
     */
    public void onClickAddToCheckOut(View view)
    {
        Intent intentObj = new Intent();
        // The tracking id goes back with every add result, so the caller knows which package was
        // chosen.
        intentObj.putExtra("trackingId", trackingId);

        // These comparisons are null-safe. Dropoff and debrief send back
        // ResultCode.ADD_TO_CHECK_IN; every other mode, including none, sends back
        // ResultCode.ADD_TO_CHECK_OUT.
        if ("dropoff".equals(mode) || "debrief".equals(mode))
        {
            intentObj.putExtra("resultCode", ResultCode.ADD_TO_CHECK_IN);
        }
        else
        {
            intentObj.putExtra("resultCode", ResultCode.ADD_TO_CHECK_OUT);
        }

        setResult(Activity.RESULT_OK, intentObj);
        finish();
    }

    /**
     * On click of "Mark As Rejected" Button.
     */
    public void onClickMarkAsReject(View view)
    {
        Intent intentObj = new Intent(this, MarkAsRejectPackageActivity.class);
        intentObj.putExtra("trackingId", trackingId);
        // The outcome returns to onActivityResult as request RequestCode.REJECT.
        startActivityForResult(intentObj, RequestCode.REJECT);
    }

    /**
     * On click of "Mark As Hold" / "Mark As Lost": their outcome returns to onActivityResult as requests
     * RequestCode.HOLD and RequestCode.LOST.
     */
    public void onClickMarkAsHold(View view)
    {
        startActivityForResult(new Intent(this, MarkAsHoldPackageActivity.class).putExtra("trackingId", trackingId), RequestCode.HOLD);
    }

    public void onClickMarkAsLost(View view)
    {
        startActivityForResult(new Intent(this, MarkAsLostPackageActivity.class).putExtra("trackingId", trackingId), RequestCode.LOST);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final FrameLayout container = (FrameLayout) findViewById(R.id.home_container);
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.activity_package_details_with_checkout, null);
        container.addView(view);

        // sets the left navigation padding
        ((ListView) findViewById(R.id.left_drawer)).setPadding(0, (int) ResUtils.getDimen(R.dimen.bar_height), 0, 0);

        // Fills the fields before mode handling and refreshViews, which both run later in this
        // method.
        setUpValues();

        // Based on intended mode, do required changes in the layout.
        mode = getIntent().getStringExtra("detailsPageMode");

        if ("dropoff".equals(mode) || "debrief".equals(mode))
        {
            removeExceptionButtonViews();

            Button addToCheckOutButton = (Button) findViewById(R.id.package_details_add_to_check_out);

            if (addToCheckOutButton != null)
            {
                addToCheckOutButton.setText(ResUtils.getString(R.string.package_details_with_checkin));
            }
        }
        else if ("carrierPickup".equals(mode) || "storesDepart".equals(mode))
        {
            removeExceptionButtonViews();
        }
        else if (!getIntent().getBooleanExtra("holdHandled", true))
        {
            LinearLayout containerLayout = (LinearLayout) findViewById(R.id.button_layout_cluster);
            containerLayout.removeView(findViewById(R.id.package_details_hold));
            containerLayout.removeView(findViewById(R.id.package_details_accent_view_six));
        }

        // The local view is passed because it holds the detail text views of the layout added
        // above.
        this.refreshViews(view);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        final boolean result = super.onCreateOptionsMenu(menu);
        TextView headerTextView = (TextView) findViewById(R.id.header_text);
        if (headerTextView != null)
        {
            // The header text is always set to black with the package details title, whatever the
            // mode.
            headerTextView.setTextColor(ResUtils.getColor(R.color.black));
            headerTextView.setText(ResUtils.getString(R.string.package_details_header));
        }
        return result;
    }
}
