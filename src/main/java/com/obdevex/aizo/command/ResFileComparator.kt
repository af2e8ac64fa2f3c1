package com.obdevex.aizo.command

import java.io.File

object ResFileComparator : Comparator<File> {
    override fun compare(f1: File, f2: File): Int {
        // Names containing "res" go after the others; files of the same kind compare equal.
        return f1.name.contains("res").compareTo(f2.name.contains("res"))
    }
}
