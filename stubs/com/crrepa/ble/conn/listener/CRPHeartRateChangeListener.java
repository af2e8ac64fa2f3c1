// Stand-in for the CRP watch SDK (com.crrepa.ble, not served by any registry): only what the app calls.
package com.crrepa.ble.conn.listener;

import com.crrepa.ble.conn.bean.CRPHeartRateInfo;
import com.crrepa.ble.conn.bean.CRPMovementHeartRateInfo;
import com.crrepa.ble.conn.type.CRPHistoryDynamicRateType;

import java.util.List;

public interface CRPHeartRateChangeListener {
    void onMeasuring(int heartRate);

    void onOnceMeasureComplete(int heartRate);

    void onMeasureComplete(CRPHistoryDynamicRateType type, CRPHeartRateInfo info);

    void on24HourMeasureResult(CRPHeartRateInfo info);

    void onMovementMeasureResult(List<CRPMovementHeartRateInfo> list);
}
