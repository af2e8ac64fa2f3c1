package com.obdevex.aizo.command

import java.io.File

object ResFileComparator : Comparator<File> {
    override fun compare(f1: File, f2: File): Int {
        // Looks only at f2's name. It never returns 0, whatever f1 is.
        return if (f2.name.contains("res")) -1 else 1
    }
}
