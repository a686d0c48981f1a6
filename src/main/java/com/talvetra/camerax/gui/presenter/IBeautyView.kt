/*
 * Lifecycle-aware callback contract through which a view receives resource-loading results for
 * five categories: beauty face, makeup, style, filter and effect. Each category has a success, a
 * fail and a Net callback, and effect also has a separate icon-success callback.
 */
package com.talvetra.camerax.gui.presenter

import com.talvetra.camerax.foundation.api.beans.ResourceGetBean
import com.talvetra.foundation.lifecycle.marker.LifeAware

interface IBeautyView : LifeAware {
    fun onGetBeautyFaceSuccess(t: ResourceGetBean)

    fun onGetBeautyFaceFail()

    fun onGetMakeupSuccess(t: ResourceGetBean)

    fun onGetMakeupFail()

    fun onGetstyleSuccess(t: ResourceGetBean)

    fun onGetStyleFail()

    fun onGetFilterSuccess(t: ResourceGetBean)

    fun onGetFilterFail()

    fun onGetEffectSuccess(t: ResourceGetBean)

    fun onGetEffectIconSuccess(t: ResourceGetBean)

    fun onGetEffectFail()

    fun onGetBeautyFaceNet(t: ResourceGetBean)

    fun onGetMakeupNet(t: ResourceGetBean)

    fun onGetStyleNet(t: ResourceGetBean)

    fun onGetFilterNet(t: ResourceGetBean)

    fun onGetEffectNet(t: ResourceGetBean)
}
