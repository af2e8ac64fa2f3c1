/*
 * Turns path strings into files and answers two questions: whether a path exists, and which
 * entries a folder holds. fileExists falls back to opening the string as a content Uri on API 29
 * and later. listFiles runs collectFiles one level deep with DialFileFilter.
 */
package com.obdevex.aizo.codec

import android.net.Uri
import com.obdevex.aizo.base.AizoProvider
import java.io.File
import java.io.FileFilter
import java.io.FileNotFoundException
import java.io.IOException

internal object FileScanner {

    /**
     * Returns an empty list for a null, missing, non-folder or empty dir. The filter decides what
     * is added, but when recursive is set every subfolder is searched even if the filter rejects
     * it.
     */
    private fun collectFiles(
        dir: File?,
        filter: FileFilter,
        recursive: Boolean
    ): List<File> {
        val allFiles = ArrayList<File>()
        val root = dir ?: return allFiles
        if (!root.exists()) return allFiles
        if (!root.isDirectory) return allFiles
        val currentFolderFiles = root.listFiles()
        if (currentFolderFiles.isNullOrEmpty()) return allFiles

        for (child in currentFolderFiles) {
            if (filter.accept(child)) allFiles += child
            if (!recursive) continue
            if (!child.isDirectory) continue
            allFiles += collectFiles(child, filter, true)
        }

        return allFiles
    }

    internal fun toFile(filePath: String?): File? {
        // Null and empty strings both give null, so callers treat them as no path.
        if (filePath.isNullOrEmpty()) return null
        return File(filePath)
    }

    internal fun fileExists(filePath: String): Boolean {
        val file = toFile(filePath)
            ?: return false
        if (file.exists())
            return true
        // SDK 29 及以上, 尝试把路径当作 Uri 通过 ContentResolver 打开
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            return false
        }
        val fd = try {
            val contentUri = Uri.parse(filePath)
            val contentResolver = AizoProvider.getContext().contentResolver
            contentResolver.openAssetFileDescriptor(contentUri, "r")
                ?: return false
        } catch (ex: FileNotFoundException) {
            return false
        }
        // 只检查能否打开, 随即关闭
        try {
            fd.close()
        } catch (ignored: IOException) {
        }
        return true
    }

    /**
     * A null or empty folder gives an empty list rather than an error.
     */
    internal fun listFiles(folder: String?): List<File> {
        val folderFile: File? = toFile(folder)
        return if (folderFile != null) {
            collectFiles(folderFile, DialFileFilter, false)
        } else {
            emptyList()
        }
    }
}
