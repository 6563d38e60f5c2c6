package com.amazon.trans.storeapp.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amazon.trans.storeapp.util.IOUtils;

import java.io.ByteArrayOutputStream;

public class SignatureView extends View {

	/**
	 * Moves shorter than 1 px on both axes are ignored, and the line start stays put until a
	 * larger move.
	 */
	private static final float TOUCH_TOLERANCE = 1;
	/**
	 * The captured bitmap is halved in each dimension; integer division drops odd pixels, so
	 * 401x201 becomes 200x100.
	 */
	private static final int DEFAULT_SCALE_RATIO = 2;
	private Bitmap mBitmap;
	private boolean mHasSignature = false;
	private final Canvas mCanvas = new Canvas();
	private final Paint mPaint = new Paint(Paint.DITHER_FLAG);
	private float mX;
	private float mY;

	public SignatureView(Context context) {
		this(context, null);
	}

	public SignatureView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SignatureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mPaint.setAntiAlias(true);
		mPaint.setDither(true);

		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(2);
	}

	/**
	 * Converts the given Bitmap to a PNG representation in a byte array.
	 *
	 * @param bitmap
	 *            The given bitmap.
	 * @return A byte array containing the PNG representation of the given
	 *         bitmap.
	 */
	private static byte[] convertBitmapToPNGBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		byte[] result = out.toByteArray();
		IOUtils.closeQuietly(out);
		return result;
	}

	/**
	 * Scales the supplied bitmap down by the given factor, converts it to
	 * greyscale and returns the modified bitmap.
	 *
	 * @param originalBitmap
	 *            The original bitmap of the signature captured from the
	 *            SignatureView.
	 * @param factor
	 *            The factor to divide the width and height by.
	 * @return The scaled down, greyscale version of the supplied bitmap.
	 */
	private static Bitmap scaleDownBitmap(Bitmap originalBitmap, int factor) {
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap,
				originalBitmap.getWidth() / factor,
				originalBitmap.getHeight() / factor, true);

		Canvas canvas = new Canvas(scaledBitmap);
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		// Draws the scaled bitmap onto itself through a zero-saturation filter, which turns it
		// grey in place.
		canvas.drawBitmap(scaledBitmap, 0, 0, paint);

		return scaledBitmap;
	}

	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);

		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			mCanvas.drawLine(mX, mY, x, y, mPaint);
			mX = x;
			mY = y;

			// Only a move of at least TOUCH_TOLERANCE counts, so a bare tap draws a dot but does
			// not count as a signature.
			mHasSignature = true;
		}
	}

	private void touch_start(float x, float y) {

		mX = x;
		mY = y;
	}

	/**
	 * Closes the stroke at the release point, even when that point is within the tolerance.
	 */
	private void touch_up(float x, float y) {
		mCanvas.drawLine(mX, mY, x, y, mPaint);
	}

	/**
	 * Clears the Signature bitmap to be blank.
	 */
	public void clearSignature() {
		if (mBitmap != null) {
			mCanvas.drawColor(Color.WHITE);
			invalidate();
		}

		// Force setting has Signature
		mHasSignature = false;
	}

	/**
	 * Gets the signature as a scaled down, greyscale bitmap.
	 *
	 * @return The scaled down signature bitmap or null if none exists.
	 */
	public Bitmap getCapturedBitmap() {
		// Returns a new bitmap on every call; the caller owns it and should recycle it, as
		// getPNGBytes does.
		return mHasSignature ? scaleDownBitmap(mBitmap, DEFAULT_SCALE_RATIO)
				: null;
	}

	/**
	 * Gets the signature, converted to greyscale as a PNG byte array.
	 *
	 * @return The PNG representation of this SignatureView instance's signature
	 *         bitmap or null if none exists.
	 */
	public byte[] getPNGBytes() {
		byte[] result = null;
		// Capture the bitmap and convert to a PNG byte array.
		Bitmap capturedBitmap = getCapturedBitmap();
		if (capturedBitmap != null) {
			result = convertBitmapToPNGBytes(capturedBitmap);
			// The scaled copy is recycled at once; the view's own bitmap is kept.
			capturedBitmap.recycle();
		}
		return result;
	}

	/**
	 * @return True if the SignatureView has signature else false
	 */
	public boolean hasSignature() {
		return this.mHasSignature;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The bitmap is created only once at the first size; later size changes keep it, and only
		// release lets a new one be made.
		if (mBitmap == null) {
			// RGB_565 has no alpha channel, so the white fill below is the background of the
			// exported image.
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			mCanvas.setBitmap(mBitmap);
			mCanvas.drawColor(Color.WHITE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (mBitmap == null) {
			return true;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touch_start(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			touch_move(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			touch_up(x, y);
			invalidate();
			break;
		}
		// Consuming every event, including ACTION_DOWN, keeps the rest of the gesture coming to
		// this view.
		return true;
	}

	/**
	 * Releases the bitmap associated with this view.
	 */
	public void release() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		// After release hasSignature is false and getCapturedBitmap returns null.
		mHasSignature = false;
	}
}
