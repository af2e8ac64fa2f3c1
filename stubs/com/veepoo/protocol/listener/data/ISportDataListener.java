package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.datas.SportData;

/** Stand-in for the Veepoo SDK (not served by any registry): today's steps, kcal and distance. */
public interface ISportDataListener {
    void onSportDataChange(SportData sportData);
}
