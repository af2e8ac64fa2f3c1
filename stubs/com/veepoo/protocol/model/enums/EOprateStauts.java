package com.veepoo.protocol.model.enums;

/** Stand-in for the Veepoo SDK (not served by any registry): the result of a setting. */
public enum EOprateStauts {
    SUCCESS, FAIL
}
