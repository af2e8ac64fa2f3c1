/*
 * File helpers that prepare paths before writing: clearing an old file, making directories,
 * creating an empty file and deleting recursively. checkDelete and create make any missing parent
 * directories first, so a later write has a directory to land in.
 */
package com.obdevex.aizo.ext

import java.io.File
import java.io.IOException

/**
 * 删除文件, 父目录不存在时进行创建
 */
fun File.checkDelete() {
    if (!this.parentFile.exists()) {
        this.parentFile.mkdirs()
    }
    if (this.exists()) {
        this.delete()
    }
}

fun File.checkMkdirs(){
    if(!this.exists()){
        this.mkdirs()
    }
}

@Throws(IOException::class)
fun File.create() {
    if (!this.parentFile.exists()) {
        this.parentFile.mkdirs()
    }
    if (!this.exists()) {
        if (this.isDirectory) {
            this.mkdir()
        } else {
            this.createNewFile()
        }
    }
}


fun File.deleteAll() {
    // Children are deleted before the directory itself because a directory can only be deleted
    // once it is empty; recursion handles nested folders.
    if(!this.exists())return
    if (this.isDirectory) {
        this.listFiles().forEach {
            if (it.isDirectory) {
                it.deleteAll()
            } else {
                it.delete()
            }
        }
    } else if (!this.isFile) {
        return
    }
    this.delete()
}
