package com.amazon.trans.storeapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;

/**
 * Extends the TextView class to support custom formats (specially custom font)
 */
public class CustomFontTextView extends TextView {

    /**
     * Set only by the XML constructors; the Context-only constructor leaves it null.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private AttributeSet attributes;
    private String space;

    /**
     * Creates a TextView from code. This calls the Base(Context).
     * @param context The context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public CustomFontTextView(final Context context) {
        super(context);
        init(null);
    }

    /**
     * Creates a TextView from parsing XML (specifically fonts associated with the element).
     * This calls the Base(Context, AttributeSet).
     * @param context The context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public CustomFontTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.attributes = attrs;
        init(attrs);
    }

    /**
     * Creates a TextView from parsing XML (specifically fonts associated with the element).
     * @param context The context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style
     *        will be applied (beyond what is included in the theme). This may
     *        either be an attribute resource, whose value will be retrieved
     *        from the current theme, or an explicit style resource.
     */
    public CustomFontTextView(final Context context, final AttributeSet attrs, final int defStyle) {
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
            // There is no edit-mode check here, so the asset font is loaded in the layout editor
            // preview too.
            if (fontName != null) {
                // For example "Roboto.ttf" loads "fonts/Roboto.ttf"; a missing asset makes
                // createFromAsset throw out of the constructor.
                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
                setTypeface(typeface);
            }
            a.recycle();
        }
    }
}
