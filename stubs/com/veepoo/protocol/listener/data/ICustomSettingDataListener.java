package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.settings.CustomSettingData;

/** Stand-in for the Veepoo SDK (not served by any registry): the watch's custom settings, read on confirmDevicePwd. */
public interface ICustomSettingDataListener {
    void OnSettingDataChange(CustomSettingData customSettingData);
}
