// Stand-in for the CRP watch SDK (com.crrepa.ble, not served by any registry): only what the app calls.
package com.crrepa.ble.conn.listener;

import java.util.Date;

public interface CRPBleECGChangeListener {
    void onMeasureComplete();

    void onTransCpmplete(Date date);

    void onCancel();

    void onFail();

    void onECGChange(int[] ecg);
}
