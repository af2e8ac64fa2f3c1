package com.veepoo.protocol.model.settings;

import com.veepoo.protocol.model.enums.ESocailMsg;

/** Stand-in for the Veepoo SDK (not served by any registry): a message to show on the watch: its kind and texts (title, content). */
public class ContentSocailSetting {
    public final ESocailMsg type;
    public final String[] texts;

    public ContentSocailSetting(ESocailMsg type, String... texts) {
        this.type = type;
        this.texts = texts;
    }
}
