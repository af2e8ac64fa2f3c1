package com.veepoo.protocol.model.enums;

/** Stand-in for the Veepoo SDK (not served by any registry): the long-sit reminder the watch holds is on or off. */
public enum ELongSeatStatus {
    OPEN_SUCCESS, CLOSE_SUCCESS
}
