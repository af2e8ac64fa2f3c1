/*
 * Feeds hand-built reply byte arrays, each starting with its code bytes, to the ext parsers and
 * compares the beans they return. Several parsers return null for a missing or short reply, and
 * the tests check that alongside the full cases.
 */
package com.obdevex.aizo

import com.obdevex.aizo.ext.about
import com.obdevex.aizo.ext.alarmClock
import com.obdevex.aizo.ext.authBean
import com.obdevex.aizo.ext.config
import com.obdevex.aizo.ext.getScreen
import com.obdevex.aizo.ext.getWatchFirm
import com.obdevex.aizo.ext.hexToBytes
import com.obdevex.aizo.ext.status
import com.obdevex.aizo.ext.stepInfo
import com.obdevex.aizo.sdk.bean.AlarmClock
import com.obdevex.aizo.sdk.bean.StepInfo
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar

/** Watch replies (payload, code bytes included) parsed into the SDK's beans. */
class ReplyParseTest {

    private fun hex(s: String) = s.hexToBytes()!!

    @Test
    fun stepReply() {
        // The time bytes 18 05 06 07 08 09 give year 2000 + 24, month 5 (Calendar's 4, as it
        // counts from 0), day 6 and 07:08:09.
        val time = Calendar.getInstance().apply { set(2024, 4, 6, 7, 8, 9); set(Calendar.MILLISECOND, 0) }
        val reply = hex("73 73 18 05 06 07 08 09 00 00 03 E8 00 00 00 05 00 00 00 FA")
        // The first count after the time, 00 00 03 E8, is 1000.
        assertEquals(StepInfo(time.timeInMillis, 1000, 500, 2), reply.stepInfo())
        assertNull((null as ByteArray?).stepInfo()) // no reply (timeout)
    }

    @Test
    fun statusAndFeatureReplies() {
        val status = hex("78 78 02 55 01").status()!!
        // 0x55 is 85.
        assertEquals(85, status.electricity)
        assertEquals(1, status.workingMode)

        // 78 78 04, then the 27 feature flags: alarm on, sedentary off, ..., contact on
        val flags = ByteArray(27).apply { this[0] = 1; this[25] = 1 }
        val config = (hex("78 78 04") + flags).config()
        assertTrue(config.alarm)
        assertFalse(config.sedentary)
        assertTrue(config.contact)
        assertEquals(1.toByte(), config.dialType)
    }

    @Test
    fun aboutReply() {
        val fixed = ByteArray(15).apply { this[1] = 1 } // dial shape 1 (round)
        val text = "CN;RTL8762;LCD@240x280;1.0.1;2.0".toByteArray()
        val about = (hex("78 78 03") + fixed + text).about()!!
        assertEquals(1, about.dialShape)
        assertArrayEquals(intArrayOf(240, 280), about.getScreen())
        assertEquals(1, about.getWatchFirm())
        assertEquals("H02", about.hwModel)
        // Text cut short after two fields makes about() return null.
        assertNull((hex("78 78 03") + fixed + "CN;RTL".toByteArray()).about())
    }

    @Test
    fun bindReply() {
        val auth = (hex("70 70 01") + "pw;aa:bb;1".toByteArray()).authBean()!!
        assertEquals(1, auth.authStatus)
        assertEquals(1, auth.deviceType)
        assertEquals("pw", auth.password)
        // The MAC comes back upper-cased.
        assertEquals("AA:BB", auth.mac)
        assertNull(hex("70 70").authBean())
    }

    @Test
    fun alarmListReply() {
        // header (2 + 6 time bytes), then one 38-byte record: id 3, duration 5, cycle 0x1F, 07:30,
        // on, name "Up" in UTF-16BE padded to 32 bytes
        val record = hex("03 05 1F 07 1E 01 00 55 00 70") + ByteArray(28)
        val alarms = (hex("34 36 18 05 06 07 08 09") + record).alarmClock("mac")!!
        // 07 1E is 7:30, kept as 7 × 60 + 30 = 450 minutes; the 10 hex bytes plus 28 zeros make
        // the 38-byte record.
        assertEquals(listOf(AlarmClock("mac", 450, "Up", 0x1F, true, 0, 5, 3)), alarms)
    }
}
