/*
 * Sorts AlarmClock objects by comparing their alarmId values with the standard compareValues
 * helper.
 */
package com.obdevex.aizo.command

import com.obdevex.aizo.sdk.bean.AlarmClock

/** Ascending alarm id. */
class AlarmClockComparator : Comparator<AlarmClock> {
    override fun compare(first: AlarmClock, second: AlarmClock): Int {
        return compareValues(first.alarmId, second.alarmId)
    }
}
