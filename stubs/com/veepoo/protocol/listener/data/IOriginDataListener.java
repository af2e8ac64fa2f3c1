package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.datas.OriginData;
import com.veepoo.protocol.model.datas.OriginHalfHourData;

/** Stand-in for the Veepoo SDK (not served by any registry): the heart-rate records of one day (five-minute, then half-hour), then the end of the read. */
public interface IOriginDataListener {
    void onOringinFiveMinuteDataChange(OriginData originData);

    void onOringinHalfHourDataChange(OriginHalfHourData originHalfHourData);

    void onReadOriginProgressDetail(int day, String date, int packageIndex, int allPackage);

    void onReadOriginProgress(float progress);

    void onReadOriginComplete();
}
