package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.datas.LongSeatData;

/** Stand-in for the Veepoo SDK (not served by any registry): the watch's long-sit reminder (null when it holds none). */
public interface ILongSeatDataListener {
    void onLongSeatDataChange(LongSeatData longSeatData);
}
