/*
 * Serves as the abstract base activity for onboarding screens. onCreate inflates the onboarding
 * page into the home container and colors the action bar. It also records whether the launching
 * intent marked this as the onboarding flow. onCreateOptionsMenu then uses that flag to hide the
 * notification icon, sets the onboarding header and rebuilds the drawer with only the onboarding
 * drawer items. Subclasses add their own content after super.onCreate, implement onClickComplete,
 * and pass failed task results to handleError for user-facing toasts.
 */
package com.amazon.trans.storeapp.activities.onboarding;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.trans.storeapp.activities.DrawerActionActivity;
import com.amazon.trans.storeapp.adapters.DrawerListItemsAdpater;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.dao.entities.IHSErrorCode;
import com.amazon.trans.storeapp.dao.entities.OnboardingErrorResponse;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.listeners.DrawerItemClickListener;
import com.amazon.trans.storeapp.util.DrawerItemProvider;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * We created the extended class for the onboarding process which contains few change
 * 1) Removing the notification icon for the onboarding flow
 * 
 */
public abstract class DrawerActionOnboardingActivity extends DrawerActionActivity {

	/**
	 * Stays false unless the intent extras contain the "onboarding" key, so the notification icon
	 * is shown by default.
	 */
	private boolean isOnboardingFlow;

	/**
	 * Acts only when the result data is an OnboardingErrorResponse and ignores anything else
	 * silently. After logging the code and its message, it picks the toast: the two
	 * payment-instrument codes get localized strings, three codes get no toast, and every other
	 * code shows the code's own message.
	 */
	protected void handleError(TaskResult result) {
		OnboardingErrorResponse errorResponse;
		Object taskResultData = result.getData();
		if (taskResultData != null && taskResultData instanceof OnboardingErrorResponse) {
			errorResponse = (OnboardingErrorResponse) result.getData();
			if (errorResponse != null) {
				LogUtils.e(TAG, "Error code for the error occured is " + errorResponse.getErrorCode() + " and the error message is "+ errorResponse.getErrorCode().getMessage());
				if (errorResponse.getErrorCode() == IHSErrorCode.PAYMENT_INSTRUMENT_UPDATE_ELIGIBILITY_CHECKING_FAILED) {
					ToastUtils.showFailureToast(ResUtils.getString(R.string.payments_setup_error_payment_instrument_update_eligibility_checking_failed));
				} else if (errorResponse.getErrorCode() == IHSErrorCode.PAYMENT_INSTRUMENT_UPDATE_NOT_ALLOWED) {
					ToastUtils.showFailureToast(ResUtils.getString(R.string.payment_setup_error_payment_instrument_update_not_allowed));
				} else if (errorResponse.getErrorCode() == IHSErrorCode.NO_PAYEE_FOUND || errorResponse.getErrorCode() == IHSErrorCode.PAYMENTS_CONFIGURATION_NOT_SET
						|| errorResponse.getErrorCode() == IHSErrorCode.PENNY_VALIDATION_FAILURE) {
					// No toast for these error codes
				} else {
					ToastUtils.showFailureToast(errorResponse.getErrorCode().getMessage());
				}
			}
		}
	}

	/**
	 * Each concrete onboarding screen supplies its own completion handling;
	 * GSTAgreementDeclarationActivity validates and submits or finishes from here.
	 */
	public abstract void onClickComplete(View view);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.home_container);
		// With a null parent, the inflated root's layout parameters are not applied, so the
		// FrameLayout's defaults are used when it is added.
		View inflatedView = LayoutInflater.from(this).inflate(R.layout.page_onboarding, null);

		customActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.hero)));

		frameLayout.addView(inflatedView);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("onboarding")) {
			// Because containsKey was checked first, the default of true only applies if the
			// stored value is not a boolean.
			isOnboardingFlow = bundle.getBoolean("onboarding", true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// The parent's result is returned unchanged, so the parent still decides whether the menu
		// is shown.
		boolean result = super.onCreateOptionsMenu(menu);
		TextView headerText = (TextView) findViewById(R.id.header_text);
		if (headerText != null) {
			headerText.setText(R.string.onboarding_header);
		}

		ImageView notification = (ImageView) findViewById(R.id.notification);
		// This relies on onCreate having already read the intent, which the activity lifecycle
		// guarantees before the options menu is created.
		if (notification != null && isOnboardingFlow) {
			notification.setVisibility(View.GONE);
		}
		// setup Drawer
		setupDrawer();
		return result;
	}

	/**
	 * Resolves each onboarding item id to its label. The same id list is given to the click
	 * listener, so a list position maps back to the matching id. The adapter and listener are
	 * replaced each time the options menu is created.
	 */
	public void setupDrawer() {
		// Setup Drawer
		List<String> mDrawerItemList = new ArrayList<String>();

		// Add the drawer items valid during onboarding
		for (Integer itemId : DrawerItemProvider.getOnboardingValidDrawerItems()) {
			mDrawerItemList.add(ResUtils.getString(itemId));
		}

		// Set the adapter for the list view
		mDrawerList.setAdapter(new DrawerListItemsAdpater(this, mDrawerItemList));

		// Set the list's click listener
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener(this, DrawerItemProvider.getOnboardingValidDrawerItems(), mDrawerLayout));
	}

	/**
	 * Resets the given view's background to white on any focus change, gained or lost, which
	 * clears a red validation highlight.
	 */
	class LayoutOnFocusChangeListener implements View.OnFocusChangeListener {
		DrawerActionOnboardingActivity activity;
		View layoutView;

		public LayoutOnFocusChangeListener(DrawerActionOnboardingActivity activity, View layoutView) {
			this.activity = activity;
			this.layoutView = layoutView;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			layoutView.setBackgroundColor(ResUtils.getColor(R.color.white));
		}
	}

}
