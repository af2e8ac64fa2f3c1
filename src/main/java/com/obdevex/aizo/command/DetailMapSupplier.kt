/*
 * Builds a new synchronized HashMap from Long keys to mutable SportDetail lists each time it is
 * invoked.
 */
package com.obdevex.aizo.command

import com.obdevex.aizo.sdk.bean.SportDetail
import java.util.Collections
import java.util.HashMap

object DetailMapSupplier : () -> MutableMap<Long, MutableList<SportDetail>> {
    override fun invoke(): MutableMap<Long, MutableList<SportDetail>> {
        return Collections.synchronizedMap(HashMap<Long, MutableList<SportDetail>>())
    }
}
