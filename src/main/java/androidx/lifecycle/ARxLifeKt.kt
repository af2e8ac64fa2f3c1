/*
 * Gives each Lifecycle, and any LifecycleOwner through its lifecycle, one lazily created
 * ALifeScope kept in the lifecycle's mInternalScopeRef.
 */
package androidx.lifecycle

import com.obdevex.aizo.ble.util.ALifeScope

private const val JOB_KEY = "androidx.lifecycle.ViewModelaLifeScope.JOB_KEY"

val LifecycleOwner.aLifeScope: ALifeScope
    get() = lifecycle.aLifeScope


val Lifecycle.aLifeScope: ALifeScope
    get() {
        while (true) {
            val existing: Any? = this.mInternalScopeRef.get() as ALifeScope?
            // an empty list-like scope counts as absent
            if (existing != null && (existing !is List<*> || existing.isNotEmpty())) {
                return existing as ALifeScope
            }

            val newScope = ALifeScope(this)
            // Compare-and-set from null means a thread that loses the race loops again and returns
            // the winning scope.
            if (this.mInternalScopeRef.compareAndSet(null, newScope)) {
                return newScope
            }
        }
    }
