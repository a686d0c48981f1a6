/*
 * Response bean whose data holds an optional UploadAcPhotoData payload.
 */
package com.talvetra.camerax.foundation.api.beans

import com.talvetra.foundation.api.base.RefreshListener

class UploadAcPhotoResponse : RefreshListener() {
    var data: UploadAcPhotoData? = null
}
