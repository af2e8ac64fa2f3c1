/*
 * Data holder for a dial record; only mac is required and immutable.
 */
package com.obdevex.aizo.sdk.bean

data class CurrentDials(val mac : String,
                        var dialId : String = "",
                        var isCurrent : Boolean = false,
                        var watchLocal : Boolean = false)
