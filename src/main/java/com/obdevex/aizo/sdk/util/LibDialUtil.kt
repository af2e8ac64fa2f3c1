package com.obdevex.aizo.sdk.util

import com.obdevex.aizo.dial.StoragePaths
import java.io.File

object LibDialUtil {
    /**
     * A DIY key, as createDiyDial makes it: the 12 hex digits of the mac, then the time in ms.
     */
    fun isDiyDailId(dialId: String): Boolean = dialId.matches(Regex("[0-9A-Fa-f]{12}\\d{13,}"))

    /**
     * Folder of the dial's files: the DIY folder for a DIY key, else the market folder.
     */
    fun getDailFilePath(dialId: String): String {
        val root = if (isDiyDailId(dialId)) StoragePaths.marketSkinDiyDir else StoragePaths.marketSkinDir
        return "$root${File.separator}$dialId"
    }

    fun getDiyDailThumbnailPath(key: String): String =
        "${StoragePaths.marketSkinDiyDir}${File.separator}$key.png"

    /**
     * The id the watch keeps for a DIY key (mac + time): its last 16 characters, the size of the
     * id field in the watch's dial records.
     */
    fun getWatchDiyDailId(dialId: String): String = dialId.takeLast(16)
}
