package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.datas.PwdData;

/** Stand-in for the Veepoo SDK (not served by any registry): the result of confirmDevicePwd. */
public interface IPwdDataListener {
    void onPwdDataChange(PwdData pwdData);
}
