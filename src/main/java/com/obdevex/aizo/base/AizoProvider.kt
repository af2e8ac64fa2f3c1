/*
 * Captures the application context when the provider is created, which Android does at app
 * startup, and uses it to set the storage directory paths in StoragePaths. The companion object
 * exposes that context to other code without needing a Context argument. Insert, delete, update,
 * query and getType do no work and return null or 0, so the provider serves no data.
 */
package com.obdevex.aizo.base

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.obdevex.aizo.dial.StoragePaths
import java.io.File

class AizoProvider : ContentProvider(){

    companion object {
        @JvmField
        var appContext: Context? = null

        /**
         * The !! throws NullPointerException if this is called before onCreate has stored a
         * context.
         */
        fun getContext(): Context = appContext!!
    }

    override fun onCreate(): Boolean {
        appContext = context
        appContext?.let {
            it.filesDir.absolutePath
            // aizoDir must be assigned first, because both skin directories on the next lines are
            // built from it as subfolders.
            StoragePaths.aizoDir = "${it.getExternalFilesDir(null)?.absolutePath}${File.separator}aizo"
            StoragePaths.marketSkinDir = "${StoragePaths.aizoDir}${File.separator}marketSkin"
            StoragePaths.marketSkinDiyDir = "${StoragePaths.aizoDir}${File.separator}marketSkinDiy"
            "${it.externalCacheDir?.absolutePath}${File.separator}aizo"
        }

        return false
    }


    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }
}
