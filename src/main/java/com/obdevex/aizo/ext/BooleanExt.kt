package com.obdevex.aizo.ext

/**
 * 类似If-else的语法,输出结果
 * data class Success<out T>(val data:T):BooleanExt<T>()
 * object OtherWise: BooleanExt<Nothing>()
 */

fun <T> Boolean?.yes(block: () -> T) =
    if (true == this) Success(block()) else OtherWise
fun <T> Boolean?.returnT(yes:T,otherwise: T)=if (true == this) yes else otherwise

/**
 * Runs block only when the receiver is false or null; true yields OtherWise.
 */
infix fun <T> Boolean?.no(block: () -> T) =
    if (true == this)  OtherWise else Success(block())
/**
 * Returns the Success data, or runs block for OtherWise.
 */
infix fun <T> BooleanExt<T>.otherwise(block: () -> T) = when (this) {
    is Success -> this.data
    OtherWise -> block()
}

/**
 * Result of yes/no above: Success carries the value, OtherWise has none.
 */
sealed class BooleanExt<out T>

data class Success<out T>(val data: T) : BooleanExt<T>()

object OtherWise : BooleanExt<Nothing>()
