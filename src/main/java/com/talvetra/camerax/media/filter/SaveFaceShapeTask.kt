/*
 * Adds one face shape value to a user's comma-separated history in the user table, keeping at most
 * ten values. Nothing is written when no user matches userId.
 */
package com.talvetra.camerax.media.filter

import android.text.TextUtils
import com.talvetra.camerax.foundation.db.DBHelperFactory

internal class SaveFaceShapeTask(private val userId: String, private val v: Int) : Runnable {

    override fun run() {
        val user = DBHelperFactory.userTable.getUserInfoById(userId)
        if (user != null) {
            val faceShape = user.faceShape
            var sb = ""
            try {
                if (!TextUtils.isEmpty(faceShape)) {
                    var list = faceShape.split(",")
                    // trim the stored history before the new value is appended
                    if (list.size >= 10) {
                        list = list.subList(list.size - 9, list.size)
                    }

                    for (s in list) {
                        sb += "$s,"
                    }
                }
            } catch (e: Exception) {
                sb = ""
            }
            sb += v.toString()

            user.faceShape = sb
            DBHelperFactory.userTable.insertOrUpdate(user)
        }
    }
}
