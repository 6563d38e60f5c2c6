/*
 * Walks single onboarding steps under Robolectric with native graphics, starting each from the
 * dashboard OnboardingTest.openDashboard opens for a login, filling its screens and then reading
 * the rule's server state or OnboardingOperations to see what was saved. step clicks a dashboard
 * row and returns the started screen once settled finds no progress dialog showing; next opens
 * whatever an activity started; returnFrom opens a screen started for a result, lets the test use
 * it and hands its result back by hand. companyForm and personalForm type fixed values and press
 * the shared submit button, so a test varies only the field under check. Failure tests assert on
 * toasts, field backgrounds and that the server state stayed empty.
 */
package com.amazon.trans.storeapp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.activities.onboarding.OnboardingDashboard;
import com.amazon.trans.storeapp.activities.onboarding.OnboardingPayeeSiteDetailsActivity;
import com.amazon.trans.storeapp.activities.onboarding.OnboardingStoreChainSelectActivity;
import com.amazon.trans.storeapp.activities.onboarding.OnboardingStoreDetailsActivity;
import com.amazon.trans.storeapp.dao.entities.AccountModule;
import com.amazon.trans.storeapp.dao.entities.AccessPointCapability;
import com.amazon.trans.storeapp.dao.entities.CapabilityType;
import com.amazon.trans.storeapp.dao.entities.ConfigurationStatus;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.alexandria.model.DocumentCategoryListItem;
import com.amazon.trans.storeapp.service.TaxReportingCompanyType;
import com.amazon.trans.storeapp.util.RegexUtils;
import com.amazon.trans.storeapp.util.ResUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** Each onboarding step from the dashboard through its screens, and what the server then holds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnboardingStepsTest {

    /**
     * JUnit makes a new instance per test, so each test gets a fresh rule and server state.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // Runs before every test, so each flow starts on a device set up by
        // StartApp.deviceInIndia.
        StartApp.deviceInIndia();
    }

    @Test
    public void basicDetailsCreateThePartnerAndTheStoreAtItsLocation() throws Exception {
        // The login has no partner yet; the basic details row starts the company form, filled with
        // a valid PIN code.
        Activity company = step(OnboardingTest.openDashboard("newshop@example.in"), R.id.onboarding_dashboard_basic_details);
        companyForm(company, "560001");
        Activity personal = next(company);
        // The personal form comes with the login's email already filled; waiting for it shows the
        // screen has loaded.
        StartApp.idleUntil(() -> "newshop@example.in".equals(text(personal, R.id.email_address_edit)));
        type(personal, R.id.fathers_name_edit, "Suresh Rao");
        personalForm(personal, "newshop@example.in");
        Activity check = next(personal);
        assertEquals("Is the store at your company's address?", text(check, R.id.onboarding_instruction));
        // Answering yes makes the store screen start with the company's address, checked as "5 MG
        // Road" below.
        check.findViewById(R.id.onboarding_store_details_check_yes_radio).performClick();
        submit(check);

        // The GPS fix is placed before the store screen opens, and its latitude is what the server
        // later holds.
        inTheStore();
        Activity store = next(check);
        StartApp.idleUntil(() -> "5 MG Road".equals(text(store, R.id.onboarding_store_address_1_edit_text)));
        type(store, R.id.onboarding_store_name_edit_text, "Lakshmi Kirana");
        // Advances the main looper's clock two seconds so work posted with a delay runs before the
        // form is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        submit(store);
        assertEquals(OnboardingDashboard.class.getName(), StartApp.nextStarted(store).getComponent().getClassName());

        // The fathers_name field is saved as the partner's family member name.
        assertEquals("Suresh Rao", OnboardingOperations.partnerOf(server.state(), "newshop@example.in")
                .details.getFamilyMemberName());
        ServerState.Store created = server.state().storeOf("newshop@example.in");
        assertEquals("Lakshmi Kirana", created.name);
        // The latitude is the 12.9716 of the fix inTheStore set, stored as text.
        assertEquals("12.9716", created.details.getLatitude());
        // The state comes from position 16 of the state spinner chosen in companyForm.
        assertEquals("Karnataka", created.details.getAddressAttributes().getState());
        assertEquals(ConfigurationStatus.CONFIGURED, status("newshop@example.in", AccountModule.ACCESSPOINT));
    }

    @Test
    public void aStoreChainsOwnerChoosesTheChainAndRegistersTheStoreUnderIt() throws Exception {
        Activity dashboard = OnboardingTest.openDashboard("kiosk@dailyneeds.in");
        // the basic details row opens the choice when STORECHAIN_STORE_ONBOARDING_ENABLED is on (off in this build)
        Activity choice = settled(StartApp.open(new Intent(dashboard, OnboardingStoreChainSelectActivity.class)));
        type(choice, R.id.storechain_id, "PTR-0001"); // a partner, not a chain
        submit(choice);
        // A partner id is refused as a chain id, and the refusal shows as the field's error, with
        // no screen started.
        assertEquals("No store chain has this id.", ((EditText) choice.findViewById(R.id.storechain_id)).getError());
        // With a real chain id the submit goes on to the store screen, which needs the GPS fix set
        // next.
        type(choice, R.id.storechain_id, "PTR-0002");
        submit(choice);

        inTheStore();
        Activity store = next(choice);
        type(store, R.id.onboarding_store_name_edit_text, "Daily Needs Koramangala");
        type(store, R.id.onboarding_owners_name_edit_text, "Ravi Menon");
        type(store, R.id.onboarding_store_address_1_edit_text, "3 80 Feet Road");
        type(store, R.id.onboarding_store_address_2_edit_text, "Koramangala");
        type(store, R.id.onboarding_store_city_edit_text, "Bengaluru");
        type(store, R.id.onboarding_zip_code_edit_text, "560034");
        type(store, R.id.onboarding_phone_edit_text, "9845022222");
        // The clock is advanced as in the basic details flow so delayed work runs before
        // submitting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        submit(store);
        Activity registered = StartApp.open(StartApp.nextStarted(store));
        // Waiting for "Edit" on the basic details row shows the dashboard has loaded the new
        // module states.
        StartApp.idleUntil(() -> "Edit".equals(text(registered, R.id.onboarding_dashboard_basic_details_tv)));
        // For a store under a chain the payments setup row is hidden.
        assertEquals(View.GONE, registered.findViewById(R.id.onboarding_dashboard_payments_setup).getVisibility());
        // The store is registered under the chain's id, not a partner id of its own.
        assertEquals("PTR-0002", server.state().storeOf("kiosk@dailyneeds.in").partnerId);
    }

    @Test
    public void servicesAddStorePickupAndDoorDeliveryWithItsAreaAndCapacity() throws Exception {
        Activity services = step(OnboardingTest.openDashboard("kapoor@kapoorstores.in"),
                R.id.onboarding_dashboard_service_setup);
        services.findViewById(R.id.onboarding_service_store_pickup_layout).performClick();
        // The pickup screen is started for a result; returnFrom opens it, checks its message,
        // submits, and hands its result to the services screen.
        returnFrom(services, screen -> {
            assertEquals("Customers collect their packages at the store, and pay there for cash-on-delivery orders.",
                    text(screen, R.id.onboarding_service_message));
            submit(screen);
        });
        // Once the result is back, the pickup row reads "Edit" instead of its add text.
        assertEquals("Edit", text(services, R.id.pickup_add_text_box));

        services.findViewById(R.id.onboarding_service_home_delivery_layout).performClick();
        returnFrom(services, screen -> {
            ((Spinner) screen.findViewById(R.id.store_delivery_radius)).setSelection(2);
            ((Spinner) screen.findViewById(R.id.max_num_package)).setSelection(3);
            // Radius position 2 is shown as 3 km and saved as a radius of 3; maximum-package
            // position 3 is saved as a capacity of 40.
            assertEquals("Deliver to doors within 3 km of the store", text(screen, R.id.delivery_radius_text));
            submit(screen);
            // Waits for the save to finish so returnFrom reads the screen's final result code and
            // intent.
            StartApp.idleUntil(screen::isFinishing);
        });
        assertEquals(View.VISIBLE, services.findViewById(R.id.delivery_check_box).getVisibility());
        // The services screen sends both services and then finishes.
        submit(services);
        StartApp.idleUntil(services::isFinishing);

        // Pickup is saved as the first capability and door delivery as the second.
        ServerState.Store store = server.state().storeOf("kapoor@kapoorstores.in");
        assertEquals(Integer.valueOf(3), store.deliveryRadius);
        List<AccessPointCapability> added = store.details.getAccessPointCapabilities();
        assertEquals(CapabilityType.ACCESS_POINT_PICKUP, added.get(0).getCapabilityType());
        assertEquals(CapabilityType.DOOR_DELIVERY, added.get(1).getCapabilityType());
        assertEquals(40, added.get(1).getCapacity());
        assertEquals(ConfigurationStatus.CONFIGURED, status("kapoor@kapoorstores.in", AccountModule.SERVICES));
        // the services are added with no hours yet: the working hours are the next step
        assertEquals(ConfigurationStatus.NOT_CONFIGURED, status("kapoor@kapoorstores.in", AccountModule.OPERATING_HOURS));
    }

    @Test
    public void thePayeeIsSavedAndTheBankDetailsFollow() throws Exception {
        // The login already has basic details; the payments row starts the payee form.
        Activity payee = step(OnboardingTest.openDashboard("das@dasstores.in"), R.id.onboarding_dashboard_payments_setup);
        payee.findViewById(R.id.onboarding_payments_corporation_radio).performClick();
        type(payee, R.id.onboarding_payments_payee_name, "Das Stores Private Limited");
        type(payee, R.id.onboarding_payments_pan_number, "AAACD1234F");
        // A corporation radio with a company PAN passes the form's PAN check, so the payee is
        // sent.
        submit(payee);
        // After the payee is saved the bank details screen follows.
        assertEquals(OnboardingPayeeSiteDetailsActivity.class.getName(),
                StartApp.nextStarted(payee).getComponent().getClassName());

        assertEquals(TaxReportingCompanyType.Corporation,
                server.state().storeOf("das@dasstores.in").payee.getTaxReportingCompanyType());
        // The dashboard is reopened to see the step's new state: payments reads "Edit" and
        // documents still "Start".
        Activity dashboard = StartApp.open(new Intent(payee, OnboardingDashboard.class));
        StartApp.idleUntil(() -> "Start".equals(text(dashboard, R.id.onboarding_dashboard_upload_documents_tv)));
        assertEquals("Edit", text(dashboard, R.id.onboarding_dashboard_payments_setup_tv));
    }

    @Test
    public void aPhotoOfTheLastDocumentIsUploadedAndTheDocumentsAreDone() throws Exception {
        Activity documents = documentsStep();
        ListView list = documentList(documents);
        // The first row is the PAN card, with no file yet.
        assertEquals("PAN card", text(list.getChildAt(0), R.id.document_upload_title));
        assertEquals("0 files uploaded", text(list.getChildAt(0), R.id.document_upload_no_of_files_uploaded));

        // the gallery answers with a photo of the PAN card
        list.getChildAt(0).findViewById(R.id.document_upload_icon).performClick();
        // The picker is started for a result; the plain getNextStartedActivity also consumes that
        // same start so a later nextStarted on this screen returns the dashboard instead.
        IntentForResult picker = shadowOf(documents).getNextStartedActivityForResult();
        shadowOf(documents).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // A 64 by 40 bitmap compressed as JPEG at quality 90 stands for the photo in the app's
        // cache directory.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pan.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The gallery's answer is a file URI to the photo, delivered by hand as Robolectric does
        // not.
        shadowOf(documents).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The row's count changing to one file shows the upload call has come back.
        StartApp.idleUntil(() -> "1 file uploaded".equals(text(list.getChildAt(0), R.id.document_upload_no_of_files_uploaded)));

        ServerState.Store store = server.state().storeOf("iyer@iyerstores.in");
        // The newest document in the server's list is the one just uploaded.
        OnboardingOperations.UploadedDocument uploaded = store.documents.get(store.documents.size() - 1);
        assertEquals("PanCard", uploaded.documentType);
        // The document type and its category are stored in different forms, "PanCard" and
        // "pan_card".
        assertEquals("pan_card", uploaded.category);
        assertEquals((byte) 0xD8, uploaded.content[1]); // a JPEG
        // The server marks the documents uploaded after this upload.
        assertTrue(store.documentsUploaded);

        // Submitting the documents step returns to the dashboard.
        submit(documents);
        Activity dashboard = StartApp.open(StartApp.nextStarted(documents));
        // The dashboard's submit button becomes visible, and the documents row reads "Edit".
        StartApp.idleUntil(() -> dashboard.findViewById(R.id.onboarding_submit_button).getVisibility() == View.VISIBLE);
        assertEquals("Edit", text(dashboard, R.id.onboarding_dashboard_upload_documents_tv));
    }

    @Test
    public void theDocumentChosenForACategoryStaysChosenWhenTheListRedraws() throws Exception {
        // The list mixes rows of different item types, so the first category item is searched for
        // by adapter position.
        ListView list = documentList(documentsStep());
        int category = 0;
        while (!(list.getAdapter().getItem(category) instanceof DocumentCategoryListItem)) {
            category++;
        }
        // ListView children exist only for visible rows, so the adapter position is turned into a
        // child index by subtracting the first visible position.
        final int row = category - list.getFirstVisiblePosition();

        ((Spinner) list.getChildAt(row).findViewById(R.id.document_selector)).setSelection(1);
        // The row below having a title shows the list has redrawn after the selection.
        StartApp.idleUntil(() -> list.getChildAt(row + 1).findViewById(R.id.document_upload_title) != null);
        // After the redraw the category's spinner still holds the chosen position 1.
        assertEquals(1, ((Spinner) list.getChildAt(row).findViewById(R.id.document_selector)).getSelectedItemPosition());
    }

    @Test
    public void theFormsCheckTheirFieldsBeforeAnythingIsSent() throws Exception {
        assertTrue(RegexUtils.doesNotMatch("[0-9]{6}", "5600011")); // a pattern must match the whole text

        Activity payee = step(OnboardingTest.openDashboard("das@dasstores.in"), R.id.onboarding_dashboard_payments_setup);
        // A single owner with a company's PAN is refused on the device: a toast and a light red
        // PAN field.
        payee.findViewById(R.id.onboarding_payments_single_owner_radio).performClick();
        type(payee, R.id.onboarding_payments_payee_name, "Anita Das");
        type(payee, R.id.onboarding_payments_pan_number, "AAACD1234F"); // a company's PAN
        submit(payee);
        assertEquals("This is not a PAN of the business type chosen.", toast());
        assertEquals(ResUtils.getColor(R.color.light_red), background(payee, R.id.onboarding_payments_pan_number_view));

        // the personal details' contact must be an email address or a mobile number
        Activity personal = StartApp.open(new Intent(payee,
                com.amazon.trans.storeapp.activities.onboarding.PartnerPersonalInfoActivity.class));
        StartApp.idleUntil(() -> "Anita Das".equals(text(personal, R.id.fathers_name_edit))); // the partner's, loaded
        // "12345" is neither an email address nor a mobile number, so the contact field is marked
        // and the form is not sent.
        personalForm(personal, "12345");
        assertEquals(ResUtils.getColor(R.color.onboarding_error), background(personal, R.id.email_address_layout));

        // Neither form reached the server: no payee and no residential address on the partner.
        assertNull(server.state().storeOf("das@dasstores.in").payee);
        assertNull(OnboardingOperations.partnerOf(server.state(), "das@dasstores.in").details.getResidentialAddress());
    }

    @Test
    public void aPinCodeTheServerRefusesIsMarkedOnItsField() throws Exception {
        // "056001" passes the form's own checks and is sent; the server's refusal comes back as a
        // toast.
        Activity company = step(OnboardingTest.openDashboard("newshop@example.in"), R.id.onboarding_dashboard_basic_details);
        companyForm(company, "056001");
        StartApp.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("This PIN code is not valid.", toast());
        assertEquals(ResUtils.getColor(R.color.onboarding_error), background(company, R.id.pin_code_layout));
        // No next screen is started and no partner is created for the login.
        assertNull(shadowOf(company).getNextStartedActivity());
        assertNull(OnboardingOperations.partnerOf(server.state(), "newshop@example.in"));
    }

    /** Clicks the dashboard's row once the module status has come, and opens the screen it starts. */
    private static Activity step(Activity dashboard, int row) throws Exception {
        // The basic details label is the sign the module statuses have come, whichever row is
        // clicked after it.
        StartApp.idleUntil(() -> dashboard.findViewById(R.id.onboarding_dashboard_basic_details_tv) != null);
        dashboard.findViewById(row).performClick();
        return settled(next(dashboard));
    }

    /** Waits until the screen's call has come back (its progress dialog is gone). */
    private static Activity settled(Activity screen) throws Exception {
        // Also true when no dialog has been shown at all, since null is not an instance of
        // ProgressDialog.
        StartApp.idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                || !ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    /** The documents step of the onboarding of a store that has not uploaded its documents. */
    private static Activity documentsStep() throws Exception {
        return step(OnboardingTest.openDashboard("iyer@iyerstores.in"), R.id.onboarding_dashboard_upload_documents);
    }

    /** The step's list of documents, once loaded. */
    private static ListView documentList(Activity documents) throws Exception {
        final ListView list = documents.findViewById(R.id.page_document_upload_document_list);
        // The list has children only once the document categories have loaded and been laid out.
        StartApp.idleUntil(() -> list.getChildCount() > 0);
        return list;
    }

    /**
     * Only the PIN code varies; the other fields are fixed and the form is submitted at the end.
     */
    private static void companyForm(Activity company, String pinCode) {
        type(company, R.id.company_name_edit, "Lakshmi Traders");
        type(company, R.id.address_line_one_edit, "5 MG Road");
        type(company, R.id.address_line_two_edit, "Shivajinagar");
        type(company, R.id.city_edit, "Bengaluru");
        ((Spinner) company.findViewById(R.id.state_edit)).setSelection(16); // Karnataka
        type(company, R.id.pin_code_edit, pinCode);
        type(company, R.id.primary_contact_edit, "9845011111");
        submit(company);
    }

    /**
     * The contact goes into the email field, which takes either an email address or a mobile
     * number; the other fields are fixed and the form is submitted.
     */
    private static void personalForm(Activity personal, String contact) {
        type(personal, R.id.your_name_edit, "Lakshmi Rao");
        type(personal, R.id.address_line_one_edit, "22 Church Street");
        type(personal, R.id.city_edit, "Bengaluru");
        type(personal, R.id.pin_code_edit, "560002");
        type(personal, R.id.primary_contact_edit, "9845012345");
        type(personal, R.id.email_address_edit, contact);
        submit(personal);
    }

    /** The device is in the store: its GPS has an exact fix there. */
    private static void inTheStore() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.9716);
        fix.setLongitude(77.5946);
        fix.setAccuracy(8);
        // The fix carries the current wall-clock and elapsed-realtime times, so its age reads as
        // zero.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The GPS provider is enabled before the fix is sent to it.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(fix);
    }

    /**
     * Lets a lambda passed to returnFrom throw checked exceptions, which the standard functional
     * interfaces do not allow.
     */
    interface Screen {
        void use(Activity screen) throws Exception;
    }

    /** Opens the screen the activity started for a result, uses it, and hands its result back. */
    private static void returnFrom(Activity activity, Screen use) throws Exception {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Activity screen = StartApp.open(started.intent);
        use.use(screen);
        // The result code and intent are read from the used screen's shadow and passed back to the
        // activity that started it.
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static Activity next(Activity activity) throws Exception {
        // StartApp.nextStarted supplies the intent the activity started, and StartApp.open runs
        // it.
        return StartApp.open(StartApp.nextStarted(activity));
    }

    /**
     * Reads the module's status straight from the server state, not from any screen.
     */
    private ConfigurationStatus status(String login, AccountModule module) {
        return OnboardingOperations.moduleStatus(server.state(), login).getModuleStates().get(module)
                .getConfigurationStatus().getStatus();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void submit(Activity activity) {
        // Every onboarding screen uses the same id for its submit button, so one helper serves all
        // of them.
        activity.findViewById(R.id.onboarding_submit_button).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The View form reads from a list row rather than from a whole activity.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int background(Activity activity, int id) {
        // The view's background must be a ColorDrawable; its ARGB colour is compared with
        // ResUtils.getColor.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    private static String toast() {
        // The app's toasts use a custom view, so the text is read from its toast_title field.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_title)).getText().toString();
    }
}
