package com.veepoo.protocol.model.datas;

/** Stand-in for the Veepoo SDK (not served by any registry): the watch's function support (the stand-in watch supports all). */
public class FunctionDeviceSupportData {
}
