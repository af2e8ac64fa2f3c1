package com.obdevex.aizo.connection

import com.obdevex.aizo.ble.ext.alogB

class ConnectAllAction(private val manager: WatchConnection) : () -> Unit {
    override fun invoke() {
        var index = 0
        val size = manager.nodes.size
        while (index < size) {
            val readerIndex = index++

            manager.runCatching {
                alogB(this.busy)
                if (this.busy) return@runCatching
                this.nodes[readerIndex].connect()
            }
        }
    }
}
