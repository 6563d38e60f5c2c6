package com.amazon.trans.storeapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;

/**
 * Custom Layout for presenting question.
 */
public class ItemVerificationQuestionView extends LinearLayout {

    /**
     * Complete view of the {@link ItemVerificationQuestionView}.
     * This view contains the question {@link TextView} and
     * question title (Optional) {@link TextView}
     */
    private View completeView;

    /**
     * {@link TextView} to display the question text.
     */
    private TextView mQuestionText;

    /**
     * {@link TextView} to display the question strong title.
     */
    private TextView mQuestionTitle;

    public ItemVerificationQuestionView(Context context) {
        super(context);
        inflateView();
    }

    public ItemVerificationQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView();
    }

    public ItemVerificationQuestionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateView();
    }

    /**
     * Every constructor inflates the layout, so both text views exist before any setter is called.
     */
    private void inflateView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the returned view is this layout itself, and the children are
        // looked up through it.
        completeView = inflater.inflate(R.layout.item_verification_question_view, this, true);
        mQuestionTitle = (TextView) completeView.findViewById(R.id.item_verification_question_title);
        mQuestionText = (TextView) completeView.findViewById(R.id.item_verification_question_body);
    }

    /**
     * Set the question text in the layout.
     *
     * @param text text to be displayed.
     */
    public void setQuestionText(String text) {
        // Integer.MAX_VALUE effectively removes the line limit and also clears any limit set by an
        // earlier call.
        setQuestionText(text, Integer.MAX_VALUE);
    }

    /**
     * Set the question text in the layout.
     *
     * @param text         text to be displayed.
     * @param maxLineCount max lines of question text.
     */
    public void setQuestionText(String text, int maxLineCount) {
        mQuestionText.setText(text);
        mQuestionText.setMaxLines(maxLineCount);
    }

    /**
     * Sets the question title text in the layout.
     *
     * @param text text to be displayed.
     */
    public void setQuestionTitle(String text) {
        mQuestionTitle.setText(text);
        // Repaints and remeasures, because a title of a different length can change this view's
        // size.
        invalidate();
        requestLayout();
    }
}
