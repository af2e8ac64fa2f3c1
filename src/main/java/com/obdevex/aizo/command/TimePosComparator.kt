/*
 * Orders SportDetail items by ascending timePos; both arguments must be non-null.
 */
package com.obdevex.aizo.command

import com.obdevex.aizo.sdk.bean.SportDetail

class TimePosComparator : Comparator<SportDetail> {
    override fun compare(first: SportDetail?, second: SportDetail?): Int {
        return compareValues(first!!.timePos, second!!.timePos)
    }
}
