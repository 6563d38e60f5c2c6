package com.amazon.trans.storeapp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.cod.CODPaymentDetails;
import com.amazon.trans.storeapp.dao.entities.Amount;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.dao.entities.TrackingIdDetails;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.facade.model.GetBalanceForPackageOutput;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Test set-up for the end of a customer pickup at an IHS store: the store signed in on the sign-in screen
 * with its programs; packages checked out as the pickup screen (CustomerCheckOutFragment) does it, their
 * balance due asked of the server, and the intent its finish button builds; results handed back from a
 * finished screen to the one that started it, as Android does; and the device's camera app.
 */
final class IhsCheckout {

    static final String LOGIN = "gupta@kirana.in";

    private IhsCheckout() {
    }

    static Activity signIn() throws Exception {
        StartApp.deviceInIndia();
        Activity login = StartApp.launch();
        StartApp.signIn(login, LOGIN, "x");
        StartApp.withPrograms(login, "IHS");
        return login;
    }

    /** As the pickup screen checks the scanned packages out: each with its balance due, then the finish button's intent. */
    static Intent checkOut(Activity activity, ServerState.Store store, String... trackingIds) throws Exception {
        CODPaymentDetails.clear();
        ArrayList<TrackingIdDetails> checkedOut = new ArrayList<TrackingIdDetails>();
        String pickerName = null;
        for (String trackingId : trackingIds) {
            final Package scanned = new Package(packageOf(store, trackingId));
            final boolean[] loaded = new boolean[1];
            StoreApp.getContext().getFacadeAgent().getBalanceAmountForPackage(activity, new AsyncTaskListener() {
                @Override
                public void onTaskExecuted(TaskResult result) {
                    scanned.setAmount(new Amount(((GetBalanceForPackageOutput) result.getData()).getBalanceDue()));
                    CODPaymentDetails.addPkg(scanned);
                    loaded[0] = true;
                }
            }, 0, scanned.getPackageId());
            StartApp.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return loaded[0];
                }
            });
            checkedOut.add(new TrackingIdDetails(trackingId, scanned.getCustomerName()));
            pickerName = pickerName == null ? scanned.getCustomerName() : pickerName;
        }
        Intent finish = new Intent(activity, StoreApp.getContext().getConfigMap().getActivityClass("PICKUP_SCAN_NEXT"));
        finish.putParcelableArrayListExtra("TRACKING_ID_DETAILS_KEY", checkedOut);
        finish.putExtra("Picker", "Customer");
        finish.putExtra("PickerName", pickerName);
        finish.putExtra("TotalCount", checkedOut.size());
        finish.putExtra("NonScannedPkgCount", 0);
        return finish;
    }

    static com.amazon.trans.storeapp.service.facade.model.Package packageOf(ServerState.Store store, String trackingId) {
        for (com.amazon.trans.storeapp.service.facade.model.Package pkg : store.packages) {
            if (pkg.getClientInfo().getClientReferenceId().equals(trackingId)) {
                return pkg;
            }
        }
        throw new AssertionError("No package " + trackingId);
    }

    /** Opens the screen the activity started next, checking it is the expected one. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T opened(Activity from, Class<T> screen) throws Exception {
        Intent next = StartApp.nextStarted(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return (T) StartApp.open(next);
    }

    /** Hands the finished screen's result to the screen that started it (with the intent it was opened with). */
    static void returnResult(Activity finished, Activity starter) {
        assertTrue(finished.getClass().getSimpleName() + " finished", finished.isFinishing());
        ShadowActivity shadow = shadowOf(finished);
        shadowOf(starter).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** The device has a camera app that takes pictures for other apps. */
    static void cameraApp() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The camera app answers the screen's capture request: a photo written where the request asks. */
    static void takePhoto(Activity screen, int color) throws Exception {
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.amazon.trans.storeapp.fileprovider", output.getAuthority());
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        // the file the content URI names (the provider's streams need file-descriptor access the JVM closes)
        File file = new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    /** The customer signs on the screen's signature pad. */
    static void sign(Activity screen) {
        View pad = screen.findViewById(R.id.sign_area);
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 120, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 120, 20, 0));
    }
}
