package com.talvetra.camerax.media.filter.makeup

import com.talvetra.camerax.media.entity.MakeupLayer
import com.talvetra.camerax.media.filter.basic.MetaDataGroupProgram

class FaceHighlightShadowProgramGroup : MetaDataGroupProgram() {

    override fun setMakeupLayer(layer: MakeupLayer?) {
        TODO("not implemented")
    }

}
