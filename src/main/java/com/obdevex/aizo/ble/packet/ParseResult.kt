package com.obdevex.aizo.ble.packet

/**
 * Outcome of parsing one notified frame. code: 0 ok, 1 CRC error, 2 resend, 3 bad split,
 * -1 exception.
 */
internal class ParseResult(val code: Int, val pkg: BlePkgByte?) {
    constructor(code: Int) : this(code, null)
    constructor(pkg: BlePkgByte) : this(0, pkg)
}
