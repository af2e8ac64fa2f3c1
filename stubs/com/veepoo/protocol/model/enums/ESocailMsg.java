package com.veepoo.protocol.model.enums;

/** Stand-in for the Veepoo SDK (not served by any registry): kinds of messages sent to the watch. */
public enum ESocailMsg {
    FACEBOOK, WHATS, INSTAGRAM, TWITTER, LINKIN, GMAIL, SMS, PHONE
}
