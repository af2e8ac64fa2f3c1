/*
 * Converts between epoch milliseconds and a six-field device time of year, month, day, hour,
 * minute and second, using the default time zone of Calendar.
 */
package com.obdevex.aizo.codec

import com.obdevex.aizo.ext.toByteBig
import java.util.Calendar

internal object TimeCodec {

    /**
     * 将时间编码为 6 字节:
     * year 年份后两位
     * month
     * day
     * hour
     * minute
     * second
     */
    fun encodeTime(timeMillis: Long = System.currentTimeMillis()): ByteArray {
        val date = Calendar.getInstance()
        date.timeInMillis = timeMillis
        // Example: 14:07:09 on 5 March 2024 gives fields 24, 3, 5, 14, 7, 9; month adds one
        // because Calendar months start at zero.
        val year = date.get(Calendar.YEAR) % 100 //取后两位
        val month = date.get(Calendar.MONTH) + 1
        val day = date.get(Calendar.DAY_OF_MONTH)
        val hour = date.get(Calendar.HOUR_OF_DAY)
        val minute = date.get(Calendar.MINUTE)
        val second = date.get(Calendar.SECOND)
        val result = year.toByteBig(1)
        val list = arrayOf(
            month.toByteBig(1),
            day.toByteBig(1),
            hour.toByteBig(1),
            minute.toByteBig(1),
            second.toByteBig(1)
        )
        var len = 0
        len += result.size
        for (b in list) len += b.size
        val retByte = ByteArray(len)

        // copy together
        var offset = 0
        System.arraycopy(result, 0, retByte, offset, result.size)
        offset += result.size
        for (b in list) {
            System.arraycopy(b, 0, retByte, offset, b.size)
            offset += b.size
        }
        return retByte
    }

    /**
     * 解析设备数据中的时间部分, 返回时间戳
     *
     * @param timeByte 设备数据时间部分字节数组
     */
    fun decodeTime(timeByte: ByteArray): Long {
        // Shorter input gives 0 instead of a time.
        if (timeByte.size < 6) return 0
        val date = Calendar.getInstance()
        // The year byte is read as 2000 plus its value, and the month is shifted back to
        // zero-based.
        date[timeByte[0] + 2000, timeByte[1] - 1, timeByte[2].toInt(), timeByte[3].toInt(), timeByte[4].toInt()] =
            timeByte[5].toInt()
        // Without this, the current millisecond from getInstance would stay in the result.
        date[Calendar.MILLISECOND] = 0 // 设置毫秒为零
        return date.timeInMillis
    }
}
