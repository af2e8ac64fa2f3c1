// Stand-in for the CRP watch SDK (com.crrepa.ble, not served by any registry): only what the app calls.
package com.crrepa.ble.conn.listener;

public interface CRPBleFirmwareUpgradeListener {
    void onFirmwareDownloadStarting();

    void onFirmwareDownloadComplete();

    void onUpgradeProgressStarting();

    void onUpgradeProgressChanged(int index, float progress);

    void onUpgradeCompleted();

    void onUpgradeAborted();

    void onError(int code, String message);
}
