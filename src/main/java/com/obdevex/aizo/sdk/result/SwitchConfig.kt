package com.obdevex.aizo.sdk.result

/** 型号设置
 * 描述：开关配置
 * Bit0 血压开关，0：手表端关闭血压检测，血压测量参数02是呼吸率；1：手表端开启血压检测，血
 * 压测量参数02是血压
 * Bit1、2 BIT1BIT2：00 表示只开启血氧监测；01 表示只开启呼吸率监测
 * 10 表示关闭血氧和呼吸率监测
 * 11 表示开启血氧和呼吸率监测
 * Bit3-BIT6: 预留
 * Bit7 久坐开关 0：关闭，1：开启
 * */

public data class SwitchConfig constructor(
    /**
     * U8 : 音量，[0-255]
     */
    var volume: Int = 0,
    /**
     * U8 : 屏幕亮度[0-255]
     */
    var brightness: Int = 0,
    /**
     * U8 : 屏幕关闭时间，单位秒
     */
    var screenOfftime: Int = 0,
    /**
     * Bit0 血压开关，0：手表端关闭血压检测，血压测量参数02是呼
     * 吸率；1：手表端开启血
     * 压检测，血压测量参数
     * 02是血压
     * <p>
     * Bit1、2血氧呼吸率开关  00 表示只开启血氧监测；01表示只开启呼吸率监测; 10表示关闭血氧和呼吸率监测；11表示开启血氧和呼吸率监测
     * <p>
     * Bit3-BIT6: 预留
     * <p>
     * Bit7 久坐开关 0：关闭，1：开启
     */
    var switchConfig: Int = 0,


    var heartRateWarning: Int = 0,
    var timeStamp: Long = 0,
    /**
     * U8类型，紧急联系人个数
     */
    var contactCount: Int =10,
    var heartRateInterval: Int = 0,
)
