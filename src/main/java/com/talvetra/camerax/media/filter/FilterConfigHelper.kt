package com.talvetra.camerax.media.filter

import android.graphics.PointF
import android.text.TextUtils
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.config.DefaultFaceConfigHelper
import com.talvetra.camerax.config.FaceCheckerHelper
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.gui.db.FaceBeautyParams
import com.talvetra.camerax.gui.db.FaceConfigBean
import com.talvetra.camerax.gui.db.UserBean
import com.talvetra.camerax.gui.presenter.UserPresenter
import com.talvetra.camerax.media.FaceTriangulation
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.entity.MakeUp
import com.talvetra.camerax.media.utils.FaceShapeHelper
import com.talvetra.mdlog.MDLog
import com.welnotec.SingleFaceInfo
import com.welnotec.beauty.BeautyWarpInfo
import com.welnotec.beauty.BeautyWarpParams
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Lazily created singleton. Face state is kept per user id across frames and screens.
 */
class FilterConfigHelper private constructor() {

  /**
   * Keyed by user id. A face first gets a random UUID key, which updateFilterConfig replaces with
   * the recognized user_id.
   */
  private var mFilterMap = ConcurrentHashMap<String, FaceParameter>()
  /**
   * 缓存一份人脸参数
   */
  private var mCacheFilterMap = ConcurrentHashMap<String, FaceParameter>()

  private val mDefaultFaceConfigHelper by lazy {
    DefaultFaceConfigHelper()
  }

  //照片重编 美颜参数缓存
  private var mEditPhotoBeautyParams = mutableMapOf<String, FaceBeautyParams>()

  var currentSelectedID: String = ""
  var info = BeautyWarpInfo()
  val params = BeautyWarpParams()
  private var mUserPresenter: UserPresenter? = null

  init {
    if (mUserPresenter == null) {
      mUserPresenter = UserPresenter()
    }
  }

  /**
   * 销毁
   */
  fun destroy() {
    // Only the maps are emptied. The singleton instance and the photo-edit cache stay alive.
    mFilterMap.clear()
    mCacheFilterMap.clear()
  }

  companion object {
    private var instance: FilterConfigHelper? = null
    fun getInstance(): FilterConfigHelper {
      if (instance == null) {
        synchronized(FilterConfigHelper::class) {
          if (instance == null)
            instance = FilterConfigHelper()
        }
      }
      return instance!!
    }
  }

  /***
   * 照片编辑模式下，参数稳定时回调
   */
  fun onFaceInfoComplete(age: Int, gender: Int, userId: String){
    // Both maps are updated. An unknown userId is ignored, and hidden faces keep their previous
    // values.
    if (mFilterMap.containsKey(userId) && mFilterMap[userId] != null) {
      if (!mFilterMap[userId]!!.isHide) {
        mFilterMap[userId]!!.age = age
        mFilterMap[userId]!!.gender = gender
      }
    }
    if (mCacheFilterMap.containsKey(userId) && mCacheFilterMap[userId] != null) {
      if (!mCacheFilterMap[userId]!!.isHide) {
        mCacheFilterMap[userId]!!.age = age
        mCacheFilterMap[userId]!!.gender = gender
      }
    }
  }

  fun onFaceBeautyParamsComplete(params: FaceBeautyParams, userId: String){
    if (mFilterMap.containsKey(userId) && mFilterMap[userId] != null) {
      if (!mFilterMap[userId]!!.isHide) {
        mFilterMap[userId]!!.xCameraWarpLevelParams = params
      }
    }
    if (mCacheFilterMap.containsKey(userId) && mCacheFilterMap[userId] != null) {
      if (!mCacheFilterMap[userId]!!.isHide) {
        mCacheFilterMap[userId]!!.xCameraWarpLevelParams = params
      }
    }
  }

  fun onMakeupParamsComplete(params: MakeUp, userId: String){
    if (mFilterMap.containsKey(userId) && mFilterMap[userId] != null) {
      if (!mFilterMap[userId]!!.isHide) {
        mFilterMap[userId]?.makeUp = params
      }
    }
    if (mCacheFilterMap.containsKey(userId) && mCacheFilterMap[userId] != null) {
      if (!mCacheFilterMap[userId]!!.isHide) {
        mCacheFilterMap[userId]?.makeUp = params
      }
    }
  }

  fun getFaceParameters() = mFilterMap.values

  fun getFaceDetectCompleteParameters() = mFilterMap.values.filter { it.isFaceDetectComplete }.toList()

  fun updateFilterMap(mmcvInfo: MMCVInfo) {
    val size = mmcvInfo.videoInfo.facesinfo_.size
    val tempMap = HashMap<String, FaceParameter>(mmcvInfo.videoInfo.facesinfo_.size)
    for (i in 0 until size) {
      val faceInfo = mmcvInfo.videoInfo.facesinfo_[i]
      val param = FaceParameter()
      param.landMark104 = faceInfo.landmarks_104_
      param.landMark137 = faceInfo.landmarks_137_
      param.eulerAngles = faceInfo.euler_angles_
      param.faceID = faceInfo.tracking_id_
      param.detectTime = System.currentTimeMillis()
      // The white finder colour is used only when more than one face is in the frame.
      param.finderColor = if (size > 1) "#FFFFFF" else ""

      // Width and height swap for 90 and 270 degrees but not for 0 or 180, so the preview size
      // matches the rotated image.
      val swapWidthHeight = (mmcvInfo.restoreDegree % 90 == 0 && mmcvInfo.restoreDegree % 180 != 0)
      param.previewWidth = if (swapWidthHeight) mmcvInfo.height else mmcvInfo.width
      param.previewHeight = if (swapWidthHeight) mmcvInfo.width else mmcvInfo.height
      //根据检测数据，置限制点集
      param.pointVertexCoord104 = FaceTriangulation.landMarkToVertexPoint(param.landMark104!!
          , param.previewWidth, param.previewHeight
          , param.pointVertexCoord104)
      param.pointVertexCoord137 = FaceTriangulation.landMarkToVertexPoint(param.landMark137!!
          , param.previewWidth, param.previewHeight
          , param.pointVertexCoord137)
      //根据检测数据，置点集
      param.pointLandMark104 = FaceTriangulation.landMarkToPoint(param.landMark104!!,
          param.previewWidth, param.previewHeight,
          param.pointLandMark104)
      param.pointLandMark137 = FaceTriangulation.landMarkToPoint(param.landMark137!!,
          param.previewWidth, param.previewHeight,
          param.pointLandMark137)

      // Outside photo re-edit every face is shown. In re-edit, FaceCheckerHelper decides
      // visibility.
      if (!StateManager.Recorder.instance.photoReedit) {
        param.isHide = false
      } else {
        //根据多人脸检测规则，置是否隐藏
        FaceCheckerHelper.instance.checkFacePositionAndEulerAngle()
        val isHide = FaceCheckerHelper.instance.isFaceInvalidWithNormal(param.previewWidth, param.previewHeight, faceInfo, false)
        param.isHide = isHide
      }

      // Faces are matched by tracking id. A matched entry keeps its key, user id and beauty
      // settings, and only its geometry is refreshed.
      var isHas = false
      for (entry in mFilterMap.entries) {
        if (entry.value.faceID == param.faceID) {
          entry.value.landMark104 = param.landMark104
          entry.value.landMark137 = param.landMark137
          entry.value.eulerAngles = param.eulerAngles
          entry.value.previewWidth = param.previewWidth
          entry.value.previewHeight = param.previewHeight
          // Once detection is complete, the finder colour comes from the config and frames no
          // longer overwrite it.
          if (!entry.value.isFaceDetectComplete) {
            entry.value.finderColor = param.finderColor
          }

          tempMap[entry.key] = entry.value
          isHas = true
          break
        }
      }
      // An untracked face gets a temporary UUID key, and its default config starts loading under
      // that id.
      if (!isHas) {
        val userId = UUID.randomUUID().toString()
        //为参数赋userID
        mDefaultFaceConfigHelper.startLoadConfig(userId)
        param.userId = userId
        tempMap[userId] = param
      }
    }
    // Faces missing from this frame are dropped, because the map is rebuilt from this frame only.
    mFilterMap.clear()
    mFilterMap.putAll(tempMap)
    tempMap.clear()
  }

  fun clearFilterMap() {
    mFilterMap.clear()
  }

  fun updateFilterConfig(userBean: UserBean, configBean: FaceConfigBean, singleFaceInfo: SingleFaceInfo, firstDetect: Boolean,
                         data1k: FloatArray?, data10k: ByteArray?) {
    // An empty id means the face is no longer tracked, so nothing changes.
    val orgUserID = getUserIdFromMap(singleFaceInfo.tracking_id_)
    if (!TextUtils.isEmpty(orgUserID)) {
      val faceParameter = mFilterMap[orgUserID] ?: return
      // A cached user restores the earlier style, makeup and corner state instead of recomputing
      // it from the server bean.
      if (mCacheFilterMap.containsKey(userBean.user_id)) {
        val cacheParameter = mCacheFilterMap[userBean.user_id]!!
        faceParameter.userId = cacheParameter.userId
        faceParameter.style = cacheParameter.style
        faceParameter.styleId = cacheParameter.styleId
        faceParameter.styleVersion = cacheParameter.styleVersion
        faceParameter.xCameraWarpLevelParams = cacheParameter.xCameraWarpLevelParams
        faceParameter.makeUp = cacheParameter.makeUp
        faceParameter.styleParams = cacheParameter.styleParams
        faceParameter.isParamsChanged = cacheParameter.isParamsChanged
        faceParameter.topLeft = cacheParameter.topLeft
        faceParameter.topRight = cacheParameter.topRight
        faceParameter.bottomLeft = cacheParameter.bottomLeft
        faceParameter.bottomRight = cacheParameter.bottomRight
        faceParameter.finderColor = configBean.finder_color
        faceParameter.age = cacheParameter.age
        faceParameter.gender = cacheParameter.gender
        faceParameter.showLable = userBean.isShowLabel
        faceParameter.recognizeNum = cacheParameter.recognizeNum
        faceParameter.skinQuality = cacheParameter.skinQuality
        faceParameter.faceShape = cacheParameter.faceShape
        // isApplicationFirstDetect is false here because this user was already seen in this
        // process.
        faceParameter.isFirstDetect = firstDetect
        faceParameter.isApplicationFirstDetect = false
        faceParameter.isFaceDetectComplete = true
        faceParameter.createTime = System.currentTimeMillis()
        faceParameter.labelInfoBean = cacheParameter.labelInfoBean
        faceParameter.data1k = cacheParameter.data1k
        faceParameter.data10k = cacheParameter.data10k
        faceParameter.styleInfoBean = cacheParameter.styleInfoBean
      } else {
        faceParameter.userId = userBean.user_id
        // A realGender of -1 falls back to gender.
        faceParameter.gender = if (userBean.realGender != -1) userBean.realGender else userBean.gender
        faceParameter.age = userBean.age
        faceParameter.showLable = userBean.isShowLabel
        faceParameter.recognizeNum = userBean.recognizeNum
        faceParameter.skinQuality = getAverageSkinQuality(userBean.skinQuality)
        faceParameter.style = configBean.style
        faceParameter.styleVersion = configBean.styleVersion
        faceParameter.makeUp = getMakeUpParams(faceParameter)
        faceParameter.styleParams = getStyleParams(configBean.style, configBean.styleProgress)
        faceParameter.topLeft = PointF(0f, 0f)
        faceParameter.topRight = PointF(0f, 0f)
        faceParameter.bottomLeft = PointF(0f, 0f)
        faceParameter.bottomRight = PointF(0f, 0f)
        faceParameter.finderColor = configBean.finder_color
        faceParameter.isFirstDetect = firstDetect
        faceParameter.isApplicationFirstDetect = true
        faceParameter.isFaceDetectComplete = true
        faceParameter.createTime = System.currentTimeMillis()
        faceParameter.data1k = data1k
        faceParameter.data10k = data10k

        val currentFaceShape = FaceShapeHelper.getFaceShapeNum(faceParameter.landMark137)
        saveFaceShape(userBean.user_id, currentFaceShape)
        val faceShape = getMostAppearFaceShape(userBean.faceShape, currentFaceShape)
        faceParameter.faceShape = faceShape

        // The cache holds the same instance as mFilterMap, so later changes made through
        // mFilterMap also appear here.
        mCacheFilterMap[userBean.user_id] = faceParameter
      }
      // The entry is re-keyed from the temporary UUID to user_id.
      mFilterMap.remove(orgUserID)
      mFilterMap[userBean.user_id] = faceParameter

      MDLog.i("FaceFilterLog", "user_id==" + userBean.user_id)
      StateManager.Global.instance.latestUserID = userBean.user_id
    }
  }

  private fun getMostAppearFaceShape(faceShapeInfo: String?, currentFaceShape: Int): Int {
    // A null or empty history yields the current shape.
    if (TextUtils.isEmpty(faceShapeInfo)) {
      return currentFaceShape
    }

    var faceShapes = ""
    try {
      val shapes = faceShapeInfo!!.split(",")
      val subTimes = 10
      // 历史记录足够多时，才取最近的记录参与统计
      if (shapes.size >= subTimes) {
        // With 12 stored shapes this keeps indices 2 through 10. With fewer than 10, no history is
        // used and only the current shape is counted.
        val subList = if (shapes.size >= subTimes) shapes.subList(shapes.size - 1 - subTimes + 1, shapes.size - 1) else shapes
        for (subStr in subList) {
          faceShapes += "$subStr,"
        }
      }
    } catch (e: Exception) {
      return currentFaceShape
    }
    faceShapes += "$currentFaceShape"

    // The list always holds the current shape, so the map below is never empty and Collections.max
    // cannot throw.
    val faceInfos = faceShapes.split(",")
    val hashMap = HashMap<String, Int>()
    for (i in 0 until faceInfos.size) {
      val key = faceInfos[i]
      if (hashMap.containsKey(key)) {
        val value = hashMap[key]!!
        hashMap[key] = value + 1
      } else {
        hashMap[key] = 1
      }
    }
    var maxCountKey = ""
    val max = Collections.max(hashMap.values)
    val entrySet = hashMap.entries
    // On a tie, the last maximal key in HashMap iteration order wins, and that order is
    // unspecified.
    for (entry in entrySet) {
      val value = entry.value
      if (max == value) {
        maxCountKey = entry.key
      }
    }
    var result = currentFaceShape
    try {
      // A non-numeric key, such as an empty item from the stored string, falls back to the current
      // shape.
      result = maxCountKey.toInt()
    } catch (e: Exception) {
    }

    return result
  }

  private fun getAverageSkinQuality(skinQuality: String?): Float {
    if (TextUtils.isEmpty(skinQuality)) {
      return 0f
    }
    var quality = 0f
    val split = skinQuality!!.split(",")
    for (q in split) {
      if (!TextUtils.isEmpty(q)) {
        // A non-numeric item throws NumberFormatException, which is not caught here.
        quality += q.toFloat()
      }
    }
    // For example, "80,60" gives 140 / 2 = 70. Blank items are skipped in the sum but still
    // counted in the divisor.
    return quality / split.size
  }

}
