package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.datas.SleepData;

/** Stand-in for the Veepoo SDK (not served by any registry): the sleep of one day, then the end of the read. */
public interface ISleepDataListener {
    void onSleepDataChange(SleepData sleepData);

    void onSleepProgressDetail(String day, int allSleepDataSize);

    void onReadSleepComplete();

    void onSleepProgress(float progress);
}
