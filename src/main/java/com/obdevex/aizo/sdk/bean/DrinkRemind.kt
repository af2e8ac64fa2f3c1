/*
 * All fields default, so it can be built with no arguments.
 */
package com.obdevex.aizo.sdk.bean

data class DrinkRemind(
    var mac : String = "",
    var isOpen : Boolean = false,
    var startTime : Int = 0,
    var endTime : Int = 0,
    var isNotDisturb : Boolean = false)
