package com.obdevex.aizo.dial

/**
 * Storage folders of the SDK, set by AizoProvider.
 */
object StoragePaths {
    var aizoDir: String = ""
    /** Dial files downloaded for the watch, one folder per dial id. */
    var marketSkinDir: String = ""
    /** Dial files made by createDiyDial, one folder per DIY key. */
    var marketSkinDiyDir: String = ""
}
