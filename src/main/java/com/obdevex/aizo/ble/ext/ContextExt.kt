/*
 * Context helpers that check a runtime permission and decode a bitmap from the app's assets.
 */
package com.obdevex.aizo.ble.ext

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.ActivityCompat

fun Context.hasPremission(permission: String): Boolean {
    // Below API 23 permissions are granted at install time, so this reports true without checking.
    if (Build.VERSION.SDK_INT < 23) return true
    return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(this, permission)
}

fun Context.getAssetsBitmap(assetsPath: String): Bitmap {
    // The path is relative to the assets folder.
    val inputStream = this.resources.assets.open(assetsPath)
    val bitmap = BitmapFactory.decodeStream(inputStream)
    inputStream.close()
    return bitmap
}
