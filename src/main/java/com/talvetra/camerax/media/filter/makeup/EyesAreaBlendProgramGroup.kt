/*
 * Builds the eye-area blend programs for a makeup layer and registers them through the inherited
 * addProgram after clearing earlier ones. Each EyesAreaBlendProgram gets an area image path (layer
 * path plus resource name), a lookup image from FilterResourceLoadHelper.loadEyesAreaResource and
 * a blend mode from the layer's parameters. getLookupPath picks the second loaded resource for
 * type "Light" and the first otherwise.
 */
package com.talvetra.camerax.media.filter.makeup

import android.text.TextUtils
import com.talvetra.camerax.media.entity.MakeupLayer
import com.talvetra.camerax.media.filter.FilterResourceLoadHelper
import com.talvetra.camerax.media.filter.basic.MetaDataGroupProgram
import com.talvetra.camerax.media.filter.program.EyesAreaBlendProgram

class EyesAreaBlendProgramGroup : MetaDataGroupProgram() {

    override fun setMakeupLayer(layer: MakeupLayer?) {
        // Clearing first means a null or incomplete layer leaves the group empty instead of
        // keeping programs from the previous layer.
        clearProgram()

        if (layer == null) return
        val metaData = layer.metaData ?: return
        val resourceNames = metaData.resourceNames ?: return
        val parameters = metaData.parameters ?: return
        // With one resource only blendModes is read and the default lookup is used. With several,
        // each index also reads blendParameters and blendModes, so both lists must be at least as
        // long as resourceNames. With zero resources the loop adds nothing.
        when (resourceNames.size) {
            1 -> {
                val blendModes = parameters.blendModes!!
                if (blendModes.isNotEmpty()) {
                    val program = EyesAreaBlendProgram()
                    // The path is joined by plain concatenation, so any separator must already end
                    // layer.path.
                    program.setAreaPath(layer.path + resourceNames[0])
                    program.setLookupPath(getLookupPath())
                    program.setMode(blendModes[0]!!)
                    addProgram(program)
                }
            }
            else -> {
                for ((index, resourceName) in resourceNames.withIndex()) {
                    val program = EyesAreaBlendProgram()
                    program.setAreaPath(layer.path + resourceName)
                    val type = parameters.blendParameters!![index].type
                    program.setLookupPath(getLookupPath(type))
                    program.setMode(parameters.blendModes!![index])
                    addProgram(program)
                }
            }
        }

    }


    /**
     * 加载眼睛高亮叠加图
     */
    private fun getLookupPath(type: String? = null): String {
        val resource = FilterResourceLoadHelper.loadEyesAreaResource()
        return when {
            // No loaded resources yields an empty lookup path. Type "Light" reads index 1, so at
            // least two entries are needed then. A null type is not equal to "Light" and falls to
            // index 0.
            resource.isEmpty() -> ""
            TextUtils.equals(type, "Light") -> resource[1]
            else -> resource[0]
        }
    }
}
