package com.amazon.trans.storeapp.server;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureFragment;

import org.robolectric.Shadows;

import java.time.Duration;

/**
 * Test set-up for the carrier screens: an IHS or XPT store signed in on the login screen as the app does it
 * (StartApp), barcodes fed to a scan screen's camera,.
 */
final class CarrierStore {

    private CarrierStore() {
    }

    /** The camera of the scan screen's container fragment reads the barcode; its pause after a read passes. */
    static void scan(Activity screen, String barcode) {
        Fragment container = screen.getFragmentManager().findFragmentByTag("CONTAINER_FRAGMENT");
        Fragment scanFragment = container.getChildFragmentManager().findFragmentByTag("SCAN_FRAGMENT_TAG");
        CaptureFragment camera = (CaptureFragment) scanFragment.getChildFragmentManager()
                .findFragmentByTag("SCAN_FRAGMENT_TAG");
        camera.handleDecode(new Result(barcode, null, null, BarcodeFormat.CODE_128));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }
}
