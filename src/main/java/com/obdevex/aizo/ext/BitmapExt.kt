package com.obdevex.aizo.ext

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import com.obdevex.aizo.ble.ext.alog
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer

/**
 * Keeps the oval inscribed in the bitmap; the corners become transparent.
 */
fun Bitmap.cropRound(): Bitmap {
    val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(output)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    canvas.drawOval(RectF(0f, 0f, width.toFloat(), height.toFloat()), paint)
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    canvas.drawBitmap(this, 0f, 0f, paint)
    return output
}

fun Bitmap?.checkRecycle() {
    if (this != null && !this.isRecycled) {
        this.recycle()
    }
}

fun Bitmap.zoomTo(w: Int, h: Int): Bitmap = Bitmap.createScaledBitmap(this, w, h, true)

/**
 * The bitmap drawn over a background of [color].
 */
fun Bitmap.addBgColor(color: Int): Bitmap {
    val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(output)
    canvas.drawColor(color)
    canvas.drawBitmap(this, 0f, 0f, null)
    return output
}

/**
 * A copy of this bitmap with [top] drawn over it from the top left corner.
 */
fun Bitmap.coverBitmap(top: Bitmap): Bitmap {
    val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(output)
    canvas.drawBitmap(this, 0f, 0f, null)
    canvas.drawBitmap(top, 0f, 0f, null)
    return output
}

fun Bitmap.savePngFile(file: File): Boolean {
    return try {
        FileOutputStream(file).use { compress(Bitmap.CompressFormat.PNG, 100, it) }
    } catch (e: Throwable) {
        alog(e)
        false
    }
}

/**
 * Raw RGB565 pixels, two bytes per pixel, row by row.
 */
fun Bitmap.rgb565(): ByteArray {
    val bitmap = if (config == Bitmap.Config.RGB_565) this else copy(Bitmap.Config.RGB_565, false)
    val buffer = ByteBuffer.allocate(bitmap.width * bitmap.height * 2)
    bitmap.copyPixelsToBuffer(buffer)
    if (bitmap !== this) {
        bitmap.recycle()
    }
    return buffer.array()
}
