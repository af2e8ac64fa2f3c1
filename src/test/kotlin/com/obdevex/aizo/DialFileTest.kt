/*
 * Tests the dial-file helpers on plain JVM files: folder paths from StoragePaths and LibDialUtil,
 * and the check that a dial folder holds .bin files. It also covers the comparators that order
 * image and resource files, File.create, and image type detection from leading bytes. StoragePaths
 * fields are global, so each test that reads paths sets them first.
 */
package com.obdevex.aizo

import com.obdevex.aizo.codec.FileScanner
import com.obdevex.aizo.codec.ImageTypeDetector
import com.obdevex.aizo.command.DialSender
import com.obdevex.aizo.command.FileNameComparator
import com.obdevex.aizo.command.ResFileComparator
import com.obdevex.aizo.dial.StoragePaths
import com.obdevex.aizo.ext.create
import com.obdevex.aizo.ext.hexToBytes
import com.obdevex.aizo.sdk.util.LibDialUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

/** Where dial files live and which of them count as dial files. */
class DialFileTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun dialFolderHoldsOnlyBinFilesForTheWatch() {
        StoragePaths.marketSkinDir = folder.newFolder("marketSkin").path
        StoragePaths.marketSkinDiyDir = folder.newFolder("marketSkinDiy").path
        val dial = File(LibDialUtil.getDailFilePath("1001")).apply { mkdirs() }
        File(dial, "sketch.png").writeText("png")
        // A folder holding only a .png does not count as a dial file.
        assertFalse(DialSender.hasDialFile("1001", ""))

        File(dial, "code.bin").writeBytes(ByteArray(10))
        File(dial, "res.bin").writeBytes(ByteArray(10))
        assertTrue(DialSender.hasDialFile("1001", ""))
        // listFiles returns the .bin files and leaves sketch.png out.
        assertEquals(listOf("code.bin", "res.bin"), FileScanner.listFiles(dial.path).map { it.name }.sorted())
        assertFalse(DialSender.hasDialFile("", dial.path))
    }

    @Test
    fun diyKeyMapsToTheDiyFolderAndA16CharWatchId() {
        StoragePaths.marketSkinDir = "/m"
        StoragePaths.marketSkinDiyDir = "/d"
        val key = "A1B2C3D4E5F6" + 1714979289000L // mac without colons + time, as createDiyDial makes it
        assertTrue(LibDialUtil.isDiyDailId(key))
        assertEquals("/d${File.separator}$key", LibDialUtil.getDailFilePath(key))
        assertEquals("/m${File.separator}1001", LibDialUtil.getDailFilePath("1001"))
        // The key is 25 characters, 12 from the MAC part and 13 from the number; the watch id is
        // its last 16, "5F6" followed by the number.
        assertEquals("5F61714979289000", LibDialUtil.getWatchDiyDailId(key))
    }

    @Test
    fun assetImagesAreSortedByTheirNumber() {
        val names = mutableListOf("10.png", "2.png", "1.png")
        names.sortWith(FileNameComparator())
        // Numeric order; a plain string sort would put "10.png" before "2.png".
        assertEquals(listOf("1.png", "2.png", "10.png"), names)
    }

    @Test
    fun resFilesGoLastAndTheRestKeepTheirOrder() {
        val files = listOf("code.bin", "res.bin", "res2.bin").map(::File)
        // The input is already ordered with res files last, so both comparators must leave it
        // unchanged, including res.bin before res2.bin.
        assertEquals(files, files.sortedWith(ResFileComparator))
        assertEquals(files, files.sortedWith(DialSender.ResLastComparator.getInstance()))
    }

    @Test
    fun createMakesAMissingFileAndItsFolder() {
        val file = File(folder.root, "dial/new.bin")
        file.create()
        assertTrue(file.isFile)
    }

    @Test
    fun imageTypeIsReadFromTheFileStart() {
        assertEquals(1, ImageTypeDetector.detectImageType("FF D8 FF E0 00 10 4A 46 49 46 00 01".hexToBytes()!!))
        // a 1x1 GIF whose first palette colour is FF D8 FF
        val gif = "47 49 46 38 39 61 01 00 01 00 80 00 00 FF D8 FF".hexToBytes()!!
        // The GIF bytes contain the JPEG start FF D8 FF after the header, yet the answer is 3, so
        // only the file start decides.
        assertEquals(3, ImageTypeDetector.detectImageType(gif))
    }
}
