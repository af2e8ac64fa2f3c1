/*
 * Medication reminder record; every field is mutable and defaulted.
 */
package com.obdevex.aizo.sdk.bean

/**
 * copy() keeps the same remindTime list, so edits show in both.
 */
data class MedicationRemind(
    var mac : String = "",
    var medicationName : String = "",
    var remindTime : MutableList<Int> = mutableListOf(),
    var cycle : Int = 0,
    var remianId : Int = 0,
    var status : Int = 0)
