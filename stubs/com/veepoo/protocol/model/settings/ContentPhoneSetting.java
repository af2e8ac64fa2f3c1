package com.veepoo.protocol.model.settings;

import com.veepoo.protocol.model.enums.ESocailMsg;

/** Stand-in for the Veepoo SDK (not served by any registry): an incoming call to show on the watch. */
public class ContentPhoneSetting extends ContentSocailSetting {
    public ContentPhoneSetting(ESocailMsg type, String number) {
        super(type, number);
    }
}
