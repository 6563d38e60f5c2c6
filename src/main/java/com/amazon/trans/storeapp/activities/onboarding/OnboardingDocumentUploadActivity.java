/*
 * Shows the mandatory onboarding documents fetched through the Admiral agent and uploads one image
 * per selected document through the Alexandria agent. Every service reply comes back through
 * onTaskExecuted, which drives the upload chain. First the document details arrive and are grouped
 * by category into documentListItems. Then a picked or captured image is written to a JPEG in
 * file, and a signing request returns form fields. Cookies are fetched next, the upload runs on
 * the main thread, and the status is reported before the list is fetched again. The fields file,
 * selectedPosition and uploadRequest carry state between these asynchronous steps.
 */
package com.amazon.trans.storeapp.activities.onboarding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.adapters.DocumentListAdapter;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.AlexandriaUploadRequest;
import com.amazon.trans.storeapp.service.QueryParams;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.alexandria.model.DocumentCategory;
import com.amazon.trans.storeapp.service.alexandria.model.DocumentCategoryFilesDetails;
import com.amazon.trans.storeapp.service.alexandria.model.DocumentCategoryListItem;
import com.amazon.trans.storeapp.service.alexandria.model.DocumentDetails;
import com.amazon.trans.storeapp.service.alexandria.model.DocumentListItem;
import com.amazon.trans.storeapp.service.alexandria.model.DocumentType;
import com.amazon.trans.storeapp.service.alexandria.model.DocumentTypeListItem;
import com.amazon.trans.storeapp.service.alexandria.model.DocumentsCategoryObject;
import com.amazon.trans.storeapp.util.CtcfManager;
import com.amazon.trans.storeapp.util.FileUtil;
import com.amazon.trans.storeapp.util.JsonUtils;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncTaskListener, so each agent call below passes this activity as the listener, and
 * every result comes back through onTaskExecuted keyed by its ServiceOperation.
 */
public class OnboardingDocumentUploadActivity extends DrawerActionOnboardingActivity
        implements AsyncTaskListener {
    private static final String TAG = OnboardingDocumentUploadActivity.class.getSimpleName();
    /**
     * Asset mapping keys, such as document type or category values, to string resource names; it
     * is read once into stringIdMap.
     */
    private static final String DOCUMENT_STRINGS_FILE = "AdmiralDocumentsStrings.json";
    /**
     * JPEG quality out of 100, passed to FileUtil.getJPEGFileFromBitmap.
     */
    private static final int IMAGE_COMPRESSION_FACTOR = 80;
    /**
     * Target size for sampled decoding of the chosen image before it is compressed to JPEG.
     */
    private static final int COMPRESSED_BITMAP_WIDTH = 2048;
    private static final int COMPRESSED_BITMAP_HEIGHT = 1536;
    private static final String ANDROID_FILE_NAME = "androidFileName";
    /**
     * Prepended to a category value to form a stringIdMap key, for example CATEGORY_STRING_PREFIX
     * plus category.getValue(); CATEGORY_STRING_DEFAULT works the same way.
     */
    private static final String CATEGORY_STRING_PREFIX = "prefix_";
    private static final String CATEGORY_STRING_DEFAULT = "default_";
    private static final String RETURN_URL_QUERY_PARAM = "returnURL";
    private static final String DOCUMENT_LIST_QUERY_PARAM = "documentList";
    private static final String CATEGORY_QUERY_PARAM = "Category";
    /**
     * Sent as the returnURL query parameter of every signing request.
     */
    private static final String RETURN_URL_QUERY_PARAM_VALUE = "/ihs/alexandria-response";
    private static final String RESOURCE_TYPE_STRING = "string";
    private static final String DOCUMENT_LIST_KEY = "documentListItems";
    private ListView documentListView;
    private List<DocumentListItem> documentListItems;
    private DocumentListAdapter documentListAdapter;
    /**
     * Static, so the asset is parsed once per class load; it stays unset if reading or parsing
     * fails, because the static block below only logs the error.
     */
    private static JSONObject stringIdMap;
    /**
     * Index into documentListItems of the item being uploaded; it is written in
     * signDocumentForPartner and read again when the signing reply arrives, so the list must still
     * hold that item at that index.
     */
    private int selectedPosition;
    /**
     * Built when the signing reply arrives; cookies are added later in uploadDocument.
     */
    private AlexandriaUploadRequest uploadRequest;
    /**
     * Temporary JPEG produced in onActivityResult, used as the upload payload and deleted once the
     * UPLOAD reply is handled.
     */
    private File file;

    static {
        try {
            stringIdMap = JsonUtils.getJsonObjectFromAsset(DOCUMENT_STRINGS_FILE);
        } catch (IOException | JSONException e) {
            LogUtils.e(TAG, "Error while converting AdmiralDocumentsStrings.json to string ", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The upload layout is added to the container before setupViews, since setupViews finds
        // the list view inside the inflated layout.
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        FrameLayout root = (FrameLayout) findViewById(R.id.onboarding_container);
        root.addView(inflater.inflate(R.layout.onboarding_document_upload, null));
        setupViews();
        // Starts the document fetch, whose reply fills the list asynchronously.
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The header view is null-checked and may be absent, but the title view is used directly.
        boolean isMenuCreated = super.onCreateOptionsMenu(menu);
        //Change header content
        TextView headerText = (TextView) findViewById(R.id.header_text);
        if (headerText != null) {
            headerText.setText(ResUtils.getString(R.string.document_header));
        }
        //Change title content
        TextView title = (TextView) findViewById(R.id.onboarding_instruction);
        title.setText(ResUtils.getString(R.string.document_upload_instruction_title));

        return isMenuCreated;
    }

    @Override
    public void onClickComplete(final View v) {
        // If any file has been uploaded, the status is reported first and navigation waits for
        // that reply in onTaskExecutedDocumentUploadStatusOnContinue; otherwise the activity moves
        // on at once.
        if (getTotalDocsUploaded() > 0) {
            informAdmiralUploadSuccessOnContinue();
        } else {
            moveToNextScreen();
        }
    }

    private void initViews() {
        getDocumentsFromAdmiral();
    }

    private void setupViews() {
        documentListView = (ListView) findViewById(R.id.page_document_upload_document_list);
        ((Button) findViewById(R.id.onboarding_submit_button))
                .setText(ResUtils.getString(R.string.onboarding_continue));

    }

    /**
     * Requests the documents from Admiral
     */
    private void getDocumentsFromAdmiral() {
        // The reply arrives in onTaskExecuted as GET_DOCUMENTS.
        getApplicationContext().getAdmiralAgent().getDocuments(this, this, R.string.please_wait);
    }

    /**
     * Two-step lookup: the value is a key in stringIdMap, the mapped text is a string resource
     * name, and ResUtils turns that name into a resource id.
     */
    private int getStringIdFromMap(final String value) {
        return ResUtils.getResId(RESOURCE_TYPE_STRING, JsonUtils.getString(stringIdMap, value));
    }

    /**
     * Iterates DocumentType.values() in enum order rather than the map's order, and keeps only
     * categories marked mandatory. Each mandatory category of a type becomes one
     * DocumentTypeListItem carrying that category's uploaded-file count.
     */
    private void populateDocumentItemList(final LinkedHashMap<DocumentType, DocumentDetails> documentDetailsMap) {
        if (documentDetailsMap != null) {
            HashMap<DocumentCategory, List<DocumentTypeListItem>> documentListItemsMap = new HashMap<>();
            DocumentTypeListItem documentTypeListItem;
            DocumentCategory documentCategory;
            final DocumentType[] documentTypes = DocumentType.values();
            for (final DocumentType documentType : documentTypes) {
                final DocumentDetails documentDetailsDTO = documentDetailsMap.get(documentType);
                if (documentDetailsDTO != null) {
                    for (final DocumentsCategoryObject documentsCategoryObject : documentDetailsDTO.getCategory()) {
                        if (documentsCategoryObject.getMandatory()) {
                            final String category = documentsCategoryObject.getId();
                            documentCategory = DocumentCategory.getCategory(category);
                            // Expects the files map to hold an entry for every mandatory category
                            // id, since getCount is called on it directly.
                            final DocumentCategoryFilesDetails documentCategoryFilesDetailsDTO = documentDetailsDTO.getFiles().get(category);
                            final int numberOfFilesUploaded = documentCategoryFilesDetailsDTO.getCount();
                            documentTypeListItem = new DocumentTypeListItem(
                                    DocumentCategory.getCategory(category),
                                    documentType,
                                    numberOfFilesUploaded,
                                    getStringIdFromMap(documentType.getValue()),
                                    numberOfFilesUploaded == 0);
                            addDocumentTypeListItemForCategory(documentListItemsMap, documentCategory, documentTypeListItem);
                        }
                    }
                }
            }

            reassignDocumentListItems(documentListItemsMap);
        }
    }

    /**
     * Within a category, items with zero uploads are put in front and uploaded items at the end.
     * For types A (2 files), B (0) and C (0) added in that order, the list grows as [A], then [B,
     * A], then [C, B, A], so pending items appear in reverse arrival order.
     */
    private void addDocumentTypeListItemForCategory(final Map<DocumentCategory, List<DocumentTypeListItem>> documentListItemsMap,
                                                    final DocumentCategory categoryToAdd,
                                                    final DocumentTypeListItem documentTypeListItemToAdd) {
        if (documentListItemsMap.containsKey(categoryToAdd)) {
            // If the document has not been uploaded add it to the front of the list.
            // Otherwise add it to the end.
            if (documentTypeListItemToAdd.getNumberOfFilesUploaded() == 0) {
                documentListItemsMap.get(categoryToAdd).add(0, documentTypeListItemToAdd);
            } else {
                documentListItemsMap.get(categoryToAdd).add(documentTypeListItemToAdd);
            }
        } else {
            final List<DocumentTypeListItem> newDocumentListItems = new ArrayList<>();
            if (documentTypeListItemToAdd.getNumberOfFilesUploaded() == 0) {
                // On a new empty list, add(0, ...) and add(...) give the same result; both
                // branches still keep the rule.
                newDocumentListItems.add(0, documentTypeListItemToAdd);
            } else {
                newDocumentListItems.add(documentTypeListItemToAdd);
            }
            documentListItemsMap.put(categoryToAdd, newDocumentListItems);
        }
    }

    /**
     * Flattens the grouped map into the adapter's list. A category with one document becomes that
     * item alone, marked category-specific, and is placed at the front. A category with several
     * documents becomes a category header followed by its items. Category order follows HashMap
     * key iteration, so it is not fixed.
     */
    private void reassignDocumentListItems(final Map<DocumentCategory, List<DocumentTypeListItem>> documentListItemsMap) {
        final List<DocumentListItem> tempDocumentCategoryList = new ArrayList<>();
        final List<DocumentListItem> tempSingleDocumentCategoryList = new ArrayList<>();
        final Set<DocumentCategory> categories = documentListItemsMap.keySet();
        for (final DocumentCategory category : categories) {
            // Three resource ids per category, for the prefix, singular and default texts, are all
            // looked up through stringIdMap.
            final int docCategoryOnboardingPrefixResourceId = getStringIdFromMap(CATEGORY_STRING_PREFIX + category.getValue());
            final int docCategoryOnboardingSingularResourceId = getStringIdFromMap(category.getValue());
            final int docCategoryOnboardingDefaultResourceId = getStringIdFromMap(CATEGORY_STRING_DEFAULT + category.getValue());
            final DocumentCategoryListItem documentCategoryListItem = new DocumentCategoryListItem(category,
                    docCategoryOnboardingSingularResourceId,
                    docCategoryOnboardingPrefixResourceId,
                    docCategoryOnboardingDefaultResourceId
            );
            final List<DocumentTypeListItem> tempDocumentTypeItems = documentListItemsMap.get(category);
            for (final DocumentTypeListItem documentTypeListItem : tempDocumentTypeItems) {
                documentCategoryListItem.addDocumentToCategory(documentTypeListItem.getDocumentType());
            }

            // For example, a category with only a single type yields just that type item with the
            // flag set, while a category with three types yields a header plus three items.
            if (tempDocumentTypeItems.size() == 1) {
                final DocumentTypeListItem documentTypeListItem = tempDocumentTypeItems.get(0);
                documentTypeListItem.setIsCategorySpecificToDocument(true);
                tempSingleDocumentCategoryList.add(documentTypeListItem);
            } else {
                tempDocumentCategoryList.add(documentCategoryListItem);
                tempDocumentCategoryList.addAll(tempDocumentTypeItems);
            }
        }

        // If documentListItems have not been initialized yet, initialize it now
        if (documentListItems == null) {
            documentListItems = new ArrayList<>();
        } else {
            // Empty out item array.
            documentListItems.clear();
        }

        // Single-document items go before every header group.
        tempDocumentCategoryList.addAll(0, tempSingleDocumentCategoryList);

        // Add list items to array
        documentListItems.addAll(tempDocumentCategoryList);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onTaskExecuted(final TaskResult result) {
        try {
            // Any exception raised while handling a reply, including a failed cast, is caught
            // below and only logged.
            switch ((ServiceOperation) result.getOperation()) {
                case GET_DOCUMENTS:
                    if (StatusCode.SUCCESS.equals(result.getStatusCode())) {
                        // The data is cast without a check; GET_DOCUMENTS is expected to deliver a
                        // map from DocumentType to DocumentDetails.
                        populateDocumentItemList((LinkedHashMap<DocumentType, DocumentDetails>) result.getData());
                        refreshAdapter(documentListItems);

                    } else {
                        ToastUtils.showCustomToast(
                                ResUtils.getString(R.string.toast_cannot_connect_to_server),
                                R.color.background_grey);
                    }
                    // The feature counter is stopped on both success and failure.
                    CtcfManager.getInstance().stopFeatureCounter(TAG);
                    break;
                case SIGN_DOCUMENT_FOR_PARTNER:
                    if (StatusCode.SUCCESS.equals(result.getStatusCode())) {
                        // The signing reply's fields become the upload form fields, and the JPEG
                        // from onActivityResult becomes the payload.
                        final Map<String, String> formData = (Map<String, String>) result.getData();
                        final JSONObject formFields = new JSONObject(formData);

                        uploadRequest = new AlexandriaUploadRequest();
                        uploadRequest.setFormFields(formFields);

                        // Set image payload
                        uploadRequest.setPayload(file);

                        // selectedPosition must point at a DocumentTypeListItem, not at a category
                        // header.
                        final DocumentTypeListItem documentTypeListItem = (DocumentTypeListItem) documentListItems
                                .get(selectedPosition);
                        uploadRequest.setDocumentType(documentTypeListItem.getDocumentType());
                        // Fetch the cookies, then upload the document
                        StoreApp
                                .getContext()
                                .getAuthManager()
                                .getCookies(
                                        new GetCookiesAndUploadDocumentCallback(this));
                    }
                    break;
                case UPLOAD:
                    if (StatusCode.SUCCESS.equals(result.getStatusCode())) {
                        informAdmiralUploadSuccess();
                    }
                    // The list is fetched again whether or not the upload succeeded, so the counts
                    // shown stay current; the temporary JPEG is then removed.
                    getDocumentsFromAdmiral();
                    if(file!=null) {
                        file.delete();
                    }
                    break;
                case DOCUMENT_UPLOAD_STATUS:
                    onTaskExecutedDocumentUploadStatus(result);
                    break;
                case DOCUMENT_UPLOAD_STATUS_ON_CONTINUE:
                    onTaskExecutedDocumentUploadStatusOnContinue(result);
                    break;
                default:
                    LogUtils.e(TAG, "Unexpected Service Operation Call made: " + ((ServiceOperation) result.getOperation()).name());
                    break;
            }
        } catch (final Exception e) {
            LogUtils.e(TAG, "Error in onTaskExecuted for Document Upload", e);
        }
    }

    private void onTaskExecutedDocumentUploadStatus(final TaskResult taskResult) {
        if (StatusCode.SUCCESS.equals(taskResult.getStatusCode())) {
            LogUtils.i(TAG, "Informing Admiral about document upload status succeeded");
        } else {
            LogUtils.e(TAG, "Informing Admiral about document upload status failed");
        }
    }

    /**
     * Navigation happens after the reply whatever its status, so a failed status report does not
     * block the user.
     */
    private void onTaskExecutedDocumentUploadStatusOnContinue(final TaskResult taskResult) {
        if (StatusCode.SUCCESS.equals(taskResult.getStatusCode())) {
            LogUtils.i(TAG, "Informing Admiral about document upload status on continue button click succeeded");
        } else {
            LogUtils.e(TAG, "Informing Admiral about document upload status on continue button click failed");
        }
        moveToNextScreen();
    }

    private void informAdmiralUploadSuccessOnContinue() {
        getApplicationContext().getAdmiralAgent().updateDocumentUploadStatusOnContinue(this, this, R.string.please_wait);
    }

    /**
     * Sums the upload counts of the type items only; category headers are skipped, and a list not
     * yet loaded counts as 0.
     */
    private int getTotalDocsUploaded() {
        int totalDocumentsUploaded = 0;
        if (documentListItems == null) {
            return totalDocumentsUploaded;
        }
        for (final DocumentListItem documentListItem : documentListItems) {
            if (documentListItem instanceof DocumentTypeListItem) {
                final DocumentTypeListItem documentTypeListItem = (DocumentTypeListItem) documentListItem;
                totalDocumentsUploaded += documentTypeListItem.getNumberOfFilesUploaded();
            }
        }
        return totalDocumentsUploaded;
    }

    private void moveToNextScreen() {
        final Intent onboardingDashboardIntent = new Intent(OnboardingDocumentUploadActivity.this,
                OnboardingDashboard.class);
        startActivity(onboardingDashboardIntent);
        // Finishing removes this screen from the back stack once the dashboard is started.
        finish();
    }

    private void informAdmiralUploadSuccess() {
        getApplicationContext().getAdmiralAgent().updateDocumentUploadStatus(this, this, R.string.please_wait);
    }

    /**
     * The request code carries both the action and the list position: the browse constant plus a
     * position, or the capture constant plus a position. The browse range is tested first, so it
     * has to lie above the capture range. For example, if capture starts at C, then C+3 means a
     * camera capture for position 3.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        int position = -1;
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_CANCELED) {
            if (resultCode == Activity.RESULT_OK) {
                Bitmap documentImage = null;
                // This result can come before any GET_DOCUMENTS reply has set an adapter, and the
                // capture branch reads items through the adapter, so one is created here if
                // needed.
                if (documentListAdapter == null) {
                    documentListAdapter = new DocumentListAdapter(this, documentListItems);
                    documentListView.setAdapter(documentListAdapter);
                }
                if (requestCode >= DocumentListAdapter.BROWSE_BUTTON_CONSTANT) {
                    position = requestCode - DocumentListAdapter.BROWSE_BUTTON_CONSTANT;
                    // A browse result carries the chosen image as a content Uri in the returned
                    // Intent.
                    final Uri imageURI = data.getData();
                    documentImage = FileUtil.decodeSampledBitmapFromFileUri(imageURI, COMPRESSED_BITMAP_WIDTH,
                            COMPRESSED_BITMAP_HEIGHT);
                } else if (requestCode >= DocumentListAdapter.CAPTURE_BUTTON_CONSTANT) {
                    position = requestCode - DocumentListAdapter.CAPTURE_BUTTON_CONSTANT;
                    final DocumentTypeListItem documentTypeListItem = (DocumentTypeListItem) documentListAdapter
                            .getItem(position);

                    // A capture writes to a file whose path is stored on the list item; the file
                    // is decoded here and then deleted, because only the JPEG copy below is
                    // uploaded.
                    final String fileName = documentTypeListItem.getFileName();
                    documentImage = FileUtil.decodeSampledBitmapFromFile(fileName, COMPRESSED_BITMAP_WIDTH,
                            COMPRESSED_BITMAP_HEIGHT);

                    //Delete the captured file once it has been decoded
                    if (!TextUtils.isEmpty(fileName)) {
                        final File toDeleteFile = new File(fileName);
                        toDeleteFile.delete();
                    }
                }
                try {
                    file = FileUtil.getJPEGFileFromBitmap(getApplicationContext(), documentImage,
                            ANDROID_FILE_NAME, IMAGE_COMPRESSION_FACTOR);
                } catch (final IOException e) {
                    LogUtils.e(TAG, "Could not convert bitmap to file", e);
                    // Returning here skips the signing request, so no upload starts without a
                    // payload file.
                    return;
                }
                // Sets selectedPosition and requests signed form fields; the reply continues the
                // chain in onTaskExecuted.
                signDocumentForPartner(position);
            }
        }
    }

    /**
     * The first call creates and attaches the adapter; later calls push the rebuilt list into the
     * existing one.
     */
    private void refreshAdapter(final List<DocumentListItem> documentListItems) {
        if (documentListAdapter != null) {
            documentListAdapter.updateData(documentListItems);
            documentListAdapter.notifyDataSetChanged();
        } else {
            documentListAdapter = new DocumentListAdapter(this, documentListItems);
            documentListView.setAdapter(documentListAdapter);
            documentListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @param position
     * query parameters:
     * returnURL -->  this is set to /ihs/alexandria-response
     * documentList --> Name of the document list item being uploaded
     * Category --> Category of the document list item, if it has one
     */
    private void signDocumentForPartner(final int position) {
        selectedPosition = position;
        final DocumentTypeListItem documentTypeListItem = (DocumentTypeListItem) documentListItems.get(position);
        final QueryParams queryParams = new QueryParams();
        queryParams.addParameter(RETURN_URL_QUERY_PARAM, RETURN_URL_QUERY_PARAM_VALUE);
        queryParams.addParameter(DOCUMENT_LIST_QUERY_PARAM, documentTypeListItem.getDocumentType().getValue());
        if (documentTypeListItem.getCategory() != null) {
            queryParams.addParameter(CATEGORY_QUERY_PARAM, documentTypeListItem.getCategory().getValue());
        }
        getApplicationContext().getAdmiralAgent().signDocumentForPartner(this, this, R.string.please_wait, queryParams);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Copies into an ArrayList for putParcelableArrayList, so every stored item must be
        // Parcelable; a list not yet loaded is saved as empty.
        final ArrayList<DocumentListItem> items = new ArrayList<>();
        if (documentListItems != null) {
            items.addAll(documentListItems);
        }
        outState.putParcelableArrayList(DOCUMENT_LIST_KEY, items);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored list comes after onCreate has already requested a fresh one, so it is
        // replaced when GET_DOCUMENTS returns.
        final ArrayList<DocumentListItem> restoredItems = savedInstanceState.getParcelableArrayList(DOCUMENT_LIST_KEY);
        documentListItems = new ArrayList<>();
        documentListItems.addAll(restoredItems);
    }

    /**
     * Runs on the main thread from the callback's Handler. It needs uploadRequest to have been
     * built by the signing step; the reply arrives as UPLOAD.
     */
    final void uploadDocument(final Bundle bundle) {
        // bundle holds the cookie keys
        final String[] cookieNames = bundle.getStringArray("com.amazon.identity.auth.device.api.cookiekeys.all");
        uploadRequest.setCookies(cookieNames);
        getApplicationContext().getAlexandriaAgent()
                .uploadDocument(OnboardingDocumentUploadActivity.this,
                        OnboardingDocumentUploadActivity.this, uploadRequest,
                        R.string.please_wait);
    }

    /**
     * Holds the activity weakly, so a pending cookie fetch does not keep a closed activity alive.
     */
    class GetCookiesAndUploadDocumentCallback implements Callback {
        private final WeakReference<OnboardingDocumentUploadActivity> parentRef;

        GetCookiesAndUploadDocumentCallback(final OnboardingDocumentUploadActivity parent) {
            parentRef = new WeakReference<>(parent);
        }

        @Override
        public void onError(final Bundle bundle) {
            ToastUtils
                    .showCustomToast(
                            ResUtils.getString(R.string.toast_cannot_connect_to_server),
                            R.color.background_grey);
        }

        @Override
        public void onSuccess(final Bundle bundle) {

            final OnboardingDocumentUploadActivity activity = parentRef.get();
            // Skips the upload if the activity has been collected or is finishing.
            if (activity != null && !activity.isFinishing()) {

                // Run the upload on the main thread.
                @SuppressLint("HandlerLeak") final Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(final Message msg) {
                        activity.uploadDocument(msg.getData());
                    }
                };

                // The cookie Bundle is passed to the handler as the message data.
                final Message msg = new Message();
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }
    }
}
