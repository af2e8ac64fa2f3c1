package com.veepoo.protocol.model.settings;

import com.veepoo.protocol.model.enums.ESocailMsg;

/** Stand-in for the Veepoo SDK (not served by any registry): an SMS to show on the watch. */
public class ContentSmsSetting extends ContentSocailSetting {
    public ContentSmsSetting(ESocailMsg type, String title, String content) {
        super(type, title, content);
    }
}
