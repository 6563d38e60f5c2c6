package com.amazon.trans.storeapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * "Slide to finish" control: a frame holding a {@link Slider}. The listener is told when the thumb
 * is released near the end of the track.
 */
public class SliderView extends FrameLayout {

    /**
     * Told when a slide over this view is completed.
     */
    public interface OnSlideCompleteListener {
        void onSlideComplete(SliderView sliderView);
    }

    private final Slider slider;

    public SliderView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // The slider gets no attributes of its own, so it does not take this view's id.
        slider = new Slider(context, null);
        addView(slider, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        slider.setEnabled(enabled);
    }

    public void setOnSlideCompleteListener(final OnSlideCompleteListener listener) {
        slider.setOnSlideCompleteListenerInternal(listener, this);
    }
}
