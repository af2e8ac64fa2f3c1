package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.datas.FunctionDeviceSupportData;

/** Stand-in for the Veepoo SDK (not served by any registry): the watch's function support, read on confirmDevicePwd. */
public interface IDeviceFuctionDataListener {
    void onFunctionSupportDataChange(FunctionDeviceSupportData supportData);
}
