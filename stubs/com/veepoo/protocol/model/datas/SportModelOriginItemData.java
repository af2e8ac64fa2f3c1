package com.veepoo.protocol.model.datas;

/** Stand-in for the Veepoo SDK (not served by any registry): the per-minute detail of a sport session (the stand-in watch keeps none). */
public class SportModelOriginItemData {
}
