package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.datas.LanguageData;

/** Stand-in for the Veepoo SDK (not served by any registry): the language the watch took. */
public interface ILanguageDataListener {
    void onLanguageDataChange(LanguageData languageData);
}
