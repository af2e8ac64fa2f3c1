/*
 * Decodes raw byte payloads into the SDK's configuration, reminder, dial, step, sleep, status and
 * authorisation objects, one nullable ByteArray extension per payload kind. Most decoders read
 * fixed offsets, cut the array into fixed-length segments with the split helper, or both, and then
 * build numbers from those segments. Times of day are stored as minutes since midnight (hour * 60
 * + minute), and dates go through Calendar in the default time zone. Short or malformed input is
 * handled by returning null, an empty list, a default object or per-field fallback values rather
 * than throwing, and no state is shared between calls.
 */
package com.obdevex.aizo.ext

import com.obdevex.aizo.auth.AuthBtResult
import com.obdevex.aizo.ble.ext.alog
import com.obdevex.aizo.ble.ext.alogB
import com.obdevex.aizo.sdk.bean.AlarmClock
import com.obdevex.aizo.sdk.bean.CurrentDials
import com.obdevex.aizo.sdk.bean.DrinkRemind
import com.obdevex.aizo.sdk.bean.MedicationRemind
import com.obdevex.aizo.sdk.bean.SitRemind
import com.obdevex.aizo.sdk.bean.SleepDetail
import com.obdevex.aizo.sdk.bean.StepInfo
import com.obdevex.aizo.sdk.result.DeviceStatus
import com.obdevex.aizo.sdk.result.SwitchConfig
import com.obdevex.aizo.sdk.result.WatchAbout
import com.obdevex.aizo.sdk.result.WatchConfig
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.HOUR_OF_DAY
import java.util.Calendar.MILLISECOND
import java.util.Calendar.MINUTE
import java.util.Calendar.MONTH
import java.util.Calendar.SECOND
import java.util.Calendar.YEAR
import java.util.Calendar.getInstance
import java.util.Locale
import kotlin.text.Charsets.UTF_8

    /**
     * 获取配置信息
     */
     fun ByteArray?.config(): WatchConfig {
        // The object is created before the null check, so a null array yields a WatchConfig with
        // only its own defaults.
        val config = WatchConfig()
        this?.run {
            try {
                // Bytes 3 to 29 are read directly; if the array ends inside this range, the outer
                // catch logs it and the fields assigned so far are kept.
                config.alarm = this[3].toInt().toBoolean()
                config.sedentary = this[4].toInt().toBoolean()
                config.drinkWater = this[5].toInt().toBoolean()
                config.medicine = this[6].toInt().toBoolean()

                config.incomingCall = this[7].toInt().toBoolean()
                config.notifyMsg = this[8].toInt().toBoolean()
                config.findWatch = this[9].toInt().toBoolean()
                config.findPhone = this[10].toInt().toBoolean()

                config.ota = this[11].toInt().toBoolean()
                config.dial = this[12].toInt().toBoolean()
                config.customDial = this[13].toInt().toBoolean()
                config.customCard = this[14].toInt().toBoolean()

                config.heart = this[15].toInt().toBoolean()
                config.sleep = this[16].toInt().toBoolean()
                config.dayActivityTarget = this[17].toInt().toBoolean()
                config.daySportTarget = this[18].toInt().toBoolean()

                config.sportSynchronize = this[19].toInt().toBoolean()
                config.timeSet = this[20].toInt().toBoolean()
                config.tempSet = this[21].toInt().toBoolean()
                config.language = this[22].toInt().toBoolean()

                config.music = this[23].toInt().toBoolean()
                config.musicControl = this[24].toInt().toBoolean()
                config.takePhoto = this[25].toInt().toBoolean()
                config.alexa = this[26].toInt().toBoolean()

                config.weather = this[27].toInt().toBoolean()
                config.contact = this[28].toInt().toBoolean()
                config.dialNumber = this[29].toInt().toBoolean()
                // Offsets from 30 onward are optional trailing fields: a shorter array gets the
                // literal fallback, so dialType is 1 and otaType is 3 when absent.
                config.dialType = try { this[30] } catch (e: Throwable) { 1 }
                config.otaType = try { this[31] } catch (e: Throwable) { 3 }
                config.isHeartRateSupport =
                  try { this[32].toInt().toBoolean() } catch (e: Throwable) { false }
                // getByte covers the remaining optional offsets; each default applies only when
                // that index is past the end.
                config.touchSet = getByte(this, 33, false) { it.toInt().toBoolean() }
                config.heartRateMonitoring = getByte(this, 34, 0) { it.toInt() }
                config.sleepMonitoring = getByte(this, 35, 1) { it.toInt() }
                config.pressureMonitoring = getByte(this, 36, 1) { it.toInt() }
                config.bloodOxygenMonitoring = getByte(this, 37, 0) { it.toInt() }
                config.bloodSugarMonitoring = getByte(this, 38, 0) { it.toInt() }
                config.bloodPressureMonitoring = getByte(this, 39, 0) { it.toInt() }
                config.temperatureMonitoring = getByte(this, 40, 0) { it.toInt() }
                config.ecgMonitoring = getByte(this, 41, 0) { it.toInt() }
                config.menstrualMonitoring = getByte(this, 42, 0) { it.toInt() }
                config.breatheMonitoring = getByte(this, 43, 0) { it.toInt() }
              } catch (e: Throwable) {
                alog(e)
              }
          }
        return config
      }

     /**
      * Layout: bytes 0 to 15 are the UTF-8 dial id, byte 16 is the local flag and byte 17 is the
      * current flag; a flag counts as true only when its byte equals exactly 1.
      */
     fun ByteArray?.allDialsBean(mac: String): CurrentDials? =
       this.tryParse {
        CurrentDials(mac).apply {
          dialId = String(this@allDialsBean!!.copyOfRange(0, 16), UTF_8)
          watchLocal = it[16] == 1.toByte()
          isCurrent = it[17] == 1.toByte()
        }
      }


     /**
      * Byte 0 is the current flag and the rest of the array, of any length, is the UTF-8 dial id.
      */
     fun ByteArray?.currentDialsBean(mac: String): CurrentDials? =
       this.tryParse {
        CurrentDials(mac).apply {
          isCurrent = it[0] == 1.toByte()
          dialId = String(this@currentDialsBean!!.copyOfRange(1, this@currentDialsBean.size), UTF_8)
        }
      }


    /**
     * Returns defalt when index is out of range or success throws, so optional trailing bytes
     * never abort the caller.
     */
    private fun <T> getByte(byteArray: ByteArray, index: Int, defalt: T, success: (Byte) -> T): T {
        var result = defalt
        try {
          result = success(byteArray[index])
        } catch (e: Throwable) {
        }
        return result
      }

    /**
     * 时间字节解析：年(自2000起)、月、日、时、分、秒，不足6字节返回0
     */
    private fun timeBytesToMillis(timeByte: ByteArray): Long {
        // Arrays shorter than six bytes give 0 instead of a time; any bytes after the sixth are
        // ignored.
        if (timeByte.size < 6) {
          return 0L
        }
        val calendar = Calendar.getInstance()
        // Byte values are offset from 2000, and the month is reduced by one because Calendar
        // months start at 0, so bytes 24,3,15,10,5,0 give 15 March 2024 10:05:00 local time.
        calendar.set(
          timeByte[0] + 2000,
          timeByte[1] - 1,
          timeByte[2].toInt(),
          timeByte[3].toInt(),
          timeByte[4].toInt(),
          timeByte[5].toInt()
        )
        // set() leaves the current millisecond in place, so clearing it makes equal input bytes
        // give equal results.
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
      }

     fun ByteArray?.status(): DeviceStatus? {
        return this.tryParse {
          DeviceStatus().apply {
            // Bytes 3 and 4 hold battery level and working mode; bytes 0 to 2 are not read.
            electricity = it[3].toInt()
            workingMode = it[4].toInt()
          }
        }
      }

    /**
     * 步数解析
     */
     fun ByteArray?.stepInfo(): StepInfo? {
        // Segments of 2, 6, 4, 4 and 4 bytes cover 20 bytes: the 2-byte head is skipped, the
        // 6-byte time is decoded and the three 4-byte values are passed on.
        val list = this.split(intArrayOf(2, 6, 4, 4, 4))
        // The fourth segment is multiplied by 100 and the fifth is integer-divided by 100, so a
        // raw 12345 in the fifth becomes 123.
        return if (list.size < 5) null else StepInfo(
          timeBytesToMillis(list[1]),
          list[2].toIntBig(),
          list[3].toIntBig() * 100,
          list[4].toIntBig() / 100)
      }

    //region提醒类配置解析
    /**
     * 健康喝水提醒
     */
     fun ByteArray?.drinkWater(mac: String): DrinkRemind? =
       this.tryParse {
        // Layout after the 2-byte head: start hour, start minute, end hour, end minute,
        // do-not-disturb byte and open byte.
        if (it.size > 2) {
          val b = this.split(intArrayOf(2, 1, 1, 1, 1, 1, 1))
          DrinkRemind().apply {
            this.mac = mac
            // Start time is stored in minutes, so hour 8 and minute 30 give 510.
            startTime = b[1].toIntBig() * 60 + b[2].toIntBig()
            endTime = b[3].toIntBig() * 60 + b[4].toIntBig()
            // The open flag is the last byte and do-not-disturb is the one before it; each is true
            // only when the byte equals 1.
            isOpen = b[6].toIntBig() == 1
            isNotDisturb = b[5].toIntBig() == 1
          }
        } else null
      }

    /**
     * 久坐提醒
     */
     fun ByteArray?.sitRemind(mac: String): SitRemind? =
       this.tryParse {
        // This uses the same 2+6 single-byte layout as the drink reminder, with the mac passed to
        // the constructor.
        if (it.size > 2) {
          val b = this.split(intArrayOf(2, 1, 1, 1, 1, 1, 1))
          SitRemind(mac).apply {
            startTime = b[1].toIntBig() * 60 + b[2].toIntBig()
            endTime = b[3].toIntBig() * 60 + b[4].toIntBig()
            isOpen = b[6].toIntBig() == 1
            isNotDisturb = b[5].toIntBig() == 1
          }
        } else null
      }

    /**
     * 提醒项解析，时或分为0xff时不添加
     */
    private fun getRmainMin(listInt: MutableList<Int>, array1: ByteArray, array2: ByteArray) {
        // Both parts are read as whole segments; 0xff in either one marks an unset slot, and
        // nothing is appended for it.
        val intBig1 = array1.toIntBig()
        val intBig2 = array2.toIntBig()
        if (!(intBig1 == 0xff || intBig2 == 0xff)) {
          listInt.add(intBig1 * 60 + intBig2)
        }
      }

    /**
     * 闹钟解析
     */
     fun ByteArray?.alarmClock(mac: String): MutableList<AlarmClock>? =
       this.tryParse {
        val results = mutableListOf<AlarmClock>()
        // Payloads of 8 bytes or fewer return an empty list, not null.
        if (it.size > 8) {
          // The 2-byte head and the 6 bytes after it are skipped, and the rest is cut into 38-byte
          // records; an 84-byte payload leaves 76 bytes, which is two alarms.
          var resultByte = this.split(intArrayOf(2, 6, it.size - 8))[2]
          // Integer division drops a trailing partial record.
          val countSize = resultByte.size / 38
          for (i in 0 until countSize) {
            val resultNewByte = ByteArray(38)
            System.arraycopy(resultByte, i * 38, resultNewByte, 0, 38)
            AlarmClock().run {
              // Each record holds id, duration, cycle, hour, minute and open flag as one byte
              // each, followed by a 32-byte name.
              var resultSplit = resultNewByte.split(intArrayOf(1, 1, 1, 1, 1, 1, 32))
              alarmId = resultSplit[0].toIntBig()
              duration = resultSplit[1].toIntBig()
              // A cycle value from 128 to 255 (binary string of exactly eight digits) is stored as
              // 0; other values are kept as they are.
              cycle = takeIf {
                Integer.toBinaryString(resultSplit[2].toIntBig()).length == 8
              }?.let { 0 } ?: resultSplit[2].toIntBig()
              // The alarm time is kept in minutes since midnight.
              time = resultSplit[3].toIntBig() * 60 + resultSplit[4].toIntBig()
              isOpen = resultSplit[5].toIntBig() == 1
              name = resultSplit[6].unicodeDecodeBig()
              this.mac = mac
              results.add(this)
            }
          }
        }
        results
      }


     fun ByteArray?.medicationRemind(mac: String): MutableList<MedicationRemind>? =
       this.tryParse {
        val results = mutableListOf<MedicationRemind>()
        if (it.size > 2) {
          // Only a 2-byte head precedes the records here, and each record is 44 bytes long.
          var resultByte = this.split(intArrayOf(2, it.size - 2))[1]
          val countSize = resultByte.size / 44
          for (i in 0 until countSize) {
            val resultNewByte = ByteArray(44)
            System.arraycopy(resultByte, i * 44, resultNewByte, 0, 44)
            MedicationRemind().run {
              var resultSplit =
                resultNewByte.split(intArrayOf(1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 32))
              remianId = resultSplit[0].toIntBig()
              val mutableList = mutableListOf<Int>()
              // The five slots are read in order, unset ones are dropped and the rest are sorted,
              // so slots of 20:00 and 08:00 give [480, 1200].
              getRmainMin(mutableList, resultSplit[1], resultSplit[2])
              getRmainMin(mutableList, resultSplit[3], resultSplit[4])
              getRmainMin(mutableList, resultSplit[5], resultSplit[6])
              getRmainMin(mutableList, resultSplit[7], resultSplit[8])
              getRmainMin(mutableList, resultSplit[9], resultSplit[10])
              if (mutableList.isNotEmpty()) {
                mutableList.sort()
              }
              remindTime = mutableList
              // The same rule as for alarms applies: a cycle byte from 128 to 255 becomes 0.
              cycle = takeIf {
                Integer.toBinaryString(resultSplit[11].toIntBig()).length == 8
              }?.let { 0 } ?: resultSplit[11].toIntBig()
              medicationName = resultSplit[12].unicodeDecodeBig()
              this.mac = mac
              results.add(this)
            }
          }
        }
        results
      }

    //endregion
    //region睡眠
    /**
     * 睡眠解析
     */
     fun ByteArray?.sleepDetail(mac: String): SleepDetail? {
        // Fewer than 8 bytes, or null, returns null; only the first two 4-byte words are read.
        if (this != null && this.size >= 8) {
          val list = this.split(intArrayOf(4, 4))
          if (list.size < 2) {
            return null
          }
          try {
            val dateBits = list[0].toBinaryString()
            val detailBits = list[1].toBinaryString()
            val cal = getInstance()
            // In the first word's bit string, positions 1 to 6 hold the year offset from 2000, 7
            // to 10 the month and 11 to 15 the day; position 0 and positions 16 onward are
            // ignored.
            cal.set(YEAR, dateBits.substring(1, 7).binaryToBytes().toIntBig() + 2000)
            cal.set(MONTH, dateBits.substring(7, 11).binaryToBytes().toIntBig() - 1)
            cal.set(DAY_OF_MONTH, dateBits.substring(11, 16).binaryToBytes().toIntBig())
            // The date is set to midnight so that the minute count added next gives the time of
            // day.
            cal[HOUR_OF_DAY] = 0
            cal[MINUTE] = 0
            cal[SECOND] = 0
            cal[MILLISECOND] = 0
            // The first 16 bit positions of the second word are minutes after that midnight, so 90
            // gives 01:30; larger values roll into the next day.
            cal.add(MINUTE, detailBits.substring(0, 16).binaryToBytes().toIntBig())
            return SleepDetail().apply {
              timeMillis = cal.timeInMillis
              this.mac = mac
              // Bit positions 28 to 31 form the mode and position 27 the flag.
              mode = detailBits.substring(28, 32).binaryToBytes().toIntBig()
              flag = detailBits.substring(27, 28).binaryToBytes().toIntBig()
            }
          } catch (e: Throwable) {
            alog(e)
          }
        }
        return null
      }
    //endregion
    //region配置解析

    /**
     * 获取开关配置
     */
     fun ByteArray?.switchConfig(): SwitchConfig? {
        this?.let {
          try {
            // Exactly 17 bytes means the short layout without the two trailing single-byte fields;
            // anything longer reads them too.
            if (it.size < 17) {
              return null
            }
            val list =
              if (it.size == 17) this.split(intArrayOf(3, 3, 4, 1, 6))
              else this.split(intArrayOf(3, 3, 4, 1, 6, 1, 1))
            if (list.size < 5) {
              return null
            }
            return SwitchConfig().apply {
              // The second 3-byte segment holds volume, brightness and screen-off time, one byte
              // each.
              volume = list[1][0].toInt()
              brightness = list[1][1].toInt()
              screenOfftime = list[1][2].toInt()
              switchConfig = list[2].toIntBig()
              heartRateWarning = list[3].toIntBig()
              // The 6-byte segment is a date-time decoded the same way as step times.
              timeStamp = timeBytesToMillis(list[4])

              // In the short layout list[5] and list[6] are absent, so contactCount falls back to
              // 10 and heartRateInterval to 0.
              contactCount = try { list[5].toIntBig() } catch (e: Throwable) { 10 }
              heartRateInterval = try { list[6].toIntBig() } catch (e: Throwable) { 0 }
            }
          } catch (e: Throwable) {
            "解析手表开关配置失败".alogB()
            alog(e)
          }
        }
        return null
      }
    //endregion
    //region设备信息

    /**
     * 获取关于信息
     */
     fun ByteArray?.about(): WatchAbout? {
        if (this == null) {
          return null
        }
        return try {
        WatchAbout().apply {
          // Bytes 3 to 17 are single-byte capability and hardware fields.
          bleVersion = this@about[3].toInt()
          dialShape = this@about[4].toInt()
          wifiEnable = this@about[5].toInt()
          watchType = this@about[6].toInt()
          location = this@about[7].toInt()
          sensor = this@about[8].toInt()
          presss = this@about[9].toInt()
          humidity = this@about[10].toInt()
          weather = this@about[11].toInt()
          screeen = this@about[12].toInt()
          tCard = this@about[13].toInt()
          alarm = this@about[14].toInt()
          timerSwitch = this@about[15].toInt()
          audio = this@about[16].toInt()
          positioningMode = this@about[17].toInt()
          // From byte 18 on, the payload is UTF-8 text with fields separated by ';'.
          val list = String(
            this@about.copyOfRange(18, this@about.size),
            UTF_8
          ).split(";")
          // The first five text fields are required; if any is missing, the index error is caught
          // below and the whole result is null.
          targetedMarket = list[0]
          terminalPlatform = list[1]
          displayScreen = list[2]
          sfVersion = list[3]
          hwVersion = list[4]
          hwModel = if (list.size < 6) "H02" else list[5]
          // Fields from index 5 onward are optional, and each falls back to the given default when
          // the text has fewer parts.
          hwModel = getListStringByIndex(list, 5, "H02")
          resVersion = getListStringByIndex(list, 6, "")
          reserved = getListStringByIndex(list, 7, "")
          uiSystemVer = getListStringByIndex(list, 8, "")
          customerCode = getListStringByIndex(list, 9, "")
          batteryModel = getListStringByIndex(list, 10, "")
          serialNumber = getListStringByIndex(list, 11, "")
          // Numeric fields come from text; an empty or missing field passes an empty string to
          // toIntDefault with a fallback of 1.
          bleType = getListStringByIndex(list, 12, "").toIntDefault(1)
          chipType = getListStringByIndex(list, 13, "").toIntDefault(1)
          beMac = getListStringByIndex(list, 14, "").toMac()
          dialThumb =
            getListStringByIndex(list, 15, "180x180")
        }
        } catch (e: Throwable) {
          alog(e)
          null
        }
      }

    /**
     * Returns defalt when index is outside stringList.
     */
    fun getListStringByIndex(
      stringList: List<String>,
      index: Int,
      defalt: String
    ): String {
        var result = defalt
        try {
          result = stringList[index]
        } catch (e: Throwable) {
        }
        return result
      }

     fun ByteArray?.authBean(): AuthBtResult? {
        if (this == null) {
          return null
        }
        // Byte 2 is the device type and the text starts at byte 3, so anything shorter than 3
        // bytes is rejected.
        if (this.size < 3) {
          return null
        }
        try {
          // The text is decoded with the platform default charset and split as imei;mac;status.
          val msg = String(this.copyOfRange(3, this.size))
          val model = this[2]
          val msgArr = msg.split(";")
          val imei = msgArr[0]
          val mac = msgArr[1]
          var isPass: Int
          // A missing or non-numeric status field gives authStatus -1, while a missing mac field
          // makes the whole result null.
          try {
            isPass = msgArr[2].toInt()
          } catch (e: Throwable) {
            isPass = -1
          }
          // The mac is upper-cased with the default locale and cmd is always 112.
          return AuthBtResult(mac = mac.uppercase(Locale.getDefault()), password = imei, cmd = 112, authStatus = isPass, deviceType = model.toInt())
        } catch (e: Throwable) {
          alog(e)
          return null
        }
      }
