/*
 * Holds package-name strings; the three var values end with a NUL character and the two val values
 * do not.
 */
package com.obdevex.aizo.command

import com.obdevex.aizo.connection.WatchConnection

class AppPackageNames(aizoBtCommend: WatchConnection): ScopedExecutor(aizoBtCommend) {
    val wechatPackage = "com.tencent.mm"
    val mobileQqPackage = "com.tencent.mobileqq"
    var xinPackage = "com.tencent.xin\u0000"
    var commonPackage = "com.eiot.common\u0000"
    var qqPackage = "com.tencent.qq\u0000"
}
