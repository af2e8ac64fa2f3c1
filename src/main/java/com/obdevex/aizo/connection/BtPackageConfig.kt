package com.obdevex.aizo.connection

import java.nio.charset.Charset

object BtPackageConfig {
    /** Charset of text payloads. */
    val CHAR_SET: Charset = Charsets.UTF_8
}
