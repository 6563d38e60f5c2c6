package com.amazon.trans.storeapp.util;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ScaleXSpan;
import android.util.TypedValue;
import android.widget.TextView;

public class CustomViewUtil {

	/**
	 * This method is used to insert space between letters of a word.
	 *
	 * @param textView
	 * @param text
	 * @param textSizeInSp
	 * @return
	 */
	public static SpannableString setSpacedText(final TextView textView, 
			final CharSequence text, final String textSizeInSp) {
		
		// Puts a no-break space after every character and drops the last one. For example, "ABC"
		// becomes "A B C" with length 5.
		StringBuilder sb = new StringBuilder("");
		
		char[] chars = text.toString().toCharArray();
		
		for (char aChar : chars) {
			sb.append(aChar);
			sb.append("\u00A0"); // Non breaking space
		}
		
		if (sb.length() > 1) {
			sb.deleteCharAt(sb.length() - 1);
		}
		
		return buildSpacedText(textView,sb.toString(),textSizeInSp);
	}
	
	private static SpannableString buildSpacedText(final TextView textView, 
			final String text,final String textSizeInSp) {

		Resources res = textView.getResources();
		float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 
				Float.parseFloat(textSizeInSp), res.getDisplayMetrics());

		TextPaint textPaint = textView.getPaint();
		float[] textWidth = new float[1];
		// The width of a single no-break space is measured in this view's paint.
		textPaint.getTextWidths('\u00A0' + "", textWidth);
		// Scale factor that stretches one no-break space to the requested width, converted as sp.
		// For example, 10px wanted over a 2.5px space gives 4.0.
		float textSize = pixels / textWidth[0];

		SpannableString sb = new SpannableString(text.toString());
		// Odd indexes are the inserted spaces, since the letters sit at even indexes.
		for (int i = 1; i < text.toString().length(); i += 2) {
			sb.setSpan(new ScaleXSpan(textSize), i, i + 1, 
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sb;
	}
	
	public static void setFont(final TextView v, final String font) {
		Typeface customFont = Typeface.createFromAsset(v.getContext()
				.getAssets(), "fonts/" + font);
		v.setTypeface(customFont);
	}
	
}
