package com.obdevex.aizo.codec

import java.io.File
import java.io.FileFilter

/**
 * Accepts dial files: regular files named *.bin.
 */
object DialFileFilter : FileFilter {
    override fun accept(file: File): Boolean = file.isFile && file.name.endsWith(".bin")
}
