/*
 * Asks a yes/no item verification question and shows an item image downloaded for it. onCreateView
 * wires up the two buttons; each compares its own label with the expected answer and reports
 * through the inherited callback. It also starts the download of the first image URL through
 * ImageDownloadAgent, which reports back in onTaskExecuted. Tapping a loaded image enlarges it and
 * hides the question and buttons, and the close button or onBackPressed restores the saved layout.
 * onStop cancels a running download and onStart starts it again while no image has arrived.
 */
package com.amazon.trans.storeapp.fragments;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.ImageDownloadAgent;
import com.amazon.trans.storeapp.util.CollectionUtils;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.views.ItemVerificationQuestionView;

public class ItemVerificationBooleanTypeAnswerFragment extends ItemVerificationFragment implements AsyncTaskListener {

    static final String TAG = ItemVerificationBooleanTypeAnswerFragment.class.getSimpleName();
    private static final String IMAGE_EXTENSION_TYPE = ".jpg";
    /**
     * Together with IMAGE_EXTENSION_TYPE this replaces the file extension when displayImage
     * rewrites the image URL.
     */
    private static final String SCREEN_RESOLUTION = "SL600_";
    ImageView mItemImageView;
    ImageView mCloseButtonImageView;
    ViewGroup.LayoutParams mSavedItemImageLayoutParams;
    Button mYesButton;
    Button mNoButton;
    ItemVerificationQuestionView mItemVerificationQuestionView;
    /**
     * True while the image is enlarged; onBackPressed uses it to decide whether to consume the
     * back press.
     */
    boolean mZoomOut = false;
    /**
     * Kept so onStop can cancel the download and onStart can tell whether one still has to be
     * started.
     */
    private AsyncTask<String, Void, Bitmap> downloadImageAsyncTask;

    private void displayImage(final ProgressBar imageDownloadProgressBar) {
        // Only the first URL is used; with no URLs or an empty first one, no download starts and
        // the image stays empty.
        if (!CollectionUtils.isEmpty(mImageUrls) && !TextUtils.isEmpty(mImageUrls.get(0))) {
            // For example "img/abc.jpg" is cut just after its last dot to "img/abc." and becomes
            // "img/abc.SL600_.jpg"; a URL without any dot gives lastIndexOf -1, so the result is
            // only "SL600_.jpg".
            String originalUrl = mImageUrls.get(0);
            // Need to change the image URL format to process image download of specific resolution
            String imageUrl = TextUtils.substring(originalUrl, 0, originalUrl.lastIndexOf('.') + 1)
                    .concat(SCREEN_RESOLUTION).concat(IMAGE_EXTENSION_TYPE);
            LogUtils.d(TAG, "URL :" + imageUrl);
            // Passing this as the listener routes the downloaded result to onTaskExecuted.
            downloadImageAsyncTask = new ImageDownloadAgent(imageDownloadProgressBar, this).execute(imageUrl);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Shows the views that the image click hid again and puts back the layout params saved
        // before enlarging.
        if (mZoomOut) {
            LogUtils.d(TAG, "onClick: NORMAL SIZE");
            mItemVerificationQuestionView.setVisibility(View.VISIBLE);
            mNoButton.setVisibility(View.VISIBLE);
            mYesButton.setVisibility(View.VISIBLE);
            mCloseButtonImageView.setVisibility(View.GONE);
            mItemImageView.setLayoutParams(mSavedItemImageLayoutParams);
            mZoomOut = false;
            // Consumes the back press only while enlarged; returning false leaves it to the
            // caller.
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mQuestion was read from the arguments in the parent's onCreate, which runs before
        // onCreateView.
        LogUtils.d("Verify Item", "onCreateView: " + mQuestion.getBody());
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_item_verification_boolean_type_answer,
                container, false);
        mYesButton = (Button) view.findViewById(R.id.item_verification_yes_button);
        mYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the tapped button before reporting keeps a repeated tap from sending
                // the result twice; the other button stays enabled.
                mYesButton.setEnabled(false);
                // The match ignores case and is made against the label text shown on the button.
                if (mAnswer.equalsIgnoreCase(mYesButton.getText().toString())) {
                    mCallback.onItemVerificationSuccess(mQuestion.getId());
                } else {
                    // On a mismatch the failure code comes from the question's metadata.
                    mCallback.onItemVerificationFailure(mQuestion.getId(), mQuestion.getMetaData().getFailureCode());
                }
            }
        });
        mNoButton = (Button) view.findViewById(R.id.item_verification_no_button);
        mNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNoButton.setEnabled(false);
                if (mAnswer.equalsIgnoreCase(mNoButton.getText().toString())) {
                    mCallback.onItemVerificationSuccess(mQuestion.getId());
                } else {
                    mCallback.onItemVerificationFailure(mQuestion.getId(), mQuestion.getMetaData().getFailureCode());
                }
            }
        });
        mItemImageView = (ImageView) view.findViewById(R.id.item_imageView);
        mCloseButtonImageView = (ImageView) view.findViewById(R.id.image_full_view_cross_button);
        mItemVerificationQuestionView = (ItemVerificationQuestionView) view.findViewById(R.id.item_verification_question_view);
        mItemImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enlarges only when not already enlarged and a bitmap has been set, so taps
                // before the download finishes do nothing.
                if (!mZoomOut && mItemImageView.getDrawable() != null) {
                    LogUtils.d(TAG, "onClick: Full SIZE");
                    mNoButton.setVisibility(View.GONE);
                    mYesButton.setVisibility(View.GONE);
                    mCloseButtonImageView.setVisibility(View.VISIBLE);
                    mItemVerificationQuestionView.setVisibility(View.GONE);
                    // Saved before being replaced so onBackPressed can restore the original size.
                    mSavedItemImageLayoutParams = mItemImageView.getLayoutParams();
                    mItemImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
                    mZoomOut = true;
                }
            }
        });

        mCloseButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same restore path as the back key; the return value is not needed here.
                onBackPressed();
            }
        });
        mItemVerificationQuestionView.setQuestionTitle(mQuestion.getBody().getTitle());
        mItemVerificationQuestionView.setQuestionText(mQuestion.getBody().getDescription());
        ProgressBar imageDownloadProgressBar = (ProgressBar) view.findViewById(R.id.image_download_progress_bar);
        displayImage(imageDownloadProgressBar);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the download again if it was cancelled in onStop before the image arrived.
        if (downloadImageAsyncTask == null && mItemImageView != null && mItemImageView.getDrawable() == null
                && getView() != null) {
            displayImage((ProgressBar) getView().findViewById(R.id.image_download_progress_bar));
        }
    }

    @Override
    public void onStop() {
        // Only a running task is cancelled, but the reference is always cleared so that onStart
        // can begin a fresh download.
        if (downloadImageAsyncTask != null && AsyncTask.Status.RUNNING.equals(downloadImageAsyncTask.getStatus())) {
            downloadImageAsyncTask.cancel(true);
        }
        downloadImageAsyncTask = null;
        super.onStop();
    }

    @Override
    public void onTaskExecuted(TaskResult result) {
        // Any other status leaves the image empty, and onStart retries on the next start while
        // there is still no drawable.
        if (StatusCode.SUCCESS.equals(result.getStatusCode())) {
            mItemImageView.setImageBitmap((Bitmap) result.getData());
        }
    }
}
