/*
 * Sorts MedicationRemind objects by comparing their remianId values with the standard
 * compareValues helper.
 */
package com.obdevex.aizo.command

import com.obdevex.aizo.sdk.bean.MedicationRemind

/** Ascending reminder id. */
class MedicationIdComparator : Comparator<MedicationRemind> {
    override fun compare(first: MedicationRemind, second: MedicationRemind): Int {
        return compareValues(first.remianId, second.remianId)
    }
}
