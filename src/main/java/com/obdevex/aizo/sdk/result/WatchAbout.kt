/*
 * Holds device capability flags and version strings as mutable properties, with the dial thumbnail
 * size kept as text. The width and height getters parse that text on first use into a cached pair.
 * They keep the cached result once both values are nonzero, so setting dialThumb after a
 * successful parse does not change what they return.
 */
package com.obdevex.aizo.sdk.result

/**
 * 描述：设备的版本信息
 */

class WatchAbout {
    var alarm: Int = 0
    var audio: Int = 0
    var bleVersion: Int = 0
    var dialShape: Int = 0
    var humidity: Int = 0
    var location: Int = 0
    var positioningMode: Int = 0
    var presss: Int = 0
    var screeen: Int = 0

    var sensor: Int = 0
    var tCard: Int = 0         //2、描述：T card 功能：0：不支持，1：支持
    var timerSwitch: Int = 0
    var watchType: Int = 0
    var weather: Int = 0

    /**
     * wifi功能：0=不支持，1=支持
     */
    var wifiEnable: Int = 0

    /**
     * 4、描述：ASCII编码
     */
    var targetedMarket: String = ""
    /**
     *
     *2、描述：5字节
     *
     * 1字节:平台
     *     0x01: realtek 88led
     *     0x02: realtek jlcd
     *     0x03: mediatek
     *     0x04: 平头哥
     *     0x05: 君正
     *     0x06: realtek rtos
     *     0x07: realtek rtos_v2
     *     0x08：君正atos_v2
     * 2~5字节: sdk或者fw版本号
     *     第1字节为主版本号，第二字节为次版本号，
     *     第3、4字节为修改版本号，修改版本的功用
     *     由各平台自己定义（例如消除bug等）
     */
    var terminalPlatform: String = ""

    /**
     * width+height
     *如:128*128，先宽后高，传值：0x 80 80，6个字节，最大4096*4096
     */
    var displayScreen: String = ""
    /**
     * 4、描述：ASCII编码，4字节
     */
    var sfVersion: String = ""
    /**
     * 4、描述：ASCII编码，4字节
     */
    var hwVersion: String = ""

    /**
     * 4、描述：ASCII编码，4字节
     */
    var hwModel: String = "H02"
    /**
     * 4、描述：ASCII编码，4字节
     */
    var resVersion: String = ""

    /**
     * 2、描述：预留字节
     */
    var reserved: String = ""
    /**
     * 4、描述：ASCII编码，4字节
     */
    var uiSystemVer: String = ""
    /**
     * 2、描述：ASCII编码，2字节
     */
    var customerCode: String = ""
    /**
     * 4、描述：ASCII编码，4字节
     */
    var batteryModel: String = ""
    /**
     * 4、描述：ASCII编码，4字节
     */
    var serialNumber: String = ""
    /**
     * 2、描述：0-原型手表，1-表类手表，2-Android手机
     */
    var bleType: Int = 1
    /**
     * 2、描述：01E-73BluetoothTH
     */
    var chipType: Int = 1
    var beMac: String = ""

    /**
     * 表盘缩略图尺寸，格式如：200x200（先宽后高）
     */
    var dialThumb: String = ""
    /**
     * Cached [width, height]; zero in either slot means not yet parsed or the parse failed, so the
     * next read tries again.
     */
    private var dialThumbPiex = intArrayOf(0, 0)


    /**
     * 解析 dialThumb 得到缩略图宽高，解析失败时保持 [0, 0]
     */
    private fun getDialThumbPiex(): IntArray {
        if (dialThumbPiex[0] == 0 || dialThumbPiex[1] == 0) {
            try {
                // Lowercasing lets an uppercase X separator match too; for example "200X200"
                // becomes [200, 200].
                val th = dialThumb.lowercase()
                val strings = th.split("x")
                if (strings.size >= 2) {

                    // A non-numeric part throws NumberFormatException, which is caught below and
                    // leaves the cache unchanged; parts after the second are ignored.
                    dialThumbPiex = intArrayOf(strings[0].toInt(), strings[1].toInt())
                }
            } catch (_: Throwable) {
            }
        }
        return dialThumbPiex
    }

    /**
     * Returns 0 when dialThumb is empty, has no x, or does not parse.
     */
    fun getDialThumbWidth(): Int {
        return getDialThumbPiex()[0]
    }

    fun getDialThumbHeight(): Int {
        return getDialThumbPiex()[1]

    }

}
