/*
 * Holds one user's profile fields as a data class, with generated equality, hashing and copy.
 */
package com.talvetra.camerax.foundation.api.beans

/**
 * Only user_index is mutable and nullable, and it is null when the constructor omits it.
 */
data class DataBean(val user_type:String,
                    val user_id:String,
                    val nickname:String,
                    val avatar:String,
                    val sex:String,
                    val created_at:Int,
                    val phone:String,
                    var user_index:String? = null)
