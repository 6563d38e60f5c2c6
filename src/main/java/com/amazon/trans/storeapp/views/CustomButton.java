package com.amazon.trans.storeapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.CustomViewUtil;
import com.amazon.trans.storeapp.util.LogUtils;

/**
 * Extended Button class to support custom fonts/typeface and text spacing.
 */
public class CustomButton extends Button {

    private static final String TAG = CustomButton.class.getSimpleName();

    @SuppressWarnings("FieldCanBeLocal")
    private String fontName;

    @SuppressWarnings("FieldCanBeLocal")
    private String space;

    /**
     * A flag to determine whether all custom attributes have been initialised.
     */
    private boolean attributesInitialised;

    @SuppressWarnings("FieldCanBeLocal")
    private Runnable setTextTask;

    /**
     * Creates a CustomButton from code.
     */
    public CustomButton(final Context context) {
        super(context);
        init(null);
        attributesInitialised = true;
    }

    /**
     * Creates a CustomButton from parsing XML.
     *
     * @param attrs The XML Attribute set associated with this element.
     */
    public CustomButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
        attributesInitialised = true;
    }

    /**
     * Creates a CustomButton from parsing XML.
     *
     * @param attrs        The XML Attribute set associated with this element.
     * @param defStyleAttr Resource identifier of a style resource that
     *                     supplies default values for the view, used only if
     *                     defStyleRes is 0 or can not be found in the theme.
     */
    public CustomButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
        attributesInitialised = true;
    }

    @Override
    public CharSequence getText() {
        CharSequence text = super.getText();
        return text != null ? text.toString().replace("\u00a0", "") : null;
    }

    /**
     * Sets the text, applying the custom font and spacing once the attributes
     * are initialised; before that the call is posted to run later.
     */
    @Override
    public void setText(final CharSequence text, BufferType type) {
        // The raw text is shown at once, so it stays visible even if the styling below is deferred
        // or fails.
        super.setText(text, type);
        if (!TextUtils.isEmpty(text)) {
            // True only after init has run, so calls made while the superclass constructor runs
            // are replayed later, once fontName and space are loaded.
            if (!attributesInitialised) {
                setTextTask = new CustomButtonSetTextRunnable(this, text, type);
                post(setTextTask);
            } else {

                SpannableString spannableString = SpannableString.valueOf(text);

                // remove the callback to the CustomButtonSetTextRunnable if it's still in the msg queue.
                removeCallbacks(setTextTask);

                try {
                    // Apply font style if set.
                    if (fontName != null) {
                        CustomViewUtil.setFont(this, fontName);
                    }

                    // Apply spacing if set.
                    if (space != null) {
                        // A space of "0" means no spacing; a non-numeric value throws here, is
                        // logged, and the text is still set unspaced by the finally block.
                        if (Float.parseFloat(space) != 0) {
                            spannableString = CustomViewUtil.setSpacedText(this, text, space);
                            type = BufferType.SPANNABLE;
                        }
                    }
                } catch (Exception ex) {
                    LogUtils.e(TAG, "Exception in setting space", ex);
                } finally {
                    // Runs even on failure, with the original text and type unless spacing
                    // succeeded.
                    super.setText(spannableString, type);
                }
            }
        } else {
            removeCallbacks(setTextTask);
        }
    }

    /**
     * Loads and applies custom attributes.
     *
     * @param attrs The custom attributes.
     */
    private void init(final AttributeSet attrs) {
        // Load attributes
        if (attrs != null) {
            // Only the first attribute of each styleable is read; with null attrs both fontName
            // and space stay null and no styling is applied.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MyTextView);

            // Apply custom font
            fontName = a.getString(0);
            a.recycle();

            // Apply custom text spacing
            a = getContext().obtainStyledAttributes(attrs, R.styleable.MyTextViewSpacing);
            space = a.getString(0);
            a.recycle();
        }
    }
}
