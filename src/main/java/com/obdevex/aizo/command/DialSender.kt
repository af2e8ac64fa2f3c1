/*
 * Installs a watch face on a connected watch through WatchConnection, either by switching to a
 * face the watch already stores or by uploading its .bin files. sendDial turns away disconnected
 * or unsupported watches and overlapping calls using the sending flag. It then runs an IO job that
 * fetches the watch's current dial list through DialScanState and an Interval timer, and chooses a
 * path. sendDialFiles sends, for each file, a header, then its chunks one at a time with per-chunk
 * acknowledgement and resends, then a closing packet, reporting progress in percent. Failures
 * become AizoCommendException, which notifyError passes to the listener on the main thread.
 */
package com.obdevex.aizo.command

import com.obdevex.aizo.ble.ext.alogI
import com.obdevex.aizo.ble.ext.tryRepeatT
import com.obdevex.aizo.ble.util.IAwait
import com.obdevex.aizo.ble.util.Ktx
import com.obdevex.aizo.codec.ByteConcat
import com.obdevex.aizo.codec.DialFileFilter
import com.obdevex.aizo.codec.FileScanner
import com.obdevex.aizo.codec.TimeCodec
import com.obdevex.aizo.connection.CallbackAdapter
import com.obdevex.aizo.connection.CompletionWatcher
import com.obdevex.aizo.connection.DialScanState
import com.obdevex.aizo.connection.DialListRequestTask
import com.obdevex.aizo.connection.WatchConnection
import com.obdevex.aizo.dial.DialFileByte
import com.obdevex.aizo.ext.split
import com.obdevex.aizo.ext.toByteBig
import com.obdevex.aizo.ext.toIntBig
import com.obdevex.aizo.sdk.bean.CurrentDials
import com.obdevex.aizo.sdk.callback.SendDialListener
import com.obdevex.aizo.sdk.exce.AizoCommendException
import com.obdevex.aizo.sdk.util.LibDialUtil
import com.obdevex.aizo.util.timer.Interval
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Sends dial files to the watch in chunked packets, or switches to a dial already stored
 * on the watch, and reports progress and errors to the listener.
 */
class DialSender(aizoBtCommend: WatchConnection) : ScopedExecutor(aizoBtCommend) {

    /**
     * The same connection given to ScopedExecutor; every command and reply in this class goes
     * through it.
     */
    @JvmField
    val btCommend: WatchConnection = aizoBtCommend

    /**
     * True from the moment a sendDial call is accepted until its work ends; cleared on success, in
     * the catch around the IO job, and when the launched coroutine completes with an exception.
     */
    @JvmField
    var sending = false

    /**
     * Only a disconnected watch makes this throw to the caller; every later problem, including an
     * empty ID or missing files, reaches listener.error instead.
     */
    fun sendDial(dialId: String, dialPath: String, listener: SendDialListener) {
        if (!btCommend.connected) {
            throw AizoCommendException("蓝牙手表已断开，无法发送表盘")
        }
        
        if (!(btCommend.watchConfig.dial)) {
            notifyError(listener, AizoCommendException("手表不支持更换表盘"))
            return
        }
        // A second call while a transfer runs is rejected through the listener, not queued. The
        // flag is set here, before the transfer starts, and cleared if it never runs.
        if (this.sending) {
            notifyError(listener, AizoCommendException("表盘文件发送失败"))
            return
        }
        this.sending = true

        // The work runs as an IO job that the outer coroutine awaits through an IAwait wrapper, so
        // anything thrown inside the IO block is caught there and reported.
        getScope().launch {
            val job = Ktx.runIo {
                this@DialSender.sending = true
                
                if (dialId.isNullOrEmpty()) {
                    throw AizoCommendException("表盘ID不能为空")
                }

                var watchDialId = dialId
                // DIY dial IDs are mapped to a different ID on the watch; watchDialId is used for
                // the list lookup and all packets, while dialId still locates the local files.
                if (LibDialUtil.isDiyDailId(dialId)) {
                    watchDialId = LibDialUtil.getWatchDiyDailId(watchDialId)
                }
                dialId.alogI("dialId")
                watchDialId.alogI("watchdialId")
                // Suspends until CompletionWatcher delivers the scanned list, or until the timer
                // finishes and onTimeout resumes with null, which the check below turns into an
                // error.
                val dialList = suspendCancellableCoroutine<List<CurrentDials>?> { continuation ->
                    val onResults: (List<CurrentDials>?) -> Unit = { result ->
                        continuation.resume(result)
                    }
                    val onTimeout: () -> Unit = {
                        continuation.resume(null)
                    }

                    // The shared scan state is cleared before the request, so dials from an
                    // earlier scan are not counted in this one.
                    DialScanState.count = 0
                    DialScanState.dials.clear()

                    // Flag shared with CompletionWatcher together with the timer it watches.
                    val completedRef = Ref.BooleanRef()
                    completedRef.element = false

                    val topics = Interval(5000, 2, TimeUnit.MILLISECONDS, 0, 0)
                    topics
                        .subscribe(
                            CompletionWatcher(
                                fired = completedRef,
                                timer = topics,
                                callback = onResults
                            )

                        )
                        .finish(CallbackAdapter(onTimeout))
                        .start()
                    // The list request goes out only after the timer has been started.
                    getScope().launch { DialListRequestTask(btCommend).execute() }
                }



                // A timeout (null) and an empty list both abort here.
                if (dialList == null || dialList.isEmpty()) {
                    throw AizoCommendException("获取手表信息失败")
                }

                if (dialList!!.any { it.dialId == watchDialId }) {
                    // 手表内存已存在表盘时使用指令切换表盘
                    // 指令：0x10.0x31 | 表盘idStr
                    val packet = ByteConcat.concat(
                        byteArrayOf(0x10, 0x31),
                        *arrayOf(watchDialId.toByteArray(Charsets.UTF_8))
                    )
                    // The reply is matched by its 0x20 0x31 prefix, and byte 2 equal to 0x01 means
                    // the face was switched; a reply shorter than 3 bytes cannot be judged and
                    // counts as failure.
                    val response = btCommend.sendAndAwait(
                        packet,
                        byteArrayOf(0x20, 0x31)
                    )
                    if (response == null || response.size < 3) {
                        throw AizoCommendException("发送表盘失败")
                    }
                    val success = (response[2] == 0x01.toByte())
                    if (success) {
                        "切换表盘成功".alogI()
                        runOnMain(SuccessNotifier(listener))
                    } else {
                        "切换表盘失败".alogI()
                        throw AizoCommendException("发送表盘失败")
                    }
                    // Cleared before leaving the IO block, so a new sendDial can be accepted right
                    // away.
                    this@DialSender.sending = false
                    return@runIo
                } else if (hasDialFile(dialId, dialPath)) {
                    "需要发送表盘文件".alogI()
                    val dialFilePath = if (dialPath.isNullOrBlank()) LibDialUtil.getDailFilePath(dialId) else dialPath
                    
                    // Files are collected from the folder hasDialFile checked: dialPath, or the
                    // path derived from dialId when it is blank.
                    val dialFile = if (!dialFilePath.isNullOrEmpty()) File(dialFilePath) else null
                    val files = if (dialFile != null) {
                        FileScanner.listFiles(dialFilePath)
                    } else emptyList()

                    // sendDialFiles filters to .bin files and sorts again with ResLastComparator,
                    // so this order matters only for files of the same kind.
                    val sortedFiles = files
                        .sortedWith(ResFileComparator)
                        .toMutableList()
                    // Any failure inside the upload is thrown and reaches the catch around
                    // job.await.
                    this@DialSender.sendDialFiles(sortedFiles, watchDialId, dialId, listener)
                    this@DialSender.sending = false
                } else {
                    throw AizoCommendException("表盘文件不存在")
                }
                
            }

            object : IAwait<Unit> {
                override suspend fun await() {
                    try {
                        job.await()
                    }catch (e: Throwable){
                        // The flag is cleared before the listener is told, so a new sendDial made
                        // from the error callback is not rejected.
                        this@DialSender.sending = false
                        notifyError(listener, e)
                    }
                }
            }.await()
        }.invokeOnCompletion { if (it != null) this.sending = false }
    }

    /**
     * Uploads the .bin files one after another and throws AizoCommendException at the first
     * refusal, timeout or exhausted resend. Non-files are removed from files in place, walking the
     * indices backwards so that a removal does not shift entries not yet visited.
     */
    suspend fun sendDialFiles(files: MutableList<File>, watchDialId: String, dialId: String, listener: SendDialListener) {
        for (i in files.indices.reversed()) {
            if (!files[i].isFile) {
                files.removeAt(i)
            }
        }
        // Files whose names contain "res" are placed last.
        val binFiles = files.filter { it.name.endsWith(".bin") }
            .sortedWith(ResLastComparator.getInstance())

        if (binFiles.isEmpty()) {
            throw AizoCommendException("表盘文件不存在")
        }

        for (file in binFiles) {
            file.name.alogI("传输的文件")
        }

        val dialFiles = ArrayList<DialFileByte>()
        var packetTotalSize = 0
        
        for (file in binFiles) {
            val bytes = file.readBytes()
            // Each file is cut into chunks with split(220); each chunk's length is later written
            // in a single byte.
            val byteList = bytes.split(220)
            if (!byteList.isNullOrEmpty()) {
                val byteSize = bytes.size
                // Type byte for the header: a lone file is 0x03; with several files, one named
                // ...res.bin is 0x02 and the others 0x01.
                val hexType = when {
                    binFiles.size == 1 -> 0x03
                    file.name.endsWith("res.bin") -> 0x02
                    else -> 0x01
                }
                dialFiles.add(DialFileByte(byteSize, hexType, byteList))
                // Counts chunks over all files; progress and the final success check both use this
                // total, e.g. files of 30 and 10 chunks give 40.
                packetTotalSize += byteList.size
            }
        }

        if (packetTotalSize <= 0 || dialFiles.isEmpty()) {
            throw AizoCommendException("表盘文件不存在")
        }

        packetTotalSize.alogI("总包数")

        var currentProgress = 0
        runOnMain(ProgressNotifier(listener, 0))

        var retryIndex = 0
        var readyIndex = 0

        for (dialFile in dialFiles) {
            val byteList = dialFile.byteList
            // Returning here ends the whole upload, skipping later files and reporting neither
            // success nor error.
            if (byteList.isEmpty()) {
                return
            }
            val fileStartMillis = System.currentTimeMillis()
            "开始传输表盘文件".alogI()
            byteList.size.alogI("byteList")

            // Start sending binary header
            var packet = ByteConcat.concat(
                byteArrayOf(0x20, 0x20, dialFile.fileHexType.toByte()),
                *arrayOf(dialFile.byteSize.toByteBig(4))
            )
            packet = ByteConcat.concat(
                packet,
                *arrayOf(TimeCodec.encodeTime())
            )
            packet = ByteConcat.concat(
                packet, 
                *arrayOf(watchDialId.toByteArray(Charsets.UTF_8))
            )
            
            // The header is 0x20 0x20, the type byte, a 4-byte file size, the encoded time and the
            // watch ID; the watch must answer 0x40 0x40 with byte 2 equal to 0 before any chunk is
            // sent.
            val response = btCommend.sendAndAwait(packet, byteArrayOf(0x40, 0x40))
            
            if (response == null) {
                retryIndex = 0
                "获取手表回复超时".alogI()
                throw AizoCommendException("表盘文件发送失败")
            }
            
            if (response!!.size <= 2 || response!![2] != 0.toByte()) {
                "手表无法接收表盘".alogI()
                retryIndex = 0
                
                // Statuses 2, 3 and 4 put their code into the exception, and notifyError hands it
                // to listener.error as the state; any other refusal uses the exception's default
                // state.
                val status = response.getOrNull(2)?.toInt()
                if (status == 2) {
                    val msg = "表盘文件发送失败，手表电量过低"
                    throw AizoCommendException(msg, 2)
                } else if (status == 3) {
                    val msg = "表盘文件发送失败，手表充电中"
                    throw AizoCommendException(msg, 3)
                } else if (status == 4) {
                    val msg = "表盘文件发送失败，请切换到其它表盘后下载"
                    throw AizoCommendException(msg, 4)
                } else {
                    val msg = "表盘文件发送失败"
                    throw AizoCommendException(msg)
                }
            }
            
            // Start sending binary data
            val total = byteList.size
            var packetIndex = 0
            
            // packetIndex advances only on state 0, so a chunk the watch asks for again is resent
            // with the same index.
            while (packetIndex in byteList.indices) {
                packetIndex.alogI("发送包序号=")
                // Data packet: 0x21 0x21, this file's chunk count, the chunk index, the chunk
                // length in one byte, then the chunk; count and index restart for each file.
                packet = ByteConcat.concat(
                    byteArrayOf(0x21, 0x21),
                    *arrayOf(
                        total.toByteBig(4),
                        packetIndex.toByteBig(4),
                        byteList[packetIndex].size.toByteBig(1),
                        byteList[packetIndex]
                    )
                )
                

                val result = Ktx.runIo {
                    btCommend.sendBlocking(
                        packet,
                        byteArrayOf(0x41, 0x41),
                        timeoutMs = 2000
                    )
                }
                
                // tryRepeatT receives the blocking result with retry 3, timeOut 0 and a non-null
                // test; whatever it returns is parsed below.
                val retryResult = tryRepeatT(
                    callback = result,
                    retry = 3,
                    timeOut = 0
                ) {
                    it != null
                }
                
                var success: Boolean
                var state: Int
                
                // A 3-byte reply holds the state in byte 2; a 6-byte reply holds it in the second
                // piece of split(intArrayOf(2, 4)), read with toIntBig; null or any other length
                // ends the upload.
                if (retryResult == null || retryResult.size != 3) {
                    if (retryResult == null || retryResult.size != 6) {
                        state = -1
                        success = false
                    } else {
                        val stateBytes = retryResult.split(intArrayOf(2, 4))
                        state = stateBytes[1].toIntBig()
                        success = true
                    }
                } else {
                    state = retryResult[2].toInt()
                    success = true
                }
                
                "序号:$packetIndex, 成功状态=>$success".alogI()
                
                if (!success) {
                    retryIndex = 0
                    throw AizoCommendException("表盘文件发送失败")
                }
                
                if (state == 0) {
                    packetIndex++
                    retryIndex = 0
                    val sentCount = readyIndex + 1
                    readyIndex = sentCount
                    
                    // Progress counts chunks across all files, e.g. 5 of 250 gives (5 / 250 *
                    // 100).toInt() = 2; the listener is called only when this integer percentage
                    // changes.
                    val progress = (sentCount.toFloat() / packetTotalSize.toFloat() * 100).toInt()
                    if (progress != currentProgress) {
                        currentProgress = progress
                        runOnMain(ProgressNotifier(listener, progress))
                    }
                } else {
                    // Any other state asks for the same packet again, up to 4 times
                    if (retryIndex < 4) {
                        // retryIndex values 0 to 3 allow four resends, and a fifth non-zero state
                        // throws; it is reset on every accepted chunk, so the limit applies to
                        // consecutive refusals.
                        retryIndex++
                        "序号:$packetIndex, 要求传输包重传".alogI()
                        continue
                    } else {
                        retryIndex = 0
                        throw AizoCommendException("表盘文件发送失败")
                    }
                }
            }
            
            "传输完成".alogI()
            retryIndex = 0
            
            // The closing packet is 0x2222 in two bytes plus the encoded time; the watch must
            // answer 0x42 0x42 with byte 2 equal to 0x01.
            packet = ByteConcat.concat(
                0x2222.toByteBig(2),
                *arrayOf(TimeCodec.encodeTime())
            )
            val ackResponse = btCommend.sendAndAwait(packet, byteArrayOf(0x42, 0x42))
            val ackSuccess = (ackResponse != null && ackResponse!!.size > 2 && ackResponse!![2] == 0x01.toByte())
            
            if (ackSuccess) {
                val sentCount = readyIndex
                // readyIndex runs over all files, so success is reported only after the last
                // file's closing reply; with files of 30 and 10 chunks, the first file ends at 30
                // ≠ 40.
                if (sentCount == packetTotalSize) {
                    runOnMain(SuccessNotifier(listener))
                }
            } else {
                "文件上报失败".alogI()
                throw AizoCommendException("表盘文件发送失败")
            }
            
            val elapsedMillis = System.currentTimeMillis() - fileStartMillis
            val elapsedSeconds = elapsedMillis / 1000
            "表盘传输结束, 总耗时=${elapsedSeconds}秒".alogI()
        }
    }

    /**
     * Runs on the main thread inside runCatching, so an exception thrown by the listener is
     * dropped; errors other than AizoCommendException are reported with state 1.
     */
    fun notifyError(listener: SendDialListener, e: Throwable) {
        runOnMain {
            runCatching {
                if (e is AizoCommendException) {
                    listener.error(e, e.state)
                } else {
                    listener.error(e, 1)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun hasDialFile(dialId: String?, dialPath: String?): Boolean {
            if (dialId.isNullOrBlank()) {
                return false
            }
            val path = if (dialPath.isNullOrBlank()) {
                LibDialUtil.getDailFilePath(dialId)
            } else {
                dialPath
            }
            if (!FileScanner.fileExists(path)) {
                return false
            }
            val files = FileScanner.listFiles(path)
            if (files.isNullOrEmpty()) {
                return false
            }
            return FileScanner.listFiles(path)?.any { it.name.endsWith(".bin") } == true
        }
    }

    /**
     * Names containing "res" (case-insensitively) go after the others; files of the same kind
     * compare equal, so a stable sort keeps their order.
     */
    class ResLastComparator : Comparator<File> {
        override fun compare(left: File, right: File): Int {
            val rightName = right.name.lowercase(Locale.getDefault())
            val leftName = left.name.lowercase(Locale.getDefault())
            // false sorts before true, so names without "res" come first: comparing a.bin with
            // res.bin gives -1.
            return leftName.contains("res").compareTo(rightName.contains("res"))
        }

        companion object {
            /**
             * One shared instance serves all callers, since the comparator holds no state.
             */
            private val instance = ResLastComparator()
            fun getInstance(): ResLastComparator {
                return instance
            }
        }
    }
}
