package com.talvetra.camerax.foundation.api.beans

class UploadAcPhotoData
