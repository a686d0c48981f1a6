/*
 * Produces per-session password digests and random nonces through a lazily created shared
 * instance.
 */
package com.talvetra.camerax.foundation.manager

import com.talvetra.camerax.manager.SaveDataManager
import com.talvetra.foundation.device.MD5Utils
import java.util.UUID

class EncryptedManager {

    companion object {

        val FACE_KEY = "FACE_KEY_PLACEHOLDER"
        private var instance: EncryptedManager? = null

        fun getInstance(): EncryptedManager {
            if (instance == null) {
                synchronized(SaveDataManager::class) {
                    if (instance == null) {
                        instance = EncryptedManager()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Concatenates userID, the key, the trimmed sessionID and the nonce, uppercases the result,
     * hashes it with MD5 and uppercases the hex digest; changing any input changes the output.
     */
    fun generatePassword(sessionID: String, userID: String, nonce: String): String {
        val s: String = userID.plus(FACE_KEY).plus(sessionID.trim()).plus(nonce)
        val temp = s.uppercase()
        val psd = MD5Utils.getMD5(temp).uppercase()
        return psd
    }
    /**
     * Returns a new random UUID string on each call.
     */
    fun getNonce(): String {
        return UUID.randomUUID().toString()
    }



}
