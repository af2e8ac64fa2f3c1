package com.veepoo.protocol.model.enums;

/** Stand-in for the Veepoo SDK (not served by any registry): the user's sex. */
public enum ESex {
    MAN, WOMEN
}
