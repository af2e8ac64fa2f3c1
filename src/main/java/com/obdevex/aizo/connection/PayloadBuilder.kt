/*
 * Builds raw byte payloads for the watch: a notification body made of a fixed five-byte header
 * followed by three TLV fields, and request commands made of given bytes followed by the current
 * time from TimeCodec.
 */
package com.obdevex.aizo.connection

import com.obdevex.aizo.codec.TimeCodec
import com.obdevex.aizo.ble.packet.EncodingConfig
import com.obdevex.aizo.ext.subStringByByte
import com.obdevex.aizo.ext.toByteSmall
import java.io.UnsupportedEncodingException

/** Payloads that PacketBuilder then frames: the notification TLVs and the timed read requests. */
object PayloadBuilder {

    fun buildPacket(appid: String, title: String, content: String, len: Int): ByteArray {
        var header = byteArrayOf(
            0x01,
            0x01,
            0x02,
            0x03,
            0x04
        )
        val appidBuffer = generateTLV(0x00, appid)
        val titleBuffer = generateTLV(0x01, title)
        // Budget for the content bytes: len less the header, both TLVs and 15 more reserved bytes.
        // With len 200, appid "com.x" (an 8-byte TLV) and title "Hi" (5 bytes), that leaves
        // 200-5-8-5-15 = 167 bytes.
        var maxContentByteLength = len - header.size - appidBuffer.size - titleBuffer.size - 5 - 1 - 8 - 1
        var contentText = content
        val contentBuffer = content.toByteArray(charset("UTF-8"))
        // Shorten the content so that the whole packet fits into len bytes
        if (maxContentByteLength < contentBuffer.size) {
            // If the byte-based cut throws UnsupportedEncodingException, the full content is kept
            // untrimmed.
            try {
                contentText = content.subStringByByte(EncodingConfig(), maxContentByteLength)
            } catch (e: UnsupportedEncodingException) {
            }
        }
        val contentBuffer2 = generateTLV(0x03, contentText)
        var list = listOf(appidBuffer, titleBuffer, contentBuffer2)
        list.forEach { item ->
            header += item
        }
        return header
    }
    fun buildCommand(vararg command: Byte): ByteArray {
        val data = TimeCodec.encodeTime()
        val array = arrayOf(data)
        val fullSize = command.size + array.sumOf { it.size }
        var position = command.size
        // copyOf pads the command with zeros up to the full size and the loop overwrites that tail
        // with the time bytes, so the result is the command followed by the time.
        return command.copyOf(fullSize).apply {
            array.forEach { source ->
                System.arraycopy(source, 0, this, position, source.size)
                position += source.size
            }
        }
    }


    /** Flag byte, two-byte length, then the UTF-8 bytes of [content]. */
    fun generateTLV(flag: Byte, content: String): ByteArray {
        var header = byteArrayOf(flag)
        val dataBuffer = content.toByteArray(charset("UTF-8"))
        val length = dataBuffer.size
        val lengthBuffer = length.toByteSmall(2)
        val listOf = listOf(lengthBuffer, dataBuffer)
        listOf.forEach { item ->
            header += item
        }
        return header
    }

    fun buildRequest(item: Byte): ByteArray {
        // Each read request is 56, 56, the item byte, then the encoded current time.
        return buildCommand(56, 56, item)
    }



}
