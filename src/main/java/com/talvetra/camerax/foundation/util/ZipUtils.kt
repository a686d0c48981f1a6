package com.talvetra.camerax.foundation.util

import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.EncryptionMethod
import java.io.File

/**
 * Password zips.
 */
object ZipUtils {

    /**
     * Zips file into zipPath, encrypted with password; returns zipPath.
     */
    fun compress(zipPath: String, password: String, file: File): String {
        val parameters = ZipParameters()
        parameters.isEncryptFiles = true
        parameters.encryptionMethod = EncryptionMethod.ZIP_STANDARD
        ZipFile(zipPath, password.toCharArray()).addFile(file, parameters)
        return zipPath
    }
}
