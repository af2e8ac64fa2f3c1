package com.obdevex.aizo.ble.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtil {
    private fun format(pattern: String, time: Long): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))

    /** Log line time, e.g. 2024-05-06 07:08:09.123 */
    fun getDateTimeMs(time: Long): String = format("yyyy-MM-dd HH:mm:ss.SSS", time)

    /** e.g. 2024-05-06 07:08:09 */
    fun getDateTime(time: Long): String = format("yyyy-MM-dd HH:mm:ss", time)

    /** Day only, e.g. 2024-05-06; names the log file of that day. */
    fun getDate(time: Long): String = format("yyyy-MM-dd", time)

    fun getOnlyYear(time: Long): String? = format("yyyy", time)

    fun getOnlyMonth(time: Long): String? = format("M", time)

    fun getOnlyDay(time: Long): String? = format("d", time)

    /** Start of the local day that holds [time]. */
    fun cleanDay(time: Long): Long = Calendar.getInstance().apply {
        timeInMillis = time
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis
}
