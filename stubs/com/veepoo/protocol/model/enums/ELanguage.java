package com.veepoo.protocol.model.enums;

/** Stand-in for the Veepoo SDK (not served by any registry): watch languages. */
public enum ELanguage {
    TURKISH, ENGLISH
}
