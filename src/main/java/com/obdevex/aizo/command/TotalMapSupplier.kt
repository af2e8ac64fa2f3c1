/*
 * Builds a new synchronized HashMap from Long keys to SportTotal values on each call.
 */
package com.obdevex.aizo.command

import com.obdevex.aizo.sdk.bean.SportTotal
import java.util.Collections
import java.util.HashMap

object TotalMapSupplier : () -> MutableMap<Long, SportTotal> {
    override fun invoke(): MutableMap<Long, SportTotal> {
        return Collections.synchronizedMap(HashMap<Long, SportTotal>())
    }
}
