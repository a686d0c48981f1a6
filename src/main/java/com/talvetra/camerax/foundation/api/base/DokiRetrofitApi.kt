package com.talvetra.camerax.foundation.api.base

import a.a.j
import com.talvetra.camerax.foundation.api.beans.CreatePuzzleResponse
import com.talvetra.camerax.foundation.api.beans.SinglePuzzleInfoResp
import com.talvetra.camerax.foundation.api.beans.TemplatesListResponse
import com.talvetra.camerax.foundation.api.beans.TemplatesResListResponse
import e.w

/**
 * Each call returns a j of its response bean; most take their parameters as a string map.
 */
interface DokiRetrofitApi {

    fun getTemplatesData(params: Map<String, String>): j<TemplatesListResponse>

    fun getTemplateRes(params: Map<String, String>): j<TemplatesResListResponse>

    fun getSinglePuzzleInfoById(params: HashMap<String, String>): j<SinglePuzzleInfoResp>

    fun createPuzzle(params: w): j<CreatePuzzleResponse>

}
