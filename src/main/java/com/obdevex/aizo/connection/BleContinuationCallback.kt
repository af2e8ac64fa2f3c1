/*
 * Bridges a byte callback to a suspended coroutine: the first of onError or onBytes resumes the
 * continuation, with null on error or the received bytes on success; the shared done flag makes
 * every later call return without effect.
 */
package com.obdevex.aizo.connection

import com.obdevex.aizo.ble.ext.alog
import com.obdevex.aizo.ble.ext.alogB
import com.obdevex.aizo.callback.BleByteCallback
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

class BleContinuationCallback(
    private val done: Ref.BooleanRef,
    private val continuation: CancellableContinuation<ByteArray?>
) : BleByteCallback {

    override fun onError(state: Int, thr: Throwable?) {
        if (done.element) return
        done.element = true
        state.alogB("OnBleRequrestCallback.onError.state")
        if (thr != null) alog(thr)
        continuation.resumeWith(Result.success(null))
    }

    override fun onBytes(bytes: ByteArray) {
        if (done.element) return
        done.element = true
        // Any exception thrown while resuming is caught and dropped.
        runCatching { continuation.resumeWith(Result.success(bytes)) }
    }
}
