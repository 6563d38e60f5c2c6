package com.amazon.trans.storeapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.amazon.trans.storeapp.easy.R;

/**
 * Extends the AutoCompleteTextView class to support custom formats (specially custom font)
 */
public class CustomFontAutoCompleteEditText extends AutoCompleteTextView {

    /**
     * Fonts are looked up in the assets folder, for example "Roboto.ttf" becomes
     * "fonts/Roboto.ttf".
     */
    private static final String FONT_DIRECTORY = "fonts/";

    /**
     * Set only by the XML constructors; the Context-only constructor leaves it null.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private AttributeSet attributes;

    @SuppressWarnings("FieldCanBeLocal")
    private String space;

    /**
     * Creates an AutoCompleteTextView from code. This calls the Base(Context).
     * @param context The context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public CustomFontAutoCompleteEditText(final Context context) {
        super(context);
        init(null);
    }

    /**
     * Creates an AutoCompleteTextView from parsing XML (specifically fonts associated with the element).
     * This calls the Base(Context, AttributeSet).
     * @param context The context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public CustomFontAutoCompleteEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.attributes = attrs;
        init(attrs);
    }

    /**
     * Creates an AutoCompleteTextView from parsing XML (specifically fonts associated with the element).
     * @param context The context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style
     *        will be applied (beyond what is included in the theme). This may
     *        either be an attribute resource, whose value will be retrieved
     *        from the current theme, or an explicit style resource.
     */
    public CustomFontAutoCompleteEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.attributes = attrs;
        init(attrs);
    }

    /**
     * Loads and applies custom attributes.
     * @param attrs The custom attributes.
     */
    private void init(final AttributeSet attrs) {

        // Load attributes
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFont);

            // Apply custom font
            String fontName = a.getString(0);
            // Skipped in the layout editor preview, where the asset font is not loaded.
            if (fontName != null && !isInEditMode()) {
                // A missing asset makes createFromAsset throw, which is not caught here, so the
                // view fails to construct.
                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), FONT_DIRECTORY + fontName);
                setTypeface(typeface);
            }
            // Recycled only after the value has been read, because the TypedArray is invalid
            // afterwards.
            a.recycle();
        }
    }
}
