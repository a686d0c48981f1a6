package com.talvetra.camerax.foundation.api.beans

/**
 * The argument handed to the face script's cxGetConfiguration.
 */
class PeopleFeatureBean(var age: Int, var gender: Int, var stickerType: Int, var sticker: Float, var appInfo: AppInfo)
