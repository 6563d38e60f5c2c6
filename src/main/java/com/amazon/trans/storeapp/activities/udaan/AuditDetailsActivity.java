/*
 * Shows one audit, identified by the "auditId" extra, and lets the user photograph and upload
 * images for it and then submit it. onCreate binds the views and requests the audit. Every service
 * call goes through the app's agent with this activity as the listener. onTaskExecuted routes each
 * result by operation to a handler that replaces the shared audit field and refreshes the screen.
 * An upload starts in uploadImage, which reserves a MediaStore entry and launches the camera;
 * onActivityResult resolves that entry to a file path and sends it, and the reserved URI is saved
 * so the result can still be matched after the activity is recreated.
 */
package com.amazon.trans.storeapp.activities.udaan;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.udaanModel.audit.AssociateAuditStatus;
import com.amazon.trans.storeapp.service.facade.udaanModel.audit.Audit;
import com.amazon.trans.storeapp.service.facade.udaanModel.audit.AuditImageUploadRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.audit.AuditRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.audit.AuditSampleImage;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazon.trans.storeapp.util.UdaanUtils;

import java.io.File;

public class AuditDetailsActivity extends UdaanBaseActivity implements android.view.View.OnClickListener,
        AsyncTaskListener {

    /**
     * Title and description written into the MediaStore entry created before each camera capture.
     */
    private static final String IMAGE_TAKEN_TITLE = "Audit Image";
    private static final String IMAGE_TAKEN_DESCRIPTION = "From your Camera";
    private static final String FILE_EXT = ".jpg";
    /**
     * Sample thumbnails are 300 px tall with 5 px side margins; their width comes from equal
     * layout weight.
     */
    private static final int MAX_SAMPLE_IMAGE_HEIGHT = 300;
    private static final int MAX_SAMPLE_IMAGE_MARGIN = 5;
    /**
     * Extra key under which onClick passes the tapped sample's full-size image URL to
     * ImageZoomActivity.
     */
    public static final String IMAGE_URL = "image_url";
    /**
     * Request code that ties the camera result back to the upload branch in onActivityResult.
     */
    private static final int CAPTURE_IMAGE_CAPTURE_CODE = 101;
    /**
     * Once the audit reports this many uploaded images, both the upload button and the action
     * buttons are hidden.
     */
    private static final int MAX_IMAGE_UPLOAD_COUNT = 3;

    private LinearLayout sampleImageParentView;
    private TextView titleView;
    private TextView descriptionView;
    private TextView scheduleView;
    private TextView statusView;
    private TextView uploadedImageCountView;
    private Button uploadImageButton;
    private LinearLayout auditActionButtonsContainer;
    private RelativeLayout auditContainer;
    private String auditId;
    /**
     * The latest audit returned by any operation. Every view refresh reads from it, so it must be
     * set before updateView or updateAuditActionButton runs.
     */
    private Audit audit;
    /**
     * MediaStore URI the camera writes into. It links uploadImage to onActivityResult and is kept
     * in the saved instance state.
     */
    private Uri imageTakenUri;

    /**
     * Adds one ImageView per sample, sharing one layout with zero width and weight 1, so three
     * samples each take a third of the row. Each view's tag holds the full-size URL that onClick
     * reads, while the thumbnail URL is downloaded into the view by DownloadImageTask. A progress
     * dialog is shown for each image started.
     */
    private void addSampleImages() {
        final LinearLayout.LayoutParams auditSampleImageLayout = new LinearLayout.LayoutParams(
                0, MAX_SAMPLE_IMAGE_HEIGHT, 1);
        auditSampleImageLayout.setMargins(MAX_SAMPLE_IMAGE_MARGIN, 0,
                MAX_SAMPLE_IMAGE_MARGIN, 0);
        AuditSampleImage[] sampleImages = audit.getSampleImages();
        for(int i = 0; i < sampleImages.length; i++) {
            ImageView sampleImage = new ImageView(this);
            sampleImage.setLayoutParams(auditSampleImageLayout);
            sampleImage.setTag(sampleImages[i].getFullImageUrl());
            sampleImage.setOnClickListener(this);
            sampleImageParentView.addView(sampleImage);
            showProgressDialog();
            String rawImage = sampleImages[i].getThumbnailUrl();
            new DownloadImageTask(sampleImage, this, getResources().getString(R.string.image_download_error_msg))
                    .execute(rawImage);
        }
    }

    /**
     * The result comes back through onTaskExecuted as GET_AUDIT.
     */
    private void getAuditDetail() {
        AuditRequest auditRequest = new AuditRequest();
        auditRequest.setAuditId(auditId);
        showProgressDialog();
        getApplicationContext().getUdaanAgent()
                .getAudit(this, this, auditRequest);
    }

    /**
     * Queries the content URI for its DATA column and returns the value from the first row, which
     * is the file path of the captured image.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, projection, null, null,
                null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String filePath = cursor.getString(column_index);
        return filePath;
    }

    /**
     * On success, the returned audit replaces the current one, so the count message and buttons
     * include the new image.
     */
    private void onTaskExecutedAuditImageUpload(TaskResult result) {
        hideProgressDialog();
        try {
            StatusCode code = result.getStatusCode();
            if (StatusCode.SUCCESS.equals(code)) {
                LogUtils.i(TAG, result.getData().toString());
                audit = (Audit)result.getData();
                UdaanUtils.recordEvent("audit_image_uploaded");
                ToastUtils.showSuccessToast(getString(R.string.image_upload_success_msg));
                updateAuditActionButton();
            } else {
                ToastUtils.showFailureToast(getResources().getString(R.string.error_msg));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
            ToastUtils.showFailureToast(getResources().getString(R.string.error_msg));
        }
    }

    /**
     * Only a successful result builds the screen, including the sample images. On failure only a
     * toast appears and the audit container is left as the layout has it.
     */
    private void onTaskExecutedGetAudit(TaskResult result) {
        try {
            StatusCode code = result.getStatusCode();
            if (StatusCode.SUCCESS.equals(code)) {
                audit = (Audit)result.getData();
                updateView();
            } else {
                ToastUtils.showFailureToast(getResources().getString(R.string.error_msg));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
            ToastUtils.showFailureToast(getResources().getString(R.string.error_msg));
        }
    }

    private void onTaskExecutedSubmitAudit(TaskResult result) {
        try {
            StatusCode code = result.getStatusCode();
            if (StatusCode.SUCCESS.equals(code)) {
                LogUtils.i(TAG, result.getData().toString());
                audit = (Audit)result.getData();
                updateAuditActionButton();
                UdaanUtils.recordEvent("audit_completed");
                ToastUtils.showSuccessToast(getString(R.string.audit_completion_msg));
            } else {
                ToastUtils.showFailureToast(getResources().getString(R.string.error_msg));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
            ToastUtils.showFailureToast(getResources().getString(R.string.error_msg));
        }
    }

    /**
     * Picks the visible controls from the audit's state. An active audit that is not under review,
     * accepted or rejected, with 0 images, shows the upload button. With 1 or 2 images it shows
     * the action buttons container. With 3 images, an inactive audit or any of those three
     * statuses, both are hidden.
     */
    private void updateAuditActionButton() {
        updateAuditStatus();
        updateImageUploadCountMessage();

        if(!audit.isActive() || audit.getUploadedImagesCount() >= MAX_IMAGE_UPLOAD_COUNT ||
                audit.getAssociateAuditStatus().equals(AssociateAuditStatus.UNDER_REVIEW.toString()) ||
                audit.getAssociateAuditStatus().equals(AssociateAuditStatus.ACCEPTED.toString()) ||
                audit.getAssociateAuditStatus().equals(AssociateAuditStatus.REJECTED.toString())) {
            uploadImageButton.setVisibility(View.GONE);
            auditActionButtonsContainer.setVisibility(View.GONE);
        } else {
            if(audit.getUploadedImagesCount() > 0) {
                uploadImageButton.setVisibility(View.GONE);
                auditActionButtonsContainer.setVisibility(View.VISIBLE);
            } else {
                uploadImageButton.setVisibility(View.VISIBLE);
                auditActionButtonsContainer.setVisibility(View.GONE);
            }
        }
    }

    private void updateAuditStatus() {
        statusView.setText(UdaanUtils.getAuditStatus(audit.isActive(), audit.getAssociateAuditStatus()));
    }

    private void updateImageUploadCountMessage() {
        uploadedImageCountView.setText(String.format(getResources().
                getString(R.string.audit_image_upload_count_msg), audit.getUploadedImagesCount()));
    }

    /**
     * Reveals the container, fills the texts, then adds the samples. Each call appends new image
     * views without clearing old ones, so it runs once per successful GET_AUDIT.
     */
    private void updateView() {
        auditContainer.setVisibility(View.VISIBLE);
        titleView.setText(audit.getAuditName());
        descriptionView.setText(audit.getAdditionalMessage());
        scheduleView.setText(audit.getEndDate());
        addSampleImages();
        updateAuditActionButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Only the camera request is handled, and only a RESULT_OK capture sends an upload; a
        // cancelled capture sends nothing.
        switch(requestCode) {
            case CAPTURE_IMAGE_CAPTURE_CODE:
                if(resultCode == RESULT_OK){
                    // Relies on imageTakenUri having been set by uploadImage or restored in
                    // onCreate.
                    String realPath = getRealPathFromURI(imageTakenUri);

                    File file = new File(realPath);
                    AuditImageUploadRequest auditImageUploadRequest = new AuditImageUploadRequest();
                    auditImageUploadRequest.setAuditId(auditId);
                    auditImageUploadRequest.setPayload(file);
                    // The ".jpg" extension is sent as the file type.
                    auditImageUploadRequest.setFileType(FILE_EXT);
                    showProgressDialog();
                    getApplicationContext().getUdaanAgent()
                            .uploadAuditImage(this, this, auditImageUploadRequest);
                }

                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The tag was set to the full-size URL in addSampleImages.
        String imageUrl = (String) v.getTag();
        Intent intent = new Intent(this, ImageZoomActivity.class);
        intent.putExtra(IMAGE_URL, imageUrl);
        startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UdaanUtils.recordPageRenderEvent("audit_detail_page_visit");
        FrameLayout homeContainer = (FrameLayout) findViewById(R.id.home_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        homeContainer.addView(inflater.inflate(R.layout.activity_audit_details, null));
        // Same key as AuditListActivity.AUDIT_ID, which that screen puts into the intent.
        auditId = getIntent().getStringExtra("auditId");
        // Restores the pending camera URI when the activity was recreated while the camera was
        // open.
        if (savedInstanceState != null) {
            imageTakenUri = savedInstanceState.getParcelable("imageTakenUri");
        }

        titleView = (TextView) findViewById(R.id.title);
        descriptionView = (TextView) findViewById(R.id.description);
        scheduleView = (TextView) findViewById(R.id.schedule);
        statusView = (TextView) findViewById(R.id.status);
        uploadedImageCountView = (TextView) findViewById(R.id.image_upload_count_msg);
        uploadImageButton = (Button) findViewById(R.id.button_upload_image);
        auditActionButtonsContainer = (LinearLayout) findViewById(R.id.upload_complete_buttons);
        sampleImageParentView = (LinearLayout) findViewById(R.id.sample_images);
        auditContainer = (RelativeLayout) findViewById(R.id.audit_view_container);
        // The views are bound before the request because the result handlers write into them.
        getAuditDetail();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera URI so onCreate can restore it.
        outState.putParcelable("imageTakenUri", imageTakenUri);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean retVal = super.onCreateOptionsMenu(menu);
        TextView title = (TextView) findViewById(R.id.header_text);
        if (title != null) {
            title.setText(R.string.drawer_item_audit);
        }
        return retVal;
    }

    @Override
    public void onTaskExecuted(TaskResult result) {
        hideProgressDialog();
        try {
            LogUtils.i(TAG, String.format("onTaskExecuted %s %s", result.getOperation(), result.getStatusCode()));

            if (result.getOperation() == ServiceOperation.GET_AUDIT) {
                onTaskExecutedGetAudit(result);
            } else if (result.getOperation() == ServiceOperation.UPLOAD_AUDIT_IMAGE) {
                onTaskExecutedAuditImageUpload(result);
            } else if (result.getOperation() == ServiceOperation.SUBMIT_AUDIT) {
                onTaskExecutedSubmitAudit(result);
            }

        } catch (Exception e) {
            LogUtils.e(TAG, String.format("Exception while getting audits : %s", e.getMessage()));
        }

    }

    /**
     * The result comes back through onTaskExecuted as SUBMIT_AUDIT.
     */
    public void submitAudit(View view) {
        UdaanUtils.recordEvent("audit_complete_click");
        AuditRequest auditRequest = new AuditRequest();
        auditRequest.setAuditId(auditId);
        showProgressDialog();
        getApplicationContext().getUdaanAgent()
                .submitAudit(this, this, auditRequest);
    }

    /**
     * The MediaStore row is created first so the camera gets a target URI through EXTRA_OUTPUT and
     * writes the full image there; onActivityResult later reads the file path back from that row.
     */
    public void uploadImage(View view) {
        UdaanUtils.recordEvent("audit_image_upload_click");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, IMAGE_TAKEN_TITLE);
        values.put(MediaStore.Images.Media.DESCRIPTION, IMAGE_TAKEN_DESCRIPTION);
        imageTakenUri = getContentResolver().insert(MediaStore.Images.Media
                .EXTERNAL_CONTENT_URI, values);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageTakenUri);
        startActivityForResult(intent, CAPTURE_IMAGE_CAPTURE_CODE);
    }
}
