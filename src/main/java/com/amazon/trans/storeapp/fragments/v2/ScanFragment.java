/*
 * Hosts a zxing CaptureFragment as a child fragment, passes each decoded barcode to the parent
 * fragment (which is cast to BarcodeScanListener), then pauses capture for a second. It also swaps
 * between a scan bar and a search text field, reports each switch to the same listener, and sends
 * the typed text to it when the keyboard's search action fires. The parent calls
 * showSuccessOverlay or showFailOverlay to flash a result overlay with a sound, and the overlay
 * hides itself after a fixed duration. onCreateView must run before the layout, keyboard, overlay
 * and search-field listener methods, since they use the views it looks up.
 */
package com.amazon.trans.storeapp.fragments.v2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.amazon.trans.storeapp.constants.AnimationParams;
import com.amazon.trans.storeapp.constants.ScanSearchMode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.interfaces.BarcodeScanListener;
import com.amazon.trans.storeapp.util.MediaUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.views.BackAwareEditText;
import com.amazon.trans.storeapp.views.BackAwareEditText.BackPressedListener;
import com.google.zxing.client.android.CaptureFragment;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.CaptureFragmentListener;

public class ScanFragment extends Fragment implements OnClickListener, CaptureFragmentListener {

	/**
	 * Created with the fragment, placed into the layout by onCreateView, and reused by
	 * onBarcodeDecoded and onCaptureFragmentReady.
	 */
	protected CaptureFragment captureFragment = new CaptureFragment();

	private static final String TAG = ScanFragment.class.getSimpleName();

	View successOverlay;
	View failOverlay;
	private View fragmentLayout;
	private View searchLayout;
	private View scanSearchLayout;
	private View searchEditTextLayout;

	/**
	 * Passed to captureFragment.delay after every decoded barcode.
	 */
	private static final long BULK_MODE_SCAN_DELAY_MS = 1000L;

	private TextView successScanText;
	private TextView layout_fail_scan_caution_text;
	BarcodeScanListener mListener;
	private FragmentManager mFragmentManager;
	private static final String scanFragmentTag = "SCAN_FRAGMENT_TAG";

	BackAwareEditText searchEditText;

	public ScanFragment() {
		super();
		try {
			// Before attachment there is no parent fragment, so this cast yields null; onAttach
			// repeats the assignment once the fragment is attached.
			mListener = (BarcodeScanListener) getParentFragment();
		} catch (ClassCastException e) {
			throw new ClassCastException(mListener.toString() + " must implement BarcodeScanListener");
		}

	}

	private void setSearchEditTextListeners() {

		// A completed search makes the field unfocusable, so a tap has to restore focusability
		// before focus and the keyboard can return.
		searchEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				searchEditText.setFocusableInTouchMode(true);
				searchEditText.setFocusable(true);
				searchEditText.requestFocus();

				showKeyboard();
			}
		});
		// The keyboard's back key leaves search mode: the keyboard is hidden and the scan bar
		// returns, which also notifies the listener.
		searchEditText.setBackPressedListener(new BackPressedListener() {
			@Override
			public void onImeBack(final BackAwareEditText editText) {

				hideKeyboard();
				changeLayout(ScanSearchMode.SCAN);
			}
		});
		searchEditText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent keyEvent) {
				boolean handled = false;
				// Only the search action is consumed; any other action returns false so the
				// default editor handling still applies.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideKeyboard();
					// Dropping focusability takes focus off the field after the query is sent; the
					// click listener above restores it.
					searchEditText.setFocusable(false);
					mListener.onStringSearch(searchEditText.getText().toString());
					handled = true;
				}
				return handled;
			}
		});
	}

	public void changeLayout(final ScanSearchMode mode) {
		// Both branches swap the visible views before telling the listener the new mode. A null
		// mode throws on the switch.
		switch (mode) {
		case SEARCH:
			setLayout(mode);
			mListener.onScanSerachModeChanged(ScanSearchMode.SEARCH);
			break;
		case SCAN:
			setLayout(mode);
			mListener.onScanSerachModeChanged(ScanSearchMode.SCAN);
			break;
		}
	}

	public void hideKeyboard() {

		// Uses the parent fragment's activity, so this needs the fragment attached under a parent
		// fragment.
		final Context myApp = getParentFragment().getActivity().getApplicationContext();
		final InputMethodManager imm = (InputMethodManager) myApp.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (BarcodeScanListener) getParentFragment();
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement BarcodeScanListener");
		}
	}

	@Override
	public void onBarcodeDecoded(final String barcode) {
		// The listener sees the barcode before capture is paused for BULK_MODE_SCAN_DELAY_MS (1000
		// ms).
		mListener.onbarcodeScanned(barcode);
		captureFragment.delay(BULK_MODE_SCAN_DELAY_MS);

	}

	
	@Override
	public void onCaptureFragmentReady() {
		// The viewfinder may not exist yet; when present it is hidden as soon as capture is ready.
		final ViewfinderView view = captureFragment.getViewfinderView();
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(final View v) {

		// Only search_layout is registered with this listener here; any other id falls through the
		// switch.
		switch (v.getId()) {

		case R.id.search_layout:
			changeLayout(ScanSearchMode.SEARCH);
			// Clears the previous query so the search field opens empty.
			searchEditText.getText().clear();
			searchEditText.setFocusableInTouchMode(true);
			searchEditText.setFocusable(true);
			searchEditText.requestFocus();
			showKeyboard();
			break;
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		fragmentLayout = inflater.inflate(R.layout.fragment_scan, container, false);

		mFragmentManager = getChildFragmentManager();
		// Uses the child fragment manager so the capture fragment is nested in this fragment and
		// lives and dies with it.
		mFragmentManager.beginTransaction().replace(R.id.fragment_capture, captureFragment, scanFragmentTag).commit();
		successOverlay = fragmentLayout.findViewById(R.id.success_scan);
		failOverlay = fragmentLayout.findViewById(R.id.fail_scan);
		successScanText = (TextView) successOverlay.findViewById(R.id.layout_success_scan_text);
		searchLayout = fragmentLayout.findViewById(R.id.search_layout);
		searchLayout.setOnClickListener(this);
		scanSearchLayout = fragmentLayout.findViewById(R.id.scan_search_layout);
		searchEditTextLayout = fragmentLayout.findViewById(R.id.search_custom_edit_text_layout);
		searchEditText = (BackAwareEditText) fragmentLayout.findViewById(R.id.search_text);
		setSearchEditTextListeners();

		return fragmentLayout;
	}

	public void setLayout(final ScanSearchMode mode) {
		// Exactly one of the scan bar and the search field is visible after either case.
		switch (mode) {
		case SEARCH:
			scanSearchLayout.setVisibility(View.GONE);
			searchEditTextLayout.setVisibility(View.VISIBLE);
			break;
		case SCAN:
			scanSearchLayout.setVisibility(View.VISIBLE);
			searchEditTextLayout.setVisibility(View.GONE);
			break;
		}
	}

	public void showFailOverlay() {
		// Shows the fail overlay with the default caution text.
		showFailOverlayWithDifferentText(ResUtils.getString(R.string.caution_text));
	}

	public void showFailOverlayWithDifferentText(final String text) {
		MediaUtils.playErrorAudio();
		// Looks up the caution text view again on every call before setting its text.
		layout_fail_scan_caution_text = (TextView) failOverlay.findViewById(R.id.layout_fail_scan_caution_text);
		layout_fail_scan_caution_text.setText(text);
		failOverlay.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the overlay's layout space while it is hidden after
		// FAIL_OVERLAY_DURATION.
		failOverlay.postDelayed(new Runnable() {
			@Override
			public void run() {
				failOverlay.setVisibility(View.INVISIBLE);
			}
		}, AnimationParams.FAIL_OVERLAY_DURATION);
	}

	public void showKeyboard() {
		final Context myApp = getParentFragment().getActivity().getApplicationContext();
		final InputMethodManager imm = (InputMethodManager) myApp.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Asks for the keyboard on the search field, then forces it with a toggle as well.
		imm.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
	}

	public void showSuccessOverlay(final String mPackageId, final String mPurpose, final Boolean showQuantity) {
		MediaUtils.playSuccessAudio();
		// showQuantity true fills package_scan_text with the package id and purpose; false shows
		// the id alone. A null Boolean throws when unboxed.
		if (showQuantity) {
			successScanText.setText(String.format(ResUtils.getString(R.string.package_scan_text), mPackageId, mPurpose));
		}
		else {
			successScanText.setText(mPackageId);
		}
		successOverlay.setVisibility(View.VISIBLE);
		// Hides the overlay again after SUCCESS_OVERLAY_DURATION, keeping its layout space.
		successOverlay.postDelayed(new Runnable() {
			@Override
			public void run() {
				successOverlay.setVisibility(View.INVISIBLE);
			}
		}, AnimationParams.SUCCESS_OVERLAY_DURATION);
	}
}
