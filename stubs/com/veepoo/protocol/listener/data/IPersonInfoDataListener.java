package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.enums.EOprateStauts;

/** Stand-in for the Veepoo SDK (not served by any registry): the result of syncPersonInfo. */
public interface IPersonInfoDataListener {
    void OnPersoninfoDataChange(EOprateStauts eOprateStauts);
}
