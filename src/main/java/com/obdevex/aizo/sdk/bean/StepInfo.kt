package com.obdevex.aizo.sdk.bean

/**
 * Steps counted up to timeMillis; distance and calorie as the step parser scales them.
 */
data class StepInfo(
    var timeMillis: Long = 0,
    var step: Int = 0,
    var distance: Int = 0,
    var calorie: Int = 0
)
