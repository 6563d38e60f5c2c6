/*
 * Base for the item verification screens. getInstance packs the question, expected answer and
 * image URLs into arguments and picks the subclass from the question type. onCreate unpacks these
 * into protected fields for the subclasses, and the hosting activity receives the outcome through
 * Callback. Between onAttach and onDetach mCallback is the activity; outside that window it is a
 * no-op callback, so late reports are dropped.
 */
package com.amazon.trans.storeapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.amazon.trans.storeapp.service.pvr.model.Question;
import com.amazon.trans.storeapp.service.pvr.model.QuestionType;
import com.amazon.trans.storeapp.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemVerificationFragment extends BaseFragment {

    private static final String TAG = ItemVerificationFragment.class.getName();
    /**
     * Used before attach and after detach so that subclasses can call mCallback without a null
     * check.
     */
    private static final Callback DUMMY_CALLBACK = new Callback() {
        @Override
        public void onItemVerificationSuccess(String questionId) {
            //do nothing
        }

        @Override
        public void onItemVerificationFailure(String questionId, String failureCode) {
            //do nothing
        }
    };
    private static final String ITEM_VERIFICATION_QUESTION = "ITEM_VERIFICATION_QUESTION";
    private static final String ITEM_VERIFICATION_ANSWER = "ITEM_VERIFICATION_ANSWER";
    private static final String ITEM_VERIFICATION_IMAGES = "ITEM_VERIFICATION_IMAGES";

    protected ItemVerificationFragment.Callback mCallback = DUMMY_CALLBACK;

    protected Question mQuestion;

    protected String mAnswer;

    protected List<String> mImageUrls;

    public static ItemVerificationFragment getInstance(Question question, String answer,
                                                       List<String> imageUrls) {
        Bundle args = new Bundle();

        args.putSerializable(ITEM_VERIFICATION_QUESTION, question);
        args.putString(ITEM_VERIFICATION_ANSWER, answer);
        // A null or empty list is not stored, so mImageUrls is null in onCreate in that case.
        if (!CollectionUtils.isEmpty(imageUrls)) {
            args.putStringArrayList(ITEM_VERIFICATION_IMAGES, new ArrayList<String>(imageUrls));
        }

        ItemVerificationFragment fragment;
        // Only a metadata type equal to TEXT's name gets the typed-answer fragment; every other
        // type, including null, gets the yes/no fragment.
        if (QuestionType.TEXT.name().equals(question.getMetaData().getType())) {
            fragment = new ItemVerificationNumberTypeAnswerFragment();
        } else {
            fragment = new ItemVerificationBooleanTypeAnswerFragment();
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Callback, otherwise attaching fails with
        // IllegalStateException.
        if (activity instanceof ItemVerificationFragment.Callback) {
            mCallback = (ItemVerificationFragment.Callback) activity;
        } else {
            throw new IllegalStateException("Activity must implement " + TAG + "'s mCallback.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Relies on the arguments that getInstance set; getArguments gives null for a fragment
        // created any other way.
        mAnswer = arguments.getString(ITEM_VERIFICATION_ANSWER);
        mQuestion = (Question) arguments.getSerializable(ITEM_VERIFICATION_QUESTION);
        Log.i(TAG, "Question: " + mQuestion);
        mImageUrls = arguments.getStringArrayList(ITEM_VERIFICATION_IMAGES);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset so that a report made after detaching does not reach the old activity.
        mCallback = DUMMY_CALLBACK;
    }

    /**
     * Interface to communicate with Activity
     */
    public interface Callback {
        /**
         * Called with the question id when the given answer matches the expected one.
         */
        void onItemVerificationSuccess(String questionId);

        /**
         * Called with the question id and the failure code from the question's metadata when the
         * answer does not match.
         */
        void onItemVerificationFailure(String questionId, String failureCode);
    }
}
