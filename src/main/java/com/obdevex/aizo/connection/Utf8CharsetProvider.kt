package com.obdevex.aizo.connection

import java.nio.charset.Charset

/**
 * Lazy initializer for CharsetHolder.utf8; the default synchronized lazy calls it once.
 */
object Utf8CharsetProvider : () -> Charset {
    override fun invoke(): Charset = Charset.forName("utf-8")
}
