/*
 * Draws an overlay for a camera preview inside a frame inset by padding from the view's left, top,
 * right and bottom positions. Colors, sizes, the caption and the barcode image are read once in
 * the constructor. resultBitmap is the only mutable state. While it is null, onDraw paints corner
 * brackets, a caption and a barcode image. Once drawResultBitmap supplies a bitmap, onDraw instead
 * paints that bitmap semi-transparently over the frame.
 */
package com.amazon.trans.storeapp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

/**
 * A view that sits on top of the camera surface and draws on top of the live
 * preview.
 */
public final class ViewfinderView extends View {

    /**
     * Alpha out of 255, used only when painting the result bitmap.
     */
    private static final int CURRENT_POINT_OPACITY = 160;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maskColor;
    private final int resultColor;
    private final int laserColor;
    private final int padding;
    private final int thickness;
    private final int pad1;
    private final int pad2;
    private final int pad3;
    private final int imgleftpad;
    private final int imgtoppad;
    private final int fontSize;
    private final int basepad;
    private final int letterSpacing;
    private final String scanText;

    /**
     * Decoded once here so that onDraw only draws it; it is painted at full alpha.
     */
    private final Bitmap barcodeBmp;
    // If set, draw this instead of drawing the viewfinder mask
    private Bitmap resultBitmap;


    public ViewfinderView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Initialize these once for performance rather than calling them every time in onDraw().
        final Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        laserColor = ResUtils.getColor(R.color.viewfinder_laser);

        padding = (int) ResUtils.getDimen(R.dimen.viewfinder_padding);
        thickness = (int) ResUtils.getDimen(R.dimen.viewfinder_line_thickness);
        pad1 = (int) ResUtils.getDimen(R.dimen.viewfinder_pad1);
        pad2 = (int) ResUtils.getDimen(R.dimen.viewfinder_pad2);
        pad3 = (int) ResUtils.getDimen(R.dimen.viewfinder_pad3);
        imgleftpad = (int) ResUtils.getDimen(R.dimen.viewfinder_img_start);
        imgtoppad = (int) ResUtils.getDimen(R.dimen.viewfinder_img_top);
        basepad = (int) ResUtils.getDimen(R.dimen.viewfinder_font_text_base_pad);
        letterSpacing = (int) ResUtils.getDimen(R.dimen.viewfinder_scan_letter_spacing);
        fontSize = (int) ResUtils.getDimen(R.dimen.viewfinder_font_size);
        scanText = ResUtils.getString(R.string.scan_overlay);
        barcodeBmp = BitmapFactory.decodeResource(getResources(), R.drawable.barcode);
    }

    /**
     * Replaces any earlier result. Passing null brings back the scanning overlay, because onDraw
     * branches on null, and invalidate schedules that redraw.
     */
    public final void drawResultBitmap(final Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }

    @Override
    @SuppressLint("DrawAllocation")
    public final void onDraw(final Canvas canvas) {
        final Rect frame = new Rect(getLeft() + padding, getTop() + padding,
                getRight() - padding, getBottom() - padding);

        paint.setColor(resultBitmap != null ? resultColor : maskColor);

        if (resultBitmap != null) {
            // Draw the semi-transparent result bitmap over the scanning rectangle
            paint.setAlpha(CURRENT_POINT_OPACITY);
            // A null source rect scales the whole bitmap to fill the frame.
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        } else {
            paint.setColor(laserColor);
            // Roughly 40% opacity for the bracket bars.
            paint.setAlpha(102);
            // Each corner gets two bars, each thickness wide. The horizontal bars run from pad2 to
            // pad1 in from the side edge, and the vertical bars run from pad2 to pad3 in from the
            // top or bottom. With frame.left 20, pad2 10 and pad1 50, the top-left horizontal bar
            // spans x 30 to 70. Bars have positive length only while pad1 and pad3 exceed pad2.
            canvas.drawRect(frame.left + pad2, frame.top, frame.left + pad1, frame.top + thickness, paint);
            canvas.drawRect(frame.left + pad2, frame.bottom - thickness, frame.left + pad1, frame.bottom, paint);
            canvas.drawRect(frame.left, frame.top + pad2, frame.left + thickness, frame.top + pad3, paint);
            canvas.drawRect(frame.left, frame.bottom - pad3, frame.left + thickness, frame.bottom - pad2, paint);
            canvas.drawRect(frame.right - thickness, frame.top + pad2, frame.right, frame.top + pad3, paint);
            canvas.drawRect(frame.right - thickness, frame.bottom - pad3, frame.right, frame.bottom - pad2, paint);
            canvas.drawRect(frame.right - pad1, frame.top, frame.right - pad2, frame.top + thickness, paint);
            canvas.drawRect(frame.right - pad1, frame.bottom - thickness, frame.right - pad2, frame.bottom, paint);

            paint.setAlpha(166);
            paint.setTextSize(fontSize);
            // Per-character widths let each glyph be placed individually with extra letterSpacing.
            final float[] charWidth = new float[scanText.length()];
            paint.getTextWidths(scanText, charWidth);
            int i = 0;
            // frame.right / 2 is integer division, so a frame.right of 701 gives 350 before pad2
            // is added.
            float x = frame.right / 2 + pad2;
            final float y = frame.bottom - basepad;

            // In right-to-left layouts, the whole string goes out in one call so the text engine
            // orders the glyphs. letterSpacing is not applied in this case.
            if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                canvas.drawText(scanText, x, y, paint);
            } else {
                for (char character : scanText.toCharArray()) {
                    canvas.drawText(character + "", x, y, paint);
                    // For a glyph 12 wide with letterSpacing 4, the next glyph starts 16 further
                    // right.
                    x = x + charWidth[i++] + letterSpacing;
                }
            }
            // The paint is shared, so alpha is reset to opaque before the barcode image is drawn.
            paint.setAlpha(255);
            canvas.drawBitmap(barcodeBmp, frame.right / 2 - imgleftpad, frame.bottom - imgtoppad, paint);
        }
    }


}
