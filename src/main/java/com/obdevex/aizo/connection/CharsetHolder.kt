package com.obdevex.aizo.connection

import java.nio.charset.Charset

object CharsetHolder {
    /**
     * Built by Utf8CharsetProvider on first access, then reused.
     */
    val utf8: Charset by lazy(Utf8CharsetProvider)
}
