package com.obdevex.aizo.codec

import com.obdevex.aizo.ext.toHex
import java.util.Locale

internal object ImageTypeDetector {

    /**
     * Gives 0 for unknown, else 1 to 7. The first matching branch wins, and a signature counts
     * only at the start of bs.
     */
    fun detectImageType(bs: ByteArray): Int {
        var result = 0
        val hexRepresent = bs.toHex(false).uppercase(Locale.getDefault())
        // FF D8 FF
        when {
            hexRepresent.startsWith("FFD8FF") -> {
                result = 1 // JPG
            }

            hexRepresent.startsWith("89504E47") -> {
                result = 2 // PNG
            }

            hexRepresent.startsWith("47494638") -> {
                result = 3 // GIF
            }

            hexRepresent.startsWith("49492A00") || hexRepresent.startsWith("4D4D002A") -> {
                result = 4 // TIFF
            }

            hexRepresent.startsWith("424D") -> {
                result = 5 // BMP
            }

            // WEBP needs the hex to start with RIFF and end with WEBP, so bs must stop right after
            // that tag.
            hexRepresent.startsWith("52494646") && hexRepresent.endsWith("57454250") -> {
                result = 6 // WEBP
            }

            hexRepresent.startsWith("00000100") || hexRepresent.startsWith("00000200") -> {
                result = 7 // ICO
            }

            else -> {
            }
        }
        return result
    }
}
