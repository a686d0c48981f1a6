/*
 * Carries beauty parameters plus an optional user index. The constructor and getter allow a null
 * index, but setUserIndex accepts only non-null values.
 */
package com.talvetra.camerax.gui.event

import com.talvetra.camerax.gui.db.FaceBeautyParams
import com.talvetra.foundation.eventbus.EventMessage

class UpdateFaceParameterEvent : EventMessage {

    var params: FaceBeautyParams
    private var mUserIndex: String?

    constructor(params: FaceBeautyParams, userIndex: String?) {
        this.params = params
        this.mUserIndex = userIndex
    }

    fun setUserIndex(userIndex: String) {
        mUserIndex = userIndex
    }

    fun getUserIndex(): String? {
        return mUserIndex
    }

}
