// Stands in for the capture fragment of the internal zxing capture fork (OnMyWayZxingAndroidLib 1.0, no
// public artifact). There is no camera: the fragment shows a dark preview area with the viewfinder on it,
// and scan results are fed in through handleDecode. As in zxing's capture screen, decoding stops after a
// result until the host calls delay and that time has passed.
package com.google.zxing.client.android;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.Result;

public class CaptureFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CaptureFragmentListener listener;
    private ViewfinderView viewfinderView;
    private boolean decoding = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (CaptureFragmentListener) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout preview = new FrameLayout(inflater.getContext());
        preview.setBackgroundColor(Color.BLACK);
        viewfinderView = new ViewfinderView(inflater.getContext(), null);
        preview.addView(viewfinderView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        listener.onCaptureFragmentReady();
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Passes a decoded barcode to the listener, unless decoding is paused after an earlier result.
     */
    public void handleDecode(Result rawResult) {
        if (decoding) {
            decoding = false;
            listener.onBarcodeDecoded(rawResult.getText());
        }
    }

    /**
     * Resumes decoding after the given time.
     */
    public void delay(long delayMS) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                decoding = true;
            }
        }, delayMS);
    }
}
