package com.talvetra.camerax.media.filter.beautiful

import project.android.imageprocessing.b.c_2

/**
 * 眼睛闪光滤镜
 */
class CXEyeSparkle : c_2() {

}
