package com.talvetra.camerax.foundation.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri

import com.talvetra.mdlog.MDLog

object PuzzleHelper {

    private val TAG = "PuzzleHelper"

    fun isPuzzleScheme(context:Context) : Boolean {
        var checkParse = Uri.parse(getClipboardText(context))
        checkParse?.let {
            MDLog.i(TAG,"schema is:${it.scheme}")
            // Both comparisons are case-sensitive, and a null scheme or host compares as false.
            return it.scheme.equals("camerax") && it.host.equals("group_photo")
        }
        return false
    }

    fun getPuzzleId(context:Context) : String? {
        // Returns an empty string, not null, when the clipboard holds no puzzle link; null comes
        // only from a link without an id parameter.
        return if(isPuzzleScheme(context)){
            var parse = Uri.parse(getClipboardText(context))
            parse.getQueryParameter("id")
        } else {
            ""
        }
    }

    fun getClipboardText(context:Context):String{

        val cm = context
            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (cm.hasPrimaryClip()) {
            val clipData = cm.primaryClip
            val item = clipData?.getItemAt(0)
            return item?.text?.toString() ?: ""
        }
        return ""

    }

    fun resetClipboardText(context: Context){
        val clipboard: ClipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("", "")
        clipboard.setPrimaryClip(clip)
    }
}
