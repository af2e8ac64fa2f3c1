package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.datas.FunctionSocailMsgData;

/** Stand-in for the Veepoo SDK (not served by any registry): the watch's message-switch table. */
public interface ISocialMsgDataListener {
    void onSocialMsgSupportDataChange(FunctionSocailMsgData socialSupportData);
}
