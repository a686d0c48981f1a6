/*
 * Builds one DefaultFaceBlushProgram per resource name of a layer, each given the layer color, a
 * lookup path and its blush image path. Like the other default groups, it ignores setValue and
 * takes its strength from the stored default.
 */
package com.talvetra.camerax.media.filter.makeup

import com.talvetra.camerax.media.entity.MakeupLayer
import com.talvetra.camerax.media.filter.FilterResourceLoadHelper
import com.talvetra.camerax.media.filter.basic.MetaDataGroupProgram
import com.talvetra.camerax.media.filter.program.DefaultFaceBlushProgram

class DefaultFaceBlushProgramGroup: MetaDataGroupProgram(),DefaultMakeupValue {
    var path: List<String>? = null

    override fun setValue(value: Float) {
        //do nothing
    }

    override fun resetDefaultValue() {
        maxValue = getDefaultValue()
    }

    private  var mDefaultValue:Float = 0f

    override fun getDefaultValue(): Float {
        return mDefaultValue
    }

    override fun setDefaultValue(defaultValue: Float) {
        mDefaultValue = defaultValue
    }

    override fun setMakeupLayer(layer: MakeupLayer?) {
        // Cleared first, so a null layer or missing metadata leaves the group empty.
        clearProgram()

        if (layer == null) {
            return
        }

        val metaData = layer.metaData

        if (metaData == null) {
            return
        }
        if (metaData.resourceNames != null) {
            metaData.resourceNames!!.forEach {
                val program = DefaultFaceBlushProgram()
                // When resourceNames exist, parameters and color must be non-null.
                program.color = metaData.parameters!!.color!!

                // Loaded once and kept in the field for every later layer.
                if (this.path == null) {
                    this.path = FilterResourceLoadHelper.loadEyesAreaResource()
                }


                val path = this.path!!

                // An empty list leaves mLookupPath unset.
                if (!path.isEmpty()) {
                    program.mLookupPath = path.get(0)
                }


                // Layer path and name are joined directly, so "dir/" and "a.png" give "dir/a.png".
                program.mFaceBlushPath = "${layer.path}$it"
                addProgram(program)
            }
        }
    }

}
