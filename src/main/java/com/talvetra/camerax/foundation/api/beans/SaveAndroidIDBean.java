package com.talvetra.camerax.foundation.api.beans;

import com.talvetra.foundation.api.base.BaseResponse;

/**
 * Adds no fields; it carries only what BaseResponse already holds.
 */
public class SaveAndroidIDBean extends BaseResponse {
}
