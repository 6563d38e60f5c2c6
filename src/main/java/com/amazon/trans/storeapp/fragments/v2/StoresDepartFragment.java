/*
 * Drives the store-departure screen on top of CustomerCheckOutFragmentWithUpdate. fetchList builds
 * a StoresDepartPackagesProvider with this fragment as its load listener, and each tracking id
 * passed to updateUI is checked against the loaded packageList. This includes ids returned through
 * onActivityResult. A match is marked scanned, added to CODPaymentDetails if absent, flashed on
 * the scan overlay and counted in the header and list. A failed load shows a toast and finishes
 * the parent activity. updateUI needs onCreateView to have run first, because that is where
 * scannedIds is created.
 */
package com.amazon.trans.storeapp.fragments.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.amazon.trans.storeapp.activities.DummyActivity;
import com.amazon.trans.storeapp.cod.CODPaymentDetails;
import com.amazon.trans.storeapp.constants.ResultCode;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.interfaces.BarcodeScanListener;
import com.amazon.trans.storeapp.interfaces.PackageLoadListener;
import com.amazon.trans.storeapp.providers.StoresDepartPackagesProvider;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;

import java.util.ArrayList;
import java.util.NoSuchElementException;

/**
 * The StoresDepartFragment fragment handles the UI logic for scanning the
 * packages that depart from the store and marking them as scanned.
 */
public class StoresDepartFragment extends CustomerCheckOutFragmentWithUpdate implements BarcodeScanListener,
		PackageLoadListener {

	private static final String TAG = StoresDepartFragment.class.getSimpleName();

	@Override
	protected void fetchList() {
		// Builds a new provider for each fetch; load results come back through this fragment's
		// PackageLoadListener methods.
		provider = new StoresDepartPackagesProvider(this);
		provider.providePackages();
	}

	@Override
	protected void initMode() {
		setMode("storesDepart");
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		// Runs for any request code. The tracking id is scanned only when the "resultCode" extra
		// is ResultCode.ADD_TO_CHECK_OUT, and a missing extra also defaults to it.
		if (Activity.RESULT_OK == resultCode && data != null) {
			final String upc = data.getStringExtra("trackingId");
			// For example, an OK result carrying only "trackingId" goes through updateUI, while
			// one whose "resultCode" extra holds another value is ignored here.
			final int intentResultCode = data.getIntExtra("resultCode", ResultCode.ADD_TO_CHECK_OUT);
			if (intentResultCode == ResultCode.ADD_TO_CHECK_OUT) {
				updateUI(upc);
			}
		}

		// Request codes: ResultCode.PICKUP_VERIFY_ID_REQUEST_CODE verifies the pickup id,
		// ResultCode.PICKUP_COMPLETE_REQUEST_CODE is the customer signature
		switch (requestCode) {

		case ResultCode.PICKUP_VERIFY_ID_REQUEST_CODE:
			// A verified id reveals the pickup-complete button; any other result closes the parent
			// activity.
			if (Activity.RESULT_OK == resultCode) {
				onPickupVerifyIdRequest();
				finishButton.setText(ResUtils.getString(R.string.button_pickup_complete));
				finishButton.setVisibility(View.VISIBLE);
			} else {
				getParentActivity().finish();
			}
			break;
		case ResultCode.PICKUP_COMPLETE_REQUEST_CODE:
			// An OK signature result needs nothing more here; anything else closes the parent
			// activity.
			if (Activity.RESULT_OK != resultCode) {
				getParentActivity().finish();
			}
			break;
		}
	}

	@Override
	public void onClick(final View v) {

		switch (v.getId()) {
		case R.id.finish_button:
			super.onClick(v);
			break;

		// Every id other than finish_button is logged and then makes the click throw.
		default:
			Log.e(TAG, "No handling found for the clicked view : " + v.getId());
			throw new NoSuchElementException("No handling found for the clicked view : " + v.getId());

		}

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View fragmentLayout = super.onCreateView(inflater, container, savedInstanceState);

		// A new list is made each time the view is created, so the duplicate check starts empty
		// with every new view.
		scannedIds = new ArrayList<String>();
		finishButton.setText(ResUtils.getString(R.string.button_pickup_complete));
		finishButton.setVisibility(View.VISIBLE);

		return fragmentLayout;
	}

	@Override
	public void onPackageLoadError(final String errorMsg) {
		ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_loadPackagesFail), 1);
		Log.e(TAG, "CarrierPickupFragment:onPackageLoad failed");
		getParentActivity().finish();

	}

	/**
	 * Updates the Views on the screen
	 */
	@Override
	public void refreshViews() {

		// In search mode the button's visibility is left as it is.
		if (!isSearchMode) {
			finishButton.setVisibility(View.VISIBLE);
		}

		final int scannedCount = pkgDetails.getScannedPackageCount();

		// Fills package_count_of with the scanned count first, then the total count.
		packageCountOfView.setText(String.format(ResUtils.getString(R.string.package_count_of), scannedCount,
				pkgDetails.getTotalPackagesCount()));
		listFragment.setPackageDetails(pkgDetails);
		listFragment.refreshViews();
	}

	/**
	 * Updates the UI after a tracking id is scanned.
	 * 
	 * @param barcode
	 *            The scanned tracking id.
	 */
	@Override
	public void updateUI(final String barcode) {
		scannedTrackingId = barcode;

		// A repeat id only gets the already-scanned toast. The id is recorded before the lookup,
		// so an unknown id that is scanned twice gets the fail overlay the first time and this
		// toast the second time.
		if (scannedIds.contains(barcode)) {
			ToastUtils.showFailureToast(ResUtils.getString(R.string.already_scanned));
		}

		else {
			scannedIds.add(barcode);

			Package pkg = null;

			if (null != packageList) {
				// Linear search that takes the first package whose tracking id equals the barcode
				// exactly.
				for (final Package p : packageList) {
					if (p.getTrackingId().equals(barcode)) {
						pkg = p;
						break;
					}
				}

			} else {
				LogUtils.e(TAG, "Potential app crash because of package list being null");
				final Activity activity = getParentActivity();
				// The toast is skipped when the parent activity is a DummyActivity.
				if (!(activity instanceof DummyActivity)) {
					Toast.makeText(getParentActivity(), R.string.null_packageList_error_message, Toast.LENGTH_LONG).show();
				}
			}
			// Set even when no package matched, so packageScanned is null after an unknown id.
			packageScanned = pkg;

			if (null != pkg) {
				pkgDetails.markPackageAsScanned(packageScanned);
				// Checks the COD package list first so the same package is not added to it twice.
				if (!isTrackingIdPresent(packageScanned.getTrackingId(), CODPaymentDetails.getPkgs())) {
					CODPaymentDetails.addPkg(packageScanned);
				}
				// false makes the overlay show only the tracking id.
				scanFragment.showSuccessOverlay(pkg.getTrackingId(), pkg.getPurpose(), false);
				refreshViews();
			} else {
				scanFragment.showFailOverlay();
			}

		}

	}
}
