package com.amazon.trans.storeapp.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Custom class for Slider mechanism Extended from Seekbar
 */
@SuppressWarnings("ALL")
public class Slider extends AppCompatSeekBar {

    private Drawable thumb;
    private SliderView slideView;
    private SliderView.OnSlideCompleteListener listener;

    public Slider(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * SeekBar.getThumb exists only from Jelly Bean on; earlier versions return the drawable stored
     * in setThumb.
     */
    @Override
    public Drawable getThumb() {
        // for JellyBean and later versions just return getThumb().
        // Before that, return the drawable kept in 'setThumb()'.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? super
                .getThumb() : this.thumb;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Presses that start off the thumb are refused, so tapping the track never jumps the
            // slider.
            if (!this.thumb.getBounds().contains((int) event.getX(),
                    (int) event.getY())) {
                return false;
            }

            // Prevent outer listviews from stealing this listener away from us.
            getParent().requestDisallowInterceptTouchEvent(true);

            super.onTouchEvent(event);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The slide counts as complete only when released past 85; in every case the slider
            // then snaps back to 0.
            if (getProgress() > 85 && this.listener != null) {
                this.listener.onSlideComplete(this.slideView);
            }

            // Allow our outer listviews to steal touch events.
            getParent().requestDisallowInterceptTouchEvent(false);

            setProgress(0);
        } else {
            super.onTouchEvent(event);
        }
        // Consumes the rest of the gesture once the down event has landed on the thumb.
        return true;
    }

    /**
     * Stores the listener together with the view that is passed back to it when the slide
     * completes.
     */
    void setOnSlideCompleteListenerInternal(
            final SliderView.OnSlideCompleteListener listener, final SliderView sliderView) {
        this.listener = listener;
        this.slideView = sliderView;
    }

    @Override
    public void setThumb(final Drawable thumb) {
        // Kept for the thumb hit test in onTouchEvent and for getThumb before Jelly Bean.
        this.thumb = thumb;
        super.setThumb(thumb);
    }
}
