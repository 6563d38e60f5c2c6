/*
 * Runs as an activity laid out like a one-button alert. onCreate inflates the layout, looks up the
 * title, content and button views, then calls initViews. initViews asks the subclass, through
 * setValues, for its strings and click listener, and copies them onto those views. Subclasses only
 * assign the protected fields inside setValues. Those fields are read right after setValues
 * returns, so a field left unassigned there stays null.
 */
package com.amazon.trans.storeapp.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.trans.storeapp.activities.AbstractActionBarActivity;
import com.amazon.trans.storeapp.easy.R;

/**
 * This class is used for displaying alert dialog with only single button with areas for displaying title and
 * content.
 */

public abstract class SingleButtonDialog extends AbstractActionBarActivity {
    protected TextView titleTextView = null;
    protected TextView contentTextView = null;
    protected Button rightButton = null;

    protected String title = null;
    protected String content = null;
    protected String rightButtonText = null;

    protected View.OnClickListener rightButtonListener = null;

    private void setUpViews() {
        titleTextView = (TextView) findViewById(R.id.dialog_singleButton_titleTextView);
        contentTextView = (TextView) findViewById(R.id.dialog_singleButton_contentTextView);
        rightButton = (Button) findViewById(R.id.dialog_singleButton_rightButton);
    }

    protected void initViews() {
        // This has to come first, because the four fields read below are only filled in by the
        // subclass during this call.
        setValues();
        titleTextView.setText(title);
        contentTextView.setText(content);
        rightButton.setText(rightButtonText);
        rightButton.setOnClickListener(rightButtonListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_button);
        // setUpViews must run before initViews, which dereferences the three views it looks up.
        setUpViews();
        initViews();
    }

    protected abstract void setValues();
}
