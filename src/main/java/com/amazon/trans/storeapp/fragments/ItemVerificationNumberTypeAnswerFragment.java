/*
 * Asks a question whose answer is typed into a text field and reports success or failure to the
 * host through the inherited callback. The submit button's label carries the state. While it shows
 * the submit text, a press checks the answer; after a wrong answer handleUserInput relabels it,
 * and the next press reports failure. Any edit of the text restores the submit label and clears
 * the error styling, so the answer can be corrected and tried again. onViewCreated caps the
 * field's length at the length of the expected answer.
 */
package com.amazon.trans.storeapp.fragments;

import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.EffectsUtil;
import com.amazon.trans.storeapp.util.KeyBoardUtil;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.views.ItemVerificationQuestionView;

public class ItemVerificationNumberTypeAnswerFragment extends ItemVerificationFragment {

    private static final String TAG = ItemVerificationNumberTypeAnswerFragment.class.getName();
    TextView mIncorrectInputMessageView;
    private ItemVerificationQuestionView mItemVerificationQuestionView;
    EditText mAnswerText;
    Button mSubmitButton;

    /**
     * Method to handle user input when pressed on submit button.
     * Check for correct answer and trigger callback to parent activity
     */

    final void handleUserInput() {
        // Also reached from the keyboard's send action, which checks the answer whatever the
        // button label currently shows.
        String driversAnswer = mAnswerText.getText().toString();

        LogUtils.i(TAG, String.format("Answer enter by driver for question %s is %s",
                mQuestion.getBody().getDescription(),
                driversAnswer));
        // The comparison ignores case; a null mAnswer never matches, so every attempt then counts
        // as wrong.
        if (driversAnswer.equalsIgnoreCase(mAnswer)) {
            KeyBoardUtil.hideKeyboard(StoreApp.getContext(), getActivity().getCurrentFocus());
            mCallback.onItemVerificationSuccess(mQuestion.getId());
        } else {
            // Relabelling the button arms the failure branch of the submit click listener for the
            // next press.
            mSubmitButton.setText(ResUtils.getString(R.string.item_verification_wrong_item_button_text));
            handleWrongInput();
        }
    }

    /**
     * Method to called when user input is wrong. Text will change, and vibrate
     * for half second
     */

    private void handleWrongInput() {
        mAnswerText.setBackgroundColor(ResourcesCompat.getColor(
                getResources(), R.color.item_verification_incorrect_answer_color, null));
        mIncorrectInputMessageView.setVisibility(View.VISIBLE);
        // Vibrates for 500 ms as feedback for the wrong answer.
        EffectsUtil.vibrate(StoreApp.getContext(), 500L);
    }

    /**
     * Listener to handle the text change of the TextView where driver enters
     * the expected question and input when
     * pressed on send button from key pad
     */
    private void setAnswerTextListeners() {
        mAnswerText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the send action is consumed; other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    handleUserInput();
                    handled = true;
                }
                return handled;
            }
        });

        mAnswerText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable input) {
                // Runs on every edit and undoes what handleWrongInput and the relabel did; the
                // restored text is the same string the submit listener compares against.
                mAnswerText.setBackgroundColor(ResourcesCompat.getColor(
                        getResources(), R.color.text_orange, null));
                mIncorrectInputMessageView.setVisibility(View.GONE);
                mSubmitButton.setText(ResUtils.getString(R.string.button_submit));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_item_verification_number_type_answer,
                container, false);
        LogUtils.d(TAG, "onCreateView: " + mQuestion.toString());
        mItemVerificationQuestionView =
                (ItemVerificationQuestionView) view.findViewById(R.id.item_verification_question_view);
        mItemVerificationQuestionView.setQuestionTitle(mQuestion.getBody().getTitle());
        mItemVerificationQuestionView.setQuestionText(mQuestion.getBody().getDescription());
        mSubmitButton = (Button) view.findViewById(R.id.item_verification_submit_button);

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state check compares the label with the submit resource string, so it relies
                // on the wrong-answer string being different from it.
                if (mSubmitButton.getText().toString().equals(ResUtils.getString(R.string.button_submit))) {
                    handleUserInput();
                } else {
                    // A press while the wrong-answer label is showing reports failure without
                    // checking the text again.
                    KeyBoardUtil.hideKeyboard(StoreApp.getContext(), getActivity().getCurrentFocus());
                    mCallback.onItemVerificationFailure(mQuestion.getId(), mQuestion.getMetaData().getFailureCode());
                }
            }
        });

        // mAnswerText and mIncorrectInputMessageView have to be found before
        // setAnswerTextListeners runs, because its listeners use them together with mSubmitButton.
        mAnswerText = (EditText) view.findViewById(R.id.item_verification_text_answer);

        mIncorrectInputMessageView = (TextView) view.findViewById(R.id.item_verification_incorrect_message_display);

        //Set focus on the answer text field
        mAnswerText.requestFocus();
        KeyBoardUtil.showKeyboard(StoreApp.getContext(), getActivity().getCurrentFocus());
        setAnswerTextListeners();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.i(TAG, "onViewCreated: " + mQuestion.toString());
        mItemVerificationQuestionView.setQuestionTitle(mQuestion.getBody().getTitle());
        mItemVerificationQuestionView.setQuestionText(mQuestion.getBody().getDescription());
        //Set focus on the answer text field
        mAnswerText.requestFocus();
        KeyBoardUtil.showKeyboard(StoreApp.getContext(), getActivity().getCurrentFocus());
        // Without an expected answer no filter is set and input length is unlimited.
        if (mAnswer != null) {
            // Set digit limitation not to type more than answer digits
            InputFilter[] fArray = new InputFilter[1];
            // For an expected answer "1234" the field accepts at most 4 characters.
            fArray[0] = new InputFilter.LengthFilter(mAnswer.length());
            mAnswerText.setFilters(fArray);
        }
    }
}
