/*
 * Runs a sequence of verification questions for one item of a package and reports whether the item
 * passed. onCreate reads the serialized question-set response, tracking id and asin from the
 * launching intent. startItemVerification then picks the package entry whose "$ASIN" value
 * matches, queues that item's questions and sizes the progress bar. displayNextQuestion shows one
 * question fragment at a time, and the fragment answers through onItemVerificationSuccess, which
 * advances to the next question, or onItemVerificationFailure, which stops at once. Every finish
 * through finishActivityWithResult returns RESULT_OK with a SUCCESS or FAILURE string under
 * "itemVerificationStatusCode", while a back press finishes without setting a result.
 */
package com.amazon.trans.storeapp.activities.itemverification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.amazon.trans.storeapp.activities.DrawerActionActivity;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.fragments.ItemVerificationFragment;
import com.amazon.trans.storeapp.fragments.ItemVerificationFragment.Callback;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.service.facade.model.GetQuestionSetForPackagesResponse;
import com.amazon.trans.storeapp.service.pvr.model.ItemQuestionInfo;
import com.amazon.trans.storeapp.service.pvr.model.Question;
import com.amazon.trans.storeapp.service.pvr.model.QuestionList;
import com.amazon.trans.storeapp.service.pvr.model.QuestionType;
import com.amazon.trans.storeapp.util.CollectionUtils;
import com.amazon.trans.storeapp.util.FragmentUtils;
import com.amazon.trans.storeapp.util.ItemVerificationUtils;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.MapUtils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Item Verification activity ,displays the questions
 * from itemQuestionInfo object and record users actions
 * against each question.
 *
 */
public class ItemVerificationActivity extends DrawerActionActivity implements Callback {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * The matched item, set once in startItemVerification; its item data map feeds data checks,
     * expected answers, placeholders and the failure event's asin attribute.
     */
    private ItemQuestionInfo itemQuestionInfo;
    /**
     * FIFO of questions not yet shown; each is removed before display, so only unshown questions
     * remain.
     */
    private Queue<Question> questionQueue = new ArrayDeque<Question>();
    private GetQuestionSetForPackagesResponse questionSetForPackagesResponse;
    /**
     * Fragment currently on screen; null until the first question is displayed, which is why
     * onBackPressed checks for null.
     */
    private ItemVerificationFragment itemVerificationFragment;
    /**
     * Counts questions answered successfully; its touch input is blocked so only code moves it.
     */
    private SeekBar itemVerificationProgressBar;


    /**
     * Key in an item data map whose value is that item's asin.
     */
    private static final String ASIN = "$ASIN";

    /**
     * process the questionQueue items one by one and
     * prepare new Question fragment based on the queue item
     */
    private void displayNextQuestion() {
        // Loops only to skip unusable questions. Skipped questions are already counted in the
        // progress bar's max but never add progress, so 3 queued questions with the second
        // incomplete end with progress 2 of 3.
        while (!questionQueue.isEmpty()) {
            Question question = questionQueue.remove();

            if(!ItemVerificationUtils.isDataComplete(question, itemQuestionInfo.getItemDataMap())) {
                LogUtils.w(TAG, "displayNextQuestion: skipping question as question data is corrupted for questionId:"
                        + question.getId());
                continue;
            }

            String expectedAnswer = ItemVerificationUtils.getExpectedAnswer(question.getMetaData(),
                    itemQuestionInfo.getItemDataMap());

            // Runs before the fragment is built so the fragment gets the question with its
            // description placeholders filled from the item data.
            ItemVerificationUtils.fillDescriptionPlaceholders(question, itemQuestionInfo.getItemDataMap());

            // Image URLs are picked from the item's image map by the question id.
            itemVerificationFragment =
                    ItemVerificationFragment.getInstance(question, expectedAnswer,
                            ItemVerificationUtils.getValuesByKey(question.getId(), itemQuestionInfo.getImageUrls()));
            int containerId = getContainerForFragmentBasedOnQuestionType(question.getMetaData().getType());
            FragmentUtils.addFragment(this, containerId, itemVerificationFragment, null);
            // Returning after one question keeps a single fragment on screen; the next one is
            // shown from onItemVerificationSuccess.
            return;
        }
        // if we are here, then its the end of Question set
        finishActivityWithResult(StatusCode.SUCCESS);
    }

    /**
     * The activity result is RESULT_OK even for FAILURE, so a caller must read the status string
     * extra, the enum's toString, to tell the outcomes apart.
     */
    private void finishActivityWithResult(final StatusCode result) {
        final Intent intent = new Intent();
        intent.putExtra("itemVerificationStatusCode", result.toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * get the container id where the fragment must be rendered based
     * on the question Type. Default will
     * be for boolean questions.
     * @param type
     * @return containerId
     */
    private int getContainerForFragmentBasedOnQuestionType(final String type) {
        int containerId = R.id.fragment_boolean_container;
        // valueOf needs the type string to match a QuestionType constant name exactly; any type
        // other than TEXT keeps the boolean container.
        switch (QuestionType.valueOf(type)) {
            case TEXT:
                containerId = R.id.fragment_text_container;
                break;
            default:
                break;
        }
        return containerId;
    }

    private void ignoreUserInputOnProgressbar(SeekBar progressBar) {
        // Returning true consumes every touch, so the user cannot drag the SeekBar.
        progressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void startItemVerification(final String trackingId, final String asin) {
        // Entries are keyed by tracking id; a missing or empty list means nothing to verify and
        // counts as SUCCESS.
        List<ItemQuestionInfo> itemQuestionInfoList = questionSetForPackagesResponse.getPackageQuestionInfoMap().get(trackingId);
        if (CollectionUtils.isEmpty(itemQuestionInfoList)) {
            LogUtils.i(TAG, "startItemVerification: Finishing Activity as itemQuestionInfoList is empty for this package. ");
            finishActivityWithResult(StatusCode.SUCCESS);
        } else {
            for (ItemQuestionInfo itemQuestion : itemQuestionInfoList) {
                //This condition checks for only current asin belonging to current tracking id
                if (!MapUtils.isEmpty(itemQuestion.getItemDataMap()) && asin.equals(itemQuestion.getItemDataMap().get(ASIN))) {
                    //Get the question set, and add it into the question queue
                    Map<String, QuestionList> questionMap = questionSetForPackagesResponse.getQuestionMap();
                    // The item's question id selects its question list from the response's shared
                    // question map.
                    questionQueue.addAll(questionMap.get(itemQuestion.getQuestionId()).getQuestions());
                    itemQuestionInfo = itemQuestion;

                    // Max is the number of questions queued, including any later skipped as
                    // incomplete.
                    itemVerificationProgressBar.setMax(CollectionUtils.size(questionQueue));

                    displayNextQuestion();
                    // Only the first matching item of the package is verified.
                    return;
                }
            }
            // no item of this package matches the asin
            finishActivityWithResult(StatusCode.SUCCESS);
        }
    }

    @Override
    public void onBackPressed() {
        // When the fragment reports it handled the back press, the activity stays; otherwise it
        // finishes without setResult, so the caller sees RESULT_CANCELED.
        if (itemVerificationFragment == null || !itemVerificationFragment.onBackPressed()) {
            finish();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // add the item verification layout to the home container
        final View viewContainer = LayoutInflater.from(this).inflate(R.layout
                .activity_item_verification, null);
        // This activity sets no content view of its own, so home_container must already exist
        // after super.onCreate.
        final ViewGroup container = (FrameLayout) findViewById(R.id.home_container);
        container.addView(viewContainer);
        // Looked up after addView because the bar lives in the inflated verification layout.
        itemVerificationProgressBar = (SeekBar)findViewById(R.id.verification_progress_bar);
        ignoreUserInputOnProgressbar(itemVerificationProgressBar);

        final Intent intent = getIntent();
        // Extra keys must match what the launching code puts in the intent.
        questionSetForPackagesResponse  = (GetQuestionSetForPackagesResponse) intent
                .getSerializableExtra("questionSetForPackageResponse");

        final String trackingId = intent.getStringExtra("trackingId");
        final String asin = intent.getStringExtra("asin");
        // May finish the activity within onCreate when the package has no matching item.
        startItemVerification(trackingId, asin);
    }

    @Override
    public void onItemVerificationFailure(final String questionId, final String failureCode) {
        // The failure event carries the fragment's failure code and the item's asin, which the
        // success event omits.
        final AnalyticsEvent event = MobileAnalyticsHelper.createEvent("itemVerification");
        event.addAttribute("failureCode", failureCode);
        event.addAttribute("result_code", StatusCode.FAILURE.name());
        event.addAttribute("asin", itemQuestionInfo.getItemDataMap().get(ASIN));
        MobileAnalyticsHelper.recordEvent(event);
        // The first failed question ends verification; questions left in the queue are never
        // shown.
        FragmentUtils.removeFragment(this, itemVerificationFragment);
        finishActivityWithResult(StatusCode.FAILURE);
    }

    @Override
    public void onItemVerificationSuccess(final String questionId) {
        // The answered fragment is removed before the next is added so containers hold one
        // question at a time.
        FragmentUtils.removeFragment(this, itemVerificationFragment);
        // move the progress bar by 1
        int progress = itemVerificationProgressBar.getProgress();
        itemVerificationProgressBar.setProgress(progress + 1);
        // Record analytics for the successfully verified question.
        final AnalyticsEvent event = MobileAnalyticsHelper.createEvent("itemVerification");
        event.addAttribute("result_code", StatusCode.SUCCESS.name());
        MobileAnalyticsHelper.recordEvent(event);
        // if question queue is empty, its the end of the question for this package
        if (questionQueue.isEmpty()) {
            LogUtils.i(TAG, "displayNextQuestion: No more Question to display");
            finishActivityWithResult(StatusCode.SUCCESS);
        } else {
            displayNextQuestion();
        }
    }
}
