package com.amazon.trans.storeapp.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.trans.storeapp.constants.AnimationParams;
import com.amazon.trans.storeapp.constants.ApplicationTheme;
import com.amazon.trans.storeapp.constants.ScanSearchMode;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.MediaUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.google.zxing.client.android.CaptureFragment;
import com.google.zxing.client.android.CaptureFragmentListener;

import java.util.List;

/**
 * Base of the v1 pickup and drop-off scan screens. It hosts the camera capture fragment, a manual
 * entry field, the success and fail overlays, the accent bar and the flow-complete button. Every
 * barcode, scanned or typed, goes to addPackageToList of the subclass.
 */
public abstract class HomeFragment extends BaseFragment implements View.OnClickListener, CaptureFragmentListener {

    private static final long SCAN_DELAY_MS = 1000L;

    /**
     * Static, so the host activity can read it for its help text.
     */
    private static ScanSearchMode mode = ScanSearchMode.SCAN;

    protected List<Package> relatedPkgs;
    protected PickupListFragment pickupListFragment;
    protected DropoffListFragment dropoffListFragment = new DropoffListFragment();
    protected Button flowComplete;
    protected String trackId;
    protected boolean errorState;
    protected View failOverlay;
    protected TextView layout_fail_scan_caution_text;
    protected CaptureFragment captureFragment = new CaptureFragment();
    protected View v;

    private View successOverlay;
    private View accentBar;
    private View searchLayout;
    private EditText searchText;
    private ApplicationTheme theme;

    public static ScanSearchMode getMode() {
        return mode;
    }

    /**
     * Handles one barcode. "success" means the package was matched at once, "pending" that the
     * answer arrives later; a failed result may still be followed by a lookup of the barcode.
     */
    protected abstract BarcodeScanResult addPackageToList(String trackingId);

    public boolean isAnyPackageScanned() {
        return (pickupListFragment != null && pickupListFragment.getScannedPackageSize() > 0)
                || dropoffListFragment.getScannedPackageSize() > 0;
    }

    /**
     * Only an immediate match shows the success overlay here; pending and failed scans show their
     * overlay when the subclass has the answer.
     */
    private void onBarcode(String barcode) {
        BarcodeScanResult result = addPackageToList(barcode);
        if (result.isSuccess() && "success".equals(result.getMessage())) {
            showSuccessOverlay();
        }
    }

    @Override
    public void onBarcodeDecoded(String barcode) {
        onBarcode(barcode);
        captureFragment.delay(SCAN_DELAY_MS);
    }

    @Override
    public void onCaptureFragmentReady() {
        // The viewfinder stays visible as the scan frame.
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search_layout) {
            setMode(ScanSearchMode.SEARCH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_home, container, false);
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_capture, captureFragment, "CAPTURE_FRAGMENT_TAG").commit();

        accentBar = v.findViewById(R.id.home_accent_bar);
        successOverlay = v.findViewById(R.id.success_scan);
        failOverlay = v.findViewById(R.id.fail_scan);
        flowComplete = (Button) v.findViewById(R.id.fragment_home_button_flow_complete);
        flowComplete.setOnClickListener(this);

        searchLayout = v.findViewById(R.id.search_layout);
        searchLayout.setOnClickListener(this);
        searchText = (EditText) v.findViewById(R.id.search_text);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                String barcode = searchText.getText().toString().trim();
                setMode(ScanSearchMode.SCAN);
                if (barcode.length() > 0) {
                    onBarcode(barcode);
                }
                return true;
            }
        });
        setMode(ScanSearchMode.SCAN);
        return v;
    }

    private void setMode(ScanSearchMode newMode) {
        mode = newMode;
        boolean search = newMode == ScanSearchMode.SEARCH;
        searchLayout.setVisibility(search ? View.GONE : View.VISIBLE);
        searchText.setVisibility(search ? View.VISIBLE : View.GONE);
        if (search) {
            searchText.getText().clear();
            searchText.requestFocus();
        }
    }

    private int getThemeColor() {
        switch (theme) {
            case PICKUP:
                return ResUtils.getColor(R.color.pickup_color);
            case DROPOFF:
                return ResUtils.getColor(R.color.dropoff_color_accent);
            default:
                return ResUtils.getColor(R.color.caution_color);
        }
    }

    /**
     * Colours the accent bar and the flow-complete button for the theme; resetAccentColor returns
     * to this colour.
     */
    protected void setTheme(ApplicationTheme theme) {
        this.theme = theme;
        accentBar.setBackgroundColor(getThemeColor());
        flowComplete.setBackgroundColor(getThemeColor());
    }

    protected void resetAccentColor() {
        accentBar.setBackgroundColor(getThemeColor());
    }

    /**
     * The fail colour stays until resetAccentColor is called.
     */
    protected void setAccentFailColorBase() {
        accentBar.setBackgroundColor(ResUtils.getColor(R.color.failure_color_accent));
    }

    /**
     * The fail colour goes back to the theme colour when the fail overlay hides, after 5000 ms.
     */
    protected void setAccentFailColor() {
        setAccentFailColorBase();
        accentBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetAccentColor();
            }
        }, AnimationParams.FAIL_OVERLAY_DURATION);
    }

    /**
     * Shows the scanned tracking id for 3000 ms.
     */
    protected void showSuccessOverlay() {
        MediaUtils.playSuccessAudio();
        ((TextView) successOverlay.findViewById(R.id.layout_success_scan_text)).setText(trackId);
        successOverlay.setVisibility(View.VISIBLE);
        successOverlay.postDelayed(new Runnable() {
            @Override
            public void run() {
                successOverlay.setVisibility(View.INVISIBLE);
            }
        }, AnimationParams.SUCCESS_OVERLAY_DURATION);
    }

    /**
     * Shows the generic caution text for 5000 ms.
     */
    protected void showFailOverlay() {
        MediaUtils.playErrorAudio();
        layout_fail_scan_caution_text = (TextView) failOverlay.findViewById(R.id.layout_fail_scan_caution_text);
        layout_fail_scan_caution_text.setText(ResUtils.getString(R.string.caution_text));
        failOverlay.setVisibility(View.VISIBLE);
        setAccentFailColor();
        failOverlay.postDelayed(new Runnable() {
            @Override
            public void run() {
                failOverlay.setVisibility(View.INVISIBLE);
            }
        }, AnimationParams.FAIL_OVERLAY_DURATION);
    }
}
