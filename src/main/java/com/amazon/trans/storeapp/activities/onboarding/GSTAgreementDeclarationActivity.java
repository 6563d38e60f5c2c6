/*
 * Asks an onboarding store whether it is GST-registered and, if so, for its registration number.
 * Choosing "no" opens OnboardingGSTAgreementActivity for a result; acceptance locks the radio
 * buttons and cancelling clears the choice. onClickComplete captures the form into shared fields,
 * validates them with red highlights, and either finishes at once for "no" or submits a Payment
 * for "yes". The submission's ADD_PAYMENT result arrives in onTaskExecuted and finishes the
 * screen. getFormData must run before validateEntry and createPayment, because both read only the
 * captured fields.
 */
package com.amazon.trans.storeapp.activities.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.RequestCode;
import com.amazon.trans.storeapp.constants.ResultCode;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.constants.StoreAppConstants;
import com.amazon.trans.storeapp.dao.entities.Payment;
import com.amazon.trans.storeapp.dao.entities.PaymentResponse;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.util.CtcfManager;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.RegexUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;

public class GSTAgreementDeclarationActivity extends
		DrawerActionOnboardingActivity implements AsyncTaskListener {
	private static final String TAG = GSTAgreementDeclarationActivity.class
			.getSimpleName();
	/**
	 * The pattern allows zero to fifteen characters. validateEntry applies it only to non-empty
	 * numbers under "yes"; a failed check shows the length-exceeded message, so a 16-character
	 * number is rejected.
	 */
	private static final String GST_NUMBER_VALIDATION_REGEX = ".{0,15}";
	/**
	 * Keeps the declaration screen's result apart from RequestCode.REQUEST_AGREEMENTS_ACCEPTANCE
	 * in onActivityResult.
	 */
	private static final int GST_DECLARATION_SCREEN_DISPLAY_REQUEST_CODE = 1;

	private EditText gstEditText;
	private RadioGroup gstRadioGroup;
	private RadioButton nonGSTStoreRB;
	private RadioButton gstStoreRB;
	/**
	 * Set by the first back press and cleared by a delayed task, so exiting needs two presses
	 * within the delay.
	 */
	boolean doubleBackToExitPressedOnce = false;

	private String gstNumber;
	/**
	 * Three states: null when no button is checked, TRUE for "yes", FALSE for "no".
	 */
	private Boolean isGSTRadioSelected;

	/**
	 * The number is copied as captured even when "no" was chosen.
	 */
	private Payment createPayment() {
		Payment payment = new Payment();
		payment.setIsGSTRegistrationNumberPresent(isGSTRadioSelected);
		payment.setGSTRegistrationNumber(gstNumber);
		return payment;
	}

	/**
	 * Disables each child button, because disabling a ViewGroup does not disable its children.
	 */
	private void disableRadioGroup(RadioGroup radioGroup) {
		if (radioGroup != null) {
			for (int i = 0; i < radioGroup.getChildCount(); i++) {
				radioGroup.getChildAt(i).setEnabled(false);
			}
		}
	}

	private void getFormData() {
		this.isGSTRadioSelected = this.isGSTRadioSelected(this.gstRadioGroup);
		this.gstNumber = gstEditText.getText().toString();
	}

	private void initializeLayoutVariables(View view) {

		gstEditText = (EditText) view.findViewById(R.id.agreement_gst_no);
		gstRadioGroup = (RadioGroup) view
				.findViewById(R.id.agreement_gst_radio_grp);
		nonGSTStoreRB = (RadioButton) view
				.findViewById(R.id.agreement_gst_no_radio);
		gstStoreRB = (RadioButton) view
				.findViewById(R.id.agreement_gst_yes_radio);
	}

	private void initializeListeners() {

		gstEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setBackgroundColor(ResUtils
						.getColor(R.color.white));
			}
		});

		gstStoreRB.setOnTouchListener(new LayoutOnTouchListener(this,
				gstRadioGroup));
		nonGSTStoreRB.setOnTouchListener(new LayoutOnTouchListener(this,
				gstRadioGroup));

		gstEditText.setOnFocusChangeListener(new LayoutOnFocusChangeListener(
				this, gstRadioGroup));
		setupGSTRadioButtonEvents();
	}

	/**
	 * Returns null when nothing is checked, for example after clearCheck, when the checked id is
	 * -1.
	 */
	private Boolean isGSTRadioSelected(RadioGroup radioGroup) {
		Boolean isGSTRadioSelected = null;
		if (radioGroup.getCheckedRadioButtonId() == R.id.agreement_gst_yes_radio) {
			isGSTRadioSelected = Boolean.TRUE;
		} else if (radioGroup.getCheckedRadioButtonId() == R.id.agreement_gst_no_radio) {
			isGSTRadioSelected = Boolean.FALSE;
		}
		return isGSTRadioSelected;
	}

	/**
	 * On failure the screen stays open with an error toast. On success it finishes with
	 * GST_AGREEMENT_ACCEPTED, the same code the "no" path sends.
	 */
	private void onTaskExecutedAddGstRegistrationDetails(TaskResult result) {
		if (!result.getStatusCode().equals(StatusCode.SUCCESS)) {
			Metrics.recordCounter(TAG, "AddPaymentFailed", Priority.NORMAL);
			handleError(result);
		} else {
			Metrics.recordCounter(TAG, "AddPaymentSuccess", Priority.NORMAL);
			Intent resultData = new Intent();
			// The caller reads the resultCode extra. ResultCode.GST_AGREEMENT_ACCEPTED is also sent
			// when "no" is chosen in onClickComplete.
			resultData.putExtra("resultCode", ResultCode.GST_AGREEMENT_ACCEPTED);
			setResult(Activity.RESULT_OK, resultData);
			finish();
		}
	}

	/**
	 * Submits a fresh Payment from the current fields only when the response carries data; a
	 * successful but empty response does nothing further.
	 */
	private void onTaskExecutedGetPayment(TaskResult result) {
		if (!result.getStatusCode().equals(StatusCode.SUCCESS)) {
			Metrics.recordCounter(TAG, "GetPaymentFailed", Priority.NORMAL);
			handleError(result);
		} else {
			Metrics.recordCounter(TAG, "GetPaymentSuccess", Priority.NORMAL);
			PaymentResponse response = (PaymentResponse) result.getData();
			if (response != null) {
				Payment payment = this.createPayment();
				this.getApplicationContext().getAdmiralAgent()
						.addPaymentInformation(this, this, payment,
								R.string.onboarding_payments_save_payee);
			}
		}
	}

	/**
	 * Reacts only to the button that became checked. "No" hides the number field and opens the
	 * declaration screen; "yes" shows the field.
	 */
	final void registerListenerForGSTRadio(RadioButton radioButton) {
		if (radioButton.isChecked()) {
			if (radioButton.getId() == R.id.agreement_gst_no_radio) {
				gstEditText.setVisibility(View.GONE);
				Intent agreementIntent = new Intent(getApplicationContext(),
						OnboardingGSTAgreementActivity.class);
				startActivityForResult(agreementIntent,
						GST_DECLARATION_SCREEN_DISPLAY_REQUEST_CODE);
			}
			if (radioButton.getId() == R.id.agreement_gst_yes_radio) {
				gstEditText.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setupGSTRadioButtonEvents() {
		gstRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// clearCheck reports -1 here, so the guard skips looking up a view for a
						// cleared selection.
						if (checkedId > 0) {
							RadioButton radioButton = (RadioButton) findViewById(checkedId);
							registerListenerForGSTRadio(radioButton);
						}
					}
				});
	}

	/**
	 * Clears both highlights first, so only the current failures stay red. The checks run
	 * independently: "yes" with an empty number marks only the field, and no selection marks only
	 * the group.
	 */
	private boolean validateEntry() {
		boolean result = true;

		gstRadioGroup
				.setBackgroundColor(ResUtils.getColor(R.color.white));
		gstEditText
				.setBackgroundColor(ResUtils.getColor(R.color.white));

		if (this.isGSTRadioSelected == null) {
			result = false;
			gstRadioGroup
					.setBackgroundColor(ResUtils.getColor(R.color.light_red));
		}
		// Comparing with == works here because isGSTRadioSelected only stores the Boolean.TRUE and
		// Boolean.FALSE constants.
		if (this.isGSTRadioSelected == Boolean.TRUE
				&& TextUtils.isEmpty(gstNumber)) {
			result = false;
			gstEditText
					.setBackgroundColor(ResUtils.getColor(R.color.light_red));
		}
		if (this.isGSTRadioSelected == Boolean.TRUE
				&& !TextUtils.isEmpty(gstNumber)
				&& RegexUtils.doesNotMatch(GST_NUMBER_VALIDATION_REGEX,
						gstNumber)) {
			ToastUtils
					.showCustomToast(
							ResUtils.getString(R.string.onboarding_payments_payee_site_gst_number_length_exceeded),
							Toast.LENGTH_LONG);
			gstEditText
					.setBackgroundColor(ResUtils.getColor(R.color.light_red));
			result = false;
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acceptance locks the group so the "no" answer cannot change. Cancelling clears the
		// choice, which leaves isGSTRadioSelected null at the next completion so validation fails
		// until the user picks again.
		if (requestCode == GST_DECLARATION_SCREEN_DISPLAY_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				this.disableRadioGroup(gstRadioGroup);
			}
			if (resultCode == Activity.RESULT_CANCELED) {
				gstRadioGroup.clearCheck();
			}
		}

		// Finishes with ALL_SERVICE_AGREEMENTS_ACCEPTED for this request code, independently of
		// the declaration request handled above.
		if (Activity.RESULT_OK == resultCode
				&& requestCode == RequestCode.REQUEST_AGREEMENTS_ACCEPTANCE) {
			Intent resultData = new Intent();
			resultData.putExtra("resultCode", ResultCode.ALL_SERVICE_AGREEMENTS_ACCEPTED);
			setResult(Activity.RESULT_OK, resultData);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Only a second press within StoreAppConstants.BACK_DELAY_IN_MILLIS reaches the default
		// back behaviour.
		if (doubleBackToExitPressedOnce) {
			super.onBackPressed();
		} else {
			doubleBackToExitPressedOnce = true;
			Toast.makeText(this, R.string.exit_on_backbutton_message,
					Toast.LENGTH_SHORT).show();

			// Created on the UI thread, so the reset runs on the main looper after the delay.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					doubleBackToExitPressedOnce = false;
				}
			}, StoreAppConstants.BACK_DELAY_IN_MILLIS);
		}
	}

	@Override
	public void onClickComplete(View view) {
		// Starts a feature counter named after the class mapped to "CHOOSE_LOGIN_NEXT" before the
		// form is read.
		CtcfManager
				.getInstance()
				.startFeatureCounter(
						TAG,
						this.getApplicationContext().getConfigMap()
								.getClassForKey("CHOOSE_LOGIN_NEXT").getSimpleName());
		getFormData();
		if (this.validateEntry()) {
			// "Yes" finishes asynchronously through onTaskExecuted; "no" finishes here without any
			// service call.
			if (this.isGSTRadioSelected == Boolean.TRUE) {
				Payment payment = this.createPayment();
				this.getApplicationContext().getAdmiralAgent()
						.addPaymentInformation(this, this, payment,
								R.string.onboarding_payments_save_payee);
			} else {
				Intent resultData = new Intent();
				resultData.putExtra("resultCode", ResultCode.GST_AGREEMENT_ACCEPTED);
				setResult(Activity.RESULT_OK, resultData);
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Add the GST declaration layout to the onboarding container
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.onboarding_container);
		View inflatedView = LayoutInflater.from(this).inflate(
				R.layout.gst_agreement_declaration, null);
		// The declaration layout goes into the onboarding container and the generic instruction
		// text is hidden.
		frameLayout.addView(inflatedView);
		((TextView) findViewById(R.id.onboarding_instruction))
				.setVisibility(View.GONE);

		// Views must be bound before initializeListeners attaches handlers to them.
		initializeLayoutVariables(inflatedView);
		initializeListeners();
	}

	@Override
	public void onTaskExecuted(TaskResult result) {
		// Any exception, including a failed cast of the operation, is counted and logged instead
		// of crashing the activity; unlisted operations are ignored.
		try {
			switch ((ServiceOperation) result.getOperation()) {
			case GET_PAYMENT:
				onTaskExecutedGetPayment(result);
				break;
			case ADD_PAYMENT:
				onTaskExecutedAddGstRegistrationDetails(result);
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			Metrics.recordCounter(TAG, "ExceptionInOnTaskExecuted_"
					+ ex.getClass().getSimpleName(), Priority.NORMAL);
			LogUtils.e(TAG, "Error during onTaskExecuted", ex);
		}
	}

	/**
	 * Clears the radio group's red highlight when either button is touched. It returns false so
	 * the touch still reaches the button and checks it.
	 */
	class LayoutOnTouchListener implements View.OnTouchListener {
		GSTAgreementDeclarationActivity activity;
		View layoutView;

		public LayoutOnTouchListener(GSTAgreementDeclarationActivity activity,
				View layoutView) {
			this.activity = activity;
			this.layoutView = layoutView;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			layoutView.setBackgroundColor(ResUtils.getColor(R.color.white));
			return false;
		}
	}
}
