/*
 * Groups a name with optional label and style beans, all starting as null until assigned.
 */
package com.talvetra.camerax.media.entity

import com.talvetra.camerax.foundation.api.beans.StyleInfoBean
import com.talvetra.camerax.foundation.gui.view.entity.LabelInfoBean

class FaceJsConfigEntity{
     var name:String?=null

    var labelInfoBean: LabelInfoBean? = null

    var styleInfoBean: StyleInfoBean? = null

}
