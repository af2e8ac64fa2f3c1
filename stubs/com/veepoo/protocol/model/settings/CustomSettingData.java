package com.veepoo.protocol.model.settings;

/** Stand-in for the Veepoo SDK (not served by any registry): the watch's custom settings (the stand-in watch keeps none). */
public class CustomSettingData {
}
