package com.amazon.trans.storeapp.interfaces;

import com.amazon.trans.storeapp.constants.ScanSearchMode;

/**
 * Callbacks for barcode scans, text searches and changes of the scan search mode.
 */
public interface BarcodeScanListener {



    /**
     * Called with the tracking ID read from a scanned barcode.
     */
    void onbarcodeScanned(String trackingId);

    void onScanSerachModeChanged(ScanSearchMode scanSearchMode);

    void onStringSearch(String searchText);

}
