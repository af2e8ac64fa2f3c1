/*
 * Gates every log call on debug, sends info lines to Android Log or to a LogListener, and can
 * queue timestamped copies of them into a channel that a background job drains into a file.
 * Changing debug or saveLogFile goes through checkJob, which keeps one draining job running only
 * while both flags are true and cancels it otherwise. Before logging, info prefixes each line with
 * the first caller frame outside the logging code and splits long messages into chunks. Error
 * calls go only to Log.e.
 */
package com.obdevex.aizo.ble.util

import android.os.Build
import android.util.Log
import com.obdevex.aizo.ble.base.BleConfig
import com.obdevex.aizo.ble.callback.LogListener
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.nio.charset.Charset
import java.util.Locale
import java.util.logging.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking

object AizoLog {
    private var logLineMaxLength = 2000
    private const val LIB_TAG = "eiot_aizo_lib"
    private const val BLE_TAG = "bluetooth_data"
    var debug: Boolean = false
        set(value) {
            // The setter acts only on a real change, so assigning the same value neither launches
            // nor cancels the writer job.
            if (field != value) {
                field = value
                checkJob()
            }
        }
    var saveLogFile: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                checkJob()
            }
        }
    var logListener: LogListener? = null
    private val aLifeScope: ALifeScope by lazy { ALifeScope() }
    /**
     * Holds up to 8192 pending lines; once it is full, trySendBlocking in writeSdLog blocks the
     * logging thread until the drainer takes a line.
     */
    private val channel: Channel<String> by lazy { Channel(8192) }
    private var writeJob: Job? = null

    private fun checkJob() {
        if (debug && saveLogFile) {
            // Skips the launch while a drainer is still active, so two jobs never read the same
            // channel.
            if (writeJob?.isActive != true) {
                writeJob = aLifeScope.launch {
                    Ktx.runIo {
                        for (s in channel) {
                            if (s.isNotEmpty()) {
                                realWriteFile(s)
                            }
                        }
                    }.await()
                }
            }
        } else {
            writeJob?.cancel()
            writeJob = null
        }
    }

    /**
     * With both flags false by default, this call only takes the cancel branch on a null job.
     */
    init {
        checkJob()
    }

    fun isMi8(): Boolean {
        return (debug && (Build.MODEL == "MI 8 UD"))
    }

    @JvmStatic
    fun i(data: Any?) {
        if (debug) {
            // A null value and an empty list both log the literal text "null"; any other value
            // logs its toString().
            val isErr = when (data) {
                null -> {
                    true
                }

                is List<*> -> {
                    data.isEmpty()
                }

                else -> {
                    false
                }
            }
            val str: String = if (isErr) {
                "null"
            } else {
                data.toString()
            }
            i(str)
        }
    }

    @JvmStatic
    fun i(str: String) {
        if (debug) {
            info(LIB_TAG, str)
        }
    }

    /**
     * Unlike i(String), this also dumps every stack frame outside this object before logging the
     * message.
     */
    @JvmStatic
    fun info(str: String) {
        if (debug) {
            printCallStack()
            i(str)
        }
    }

    @JvmStatic
    fun b(str: String) {
        if (debug) {
            info(BLE_TAG, str)
        }
    }

    @JvmStatic
    fun e(throwable: Throwable?) {
        // Prints the trace to stderr, then logs the same trace text through e(String), which
        // writes only to Log.e and skips the file and the listener.
        if (debug && throwable != null) {
            throwable.printStackTrace()
            e(getStackTraceInfo(throwable))
        }
    }

    @JvmStatic
    fun e(str: String?) {
        if (debug) {
            if (str == null) {
                Log.e(LIB_TAG, "null")
            } else {
                Log.e(LIB_TAG, str)
            }
        }
    }

    @JvmStatic
    private fun info(tagStr: String, str: String) {
        if (!debug) {
            return
        }
        val tagStrFun = getFunctionName()
        if (saveLogFile) {
            try {
                writeSdLog(tagStr, tagStrFun + str)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        // When a listener is set, it receives the bare message without the caller prefix and Log.i
        // is not called at all.
        if (logListener != null) {
            logListener?.log(str)
        } else {
            try {
                if (tagStrFun.isEmpty()) {
                    Log.i(tagStr, str)
                } else {
                    val length = str.length
                    if (length <= logLineMaxLength) {
                        Log.i(tagStr, "$tagStrFun - $str")
                    } else {
                        // Example with the limit at 2000: a length of 4500 gives 3 chunks,
                        // [0,2000), [2000,4000) and [4000,4500). A length of exactly 4000 also
                        // gives 3, and the last one is empty.
                        val lineNum = length / logLineMaxLength + 1
                        Log.i(tagStr, "${tagStrFun}length=$length")
                        Log.i(tagStr, "${tagStrFun}lineNum=$lineNum")
                        //循环输入日志，保证单行日志不超过最大限制
                        for (i in 0..<lineNum) {
                            // The first chunk comes after a -start- marker and the last is
                            // followed by -end-, so the pieces of one message can be found again
                            // in logcat.
                            if (i == 0) {
                                Log.i(tagStr, "$tagStrFun -start- ")
                                Log.i(tagStr, tagStrFun + str.substring(0, logLineMaxLength))
                            } else if (i < lineNum - 1) {
                                Log.i(
                                    tagStr, (tagStrFun + str.substring(
                                        i * logLineMaxLength, (i + 1) * logLineMaxLength
                                    ))
                                )
                            } else if (i == lineNum - 1) {
                                Log.i(
                                    tagStr,
                                    (tagStrFun + str.substring(i * logLineMaxLength, length))
                                )
                                Log.i(tagStr, "$tagStrFun -end- ")
                            }
                        }
                    }
                }
            } catch (t: Throwable) {
                e(t)
            }
        }
    }

    @JvmStatic
    fun setLogLineMaxLength(maxLength: Int) {
        // No range check is applied; a value of 0 makes the chunk count divide by zero, and info
        // catches that and reports it through e.
        logLineMaxLength = maxLength
    }

    /**
     * 获取当前的方法名
     */
    private fun getFunctionName(): String {
        // Walks the frames from the top and skips native frames, Thread, Logger, this object and
        // any class whose lowercased name contains logext or iawaitext. The first frame left over
        // is taken as the caller.
        val sts = Thread.currentThread().stackTrace ?: return ""
        for (st in sts) {
            if (st.isNativeMethod) {
                continue
            } else if (st.className == Thread::class.java.name) {
                continue
            } else if (st.className == Logger::class.java.name) {
                continue
            } else if (st.className == AizoLog::class.java.name) {
                continue
            } else if (st.className.lowercase(Locale.getDefault()).contains("logext")) {
                continue
            } else if (st.className.lowercase(Locale.getDefault()).contains("iawaitext")) {
                continue
            }
            var tName = Thread.currentThread().name
            // Long names keep their first and last five characters, so
            // "DefaultDispatcher-worker-1" becomes "Defau...ker-1".
            if (tName.length > 12) {
                tName = tName.substring(0, 5) + "..." + tName.substring(tName.length - 5)
            }
            return "[ $tName: (${st.fileName}:${st.lineNumber}) ${st.methodName} ]"
        }
        return ""
    }

    /**
     * 输出当前调用栈
     */
    private fun printCallStack() {
        // Each frame is sent through outInfo, so it reaches both logcat and any listener.
        val sts = Thread.currentThread().stackTrace
        if (sts != null) {
            val el = "------------------------"
            outInfo(el)
            for (st in sts) {
                if (st.isNativeMethod) {
                    continue
                } else if (st.className == Thread::class.java.name) {
                    continue
                } else if (st.className == AizoLog::class.java.name) {
                    continue
                }
                val threadName = "[ ${Thread.currentThread().name}: (${st.fileName}:${st.lineNumber}) ${st.methodName} ]"
                outInfo(threadName)
            }
            outInfo(el)
        }
    }

    //获取异常详细信息
    private fun getStackTraceInfo(throwable: Throwable): String {
        val writer = StringWriter()
        try {
            // use closes the PrintWriter, which flushes the trace into the StringWriter before it
            // is read.
            PrintWriter(writer).use { printWriter ->
                throwable.printStackTrace(printWriter)
            }
        } catch (e: Throwable) {
            return "get throwable info error!"
        }
        return writer.toString()
    }

    private fun writeSdLog(tag: String, logstr: String) {
        // A line is dropped only when the tag or the message is empty. Because info passes the
        // caller prefix joined to the message, an empty message still gets queued when a prefix
        // was found.
        if (debug && (tag.isNotEmpty() && logstr.isNotEmpty())) {
            try {
                // Queued lines take the form time/tag: message. Any failure to enqueue, including
                // on a closed channel, is silently ignored.
                channel.trySendBlocking(
                    TimeUtil.getDateTimeMs(System.currentTimeMillis()) + "/" + tag + ": " + logstr
                )
            } catch (e: Throwable) {
            }
        }
    }

    internal fun realWriteFile(data: String) {
        try {
            // The file name comes from TimeUtil.getDate of the current time, and each line is
            // appended in GBK to whichever file that string names. Write errors are dropped.
            val outPutFile = File(
                "${BleConfig.logcatPath}${File.separator}${TimeUtil.getDate(System.currentTimeMillis())}.txt"
            )
            // The folder is created before appending, because appendText does not create missing
            // parent directories.
            if (outPutFile.parentFile?.exists() != true) {
                outPutFile.parentFile?.mkdirs()
            }
            val data2 = data + "\n"
            val charset: Charset = Charset.forName("GBK")
            outPutFile.appendText(data2, charset)
        } catch (e: Throwable) {
        }
    }

    private fun outInfo(str: String) {
        Log.i(LIB_TAG, str)
        // Unlike info, this writes to logcat and to the listener, both at once.
        logListener?.log(str)
    }
}
