package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.datas.SportModelOriginHeadData;
import com.veepoo.protocol.model.datas.SportModelOriginItemData;

import java.util.List;

/** Stand-in for the Veepoo SDK (not served by any registry): the sport sessions the watch holds, then the end of the read. */
public interface ISportModelOriginListener {
    void onReadOriginProgressDetail(int day, String date, int allSportDataSize, int index);

    void onReadOriginProgress(float progress);

    void onHeadChangeListListener(SportModelOriginHeadData headData);

    void onItemChangeListListener(List<SportModelOriginItemData> itemData);

    void onReadOriginComplete();
}
