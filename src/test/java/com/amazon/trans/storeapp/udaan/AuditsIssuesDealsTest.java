/*
 * Runs the store owner's screens against the rule's server: an audit with a camera photo and a
 * submission, a new issue filed and listed, a deal notification with its image, the training link,
 * issue form checks, and empty or failed answers. Screens supplies sign-in to a store's home,
 * activity start, drawer navigation, polling through await and text lookup. A state view reads
 * what the server stored, so each action is checked on both sides. Native graphics mode makes
 * Robolectric decode bitmaps for real, so the checked widths are those of the images served.
 */
package com.amazon.trans.storeapp.udaan;

import static com.amazon.trans.storeapp.udaan.Screens.await;
import static com.amazon.trans.storeapp.udaan.Screens.awaitToast;
import static com.amazon.trans.storeapp.udaan.Screens.drawer;
import static com.amazon.trans.storeapp.udaan.Screens.start;
import static com.amazon.trans.storeapp.udaan.Screens.text;
import static com.amazon.trans.storeapp.udaan.Screens.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.udaan.AuditListActivity;
import com.amazon.trans.storeapp.activities.udaan.IssueDetailsActivity;
import com.amazon.trans.storeapp.activities.udaan.UdaanHomeActivity;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.server.UdaanStateView;
import com.amazon.trans.storeapp.service.facade.udaanModel.audit.Audit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;

/** The Udaan screens' audits, issues, deals and training, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuditsIssuesDealsTest {

    /**
     * Most tests sign in as this account. Its store has two audits and one resolved issue on the
     * server.
     */
    private static final String OWNER = "owner@sharmastore.in";

    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void tearDown() {
        // @After runs even when a test fails, so Screens.done() runs after every test.
        Screens.done();
    }

    @Test
    public void aPhotoFromTheCameraIsUploadedAndTheAuditSubmitted() throws Exception {
        UdaanHomeActivity home = Screens.home(OWNER, "sharmagenstore-21");
        // The list screen is built through a controller rather than started, so it can be paused
        // and resumed later to reload.
        ActivityController<AuditListActivity> listScreen = Robolectric.buildActivity(AuditListActivity.class,
                drawer(home, R.string.drawer_item_audit)).setup();
        ListView audits = listScreen.get().findViewById(android.R.id.list);
        await(() -> audits.getAdapter().getCount() == 2);
        // The second audit is expired, and the test opens the first.
        assertEquals("Expired", text(audits.getChildAt(1), R.id.status));
        audits.performItemClick(audits.getChildAt(0), 0, 0);
        Activity audit = start(shadowOf(listScreen.get()).getNextStartedActivity());
        await(() -> audit.findViewById(R.id.audit_view_container).getVisibility() == View.VISIBLE);
        assertEquals("Shelf display audit", text(audit, R.id.title));

        // the camera app writes the photo to the address the screen gives and answers OK without data
        audit.findViewById(R.id.button_upload_image).performClick();
        // The upload button starts the camera for a result, so the intent is taken from the
        // for-result queue.
        Intent camera = shadowOf(audit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // These bytes are written as the photo and compared byte for byte with what the server
        // stores.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 13, 10, 45, 45, 1, 2, (byte) 0xFF, (byte) 0xD9};
        // try-with-resources closes the stream before the result is delivered, so the screen reads
        // the whole file.
        try (OutputStream out = audit.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(bytes);
        }
        // The data intent is null because the photo sits at the EXTRA_OUTPUT address, which the
        // screen reads back itself.
        shadowOf(audit).receiveResult(camera, Activity.RESULT_OK, null);
        await(() -> "Photos uploaded: 1".equals(text(audit, R.id.image_upload_count_msg)));
        assertArrayEquals(bytes, UdaanStateView.auditImages(server.state(), OWNER, "AUD-1").get(0));

        // the sample photo, fetched from the server, enlarged
        LinearLayout samples = audit.findViewById(R.id.sample_images);
        // The sample thumbnail loads asynchronously, so the test waits for a drawable before
        // tapping it.
        await(() -> ((ImageView) samples.getChildAt(0)).getDrawable() != null);
        samples.getChildAt(0).performClick();
        Activity zoom = start(shadowOf(audit).getNextStartedActivity());
        ImageView image = zoom.findViewById(R.id.imageView);
        await(() -> image.getDrawable() != null);
        // The enlarged image must be the served sample, decoded at its real width under native
        // graphics.
        assertEquals(96, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        audit.findViewById(R.id.button_submit_audit).performClick();
        await(() -> "Under review".equals(text(audit, R.id.status)));
        Audit held = UdaanStateView.audit(server.state(), OWNER, "AUD-1");
        // On the server, the audit has moved to UNDER_REVIEW with its one photo counted.
        assertEquals("UNDER_REVIEW", held.getAssociateAuditStatus());
        assertEquals(1, held.getUploadedImagesCount());
        // Pausing and resuming the list screen makes it fetch again, after which the first row
        // shows the new status.
        listScreen.pause().resume();
        await(() -> audits.getAdapter().getCount() == 2 && "Under review".equals(text(audits.getChildAt(0), R.id.status)));
    }

    @Test
    public void aNewIssueIsFiledViewedAndListed() throws Exception {
        UdaanHomeActivity home = Screens.home(OWNER, "sharmagenstore-21");
        Activity issues = start(drawer(home, R.string.drawer_item_udaan_feedback));
        // The error view becomes visible once the open issues have loaded and none were found.
        await(() -> issues.findViewById(R.id.error_message).getVisibility() == View.VISIBLE);
        assertEquals("No issues", text(issues, R.id.error_message)); // the open tab; the seeded issue is resolved

        issues.findViewById(R.id.create_new_issue).performClick();
        Activity form = start(shadowOf(issues).getNextStartedActivity());
        // Category index 2 and sub-category index 3 select the labels the details screen shows
        // below: StoreApp Issue and Notification Issue.
        fill(form, 2, 3, "9876543210", "Deals page does not load");
        form.findViewById(R.id.issue_tracker_submit).performClick();
        Activity confirm = start(com.amazon.trans.storeapp.StartApp.nextStarted(form));

        // withText finds the button by its label in the screen's view tree.
        withText(confirm.getWindow().getDecorView(), "View issue").performClick();
        IssueDetailsActivity details = start(shadowOf(confirm).getNextStartedActivity());
        await(() -> details.findViewById(R.id.issue_details_layout).getVisibility() == View.VISIBLE);
        assertEquals("StoreApp Issue", text(details, R.id.category_body_text));
        assertEquals("Notification Issue", text(details, R.id.sub_category_body_text));
        assertEquals("Deals page does not load", text(details, R.id.description_body_text));
        assertEquals("Open", text(details, R.id.status_body_text));

        withText(details.getWindow().getDecorView(), "All issues").performClick();
        Activity listed = start(shadowOf(details).getNextStartedActivity());
        ListView list = listed.findViewById(R.id.issue_list_view);
        await(() -> list.getAdapter().getCount() == 1);
        // Idling lets the list lay out its rows before the first child is read.
        ShadowLooper.idleMainLooper();
        assertEquals("StoreApp Issue / Notification Issue", text(list.getChildAt(0), R.id.typeAndSubType));
        // The server holds two issues, the seeded resolved one and the new one, while the open
        // list shows only the new one.
        assertEquals(2, UdaanStateView.issues(server.state(), OWNER).size());
    }

    @Test
    public void aDealNotificationShowsTheDealImageFromTheServerAndKeepsIt() throws Exception {
        UdaanHomeActivity home = Screens.home(OWNER, "sharmagenstore-21");
        // A notification is pushed to the store; its JSON names a deal action and an image id that
        // the server serves.
        UdaanStore.push("d1", "Rice deal", "Basmati rice 10% off",
                "{\"program\":\"Udaan\",\"access\":\"50\",\"action\":\"udaan_deals\",\"imageReferenceId\":\"deal-rice\"}");
        ListView inbox = home.findViewById(android.R.id.list);
        View row = inbox.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A touch down and up at the first row's centre, 50 ms apart, taps the row as a finger
        // would; idling then runs the click.
        inbox.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getWidth() / 2f, row.getHeight() / 2f, 0));
        inbox.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, row.getWidth() / 2f, row.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper();

        Activity deal = start(shadowOf(home).getNextStartedActivity());
        assertEquals("Basmati rice 10% off", text(deal, R.id.notifBody));
        ImageView image = deal.findViewById(R.id.large_image);
        await(() -> image.getVisibility() == View.VISIBLE);
        // The deal image has the served width, which shows it came from the server.
        assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // Reloading the notifications shows the image file path was saved with the notification,
        // not only displayed.
        StoreApp.getContext().loadNotifications();
        assertNotNull(StoreApp.getContext().getUdaanNotificationList().get(0).getImageFilePath());
    }

    @Test
    public void trainingOpensTheBrowserAtTheTrainingAddressWithTheEncodedStoreName() {
        UdaanHomeActivity home = Screens.home(OWNER, "sharmagenstore-21");
        // drawer returns the intent the drawer item starts; this test only inspects it.
        Intent training = drawer(home, R.string.drawer_item_training);
        assertEquals(Intent.ACTION_VIEW, training.getAction());
        // The store name goes into the u parameter in encoded form, and the test pins that exact
        // value.
        assertEquals("https://localhost:8443/training?u=qfypkyeclqrmpc-65", training.getDataString());
    }

    @Test
    public void theIssueFormNamesWhatIsMissingAndFilesNothing() throws Exception {
        UdaanHomeActivity home = Screens.home(OWNER, "sharmagenstore-21");
        // The help button opens the same issue form.
        home.findViewById(R.id.help).performClick();
        Activity form = start(shadowOf(home).getNextStartedActivity());
        // Submitting an empty form names the missing category in a toast and marks both text
        // fields with errors.
        form.findViewById(R.id.issue_tracker_submit).performClick();
        assertEquals("Please select a category", Screens.toast());
        assertNotNull(((EditText) form.findViewById(R.id.issue_tracker_mobile_number)).getError());
        assertNotNull(((EditText) form.findViewById(R.id.issue_tracker_description)).getError());
        // Sub-category index 0 counts as no selection, so the second submit is refused too.
        fill(form, 2, 0, "9876543210", "Deals page does not load");
        form.findViewById(R.id.issue_tracker_submit).performClick();
        assertEquals("Please select a sub category", Screens.toast());
        ShadowLooper.idleMainLooper();
        // Only the seeded issue is on the server, so neither submit filed anything.
        assertEquals(1, UdaanStateView.issues(server.state(), OWNER).size());
    }

    @Test
    public void emptyAndFailedAnswersSaySo() throws Exception {
        // This store has no audits, so the audit screen shows its empty message.
        UdaanHomeActivity home = Screens.home("verma@kirana.in", "vermakirana-21");
        Activity audits = start(drawer(home, R.string.drawer_item_audit));
        await(() -> audits.findViewById(R.id.audit_main_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, audits.findViewById(R.id.no_audit).getVisibility());
        assertEquals("No audits", text(audits, R.id.no_audit));

        // an issue the server does not know: 404
        Activity details = start(new Intent(home, IssueDetailsActivity.class).putExtra("issue_id", "gone"));
        // For the unknown issue id, the details screen shows its error layout, a toast, and keeps
        // the details hidden.
        await(() -> details.findViewById(R.id.error_details_layout).getVisibility() == View.VISIBLE);
        awaitToast("Something went wrong. Please try again.");
        assertEquals(View.GONE, details.findViewById(R.id.issue_details_layout).getVisibility());
        // The button layout stays visible next to the error.
        assertEquals(View.VISIBLE, details.findViewById(R.id.button_layout).getVisibility());
    }

    private static void fill(Activity form, int category, int subCategory, String mobile, String description) {
        ((Spinner) form.findViewById(R.id.issue_tracker_category)).setSelection(category);
        // Idling after the category choice lets the sub-category spinner be filled for that
        // category before its selection is set.
        ShadowLooper.idleMainLooper();
        ((Spinner) form.findViewById(R.id.issue_tracker_sub_category)).setSelection(subCategory);
        ((EditText) form.findViewById(R.id.issue_tracker_mobile_number)).setText(mobile);
        ((EditText) form.findViewById(R.id.issue_tracker_description)).setText(description);
    }
}
