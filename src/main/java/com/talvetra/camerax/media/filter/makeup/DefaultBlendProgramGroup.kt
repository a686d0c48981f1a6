/*
 * Blend group whose strength comes only from a stored default: setValue ignores slider values, and
 * resetDefaultValue copies the default into maxValue.
 */
package com.talvetra.camerax.media.filter.makeup

class DefaultBlendProgramGroup : BlendProgramGroup(), DefaultMakeupValue {

    override fun setValue(value: Float) {
        //do nothing

    }

    override fun resetDefaultValue() {
        maxValue = getDefaultValue()
    }

    private var mDefaultValue: Float = 0f

    override fun getDefaultValue(): Float {
        return mDefaultValue
    }

    override fun setDefaultValue(defaultValue: Float) {
        mDefaultValue = defaultValue
    }
}
