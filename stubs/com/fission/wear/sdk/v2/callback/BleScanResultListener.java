package com.fission.wear.sdk.v2.callback;

import com.polidea.rxandroidble2.scan.ScanResult;

/**
 * Stand-in for the Fission watch SDK (not served by any registry): what a scan reports, on the main
 * thread; every scan ends with onScanFinish.
 */
public interface BleScanResultListener {
    void onScanResult(ScanResult result);

    void onScanFailure(Throwable throwable);

    void onScanFinish();
}
