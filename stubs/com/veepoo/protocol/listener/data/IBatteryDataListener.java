package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.datas.BatteryData;

/** Stand-in for the Veepoo SDK (not served by any registry): the watch's battery level. */
public interface IBatteryDataListener {
    void onDataChange(BatteryData data);
}
