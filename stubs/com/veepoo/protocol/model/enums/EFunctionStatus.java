package com.veepoo.protocol.model.enums;

/** Stand-in for the Veepoo SDK (not served by any registry): an app's entry in the watch's message-switch table. */
public enum EFunctionStatus {
    SUPPORT_OPEN, SUPPORT_CLOSE, UNSUPPORT
}
