package com.obdevex.aizo.command

/**
 * Orders asset file names by the number in the name, so "2.png" comes before "10.png"; names
 * without a number, or with equal numbers, compare as text.
 */
class FileNameComparator : Comparator<String> {
    override fun compare(first: String, second: String): Int {
        val firstNumber = first.filter { it.isDigit() }.toLongOrNull()
        val secondNumber = second.filter { it.isDigit() }.toLongOrNull()
        if (firstNumber != null && secondNumber != null && firstNumber != secondNumber) {
            return compareValues(firstNumber, secondNumber)
        }
        return first.compareTo(second)
    }
}
