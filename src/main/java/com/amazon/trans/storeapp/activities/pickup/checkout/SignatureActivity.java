/*
 * Base screen for capturing a customer signature. onCreate loads the signature layout, binds the
 * amount line and the drawing area, and then lets a subclass fill in the amount text. Accepting a
 * drawn signature writes it through CODPaymentDetails. If the write works, a success overlay is
 * shown, and its return ends this screen with RESULT_OK; if the write fails, the screen ends at
 * once with RESULT_CANCELED and a Failed status.
 */
package com.amazon.trans.storeapp.activities.pickup.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.trans.storeapp.activities.AbstractActionBarActivity;
import com.amazon.trans.storeapp.activities.cod.CODPaymentSuccessOverlay;
import com.amazon.trans.storeapp.cod.CODPaymentDetails;
import com.amazon.trans.storeapp.constants.PaymentMethod;
import com.amazon.trans.storeapp.constants.RequestCode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazon.trans.storeapp.views.SignatureView;

import java.io.IOException;

public abstract class SignatureActivity extends AbstractActionBarActivity {

    private static final String TAG = SignatureActivity.class.getSimpleName();
    /**
     * Bound in setUpViews and filled in by each subclass's initViews.
     */
    protected TextView amountPaid;
    /**
     * Never set here; a subclass's initViews assigns it, and finishActivity reads its code into
     * the result.
     */
    protected PaymentMethod paymentMethod;
    private String name;
    /**
     * Becomes true after the first successful write and is never reset; finishActivity uses it to
     * decide whether to add the signaturePath extra.
     */
    private boolean isSignatureSaved = false;
    private SignatureView signView = null;

    protected abstract void initViews();

    /**
     * The status travels as its enum name, so SignatureStatus.Failed gives "Failed", and it goes
     * together with the payment method code.
     */
    private void finishActivity(final int resultCode, final SignatureStatus status) {
        final Intent intent = new Intent();
        if (isSignatureSaved) {
            intent.putExtra("signaturePath", "");
        }
        intent.putExtra("signatureStatus", status.toString());
        intent.putExtra("paymentMethod", paymentMethod.getCode());
        setResult(resultCode, intent);
        finish();
    }

    private void saveSignature() {
        // If writing fails, isSignatureSaved stays false and the caller is told the signature failed.
        final byte[] bytes = signView.getPNGBytes();

        try {
            CODPaymentDetails.saveSignatureForPackages(getApplicationContext(), bytes);
            isSignatureSaved = true;
        } catch (IOException e) {
            LogUtils.e(TAG, "Could not write signature to file. Signature not saved:", e);
        }
    }

    private void setUpViews() {
        name = getIntent().getStringExtra("signatureTitle");
        amountPaid = (TextView) findViewById(R.id.amountPaid);
        signView = (SignatureView) findViewById(R.id.sign_area);
    }

    public void onAcceptSignature(final View view) {
        // An empty pad is not accepted: the user gets a toast and the screen stays open.
        if (signView.hasSignature()) {
            saveSignature();
            if (!isSignatureSaved) {
                finishActivity(RESULT_CANCELED, SignatureStatus.Failed);
                return;
            }
            final Intent intent = new Intent(this, CODPaymentSuccessOverlay.class);
            // Request code RequestCode.SUCCESS_OVERLAY_REQUEST_CODE must match the case in
            // onActivityResult. That case finishes with RESULT_OK whatever the overlay returned.
            startActivityForResult(intent, RequestCode.SUCCESS_OVERLAY_REQUEST_CODE);
        } else {
            ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_signatureEmpty), Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        LogUtils.d(TAG, "onActivityResult:requestCode=" + requestCode + ",resultCode=" + resultCode);
        switch (requestCode) {
            case 10:
                finishActivity(resultCode, SignatureStatus.Captured);
                break;
            case RequestCode.SUCCESS_OVERLAY_REQUEST_CODE:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    public void onBackButtonPressed(final View view) {
        // Finishing without setResult gives the caller the default RESULT_CANCELED and no data.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Nothing to do, back is not allowed
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_signature);
        setUpViews();
        // initViews must run after setUpViews, because subclasses write into amountPaid, which
        // stays null until it is bound.
        initViews();
    }

    @Override
    public void onDestroy() {
        // Guarded because signView starts out null until setUpViews binds it.
        if (signView != null) {
            signView.release();
        }
        super.onDestroy();
    }

    public enum SignatureStatus {
        Captured,
        Declined,
        Failed
    }
}
