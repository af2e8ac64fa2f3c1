/*
 * Reports whether an asset folder in the app context lists any entries; a missing or empty folder
 * gives false.
 */
package com.obdevex.aizo.codec

import com.obdevex.aizo.base.AizoProvider

object AssetChecker {

    /**
     * Just check folder path.
     */
    internal fun hasAssets(path: String): Boolean {
        val context = AizoProvider.getContext()
        val assetFiles = context.assets.list(path)
        return !(assetFiles.isNullOrEmpty())
    }

}
