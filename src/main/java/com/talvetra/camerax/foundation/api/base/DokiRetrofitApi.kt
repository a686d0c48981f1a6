package com.talvetra.camerax.foundation.api.base

import io.reactivex.Observable
import com.talvetra.camerax.foundation.api.beans.CreatePuzzleResponse
import com.talvetra.camerax.foundation.api.beans.SinglePuzzleInfoResp
import com.talvetra.camerax.foundation.api.beans.TemplatesListResponse
import com.talvetra.camerax.foundation.api.beans.TemplatesResListResponse
import okhttp3.MultipartBody

/**
 * Each call returns an Observable of its response bean; most take their parameters as a string map.
 */
interface DokiRetrofitApi {

    fun getTemplatesData(params: Map<String, String>): Observable<TemplatesListResponse>

    fun getTemplateRes(params: Map<String, String>): Observable<TemplatesResListResponse>

    fun getSinglePuzzleInfoById(params: HashMap<String, String>): Observable<SinglePuzzleInfoResp>

    fun createPuzzle(params: MultipartBody): Observable<CreatePuzzleResponse>

}
