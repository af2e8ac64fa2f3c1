package com.brimerix.xeefit.Background.DeviceModule.Xee7;

import android.content.Context;
import android.content.SharedPreferences;

import com.brimerix.xeefit.Consts.PREF_FILES_XEE_7;

/**
 * The Xee-7 model's switches in the x1DataXee7 preferences file. MainApplication calls init once
 * per process, before any model reads them.
 */
public class SharedPreferencesUtil {

    private static final SharedPreferencesUtil INSTANCE = new SharedPreferencesUtil();
    private SharedPreferences preferences;

    public static SharedPreferencesUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences(PREF_FILES_XEE_7.PREF_FILE, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
