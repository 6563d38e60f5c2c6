// Stands in for the callback interface of the internal zxing capture fork (OnMyWayZxingAndroidLib 1.0,
// no public artifact): what a CaptureFragment tells the fragment that hosts it.
package com.google.zxing.client.android;

public interface CaptureFragmentListener {

    void onBarcodeDecoded(String barcode);

    void onCaptureFragmentReady();
}
