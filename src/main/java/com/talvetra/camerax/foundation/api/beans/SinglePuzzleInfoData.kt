package com.talvetra.camerax.foundation.api.beans

/**
 * Every field is a non-null type, and no constructor default covers an absent value.
 */
data class SinglePuzzleInfoData(val title:String, val type:String, val typeShow:String, val count:Int, val image:String, val nickname:String, val avatar:String, val template:String, val available:Boolean, val tips:String)
