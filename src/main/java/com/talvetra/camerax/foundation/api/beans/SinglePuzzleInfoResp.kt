/*
 * Response bean carrying optional SinglePuzzleInfoData, null until assigned.
 */
package com.talvetra.camerax.foundation.api.beans

import com.talvetra.foundation.api.base.RefreshListener

class SinglePuzzleInfoResp : RefreshListener() {
    var data: SinglePuzzleInfoData? = null
}
