package com.veepoo.protocol.model.datas;

import com.veepoo.protocol.model.enums.ELanguage;

/** Stand-in for the Veepoo SDK (not served by any registry): the language the watch took. */
public class LanguageData {
    private final ELanguage language;

    public LanguageData(ELanguage language) {
        this.language = language;
    }

    @Override
    public String toString() {
        return "LanguageData{language=" + language + "}";
    }
}
