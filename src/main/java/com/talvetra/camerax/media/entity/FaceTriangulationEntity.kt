/*
 * Describes one face layout as tables of landmark indexes per facial region, plus landmark and
 * boundary point counts. Every index table starts as null. FaceParameter obtains the FACE_104
 * instance from FaceTriangulation and reads eyesSamplePoint from it.
 */
package com.talvetra.camerax.media.entity

class FaceTriangulationEntity {
    var indexes: ShortArray? = null//形成面片前105个点中右脸颊，左脸颊，下巴的14个点
    var left_eyebrow: ShortArray? = null//左眉毛点索引
    var right_eyebrow: ShortArray? = null//右眉毛点索引
    var left_eye: ShortArray? = null//左眼睛点索引
    var right_eye: ShortArray? = null//右眼睛点索引
    var right_pupil: ShortArray? = null// 右瞳孔点索引
    var left_pupil: ShortArray? = null//左瞳孔点索引
    var lips: ShortArray? = null//嘴唇和鼻孔点索引
    var lipsSample: ShortArray? = null
    var lip_with_chin: ShortArray? = null// 下嘴唇到下巴点索引，为嘴唇高光所用
    var teeth: ShortArray? = null// 牙齿点索引，为去透明水印所用
    /**
     * FaceParameter.eyeBoundBox passes these indexes to getFaceLocalBoundingBox. It dereferences
     * them with !!, so they must be set for the FACE_104 layout.
     */
    var eyesSamplePoint: ShortArray? = null
    var eyesAreaForSkinSmoothing: ShortArray? = null// 祛斑和磨皮除去眉毛眼睛和嘴唇点索引
    var foreheadForSkinSmoothing: ShortArray? = null//额头部分
    var nasolabialFoldsAreaForSkinSmoothing: ShortArray? = null// 处理鼻唇沟
    /**
     * Defaults to 0, as do the four side counts below, until the layout fills them in.
     */
    var landmarks: Int = 0// 面片landmark数目
    var left: Int = 0// faceBoundarArray中脸左侧的点数，通过前21个点的点做插值求出
    var right: Int = 0// faceBoundarArray中脸右侧点数
    var top: Int = 0// faceBoundarArray中脸顶部点数
    var bottom: Int = 0// faceBonudarArray中脸底部点数
}
