package com.obdevex.aizo.ext

/**
 * Result of yes/no (BoobleanExt.kt): Success carries the value, OtherWise has none.
 */
sealed class BooleanExt<out T>

data class Success<out T>(val data: T) : BooleanExt<T>()

object OtherWise : BooleanExt<Nothing>()
