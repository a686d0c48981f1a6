/*
 * Keeps per-face beauty, face-shape and makeup state for a camera preview, and turns it into warp
 * parameters for the beauty engine. Two maps hold FaceParameter objects. mFilterMap holds the
 * faces tracked in the latest detection result, keyed first by a random UUID and later by the
 * database user id once updateFilterConfig recognizes the face. mCacheFilterMap keeps recognized
 * users across frames. Each frame, updateFilterMap rebuilds the tracked set from an MMCVInfo, and
 * buildParams (through config) copies each face's landmarks and level params into the shared
 * params object. UI setters scale slider values into both maps, getters read them back from the
 * cache, and save and the custom-config readers move the values to and from the face config table
 * as JSON with escaped quotes.
 */
package com.talvetra.camerax.media.filter

import android.graphics.PointF
import android.text.TextUtils
import com.core.glcore.cv.MMCVInfo
import com.google.gson.Gson
import com.talvetra.camerax.config.DefaultFaceConfigHelper
import com.talvetra.camerax.config.FaceCheckerHelper
import com.talvetra.camerax.config.SharePreferenceTag
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.foundation.api.beans.StyleInfoBean
import com.talvetra.camerax.foundation.api.beans.StyleV2ExtBean
import com.talvetra.camerax.foundation.db.DBHelperFactory
import com.talvetra.camerax.foundation.util.ReadJsonFromFileUtils
import com.talvetra.camerax.gui.bean.BeautyFaceID
import com.talvetra.camerax.gui.bean.BeautyRatio
import com.talvetra.camerax.gui.bean.BeautyStyleType
import com.talvetra.camerax.gui.data.UIDataCacheManager
import com.talvetra.camerax.gui.db.FaceBeautyParams
import com.talvetra.camerax.gui.db.FaceConfigBean
import com.talvetra.camerax.gui.db.FaceMakeUpParams
import com.talvetra.camerax.gui.db.FaceStyleParams
import com.talvetra.camerax.gui.db.MakeUpParams
import com.talvetra.camerax.gui.db.UserBean
import com.talvetra.camerax.gui.presenter.UserPresenter
import com.talvetra.camerax.gui.view.adapter.StyleDataBean
import com.talvetra.camerax.media.FaceTriangulation
import com.talvetra.camerax.media.MediaConfig
import com.talvetra.camerax.media.constants.MakeupDetailID
import com.talvetra.camerax.media.constants.MakeupStyle
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.entity.MakeMetaData
import com.talvetra.camerax.media.entity.MakeUp
import com.talvetra.camerax.media.entity.MakeupLayer
import com.talvetra.camerax.media.filter.preview.FilterManager
import com.talvetra.camerax.media.utils.FaceShapeHelper
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.device.FileUtils
import com.talvetra.foundation.executor.ThreadPools
import com.talvetra.foundation.preference.GlobalPreferenceStore
import com.talvetra.mdlog.MDLog
import com.welnotec.SingleFaceInfo
import com.welnotec.beauty.BeautyWarpInfo
import com.welnotec.beauty.BeautyWarpParams
import com.welnotec.beauty.XCameraWarpLevelParams
import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FilterConfigHelper private constructor() {

  /**
   * Faces present in the most recent detection result. updateFilterMap replaces the whole content
   * every frame, so a face missing from a frame is dropped here. Keys start as random UUIDs and
   * are swapped for the database user id by updateFilterConfig.
   */
  private var mFilterMap = ConcurrentHashMap<String, FaceParameter>()
  /**
   * 缓存一份人脸参数
   */
  private var mCacheFilterMap = ConcurrentHashMap<String, FaceParameter>()

  /**
   * Created on first use inside updateFilterMap, where each newly seen face's temporary id is
   * handed to its startLoadConfig.
   */
  private val mDefaultFaceConfigHelper by lazy {
    DefaultFaceConfigHelper()
  }

  //照片重编 美颜参数缓存
  private var mEditPhotoBeautyParams = mutableMapOf<String, FaceBeautyParams>()

  var currentSelectedID: String = ""
  var info = BeautyWarpInfo()
  /**
   * A single instance reused by every buildParams call. Its per-face arrays are reallocated to the
   * face count on each call, so a caller must consume the result before the next frame overwrites
   * it.
   */
  val params = BeautyWarpParams()
  private var mUserPresenter: UserPresenter? = null

  /**
   * The field is still null when this block runs, so the presenter is always created here.
   */
  init {
    if (mUserPresenter == null) {
      mUserPresenter = UserPresenter()
    }
  }

  /**
   * 销毁
   */
  fun destroy() {
    // Empties both maps but keeps the singleton, the shared params object and the presenter. The
    // same instance keeps working after the next updateFilterMap call refills the tracked map.
    mFilterMap.clear()
    mCacheFilterMap.clear()
  }

  companion object {
    /**
     * The volatile field plus the second null check inside synchronized give double-checked
     * locking. At most one instance is built even when several threads call getInstance at once,
     * and once the field is set, later calls skip the lock.
     */
    @Volatile
    private var sInstance: FilterConfigHelper? = null
    val instance: FilterConfigHelper
      /**
       * Lets Java callers write FilterConfigHelper.instance() while Kotlin callers use the
       * property; both go through getInstance.
       */
      @JvmName("instance") get() = getInstance()
    fun getInstance(): FilterConfigHelper {
      if (sInstance == null) {
        synchronized(FilterConfigHelper::class) {
          if (sInstance == null)
            sInstance = FilterConfigHelper()
        }
      }
      return sInstance!!
    }
  }

  /***
   * 照片编辑模式下，参数稳定时回调
   */
  fun onFaceInfoComplete(age: Int, gender: Int, userId: String){
    // Age and gender are written into both maps, but a face marked hidden is left untouched; in
    // the shown code only photo re-edit in updateFilterMap can hide a face. A user id missing from
    // either map is skipped for that map.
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

  /**
   * Replaces the whole level-params object of the face in both maps with the given one, again
   * skipping hidden faces. After updateFilterConfig builds a new user, both maps hold the same
   * FaceParameter, and the second assignment repeats the first.
   */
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

  /**
   * Same rule as the two callbacks above, for the face's MakeUp object: hidden faces and unknown
   * ids are skipped, and each map is checked on its own.
   */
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

  /**
   * Returns the live values view of the ConcurrentHashMap, not a copy. Iterating it does not throw
   * on concurrent change, and it reflects faces added or removed by later updateFilterMap calls.
   */
  fun getFaceParameters() = mFilterMap.values

  val faceParameters: MutableCollection<FaceParameter>
    @JvmName("faceParameters") get() = getFaceParameters()

  /**
   * Unlike getFaceParameters, this builds a new list: a snapshot of the faces that
   * updateFilterConfig has already marked isFaceDetectComplete.
   */
  fun getFaceDetectCompleteParameters() = mFilterMap.values.filter { it.isFaceDetectComplete }.toMutableList()

  val faceDetectCompleteParameters: MutableList<FaceParameter>
    @JvmName("faceDetectCompleteParameters") get() = getFaceDetectCompleteParameters()

  /**
   * Rebuilds mFilterMap from one detection result. Each detected face first becomes a fresh
   * FaceParameter, then is matched by tracking id against the faces already in the map. A match
   * keeps its old object and key; a new id gets a random UUID key. Collecting into tempMap and
   * swapping at the end drops every face not detected in this frame.
   */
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
      // With two or more faces each new entry gets a white finder color, and a single face gets an
      // empty string. On matched faces the color is only refreshed until updateFilterConfig marks
      // them complete.
      param.finderColor = if (size > 1) "#FFFFFF" else ""

      // True for restoreDegree 90 and 270. For 90, 90 % 90 == 0 and 90 % 180 == 90, so width and
      // height are exchanged. For 0 and 180 the second test fails and they stay as given.
      val swapWidthHeight = (mmcvInfo.restoreDegree % 90 == 0 && mmcvInfo.restoreDegree % 180 != 0)
      param.previewWidth = if (swapWidthHeight) mmcvInfo.height else mmcvInfo.width
      param.previewHeight = if (swapWidthHeight) mmcvInfo.width else mmcvInfo.height
      //根据检测数据，置限制点集
      param.pointVertexCoord104 = FaceTriangulation.landMarkToVertexPoint(param.landMark104!!
          , param.previewWidth, param.previewHeight
          , param.pointVertexCoord104)
      // The point sets are computed against the possibly swapped preview size. The !! on each
      // landmark array throws if the detector left landmarks_104_ or landmarks_137_ null.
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

      // Outside photo re-edit every face is visible. In re-edit, FaceCheckerHelper decides per
      // face from the preview size and the raw face info whether it is hidden, and hidden faces
      // are then ignored by onFaceInfoComplete, onFaceBeautyParamsComplete and
      // onMakeupParamsComplete.
      if (!StateManager.Recorder.instance.photoReedit) {
        param.isHide = false
      } else {
        //根据多人脸检测规则，置是否隐藏
        FaceCheckerHelper.instance.checkFacePositionAndEulerAngle()
        val isHide = FaceCheckerHelper.instance.isFaceInvalidWithNormal(param.previewWidth, param.previewHeight, faceInfo, false)
        param.isHide = isHide
      }

      // Linear search over the current entries by tracking id. For a match, only landmarks, Euler
      // angles and preview size are copied onto the existing object, plus the finder color while
      // detection is not complete. The point sets and isHide just computed on param are not
      // carried over, and the existing key (UUID or user id) is kept.
      var isHas = false
      for (entry in mFilterMap.entries) {
        if (entry.value.faceID == param.faceID) {
          entry.value.landMark104 = param.landMark104
          entry.value.landMark137 = param.landMark137
          entry.value.eulerAngles = param.eulerAngles
          entry.value.previewWidth = param.previewWidth
          entry.value.previewHeight = param.previewHeight
          if (!entry.value.isFaceDetectComplete) {
            entry.value.finderColor = param.finderColor
          }

          tempMap[entry.key] = entry.value
          isHas = true
          break
        }
      }
      // A tracking id not seen before gets a new random UUID as both its temporary key and its
      // userId. updateFilterConfig later re-keys it under the database user id.
      if (!isHas) {
        val userId = UUID.randomUUID().toString()
        //为参数赋userID
        mDefaultFaceConfigHelper.startLoadConfig(userId)
        param.userId = userId
        tempMap[userId] = param
      }
    }
    // The same map object is kept rather than replaced, so the live view returned by
    // getFaceParameters stays attached to the current faces across frames.
    mFilterMap.clear()
    mFilterMap.putAll(tempMap)
    tempMap.clear()
  }

  fun clearFilterMap() {
    mFilterMap.clear()
  }

  /**
   * Attaches a recognized user to the tracked face with the given tracking id; nothing happens if
   * no face in mFilterMap carries that id. If the user is already cached, the cached settings are
   * copied onto the tracked object. Otherwise the settings are built from the user row and the
   * face config, and the tracked object itself is put into the cache. Either way the face is then
   * re-keyed to user_id.
   */
  fun updateFilterConfig(userBean: UserBean, configBean: FaceConfigBean, singleFaceInfo: SingleFaceInfo, firstDetect: Boolean,
                         data1k: FloatArray?, data10k: ByteArray?) {
    val orgUserID = getUserIdFromMap(singleFaceInfo.tracking_id_)
    if (!TextUtils.isEmpty(orgUserID)) {
      val faceParameter = mFilterMap[orgUserID] ?: return
      // Cached path: style, level params, makeup, corner points, age, gender, face data and the
      // rest come from this user's earlier entry. Only the finder color, the label flag and
      // isFirstDetect come from the arguments, and isApplicationFirstDetect is set to false.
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
        faceParameter.isShowLable = userBean.isShowLabel
        faceParameter.recognizeNum = cacheParameter.recognizeNum
        faceParameter.skinQuality = cacheParameter.skinQuality
        faceParameter.faceShape = cacheParameter.faceShape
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
        // realGender wins unless it is -1, in which case the plain gender field is used.
        faceParameter.gender = if (userBean.realGender != -1) userBean.realGender else userBean.gender
        faceParameter.age = userBean.age
        faceParameter.isShowLable = userBean.isShowLabel
        faceParameter.recognizeNum = userBean.recognizeNum
        // The stored skinQuality string is a comma-separated history that is averaged here. A
        // non-numeric entry throws NumberFormatException out of this method.
        faceParameter.skinQuality = getAverageSkinQuality(userBean.skinQuality)
        faceParameter.style = configBean.style
        faceParameter.styleId = configBean.styleId
        faceParameter.styleVersion = configBean.styleVersion
        // getMakeUpParams reads style, styleId, styleVersion, age, gender and userId from
        // faceParameter, so those must be assigned before this call, as they are above.
        faceParameter.makeUp = getMakeUpParams(faceParameter)
        faceParameter.styleParams = getStyleParams(configBean.style, configBean.styleProgress)
        // Corner points start at the origin. updateFacePoint fills them in later, and
        // resetFacePoint returns them to these values.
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

        // The shape measured now is stored in the background through saveFaceShape. The value kept
        // on the face is the most frequent shape over the recent stored history plus this
        // measurement.
        val currentFaceShape = FaceShapeHelper.getFaceShapeNum(faceParameter.landMark137)
        saveFaceShape(userBean.user_id, currentFaceShape)
        val faceShape = getMostAppearFaceShape(userBean.faceShape, currentFaceShape)
        faceParameter.faceShape = faceShape

        // The same object now sits in both maps, so later writes through either map are visible
        // through the other.
        mCacheFilterMap[userBean.user_id] = faceParameter
      }
      // Remove then put moves the entry from its temporary key to the user id. If orgUserID
      // already equals user_id, the put re-adds what the remove took out.
      mFilterMap.remove(orgUserID)
      mFilterMap[userBean.user_id] = faceParameter

      MDLog.i("FaceFilterLog", "user_id==" + userBean.user_id)
      StateManager.Global.instance.latestUserID = userBean.user_id
    }
  }

  /**
   * Returns the most frequent shape among the recent history and the current measurement. Example:
   * the stored string 2,2,3,3,3,1,1,1,1,1 (10 entries) with current 2 keeps the last nine,
   * 2,3,3,3,1,1,1,1,1, and adds 2. The counts are 1 to 5, 3 to 3 and 2 to 2, so it returns 1.
   * Empty history, a split failure or a non-numeric winning key all fall back to currentFaceShape.
   */
  private fun getMostAppearFaceShape(faceShapeInfo: String?, currentFaceShape: Int): Int {
    if (TextUtils.isEmpty(faceShapeInfo)) {
      return currentFaceShape
    }

    var faceShapes = ""
    try {
      val shapes = faceShapeInfo!!.split(",")
      val subTimes = 10
      // 历史记录足够多时，才取最近的记录参与统计
      if (shapes.size >= subTimes) {
        // With 12 stored shapes this keeps indices 3 through 11. With fewer than 10, no history is
        // used and only the current shape is counted.
        val subList = if (shapes.size >= subTimes) shapes.subList(shapes.size - subTimes + 1, shapes.size) else shapes
        for (subStr in subList) {
          faceShapes += "$subStr,"
        }
      }
    } catch (e: Exception) {
      return currentFaceShape
    }
    faceShapes += "$currentFaceShape"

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
    // The map always holds at least one key because the current shape is appended, so
    // Collections.max never sees an empty collection.
    val max = Collections.max(hashMap.values)
    val entrySet = hashMap.entries
    // Every key with the maximal count overwrites maxCountKey. On a tie, the winner is whichever
    // tied key the HashMap iterates last, and that order is not defined by the map.
    for (entry in entrySet) {
      val value = entry.value
      if (max == value) {
        maxCountKey = entry.key
      }
    }
    var result = currentFaceShape
    try {
      result = maxCountKey.toInt()
    } catch (e: Exception) {
    }

    return result
  }

  /**
   * Averages a comma-separated list of floats: 0.2,0.4 gives 0.6 / 2 = 0.3. Null or empty input
   * gives 0. The divisor is the number of split parts, and that count includes empty parts, which
   * add nothing to the sum.
   */
  private fun getAverageSkinQuality(skinQuality: String?): Float {
    if (TextUtils.isEmpty(skinQuality)) {
      return 0f
    }
    var quality = 0f
    val split = skinQuality!!.split(",")
    for (q in split) {
      if (!TextUtils.isEmpty(q)) {
        quality += q.toFloat()
      }
    }
    return quality / split.size
  }

    /**
     * Fills the shared params for this frame and discards the returned reference, so callers read
     * the result through the params property afterwards. With no faces nothing is written, and
     * params keeps the previous frame's values.
     */
    fun config(mmcvInfo: MMCVInfo) {
        buildParams(mmcvInfo) ?: return
    }

    /**
     * Writes frame size, camera orientation and per-face landmarks, Euler angles and warp levels
     * into the shared params object, one array slot per detected face in detector order. Each
     * face's landmarks, bounds and point sets are also stored back on the FaceParameter found by
     * its tracking id.
     */
    private fun buildParams(info: MMCVInfo): BeautyWarpParams? {
        if (info.videoInfo.facesinfo_ == null || info.videoInfo.facesinfo_.isEmpty()) {
            return null
        }

        // Width and height are stored unswapped here, while the landmark point conversions below
        // use the swapped pair.
        params.image_width_ = info.width
        params.image_height_ = info.height
        params.is_stable_ = false
        params.multifaces_switch_ = true
        params.fliped_show_ = info.isFrontCamera
        params.warp_type_ = 10
        params.restore_degree_ = info.restoreDegree
        params.rotate_degree_ = info.cameraDegree
        params.face_warp_gradual_switch_ = true

        // The three arrays are allocated fresh with the face count on every call. Slot i always
        // refers to facesinfo_[i] of this frame, and no stale slot survives from a frame that had
        // more faces.
        params.warp_level_group_ = arrayOfNulls<XCameraWarpLevelParams>(info.videoInfo.facesinfo_.size)
        params.landmarks104_ = arrayOfNulls(info.videoInfo.facesinfo_.size)
        params.euler_angle_ = arrayOfNulls(info.videoInfo.facesinfo_.size)

        // For 90/270 degree rotation the image dimensions are swapped
        var width = info.width
        var height = info.height
        if (info.restoreDegree % 90 == 0 && info.restoreDegree % 180 != 0) {
            width = info.height
            height = info.width
        }

        for ((i, faceInfo) in info.videoInfo.facesinfo_.withIndex()) {
            // findFaceParameter returns a new FaceParameter that no map holds when the tracking id
            // is not in mFilterMap. The writes below then go to that throwaway object, and the
            // slot gets its default level params.
            val faceP = findFaceParameter(faceInfo.tracking_id_)
            faceP.landMark104 = faceInfo.landmarks_104_
            faceP.landMark137 = faceInfo.landmarks_137_

            faceP.eulerAngles = faceInfo.euler_angles_

            faceP.faceBoundArray = faceInfo.face_rect_

            // Points use the same quarter-turn swap rule that updateFilterMap applies to
            // previewWidth and previewHeight. The !! throws if the detector gave no landmarks.
            faceP.pointVertexCoord104 = FaceTriangulation.landMarkToVertexPoint(faceP.landMark104!!, width, height, faceP.pointVertexCoord104)
            faceP.pointVertexCoord137 = FaceTriangulation.landMarkToVertexPoint(faceP.landMark137!!, width, height, faceP.pointVertexCoord137)
            faceP.pointLandMark104 = FaceTriangulation.landMarkToPoint(faceP.landMark104!!, width, height, faceP.pointLandMark104)
            faceP.pointLandMark137 = FaceTriangulation.landMarkToPoint(faceP.landMark137!!, width, height, faceP.pointLandMark137)
            faceP.faceWarpLandMark104 = FaceTriangulation.transformLandMark104Points(faceInfo.landmarks_104_, faceP.faceWarpLandMark104)

            // The engine receives the transformed 104-point landmarks, not the raw detector array.
            params.landmarks104_[i] = faceP.faceWarpLandMark104
            params.euler_angle_[i] = faceInfo.euler_angles_

            // Takes the stored level params of this face and does not copy them.
            if (hasErrorFace()) {
                // hasErrorFace checks every face in mFilterMap, not only this one, so a single
                // flagged face changes how every slot is filled this frame.
                params.warp_level_group_[i] = faceP.xCameraWarpLevelParams
            } else {
                // With no flagged face, each slot gets a clone whose eye_size_ is set to 0. The
                // stored eye_size_ on the FaceParameter is left unchanged for later frames and for
                // save.
                params.warp_level_group_[i] = faceP.xCameraWarpLevelParams.clone() as XCameraWarpLevelParams
                params.warp_level_group_[i]?.eye_size_ = 0.0f
            }
        }

        return params
    }

    /**
     * Returns the first face in mFilterMap with this tracking id, or null if there is none.
     */
    fun getFaceParameterFromMap(faceId: Int): FaceParameter? {
        var faceParameter: FaceParameter? = null
        for ((_, v) in mFilterMap) {
            if (v.faceID == faceId) {
                faceParameter = v
                break
            }
        }
        return faceParameter
    }

    /**
     * 根据参数传入的faceId去mFilterMap中找到对应的userId
     * 如果有，就返回userId，如果没有，就返回""
     */
    private fun getUserIdFromMap(faceId: Int): String {
        var userId = ""
        for ((k, v) in mFilterMap) {
            if (v.faceID == faceId) {
                userId = k
                break
            }
        }
        return userId
    }

    /**
     * Same lookup as getUserIdFromMap but over the cache, whose keys are database user ids.
     * Returns an empty string when no cached face has this tracking id.
     */
    fun getUserIdFromCache(faceId: Int): String {
        var userId = ""
        for ((k, v) in mCacheFilterMap) {
            if (v.faceID == faceId) {
                userId = k
                break
            }
        }
        return userId
    }

    /**
     * Returns null for an unknown id. Otherwise it returns the cached instance itself, so changes
     * made through it show up in later reads.
     */
    fun getFaceParameterFromCache(userId: String): FaceParameter? {
        return if (mCacheFilterMap.containsKey(userId)) mCacheFilterMap[userId] else null
    }

    /**
     * Live view of the cache values, not a copy, so it follows later puts and removals.
     */
    fun getAllFaceParameterFromCache(): Collection<FaceParameter> {
        return mCacheFilterMap.values
    }

    /**
     * Like most setters below, this checks and writes each map on its own, so a key present in
     * only one of them is still updated there.
     */
    fun setPreviewWidth(key: String, previewWidth: Int) {
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.previewWidth = previewWidth
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.previewWidth = previewWidth
        }
    }

    fun setPreviewHeight(key: String, previewHeight: Int) {
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.previewHeight = previewHeight
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.previewHeight = previewHeight
        }
    }

    /**
     * No method shown here clears this flag. Once set, it makes save skip the user, and while the
     * face is in mFilterMap it changes how buildParams fills the warp levels of every face.
     */
    fun setErrorFace(key: String) {
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.isErrorFace = true
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.isErrorFace = true
        }
    }

    /**
     * True as soon as any face currently in mFilterMap is flagged; users held only in the cache do
     * not count.
     */
    fun hasErrorFace(): Boolean {
        for (faceP in getFaceParameters()) {
            if (faceP.isErrorFace) {
                return true
            }
        }
        return false
    }

    /**
     * Scans all values and keeps the last match. When nothing matches it returns a new
     * FaceParameter that is not put into any map, so callers never get null.
     */
    private fun findFaceParameter(faceId: Int): FaceParameter {
        var faceParameter: FaceParameter? = null
        for (fp in mFilterMap.values) {
            if (fp.faceID == faceId) {
                faceParameter = fp
            }
        }

        if (faceParameter == null) {
            faceParameter = FaceParameter()
        }
        return faceParameter
    }

    private fun changeToCustomForSave(userId: String) {
        if (mFilterMap.containsKey(userId)) {
            mFilterMap[userId]!!.isParamsChanged = true
            mFilterMap[userId]!!.style = BeautyStyleType.TYPE_BEAUTY_CUSTOM
            mFilterMap[userId]!!.styleName = StateManager.Global.instance.STYLE_NAME
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.isParamsChanged = true
            mCacheFilterMap[userId]!!.style = BeautyStyleType.TYPE_BEAUTY_CUSTOM
            mCacheFilterMap[userId]!!.styleName = StateManager.Global.instance.STYLE_NAME
        }
    }

    /**
     * Converts a 0-100 slider value into an engine level and stores it for one user. Most ids use
     * value / 100, so 40 becomes 0.4. The ids written with * 2 (jaw, chin length, forehead, eye
     * tilt, eye distance, the nose ids, lip thickness and mouth size) use value / 100 * 2, so 40
     * becomes 0.8. Each change method then multiplies by its BeautyRatio constant, and unknown ids
     * do nothing.
     */
    fun changeBeautyFaceValue(id: String, userId: String, value: Int) {
        if (BeautyFaceID.SKIN == id) {
            changeSkin(userId, value / 100.0f)
        } else if (BeautyFaceID.SKIN_COLOR == id) {
            changeSkinWhitening(userId, value / 100.0f)
        } else if (BeautyFaceID.NASOLABIAL_FOLDS == id) {
            changeNasolabialFolds(userId, value / 100.0f)
        } else if (BeautyFaceID.THIN_FACE == id) {
            changeThinFace(userId, value / 100.0f)
        } else if (BeautyFaceID.JAW_SHAPE == id) {
            changeJawShape(userId, value / 100.0f * 2)
        } else if (BeautyFaceID.CHIN_LENGTH == id) {
            changeChinLength(userId, value / 100.0f * 2)
        } else if (BeautyFaceID.FOREHEAD == id) {
            changeForehead(userId, value / 100.0f * 2)
        } else if (BeautyFaceID.SHORTEN_FACE == id) {
            changeShortenFace(userId, value / 100.0f)
        } else if (BeautyFaceID.FACE_WIDTH == id) {
            changeFaceWidth(userId, value / 100.0f)
        } else if (BeautyFaceID.EYE_SPARKLE == id) {
            changeEyeSparkle(userId, value / 100.0f)
        } else if (BeautyFaceID.BIG_EYE == id) {
            changeBigEyes(userId, value / 100.0f)
        } else if (BeautyFaceID.EYE_HEIGHT == id) {
            changeEyeHeight(userId, value / 100.0f)
        } else if (BeautyFaceID.EYE_TILT == id) {
            changeEyeTilt(userId, value / 100.0f * 2)
        } else if (BeautyFaceID.EYE_DISTANCE == id) {
            changeEyeDistance(userId, value / 100.0f * 2)
        } else if (BeautyFaceID.SKIN_SMOOTHING_EYES == id) {
            changeEyeBag(userId, value / 100.0f)
        } else if (BeautyFaceID.SKIN_SMOOTHING_EYES_LIDS == id) {
            changeEyeLids(userId, value / 100.0f)
        } else if (BeautyFaceID.NOSE_LIFT == id) {
            changeNoseLift(userId, value / 100.0f * 2)
        } else if (BeautyFaceID.NOSE_SIZE == id) {
            changeNoseSize(userId, value / 100.0f * 2)
        } else if (BeautyFaceID.NOSE_WIDTH == id) {
            changeNoseWidth(userId, value / 100.0f * 2)
        } else if (BeautyFaceID.NOSE_RIDGE_WIDTH == id) {
            changeNoseBridgeWidth(userId, value / 100.0f * 2)
        } else if (BeautyFaceID.NOSE_TIP_SIZE == id) {
            changeNoseTipSize(userId, value / 100.0f * 2)
        } else if (BeautyFaceID.LIP_THICKNESS == id) {
            changeLipThickness(userId, value / 100.0f * 2)
        } else if (BeautyFaceID.MOUTH_SIZE == id) {
            changeLipSize(userId, value / 100.0f * 2)
        } else if (BeautyFaceID.TEETH_WHITEN == id) {
            changeTeethWhiten(userId, value / 100.0f)
        } else if (BeautyFaceID.FACE_ILLUMINATION == id) {
            changeFaceIllumination(userId, value / 100.0f)
        }
    }

    /**
     * Inverse of changeBeautyFaceValue, read from the cache only. A jaw shape stored as 0.8 times
     * its ratio divides back to 0.8, and 0.8 * 100 / 2 gives the slider value 40. A user found
     * only in mFilterMap, or an unknown id, yields 0.
     */
    fun getBeautyFaceValue(id: String, userId: String): Float {
        var res = 0.0f
        if (BeautyFaceID.SKIN == id) {
            res = getSkin(userId) * 100
        } else if (BeautyFaceID.SKIN_COLOR == id) {
            res = getSkinColor(userId) * 100
        } else if (BeautyFaceID.NASOLABIAL_FOLDS == id) {
            res = getNasolabialFolds(userId) * 100
        } else if (BeautyFaceID.THIN_FACE == id) {
            res = getThinFace(userId) * 100
        } else if (BeautyFaceID.JAW_SHAPE == id) {
            res = getJawShape(userId) * 100 / 2
        } else if (BeautyFaceID.CHIN_LENGTH == id) {
            res = getChinLength(userId) * 100 / 2
        } else if (BeautyFaceID.FOREHEAD == id) {
            res = getForehead(userId) * 100 / 2
        } else if (BeautyFaceID.SHORTEN_FACE == id) {
            res = getShortenFace(userId) * 100
        } else if (BeautyFaceID.FACE_WIDTH == id) {
            res = getFaceWidth(userId) * 100
        } else if (BeautyFaceID.EYE_SPARKLE == id) {
            res = getEyeSparkle(userId) * 100
        } else if (BeautyFaceID.BIG_EYE == id) {
            res = getBigEyes(userId) * 100
        } else if (BeautyFaceID.EYE_HEIGHT == id) {
            res = getEyeHeight(userId) * 100
        } else if (BeautyFaceID.EYE_TILT == id) {
            res = getEyeTilt(userId) * 100 / 2
        } else if (BeautyFaceID.EYE_DISTANCE == id) {
            res = getEyeDistance(userId) * 100 / 2
        } else if (BeautyFaceID.SKIN_SMOOTHING_EYES == id) {
            res = getEyeBag(userId) * 100
        } else if (BeautyFaceID.SKIN_SMOOTHING_EYES_LIDS == id) {
            res = getEyeLids(userId) * 100
        } else if (BeautyFaceID.NOSE_LIFT == id) {
            res = getNoseLift(userId) * 100 / 2
        } else if (BeautyFaceID.NOSE_SIZE == id) {
            res = getNoseSize(userId) * 100 / 2
        } else if (BeautyFaceID.NOSE_WIDTH == id) {
            res = getNoseWidth(userId) * 100 / 2
        } else if (BeautyFaceID.NOSE_RIDGE_WIDTH == id) {
            res = getNoseRidgeWidth(userId) * 100 / 2
        } else if (BeautyFaceID.NOSE_TIP_SIZE == id) {
            res = getNoseTipSize(userId) * 100 / 2
        } else if (BeautyFaceID.LIP_THICKNESS == id) {
            res = getLipThickness(userId) * 100 / 2
        } else if (BeautyFaceID.MOUTH_SIZE == id) {
            res = getLipSize(userId) * 100 / 2
        } else if (BeautyFaceID.TEETH_WHITEN == id) {
            res = getTeethWhiten(userId) * 100
        } else if (BeautyFaceID.FACE_ILLUMINATION == id) {
            res = getFaceIllumination(userId) * 100
        }
        return res
    }

    /**
     * Stores value times the ratio in both maps. getSkin divides by the same ratio, so a stored
     * 0.5 reads back as 0.5 whatever the ratio is.
     */
    private fun changeSkin(key: String, value: Float) {
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.xCameraWarpLevelParams.skin_smooth =
                value * BeautyRatio.BEAUTY_FACE_TYPE_DERMABRASION_RATIO
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.xCameraWarpLevelParams.skin_smooth =
                value * BeautyRatio.BEAUTY_FACE_TYPE_DERMABRASION_RATIO
        }
    }

    /**
     * This getter and the ones like it read only mCacheFilterMap. They return 0 for a user that
     * was never recognized, even while the face is tracked in mFilterMap.
     */
    private fun getSkin(key: String): Float {
        if (mCacheFilterMap.containsKey(key)) {
            return mCacheFilterMap[key]!!.xCameraWarpLevelParams.skin_smooth / BeautyRatio.BEAUTY_FACE_TYPE_DERMABRASION_RATIO
        }
        return 0f
    }

    private fun changeSkinWhitening(key: String, value: Float) {
        // Whitening is also saved as a single global preference holding the slider fraction, for
        // example 0.3 for slider 30. buildFaceBeautyParams, changeCacheMap, changeFilterMap and
        // getCustomBeautyParams all take skin_whitening from this preference rather than from the
        // style or the stored config.
        GlobalPreferenceStore.saveFloat(SharePreferenceTag.BEAUTY_FACE_SKIN_WHITENNING, value)
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.xCameraWarpLevelParams.skin_whitening =
                value * BeautyRatio.BEAUTY_FACE_TYPE_WHITENING_RATIO
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.xCameraWarpLevelParams.skin_whitening =
                value * BeautyRatio.BEAUTY_FACE_TYPE_WHITENING_RATIO
        }
    }

    private fun getSkinColor(key: String): Float {
        if (mCacheFilterMap.containsKey(key)) {
            return mCacheFilterMap[key]!!.xCameraWarpLevelParams.skin_whitening / BeautyRatio.BEAUTY_FACE_TYPE_WHITENING_RATIO
        }
        return 0f
    }

    private fun changeNasolabialFolds(key: String, value: Float) {
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.xCameraWarpLevelParams.nasolabialFoldsAmount =
                value * BeautyRatio.BEAUTY_FACE_TYPE_NASOLABIAL_FOLDS_RATIO
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.xCameraWarpLevelParams.nasolabialFoldsAmount =
                value * BeautyRatio.BEAUTY_FACE_TYPE_NASOLABIAL_FOLDS_RATIO
        }
    }

    private fun getNasolabialFolds(key: String): Float {
        if (mCacheFilterMap.containsKey(key)) {
            return mCacheFilterMap[key]!!.xCameraWarpLevelParams.nasolabialFoldsAmount / BeautyRatio.BEAUTY_FACE_TYPE_NASOLABIAL_FOLDS_RATIO
        }
        return 0f
    }

    private fun changeThinFace(key: String, value: Float) {
        changeToCustom(key)
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.xCameraWarpLevelParams.mm_thin_face_ =
                    BeautyRatio.BEAUTY_FACE_TYPE_MANDIBLE_RATIO * value

        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.xCameraWarpLevelParams.mm_thin_face_ =
                    BeautyRatio.BEAUTY_FACE_TYPE_MANDIBLE_RATIO * value
        }
    }

    private fun getThinFace(key: String): Float {
        if (mCacheFilterMap.containsKey(key)) {
            return mCacheFilterMap[key]!!.xCameraWarpLevelParams.mm_thin_face_ / BeautyRatio.BEAUTY_FACE_TYPE_MANDIBLE_RATIO
        }
        return 0f
    }

    private fun changeFaceWidth(key: String, value: Float) {
        changeToCustom(key)
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.xCameraWarpLevelParams.face_width_ = value * BeautyRatio.BEAUTY_FACE_TYPE_FACE_LIFT_RATIO
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.xCameraWarpLevelParams.face_width_ = value * BeautyRatio.BEAUTY_FACE_TYPE_FACE_LIFT_RATIO
        }
    }

    private fun getFaceWidth(key: String): Float {
        if (mCacheFilterMap.containsKey(key)) {
            return mCacheFilterMap[key]!!.xCameraWarpLevelParams.face_width_ / BeautyRatio.BEAUTY_FACE_TYPE_FACE_LIFT_RATIO
        }
        return 0f
    }

    /**
     * A slider value of 50 arrives here as 1.0 (50 / 100 * 2), so chin_width_ becomes
     * BEAUTY_FACE_TYPE_FACE_CUT_RATIO. getBeautyFaceValue turns it back into 1.0 * 100 / 2 = 50.
     */
    private fun changeJawShape(key: String, value: Float) {
        changeToCustom(key)
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.xCameraWarpLevelParams.chin_width_ =
                value * BeautyRatio.BEAUTY_FACE_TYPE_FACE_CUT_RATIO
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.xCameraWarpLevelParams.chin_width_ =
                value * BeautyRatio.BEAUTY_FACE_TYPE_FACE_CUT_RATIO
        }
    }

    private fun getJawShape(key: String): Float {
        if (mCacheFilterMap.containsKey(key)) {
            return mCacheFilterMap[key]!!.xCameraWarpLevelParams.chin_width_ / BeautyRatio.BEAUTY_FACE_TYPE_FACE_CUT_RATIO
        }
        return 0f
    }

    private fun changeChinLength(key: String, value: Float) {
        changeToCustom(key)
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.xCameraWarpLevelParams.chin_length_ =
                    BeautyRatio.BEAUTY_FACE_TYPE_CHIN_RATIO * value
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.xCameraWarpLevelParams.chin_length_ =
                    BeautyRatio.BEAUTY_FACE_TYPE_CHIN_RATIO * value
        }
    }

    private fun getChinLength(key: String): Float {
        if (mCacheFilterMap.containsKey(key)) {
            return mCacheFilterMap[key]!!.xCameraWarpLevelParams.chin_length_ / BeautyRatio.BEAUTY_FACE_TYPE_CHIN_RATIO
        }
        return 0f
    }

    private fun changeForehead(key: String, value: Float) {
        changeToCustom(key)
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.xCameraWarpLevelParams.forehead_ud_ =
                value * BeautyRatio.BEAUTY_FACE_TYPE_FOREHEAD_RATIO
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.xCameraWarpLevelParams.forehead_ud_ =
                value * BeautyRatio.BEAUTY_FACE_TYPE_FOREHEAD_RATIO
        }
    }

    private fun getForehead(key: String): Float {
        if (mCacheFilterMap.containsKey(key)) {
            return mCacheFilterMap[key]!!.xCameraWarpLevelParams.forehead_ud_ / BeautyRatio.BEAUTY_FACE_TYPE_FOREHEAD_RATIO
        }
        return 0f
    }

    private fun changeShortenFace(key: String, value: Float) {
        changeToCustom(key)
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.xCameraWarpLevelParams.short_face_ =
                value * BeautyRatio.BEAUTY_FACE_TYPE_SHORTEN_FACE_RATIO
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.xCameraWarpLevelParams.short_face_ =
                value * BeautyRatio.BEAUTY_FACE_TYPE_SHORTEN_FACE_RATIO
        }
    }

    private fun getShortenFace(key: String): Float {
        if (mCacheFilterMap.containsKey(key)) {
            return mCacheFilterMap[key]!!.xCameraWarpLevelParams.short_face_ / BeautyRatio.BEAUTY_FACE_TYPE_SHORTEN_FACE_RATIO
        }
        return 0f
    }

    /**
     * The eye_size_ stored here reaches the engine only while some tracked face is flagged as an
     * error face. Otherwise buildParams sends a clone with eye_size_ 0.
     */
    private fun changeBigEyes(key: String, value: Float) {
        changeToCustom(key)
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.xCameraWarpLevelParams.eye_size_ =
                value * BeautyRatio.BEAUTY_FACE_TYPE_BIG_EYES_RATIO
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.xCameraWarpLevelParams.eye_size_ =
                value * BeautyRatio.BEAUTY_FACE_TYPE_BIG_EYES_RATIO
        }

    }

    private fun getBigEyes(key: String): Float {
        if (mCacheFilterMap.containsKey(key)) {
            return mCacheFilterMap[key]!!.xCameraWarpLevelParams.eye_size_ / BeautyRatio.BEAUTY_FACE_TYPE_BIG_EYES_RATIO
        }
        return 0f
    }

    private fun changeEyeHeight(key: String, value: Float) {
        changeToCustom(key)
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.xCameraWarpLevelParams.eyeHeight =
                value * BeautyRatio.BEAUTY_FACE_TYPE_EYE_HEIGHT_RATIO
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.xCameraWarpLevelParams.eyeHeight =
                value * BeautyRatio.BEAUTY_FACE_TYPE_EYE_HEIGHT_RATIO
        }
    }

    private fun getEyeHeight(key: String): Float {
        if (mCacheFilterMap.containsKey(key)) {
            return mCacheFilterMap[key]!!.xCameraWarpLevelParams.eyeHeight / BeautyRatio.BEAUTY_FACE_TYPE_EYE_HEIGHT_RATIO
        }
        return 0f
    }

    private fun changeEyeTilt(key: String, value: Float) {
        changeToCustom(key)
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.xCameraWarpLevelParams.eye_tilt_ratio_ =
                value * BeautyRatio.BEAUTY_FACE_TYPE_EYE_ANGLE_RATIO
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.xCameraWarpLevelParams.eye_tilt_ratio_ =
                value * BeautyRatio.BEAUTY_FACE_TYPE_EYE_ANGLE_RATIO
        }
    }

    private fun getEyeTilt(key: String): Float {
        if (mCacheFilterMap.containsKey(key)) {
            return mCacheFilterMap[key]!!.xCameraWarpLevelParams.eye_tilt_ratio_ / BeautyRatio.BEAUTY_FACE_TYPE_EYE_ANGLE_RATIO
        }
        return 0f
    }

    private fun changeEyeDistance(key: String, value: Float) {
        changeToCustom(key)
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.xCameraWarpLevelParams.eye_distance_ =
                value * BeautyRatio.BEAUTY_FACE_TYPE_EYE_DISTANCE_RATIO
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.xCameraWarpLevelParams.eye_distance_ =
                value * BeautyRatio.BEAUTY_FACE_TYPE_EYE_DISTANCE_RATIO
        }
    }

    private fun getEyeDistance(key: String): Float {
        if (mCacheFilterMap.containsKey(key)) {
            return mCacheFilterMap[key]!!.xCameraWarpLevelParams.eye_distance_ / BeautyRatio.BEAUTY_FACE_TYPE_EYE_DISTANCE_RATIO
        }
        return 0f
    }

    private fun changeEyeBag(key: String, value: Float) {
        changeToCustom(key)
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.xCameraWarpLevelParams.eyesAreaAmount =
                value * BeautyRatio.BEAUTY_FACE_TYPE_EYE_BAG_RATIO
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.xCameraWarpLevelParams.eyesAreaAmount =
                value * BeautyRatio.BEAUTY_FACE_TYPE_EYE_BAG_RATIO
        }
    }

    private fun getEyeBag(key: String): Float {
        if (mCacheFilterMap.containsKey(key)) {
            return mCacheFilterMap[key]!!.xCameraWarpLevelParams.eyesAreaAmount / BeautyRatio.BEAUTY_FACE_TYPE_EYE_BAG_RATIO
        }
        return 0f
    }

    private fun changeEyeLids(key: String, value: Float) {
        changeToCustom(key)
        if (mFilterMap.containsKey(key)) {
            mFilterMap[key]!!.xCameraWarpLevelParams.eye_lids =
                value * BeautyRatio.BEAUTY_FACE_TYPE_EYES_LIDS
        }
        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.xCameraWarpLevelParams.eye_lids =
                value * BeautyRatio.BEAUTY_FACE_TYPE_EYES_LIDS
        }
    }

    private fun getEyeLids(key: String): Float {
        if (mCacheFilterMap.containsKey(key)) {
            return mCacheFilterMap[key]!!.xCameraWarpLevelParams.eye_lids / BeautyRatio.BEAUTY_FACE_TYPE_EYES_LIDS
        }
        return 0f
    }

    /**
     * This setter and the nose and lip setters after it multiply in both orders (ratio * value and
     * value * ratio); the product is the same.
     */
    private fun changeNoseLift(userId: String, value: Float) {
        changeToCustom(userId)
        if (mFilterMap.containsKey(userId)) {
            mFilterMap[userId]!!.xCameraWarpLevelParams.nose_lift_ =
                (BeautyRatio.BEAUTY_FACE_TYPE_NOSE_HEIGHT_RATIO * value)
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nose_lift_ =
                (value * BeautyRatio.BEAUTY_FACE_TYPE_NOSE_HEIGHT_RATIO)
        }
    }

    private fun getNoseLift(userId: String): Float {
        if (mCacheFilterMap.containsKey(userId)) {
            return mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nose_lift_ / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_HEIGHT_RATIO
        }
        return 0.0f
    }

    private fun changeNoseSize(userId: String, value: Float) {
        changeToCustom(userId)
        if (mFilterMap.containsKey(userId)) {
            mFilterMap[userId]!!.xCameraWarpLevelParams.nose_size_ = (BeautyRatio.BEAUTY_FACE_TYPE_NOSE_SIZE_RATIO * value)
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nose_size_ = (value * BeautyRatio.BEAUTY_FACE_TYPE_NOSE_SIZE_RATIO)
        }
    }

    private fun getNoseSize(userId: String): Float {
        if (mCacheFilterMap.containsKey(userId)) {
            return mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nose_size_ / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_SIZE_RATIO
        }
        return 0.0f
    }

    private fun changeNoseWidth(userId: String, value: Float) {
        changeToCustom(userId)
        if (mFilterMap.containsKey(userId)) {
            mFilterMap[userId]!!.xCameraWarpLevelParams.nose_width_ =
                (BeautyRatio.BEAUTY_FACE_TYPE_NOSE_WIDTH_RATIO * value)
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nose_width_ =
                (value * BeautyRatio.BEAUTY_FACE_TYPE_NOSE_WIDTH_RATIO)
        }
    }

    private fun getNoseWidth(userId: String): Float {
        if (mCacheFilterMap.containsKey(userId)) {
            return mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nose_width_ / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_WIDTH_RATIO
        }
        return 0.0f
    }

    private fun changeNoseBridgeWidth(userId: String, value: Float) {
        changeToCustom(userId)
        if (mFilterMap.containsKey(userId)) {
            mFilterMap[userId]!!.xCameraWarpLevelParams.nose_ridge_width_ =
                (BeautyRatio.BEAUTY_FACE_TYPE_NOSE_BRIDGE_RATIO * value)

        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nose_ridge_width_ =
                (value * BeautyRatio.BEAUTY_FACE_TYPE_NOSE_BRIDGE_RATIO)
        }
    }

    private fun getNoseRidgeWidth(userId: String): Float {
        if (mCacheFilterMap.containsKey(userId)) {
            return mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nose_ridge_width_ / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_BRIDGE_RATIO
        }
        return 0.0f
    }

    private fun changeNoseTipSize(userId: String, value: Float) {
        changeToCustom(userId)
        if (mFilterMap.containsKey(userId)) {
            mFilterMap[userId]!!.xCameraWarpLevelParams.nose_tip_size_ =
                (BeautyRatio.BEAUTY_FACE_TYPE_NOSE_POINT_RATIO * value)
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nose_tip_size_ =
                (value * BeautyRatio.BEAUTY_FACE_TYPE_NOSE_POINT_RATIO)
        }
    }

    private fun getNoseTipSize(userId: String): Float {
        if (mCacheFilterMap.containsKey(userId)) {
            return mCacheFilterMap[userId]!!.xCameraWarpLevelParams.nose_tip_size_ / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_POINT_RATIO
        }
        return 0.0f
    }

    private fun changeLipThickness(userId: String, value: Float) {
        changeToCustom(userId)
        if (mFilterMap.containsKey(userId)) {
            mFilterMap[userId]!!.xCameraWarpLevelParams.lip_thickness_ =
                (BeautyRatio.BEAUTY_FACE_TYPE_LIP_THICKNESS_RATIO * value)
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.lip_thickness_ =
                (value * BeautyRatio.BEAUTY_FACE_TYPE_LIP_THICKNESS_RATIO)
        }
    }

    private fun getLipThickness(userId: String): Float {
        if (mCacheFilterMap.containsKey(userId)) {
            return mCacheFilterMap[userId]!!.xCameraWarpLevelParams.lip_thickness_ / BeautyRatio.BEAUTY_FACE_TYPE_LIP_THICKNESS_RATIO
        }
        return 0.0f
    }

    private fun changeLipSize(userId: String, value: Float) {
        changeToCustom(userId)
        if (mFilterMap.containsKey(userId)) {
            mFilterMap[userId]!!.xCameraWarpLevelParams.lip_size_ =
                (BeautyRatio.BEAUTY_FACE_TYPE_LIP_SIZE_RATIO * value)
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.lip_size_ =
                (value * BeautyRatio.BEAUTY_FACE_TYPE_LIP_SIZE_RATIO)
        }
    }

    private fun getLipSize(userId: String): Float {
        if (mCacheFilterMap.containsKey(userId)) {
            return mCacheFilterMap[userId]!!.xCameraWarpLevelParams.lip_size_ / BeautyRatio.BEAUTY_FACE_TYPE_LIP_SIZE_RATIO
        }
        return 0.0f
    }

    private fun changeTeethWhiten(userId: String, value: Float) {
        changeToCustom(userId)
        if (mFilterMap.containsKey(userId)) {
            mFilterMap[userId]!!.xCameraWarpLevelParams.teeth_whiten =
                (BeautyRatio.BEAUTY_FACE_TYPE_TEETH_WHITEN_RATIO * value)
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.teeth_whiten =
                (value * BeautyRatio.BEAUTY_FACE_TYPE_TEETH_WHITEN_RATIO)
        }
    }

    /**
     * eyeSparkle is set here from the EYE_SPARKLE slider, and it is also overwritten by the style
     * copies in changeCacheMap and changeFilterMap.
     */
    private fun changeEyeSparkle(userId: String, value: Float) {
        changeToCustom(userId)
        if (mFilterMap.containsKey(userId)) {
            mFilterMap[userId]!!.xCameraWarpLevelParams.eyeSparkle =
                (BeautyRatio.BEAUTY_FACE_TYPE_EYE_SPARKLE_RATIO * value)
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.eyeSparkle =
                (value * BeautyRatio.BEAUTY_FACE_TYPE_EYE_SPARKLE_RATIO)
        }
    }


    private fun getTeethWhiten(userId: String): Float {
        if (mCacheFilterMap.containsKey(userId)) {
            return mCacheFilterMap[userId]!!.xCameraWarpLevelParams.teeth_whiten/ BeautyRatio.BEAUTY_FACE_TYPE_TEETH_WHITEN_RATIO
        }
        return 0.0f
    }

    private fun getEyeSparkle(userId: String): Float {
        if (mCacheFilterMap.containsKey(userId)) {
            return mCacheFilterMap[userId]!!.xCameraWarpLevelParams.eyeSparkle / BeautyRatio.BEAUTY_FACE_TYPE_EYE_SPARKLE_RATIO
        }
        return 0.0f
    }

    /**
     * Face illumination is overwritten from the current filter's default whenever changeCacheMap
     * or changeFilterMap applies a style, so a value set here lasts only until the next style is
     * applied.
     */
    private fun changeFaceIllumination(userId: String, value: Float) {
        if (mFilterMap.containsKey(userId)) {
            mFilterMap[userId]!!.xCameraWarpLevelParams.faceIllumination =
                (BeautyRatio.BEAUTY_FACE_TYPE_FACE_ILLUMINATION_RATIO * value)
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.xCameraWarpLevelParams.faceIllumination =
                (value * BeautyRatio.BEAUTY_FACE_TYPE_FACE_ILLUMINATION_RATIO)
        }
    }

    private fun getFaceIllumination(userId: String): Float {
        if (mCacheFilterMap.containsKey(userId)) {
            return mCacheFilterMap[userId]!!.xCameraWarpLevelParams.faceIllumination / BeautyRatio.BEAUTY_FACE_TYPE_FACE_ILLUMINATION_RATIO
        }
        return 0.0f
    }

    /**
     * Checks only mFilterMap, so a user who is cached but not currently tracked reports false.
     * What counts as changed is decided by the level-params class.
     */
    fun hasBeautyFace(id: String): Boolean {
        if (mFilterMap.containsKey(id)) {
            return mFilterMap[id]!!.xCameraWarpLevelParams.isChanged()
        }
        return false
    }

    /**
     * 清理美型效果
     */
    fun removeAllBeautyFace(id: String) {
        //重置美形
        if (mFilterMap.containsKey(id)) {
            mFilterMap[id]!!.xCameraWarpLevelParams.reset()
        }
        if (mCacheFilterMap.containsKey(id)) {
            mCacheFilterMap[id]!!.xCameraWarpLevelParams.reset()
        }
        changeToCustom(id)
    }

    /**
     * 是否存在美妆效果
     */
    fun hasMakeUp(id: String): Boolean {
        // Looks at layersList, the list filled by changeBeautyMakeup and buildFaceMakeUpParams.
        // When the id is in both maps, the tracked entry decides.
        if (mFilterMap.containsKey(id)) {
            return mFilterMap[id]!!.makeUp.layersList.isNotEmpty()
        }
        if (mCacheFilterMap.containsKey(id)) {
            return mCacheFilterMap[id]!!.makeUp.layersList.isNotEmpty()
        }
        return false
    }

    /**
     * 清理美妆效果
     */
    fun removeAllMakeUp(id: String) {
        // Clears the per-type layers map that the slot setters such as changeBlush fill.
        // layersList is emptied separately by clearMakeupLayer.
        if (mFilterMap.containsKey(id)) {
            mFilterMap[id]!!.makeUp.layers.clear()
        }
        if (mCacheFilterMap.containsKey(id)) {
            mCacheFilterMap[id]!!.makeUp.layers.clear()
        }
        changeToCustom(id)
    }

    /**
     * Routes a makeup slot id to its setter; ids other than the six listed are ignored. A null
     * layer, or a layer with an empty id, clears that slot.
     */
    fun changeBeautyMakeupValue(id: String, userId: String, layer: MakeupLayer?) {
        when (id) {
            MakeupDetailID.BLUSH -> changeBlush(userId, layer)
            MakeupDetailID.LIPS_2 -> changeLipStick(userId, layer)
            MakeupDetailID.FACE_SHADOWS -> changeShadowBlend(userId, layer)
            MakeupDetailID.EYE_SHADOW -> changeEyeBlend(userId, layer)
            MakeupDetailID.EYE_BROW -> changeEyeBrow(userId, layer)
            MakeupDetailID.PUPIL -> changePupil(userId, layer)
        }
    }

    /**
     * 修改美妆整体强度, styleID 为写入 makeupvalueMap 的键
     * @param progress 进度条进度 0~100
     */
    fun changeBeautyMakeupProgress(userId: String, progress: Int, styleID: String) {
        // progress / 100f maps 0-100 to 0.0-1.0, so 75 stores 0.75 as the overall makeup value.
        // The raw 75 is also recorded in makeupvalueMap under styleID, overwriting any earlier
        // entry for that key.
        if (mCacheFilterMap.containsKey(userId) && mCacheFilterMap[userId] != null) {
            mCacheFilterMap[userId]!!.makeUp.value = progress / 100f
            mCacheFilterMap[userId]!!.makeUp.makeupvalueMap.put(styleID, progress)
        }
        if (mFilterMap.containsKey(userId) && mFilterMap[userId] != null) {
            mFilterMap[userId]!!.makeUp.value = progress / 100f
            mFilterMap[userId]!!.makeUp.makeupvalueMap.put(styleID, progress)
        }
    }

    /**
     * 美妆
     */
    fun changeBeautyMakeup(userId: String, styleDataBean: StyleDataBean, progress: Int) {

        // Acts only when the user is cached. The layers are built on a coroutine in GlobalScope,
        // so the maps change some time after this method returns. If the style has no makeup
        // layers, nothing is changed.
        if (mCacheFilterMap.containsKey(userId) && mCacheFilterMap[userId] != null) {
            val makeupS = ArrayList<MakeupLayer>()
            GlobalScope.launch {
                styleDataBean.styleV2ExtBean?.makeup_layers?.forEach {
                    // buildMakeupLayer reads metadata files from disk, which keeps this loop
                    // inside the coroutine. An exception from it leaves the coroutine before any
                    // map is changed.
                    val layer = buildMakeupLayer(userId, styleDataBean, it, progress)
                    makeupS.add(layer)
                }
                if (makeupS.size == 0) {
                    return@launch
                }
                // layersList is replaced as a whole, and makeUp.value follows progress / 100f, so
                // 60 becomes 0.6. The tracked entry is updated only if mFilterMap still holds the
                // user when this code runs.
                mCacheFilterMap[userId]!!.makeUp.layersList.clear()
                mCacheFilterMap[userId]!!.makeUp.layersList.addAll(makeupS)
                mCacheFilterMap[userId]!!.makeUp.layers[userId] = makeupS[0]
                mCacheFilterMap[userId]!!.makeUp.value = progress / 100f

                if (mFilterMap.containsKey(userId) && mFilterMap[userId] != null) {
                    mFilterMap[userId]!!.makeUp.layersList.clear()
                    mFilterMap[userId]!!.makeUp.layersList.addAll(makeupS)
                    mFilterMap[userId]!!.makeUp.value = progress / 100f
                }
            }


        }


    }

    @Throws(IOException::class)
    private fun buildMakeupLayer(userId: String, styleDataBean: StyleDataBean, layerBean: StyleV2ExtBean.MakeupLayersBean?, progress: Int): MakeupLayer {
        // An empty user id yields a blank layer without touching the file system. layerBean must
        // be non-null and carry an id, or the !! operators throw.
        if (TextUtils.isEmpty(userId)) {
            return MakeupLayer()
        }

        val stringBuilder = StringBuilder()
        // Builds the folder path files dir / STYLE_NAME / style id / style version / layer id,
        // with a trailing separator. The public overload looks for metadata.json inside that
        // folder.
        stringBuilder.append(FileUtils.getFileDirectory(DeviceInfo.getAppContext()).absolutePath).append(File.separator)
                .append(MediaConstants.STYLE_NAME).append(File.separator)
                .append(styleDataBean.id).append(File.separator)
                .append(styleDataBean.version).append(File.separator)
                .append(layerBean!!.id).append(File.separator)
        return buildMakeupLayer(stringBuilder.toString(), layerBean.id!!, layerBean.intensity)


    }

    @Throws(IOException::class)
    fun buildMakeupLayer(path: String, id: String, intensity: Float): MakeupLayer {
        // id and path are always set. metaData and maxValue are set only when metadata.json
        // exists, so a missing file gives a layer with no metadata and the class default maxValue.
        // Malformed JSON throws from Gson.
        val makeupLayer = MakeupLayer()
        makeupLayer.id = id
        makeupLayer.path = path
        val file = File(path, "metadata.json")
        if (file.exists()) {
            val json = FileUtils.getBytesFromFile(file).toString(Charsets.UTF_8)
            val gson = Gson()
            makeupLayer.metaData = gson.fromJson(json, MakeMetaData::class.java)
            makeupLayer.maxValue = intensity
        }
        return makeupLayer

    }


     /**
      * Reads from the cache only and never returns null despite the nullable type. Unknown slot
      * ids, unknown users and empty slots all produce a new, empty MakeupLayer.
      */
     fun getBeautyMakeupValue(s: String?, userId: String): MakeupLayer? {
        return when (s) {
            MakeupDetailID.BLUSH -> {
                getBlush(userId)
            }
            MakeupDetailID.LIPS_2 -> {
                getLipStick(userId)
            }

            MakeupDetailID.FACE_SHADOWS -> {

                getShadowBlend(userId)
            }
            MakeupDetailID.EYE_SHADOW -> {
                getEyeBlend(userId)
            }
            MakeupDetailID.EYE_BROW -> {
                getEyeBrow(userId)
            }
            MakeupDetailID.PUPIL -> {
                getPupil(userId)
            }
            else -> {
                MakeupLayer()
            }
        }
    }

    /**
     * Blush is stored under MAKEUP_TYPE_FACE_BLEND, and each map follows the same rules. An
     * existing slot is replaced by a layer with an id, or removed when the layer is null or has an
     * empty id. An empty slot is filled only by a layer with an id, so choosing none on an empty
     * slot changes nothing.
     */
    private fun changeBlush(userId: String, layer: MakeupLayer?) {

        changeToCustom(userId)
        if (mFilterMap.containsKey(userId)) {
            if (mFilterMap[userId]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_FACE_BLEND)) {
                if (layer == null || TextUtils.isEmpty(layer.id)) {
                    mFilterMap[userId]!!.makeUp.layers.remove(MakeupStyle.MAKEUP_TYPE_FACE_BLEND)
                } else {
                    mFilterMap[userId]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_FACE_BLEND] = layer
                }
            } else {
                if (layer != null && !TextUtils.isEmpty(layer.id)) {
                    mFilterMap[userId]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_FACE_BLEND] = layer
                }
            }
        }

        if (mCacheFilterMap.containsKey(userId)) {
            if (mCacheFilterMap[userId]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_FACE_BLEND)) {
                if (layer == null || TextUtils.isEmpty(layer.id)) {
                    mCacheFilterMap[userId]!!.makeUp.layers.remove(MakeupStyle.MAKEUP_TYPE_FACE_BLEND)
                } else {
                    mCacheFilterMap[userId]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_FACE_BLEND] = layer
                }
            } else {
                if (layer != null && !TextUtils.isEmpty(layer.id)) {
                    mCacheFilterMap[userId]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_FACE_BLEND] = layer
                }
            }
        }
    }

    private fun getBlush(userId: String): MakeupLayer {
        if (mCacheFilterMap.containsKey(userId)) {
            return if (mCacheFilterMap[userId]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_FACE_BLEND)) {
                mCacheFilterMap[userId]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_FACE_BLEND]!!
            } else {
                MakeupLayer()
            }
        }
        return MakeupLayer()
    }

    /**
     * Same add, replace and remove rules as changeBlush, keyed by MAKEUP_TYPE_LIP_STICK.
     */
    private fun changeLipStick(userId: String, layer: MakeupLayer?) {
        changeToCustom(userId)
        if (mFilterMap.containsKey(userId)) {
            if (mFilterMap[userId]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_LIP_STICK)) {

                if (layer == null || TextUtils.isEmpty(layer.id)) {
                    mFilterMap[userId]!!.makeUp.layers.remove(MakeupStyle.MAKEUP_TYPE_LIP_STICK)
                } else {
                    mFilterMap[userId]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_LIP_STICK] = layer

                }
            } else {
                if (layer != null && !TextUtils.isEmpty(layer.id)) {
                    mFilterMap[userId]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_LIP_STICK] = layer
                }
            }
        }

        if (mCacheFilterMap.containsKey(userId)) {
            if (mCacheFilterMap[userId]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_LIP_STICK)) {
                if (layer == null || TextUtils.isEmpty(layer.id)) {
                    mCacheFilterMap[userId]!!.makeUp.layers.remove(MakeupStyle.MAKEUP_TYPE_LIP_STICK)
                } else {
                    mCacheFilterMap[userId]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_LIP_STICK] = layer
                }
            } else {
                if (layer != null && !TextUtils.isEmpty(layer.id)) {
                    mCacheFilterMap[userId]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_LIP_STICK] = layer
                }
            }
        }
    }

    private fun getLipStick(userId: String): MakeupLayer {
        if (mCacheFilterMap.containsKey(userId)) {
            return if (mCacheFilterMap[userId]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_LIP_STICK)) {
                mCacheFilterMap[userId]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_LIP_STICK]!!
            } else {
                MakeupLayer()
            }
        }
        return MakeupLayer()
    }

    private fun changeBrisk(userId: String, layer: MakeupLayer?) {
        changeToCustom(userId)
        if (mFilterMap.containsKey(userId)) {
            if (mFilterMap[userId]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_EYE_SPARKLE)) {

                if (layer == null || TextUtils.isEmpty(layer.id)) {
                    mFilterMap[userId]!!.makeUp.layers.remove(MakeupStyle.MAKEUP_TYPE_EYE_SPARKLE)
                } else {
                    mFilterMap[userId]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_SPARKLE] = layer

                }
            } else {
                if (layer != null && !TextUtils.isEmpty(layer.id)) {
                    mFilterMap[userId]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_SPARKLE] = layer
                }
            }
        }

        if (mCacheFilterMap.containsKey(userId)) {
            if (mCacheFilterMap[userId]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_EYE_SPARKLE)) {
                if (layer == null || TextUtils.isEmpty(layer.id)) {
                    mCacheFilterMap[userId]!!.makeUp.layers.remove(MakeupStyle.MAKEUP_TYPE_EYE_SPARKLE)
                } else {
                    mCacheFilterMap[userId]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_SPARKLE] = layer
                }
            } else {
                if (layer != null && !TextUtils.isEmpty(layer.id)) {
                    mCacheFilterMap[userId]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_SPARKLE] = layer
                }
            }
        }
    }

    private fun getBrisk(userId: String): Float {
        if (mCacheFilterMap.containsKey(userId)) {
            return mCacheFilterMap[userId]!!.xCameraWarpLevelParams.face_width_ / BeautyRatio.BEAUTY_FACE_TYPE_EYE_SPARKLE_RATIO
        }
        return 0f
    }

    /**
     * Face shadow layers live under MAKEUP_TYPE_SHADOW_BLEND with the same rules as changeBlush.
     * Here the non-empty case is tested first, which gives the same outcomes.
     */
    private fun changeShadowBlend(id: String, param: MakeupLayer?) {
        changeToCustom(id)
        if (mFilterMap.containsKey(id)) {
            if (mFilterMap[id]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_SHADOW_BLEND)) {
                if (param != null && !TextUtils.isEmpty(param.id)) { //change
                    mFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_SHADOW_BLEND] = param
                } else {
                    mFilterMap[id]!!.makeUp.layers.remove(MakeupStyle.MAKEUP_TYPE_SHADOW_BLEND)
                }
            } else {
                if (param != null && !TextUtils.isEmpty(param.id)) { //if is "none", ignore
                    mFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_SHADOW_BLEND] = param
                }
            }
        }
        if (mCacheFilterMap.containsKey(id)) {
            if (mCacheFilterMap[id]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_SHADOW_BLEND)) {
                if (param != null && !TextUtils.isEmpty(param.id)) { //change
                    mCacheFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_SHADOW_BLEND] = param
                } else {
                    mCacheFilterMap[id]!!.makeUp.layers.remove(MakeupStyle.MAKEUP_TYPE_SHADOW_BLEND)
                }
            } else {
                if (param != null && !TextUtils.isEmpty(param.id)) { //if is "none", ignore
                    mCacheFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_SHADOW_BLEND] = param
                }
            }
        }
    }

    private fun getShadowBlend(id: String): MakeupLayer {
        if (mCacheFilterMap.containsKey(id)) {
            if (mCacheFilterMap[id]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_SHADOW_BLEND)) {
                return mCacheFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_SHADOW_BLEND]!!
            }
        }
        return MakeupLayer()
    }

    /**
     * Eye shadow layers follow the same rules under MAKEUP_TYPE_EYE_BLEND.
     */
    private fun changeEyeBlend(id: String, param: MakeupLayer?) {
        changeToCustom(id)
        if (mFilterMap.containsKey(id)) {
            if (mFilterMap[id]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_EYE_BLEND)) {
                if (param != null && !TextUtils.isEmpty(param.id)) { //change
                    mFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_BLEND] = param
                } else {
                    mFilterMap[id]!!.makeUp.layers.remove(MakeupStyle.MAKEUP_TYPE_EYE_BLEND)
                }
            } else {
                if (param != null && !TextUtils.isEmpty(param.id)) { //if is "none", ignore
                    mFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_BLEND] = param
                }
            }
        }
        if (mCacheFilterMap.containsKey(id)) {
            if (mCacheFilterMap[id]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_EYE_BLEND)) {
                if (param != null && !TextUtils.isEmpty(param.id)) { //change
                    mCacheFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_BLEND] = param
                } else {
                    mCacheFilterMap[id]!!.makeUp.layers.remove(MakeupStyle.MAKEUP_TYPE_EYE_BLEND)
                }
            } else {
                if (param != null && !TextUtils.isEmpty(param.id)) { //if is "none", ignore
                    mCacheFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_BLEND] = param
                }
            }
        }
    }

    private fun getEyeBlend(id: String): MakeupLayer {
        if (mCacheFilterMap.containsKey(id)) {
            if (mCacheFilterMap[id]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_EYE_BLEND)) {
                return mCacheFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_BLEND]!!
            }
        }
        return MakeupLayer()
    }

    /**
     * Besides the layer, the eyebrow choice drives brows_thickness_ in the level params. It is set
     * to the layer's value when a layer is applied and to 0 when an existing brow layer is
     * removed. Choosing none while no brow layer exists leaves brows_thickness_ as it was.
     */
    private fun changeEyeBrow(id: String, param: MakeupLayer?) {
        changeToCustom(id)
        if (mFilterMap.containsKey(id)) {
            if (mFilterMap[id]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_EYE_BROW)) {
                if (param != null && !TextUtils.isEmpty(param.id)) { //change
                    mFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_BROW] = param
                    mFilterMap[id]!!.xCameraWarpLevelParams.brows_thickness_ = param.value
                } else {
                    mFilterMap[id]!!.makeUp.layers.remove(MakeupStyle.MAKEUP_TYPE_EYE_BROW)
                    mFilterMap[id]!!.xCameraWarpLevelParams.brows_thickness_ = 0f
                }
            } else {
                if (param != null && !TextUtils.isEmpty(param.id)) { //if is "none", ignore
                    mFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_BROW] = param
                    mFilterMap[id]!!.xCameraWarpLevelParams.brows_thickness_ = param.value
                }
            }
        }
        if (mCacheFilterMap.containsKey(id)) {
            if (mCacheFilterMap[id]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_EYE_BROW)) {
                if (param != null && !TextUtils.isEmpty(param.id)) { //change
                    mCacheFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_BROW] = param
                    mCacheFilterMap[id]!!.xCameraWarpLevelParams.brows_thickness_ = param.value
                } else {
                    mCacheFilterMap[id]!!.makeUp.layers.remove(MakeupStyle.MAKEUP_TYPE_EYE_BROW)
                    mCacheFilterMap[id]!!.xCameraWarpLevelParams.brows_thickness_ = 0f
                }
            } else {
                if (param != null && !TextUtils.isEmpty(param.id)) { //if is "none", ignore
                    mCacheFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_BROW] = param
                    mCacheFilterMap[id]!!.xCameraWarpLevelParams.brows_thickness_ = param.value
                }
            }
        }
    }

    private fun getEyeBrow(id: String): MakeupLayer {
        if (mCacheFilterMap.containsKey(id)) {
            if (mCacheFilterMap[id]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_EYE_BROW)) {
                return mCacheFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_BROW]!!
            }
        }
        return MakeupLayer()
    }

    /**
     * Pupil layers follow the same rules under MAKEUP_TYPE_PUPIL, with no level-param side effect.
     */
    private fun changePupil(id: String, param: MakeupLayer?) {
        changeToCustom(id)
        if (mFilterMap.containsKey(id)) {
            if (mFilterMap[id]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_PUPIL)) {
                if (param != null && !TextUtils.isEmpty(param.id)) { //change
                    mFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_PUPIL] = param
                } else {
                    mFilterMap[id]!!.makeUp.layers.remove(MakeupStyle.MAKEUP_TYPE_PUPIL)
                }
            } else {
                if (param != null && !TextUtils.isEmpty(param.id)) { //if is "none", ignore
                    mFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_PUPIL] = param
                }
            }
        }
        if (mCacheFilterMap.containsKey(id)) {
            if (mCacheFilterMap[id]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_PUPIL)) {
                if (param != null && !TextUtils.isEmpty(param.id)) { //change
                    mCacheFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_PUPIL] = param
                } else {
                    mCacheFilterMap[id]!!.makeUp.layers.remove(MakeupStyle.MAKEUP_TYPE_PUPIL)
                }
            } else {
                if (param != null && !TextUtils.isEmpty(param.id)) { //if is "none", ignore
                    mCacheFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_PUPIL] = param
                }
            }
        }
    }

    private fun getPupil(id: String): MakeupLayer {
        if (mCacheFilterMap.containsKey(id)) {
            if (mCacheFilterMap[id]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_PUPIL)) {
                return mCacheFilterMap[id]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_PUPIL]!!
            }
        }
        return MakeupLayer()
    }

    private fun changeBeautyParams(id: String, params: FaceBeautyParams) {
        changeSkin(id, params.skin_smooth)
        changeSkinWhitening(id, params.skin_whitening)
        changeNasolabialFolds(id, params.nasolabialFoldsAmount)
        changeThinFace(id, params.mm_thin_face_)
        changeJawShape(id, params.chin_width_)
        changeChinLength(id, params.chin_length_)
        changeForehead(id, params.forehead_ud_)
        changeShortenFace(id, params.short_face_)
        changeFaceWidth(id, params.face_width_)
        changeEyeSparkle(id, params.eyeSparkle)
        changeBigEyes(id, params.eye_size_)
        changeEyeHeight(id, params.eyeHeight)
        changeEyeTilt(id, params.eye_tilt_ratio_)
        changeEyeDistance(id, params.eye_distance_)
        changeEyeBag(id, params.eyesAreaAmount)
        changeEyeLids(id, params.eye_lids)
        changeNoseLift(id, params.nose_lift_)
        changeNoseSize(id, params.nose_size_)
        changeNoseWidth(id, params.nose_width_)
        changeNoseBridgeWidth(id, params.nose_ridge_width_)
        changeNoseTipSize(id, params.nose_tip_size_)
        changeLipThickness(id, params.lip_thickness_)
        changeLipSize(id, params.lip_size_)
        changeTeethWhiten(id, params.teeth_whiten)
    }

    /**
     * Builds the makeup for the given face parameter and records whether its style was loaded.
     */
    private fun getMakeUpParams(parameter: FaceParameter): MakeUp {
        // The custom style always counts as loaded and reads the user's saved layers from the face
        // config table, keyed by parameter.userId.
        if (parameter.style == BeautyStyleType.TYPE_BEAUTY_CUSTOM) {
            parameter.isLoadDefaultStyleComplete = true
            //是自定义样式
            return getCustomMakeupParams(parameter.userId)
        } else {
            var styleId = parameter.styleId
            if (TextUtils.isEmpty(styleId)) {
                // A missing style id falls back to the saved default id, or to none if no default
                // is saved. A styleVersion of -1 falls back to the saved default version. The
                // style is read only when an id is present and the version is not -1; none is a
                // non-empty id, so it is still looked up.
                styleId = GlobalPreferenceStore.loadString(SharePreferenceTag.STYLE_DEFAULT_ID, "none")
            }
            var styleVersion = parameter.styleVersion
            if (styleVersion == -1) {
                styleVersion = GlobalPreferenceStore.loadInt(SharePreferenceTag.STYLE_DEFAULT_VERSION, -1)
            }
            if (!TextUtils.isEmpty(styleId) && styleVersion != -1) {
                // syncReadStyle runs on the calling thread. A null result leaves the face with an
                // empty MakeUp and sets isLoadDefaultStyleComplete to false.
                val styleInfo = ReadJsonFromFileUtils.syncReadStyle(styleId, styleVersion, parameter.age, parameter.gender)
                if (styleInfo == null) {
                    parameter.isLoadDefaultStyleComplete = false
                    return MakeUp()
                }
                parameter.isLoadDefaultStyleComplete = true
                return buildFaceMakeUpParams(styleInfo)
            } else {
                parameter.isLoadDefaultStyleComplete = false
                return MakeUp()
            }
        }
    }

    // Converts beauty, face-style and makeup settings from a style bean into the parameter objects used by the filter.
    private fun changeMakeUpParams(s: String, makeUp: MakeUp) {
        // Pushes each of the six slots of makeUp through its setter. A slot missing from
        // makeUp.layers passes null, which removes that slot from the user's makeup, so for these
        // six types the result matches makeUp instead of merging into it.
        changeBlush(s, makeUp.layers[MakeupStyle.MAKEUP_TYPE_FACE_BLEND])
        changeLipStick(s, makeUp.layers[MakeupStyle.MAKEUP_TYPE_LIP_STICK])
        changeShadowBlend(s, makeUp.layers[MakeupStyle.MAKEUP_TYPE_SHADOW_BLEND])
        changeEyeBlend(s, makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_BLEND])
        changeEyeBrow(s, makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_BROW])
        changePupil(s, makeUp.layers[MakeupStyle.MAKEUP_TYPE_PUPIL])
    }

    private fun buildFaceBeautyParams(bean: StyleInfoBean?): FaceBeautyParams? {
        val params = FaceBeautyParams()
        if (bean == null) return params
        val loadFloat = GlobalPreferenceStore.loadFloat(SharePreferenceTag.BEAUTY_FACE_SKIN_WHITENNING, 0.0f)
        params.skin_smooth = (bean.skinSmoothingSettings.amount / BeautyRatio.BEAUTY_FACE_TYPE_DERMABRASION_RATIO).toFloat()
        params.skin_whitening = (loadFloat/BeautyRatio.BEAUTY_FACE_TYPE_WHITENING_RATIO)
        params.nasolabialFoldsAmount = (bean.skinSmoothingSettings.nasolabialFoldsAreaAmount / BeautyRatio.BEAUTY_FACE_TYPE_NASOLABIAL_FOLDS_RATIO).toFloat()
        params.mm_thin_face_ = (bean.faceAdjustments.thinFace / BeautyRatio.BEAUTY_FACE_TYPE_MANDIBLE_RATIO).toFloat()
        params.chin_width_ = (bean.faceAdjustments.jawShape / BeautyRatio.BEAUTY_FACE_TYPE_FACE_CUT_RATIO).toFloat()
        params.chin_length_ = (bean.faceAdjustments.chinLength / BeautyRatio.BEAUTY_FACE_TYPE_CHIN_RATIO).toFloat()
        params.forehead_ud_ = (bean.faceAdjustments.forehead / BeautyRatio.BEAUTY_FACE_TYPE_FOREHEAD_RATIO).toFloat()
        params.short_face_ = (bean.faceAdjustments.shortenFace / BeautyRatio.BEAUTY_FACE_TYPE_SHORTEN_FACE_RATIO).toFloat()
        params.face_width_ = (bean.faceAdjustments.faceWidth / BeautyRatio.BEAUTY_FACE_TYPE_FACE_LIFT_RATIO).toFloat()
        params.eye_size_ = (bean.faceAdjustments.eyeSize / BeautyRatio.BEAUTY_FACE_TYPE_BIG_EYES_RATIO).toFloat()
        params.eye_tilt_ratio_ = (bean.faceAdjustments.eyeTilt / BeautyRatio.BEAUTY_FACE_TYPE_EYE_ANGLE_RATIO).toFloat()
        params.eye_distance_ = (bean.faceAdjustments.eyeDistance / BeautyRatio.BEAUTY_FACE_TYPE_EYE_DISTANCE_RATIO).toFloat()
        params.eyesAreaAmount = (bean.skinSmoothingSettings.eyesAreaAmount / BeautyRatio.BEAUTY_FACE_TYPE_EYE_BAG_RATIO).toFloat()
        params.nose_lift_ = (bean.faceAdjustments.noseLift / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_HEIGHT_RATIO).toFloat()
        params.nose_size_ = (bean.faceAdjustments.noseSize / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_SIZE_RATIO).toFloat()
        params.nose_width_ = (bean.faceAdjustments.noseWidth / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_WIDTH_RATIO).toFloat()
        params.nose_ridge_width_ = (bean.faceAdjustments.noseRidgeWidth / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_BRIDGE_RATIO).toFloat()
        params.nose_tip_size_ = (bean.faceAdjustments.noseTipSize / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_POINT_RATIO).toFloat()
        params.lip_thickness_ = (bean.faceAdjustments.lipThickness / BeautyRatio.BEAUTY_FACE_TYPE_LIP_THICKNESS_RATIO).toFloat()
        params.lip_size_ = (bean.faceAdjustments.mouthSize / BeautyRatio.BEAUTY_FACE_TYPE_LIP_SIZE_RATIO).toFloat()
        params.teeth_whiten = (bean.teethWhitenSettings.amount / BeautyRatio.BEAUTY_FACE_TYPE_TEETH_WHITEN_RATIO).toFloat()
        return params
    }

    /**
     * Copies the style values as they are, without dividing by the BeautyRatio constants. Missing
     * sub-sections are created on the passed bean itself, so the bean is left with non-null
     * sections. A null bean gives default FaceBeautyParams.
     */
    fun buildFaceBeautyParams(bean: StyleInfoBean?, direcivity: Float): FaceBeautyParams {
        val params = FaceBeautyParams()
        if (bean == null) return params

        if(bean.skinSmoothingSettings == null)
            bean.skinSmoothingSettings = StyleInfoBean.SkinSmoothingSettingsBean()
        if(bean.faceAdjustments == null)
            bean.faceAdjustments = StyleInfoBean.FaceAdjustmentsBean()
        if(bean.teethWhitenSettings == null)
            bean.teethWhitenSettings = StyleInfoBean.TeethWhitenSettingsBean()

        // The preference holds the slider fraction saved by changeSkinWhitening and is copied here
        // unchanged.
        val loadFloat = GlobalPreferenceStore.loadFloat(SharePreferenceTag.BEAUTY_FACE_SKIN_WHITENNING, 0.0f)
        params.skin_smooth = bean.skinSmoothingSettings.amount.toFloat()
        params.skin_whitening = loadFloat
        params.nasolabialFoldsAmount = bean.skinSmoothingSettings.nasolabialFoldsAreaAmount.toFloat()
        params.mm_thin_face_ = bean.faceAdjustments.thinFace.toFloat()
        params.chin_width_ = bean.faceAdjustments.jawShape.toFloat()
        params.chin_length_ = bean.faceAdjustments.chinLength.toFloat()
        params.forehead_ud_ = bean.faceAdjustments.forehead.toFloat()
        params.short_face_ = bean.faceAdjustments.shortenFace.toFloat()
        params.face_width_ = bean.faceAdjustments.faceWidth.toFloat()
        params.eye_size_ = bean.faceAdjustments.eyeSize.toFloat()
        params.eyeHeight = bean.faceAdjustments.eyeHeight.toFloat()
        params.eye_tilt_ratio_ = bean.faceAdjustments.eyeTilt.toFloat()
        params.eye_distance_ = bean.faceAdjustments.eyeDistance.toFloat()
        params.eyesAreaAmount = bean.skinSmoothingSettings.eyesAreaAmount.toFloat()
        params.nose_lift_ = bean.faceAdjustments.noseLift.toFloat()
        params.nose_size_ = bean.faceAdjustments.noseSize.toFloat()
        params.nose_width_ = bean.faceAdjustments.noseWidth.toFloat()
        params.nose_ridge_width_ = bean.faceAdjustments.noseRidgeWidth.toFloat()
        params.nose_tip_size_ = bean.faceAdjustments.noseTipSize.toFloat()
        params.lip_thickness_ = bean.faceAdjustments.lipThickness.toFloat()
        params.lip_size_ = bean.faceAdjustments.mouthSize.toFloat()
        params.teeth_whiten = bean.teethWhitenSettings.amount.toFloat()
        params.eyeSparkle = bean.faceAdjustments.eyeSparkle.toFloat()
        return params
    }

    /**
     * Turns the style's layer list into MakeupLayer objects, in order. An identifier found in
     * UIDataCacheManager.makeupPathMap gets its id, path, metadata and intensity. An identifier
     * missing from that map is still added as a blank layer.
     */
    fun buildFaceMakeUpParams(bean: StyleInfoBean?): MakeUp{
        val makeup = MakeUp()
        if(bean == null) return makeup

        val layerJsonMapping = UIDataCacheManager.makeupPathMap

        bean.makeup.layerConfigurations.forEach { layout  ->

            val layer = MakeupLayer()
            if(layerJsonMapping.containsKey(layout.layerIdentifier)) {
                val makeLayerPath = layerJsonMapping[layout.layerIdentifier]!!
                layer.id = layout.layerIdentifier
                layer.path = makeLayerPath

                val meta = File(makeLayerPath, "metadata.json")
                // Layers without metadata are skipped entirely
                if(!meta.exists()) {
                    // return@forEach skips only this layer, like continue: a mapped layer whose
                    // folder has no metadata.json is not added to layersList.
                    return@forEach
                }
                val json = String(FileUtils.getBytesFromFile(meta), Charsets.UTF_8)
                val metaData = Gson().fromJson(json, MakeMetaData::class.java)
                layer.metaData = metaData
                layer.maxValue = layout.intensity
            }
            makeup.layersList.add(layer)
        }

        return makeup
    }

    /**
     * Puts value into the one field matching styleType; the other fields keep their
     * FaceStyleParams defaults. An unlisted style type, including custom, leaves all of them at
     * their defaults.
     */
    private fun getStyleParams(styleType: Int, value: Float): FaceStyleParams{
        val styleParams = FaceStyleParams()

        when(styleType){
            BeautyStyleType.TYPE_BEAUTY_DEFAULT -> styleParams.autoStyle = value
            BeautyStyleType.TYPE_BEAUTY_CARDAMOM -> styleParams.girlyStyle = value
            BeautyStyleType.TYPE_BEAUTY_LOLITA -> styleParams.loliStyle = value
            BeautyStyleType.TYPE_BEAUTY_INTELLECTUALITY -> styleParams.powerStyle = value
            BeautyStyleType.TYPE_BEAUTY_YOUTH -> styleParams.youthStyle = value
            BeautyStyleType.TYPE_BEAUTY_SPIRIT -> styleParams.eltStyle = value
            BeautyStyleType.TYPE_BEAUTY_NATURAL -> styleParams.naturalStyle = value
        }

        return styleParams
    }

    /**
     * 获取美颜样式名称，非空判断
     */
    fun getStyleName(id: String): String {
        // Prefers the tracked entry, then the cache; after updateFilterConfig both may be the same
        // object. Returns an empty string when neither map has the id.
        var faceParameter: FaceParameter?

        if (mFilterMap.containsKey(id)) {
            faceParameter = mFilterMap.get(id)
            if (faceParameter != null) {
                return faceParameter.styleName
            }
        }
        if (mCacheFilterMap.containsKey(id)) {
            faceParameter = mCacheFilterMap.get(id)
            if (faceParameter != null) {
                return faceParameter.styleName
            }
        }

        return ""
    }

    /**
     * 获取美颜样式版本号，非空判断
     */
    fun getStyleVersion(id: String): Int {
        // Same lookup order as getStyleName. -1 means no entry, which matches the -1 unset check
        // in getMakeUpParams.
        var faceParameter: FaceParameter?

        if (mFilterMap.containsKey(id)) {
            faceParameter = mFilterMap.get(id)
            if (faceParameter != null) {
                return faceParameter.styleVersion
            }
        }
        if (mCacheFilterMap.containsKey(id)) {
            faceParameter = mCacheFilterMap.get(id)
            if (faceParameter != null) {
                return faceParameter.styleVersion
            }
        }

        return -1
    }

    /**
     * 获取美颜样式id，非空判断
     */
    fun getStyleId(id: String): String {
        var faceParameter: FaceParameter?

        if (mFilterMap.containsKey(id)) {
            faceParameter = mFilterMap.get(id)
            if (faceParameter != null) {
                return faceParameter.styleId
            }
        }
        if (mCacheFilterMap.containsKey(id)) {
            faceParameter = mCacheFilterMap.get(id)
            if (faceParameter != null) {
                return faceParameter.styleId
            }
        }

        return ""
    }

    /**
     * 获取美颜类型，优先获取 cache
     */
    fun getBeautyStyle(id: String): Int {
        // Unlike the three getters above, this checks the cache first. An unknown id gets
        // TYPE_BEAUTY_DEFAULT, which save then stores.
        if (mCacheFilterMap.containsKey(id)) {
            return mCacheFilterMap.get(id)!!.style
        }
        if (mFilterMap.containsKey(id)) {
            return mFilterMap.get(id)!!.style
        }

        return BeautyStyleType.TYPE_BEAUTY_DEFAULT
    }

    /**
     * 修改放入缓存、将缓存的美颜参数，应用到当前滤镜
     */
    fun buildFaceBeautyParamValue(id: String, bean: StyleInfoBean?) {
        // A null style bean leaves both maps unchanged. The cache is written before the tracked
        // map, and both receive the style's raw values and the current filter's default face
        // illumination.
        bean ?: return
        changeCacheMap(id, bean)
        // 美颜滤镜参数
        changeFilterMap(id, bean)
    }

    fun buildFaceBeautyParamValue(id: String, faceBeautyParams: FaceBeautyParams?) {
        // Acts only when the user is cached and params are given, and the tracked entry is updated
        // only in that case. A face that is tracked but not cached keeps its old params, and both
        // maps receive the same object.
        if (mCacheFilterMap.containsKey(id)) {
            val faceParameter = mCacheFilterMap.get(id)
            if (faceParameter != null && faceBeautyParams != null) {
                faceParameter.xCameraWarpLevelParams = faceBeautyParams
                if (mFilterMap.containsKey(id)) {
                    val filterFaceParameter = mFilterMap.get(id)
                    filterFaceParameter?.xCameraWarpLevelParams = faceBeautyParams
                }
            }
        }
    }

    /**
     * 只更新缓存
     */
    private fun changeCacheMap(id: String, bean: StyleInfoBean) {
        // Returns early if the user is not cached. Values are copied from the style bean unscaled,
        // except skin whitening, which is the global preference divided by the whitening ratio.
        // eye_lids, eyeHeight and brows_thickness_ are not written and keep their previous values.
        mCacheFilterMap[id]?.xCameraWarpLevelParams ?: return

        // 设置美肤
        val skinWhitening = GlobalPreferenceStore.loadFloat(SharePreferenceTag.BEAUTY_FACE_SKIN_WHITENNING, 0.0f)

        mCacheFilterMap[id]!!.xCameraWarpLevelParams.skin_smooth = bean.skinSmoothingSettings.amount.toFloat()
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.skin_whitening = skinWhitening / BeautyRatio.BEAUTY_FACE_TYPE_WHITENING_RATIO
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.nasolabialFoldsAmount = bean.skinSmoothingSettings.nasolabialFoldsAreaAmount.toFloat()

        // 美型
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.mm_thin_face_ = bean.faceAdjustments.thinFace.toFloat()   // 瘦脸
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.chin_width_ = bean.faceAdjustments.jawShape.toFloat()     // 下颌
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.chin_length_ = bean.faceAdjustments.chinLength.toFloat()  // 下巴
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.forehead_ud_ = bean.faceAdjustments.forehead.toFloat()    // 额头
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.short_face_ = bean.faceAdjustments.shortenFace.toFloat()   // 短脸
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.face_width_ = bean.faceAdjustments.faceWidth.toFloat()     // 脸宽

        // 眼部、鼻部、唇部
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.eye_size_ = bean.faceAdjustments.eyeSize.toFloat()                     // 大眼
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.eye_tilt_ratio_ = bean.faceAdjustments.eyeTilt.toFloat()               // 眼角
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.eye_distance_ = bean.faceAdjustments.eyeDistance.toFloat()             // 眼距
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.eyesAreaAmount = bean.skinSmoothingSettings.eyesAreaAmount.toFloat()         // 眼部区域amount
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.nose_lift_ = bean.faceAdjustments.noseLift.toFloat()                 // 鼻子上提
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.nose_size_ = bean.faceAdjustments.noseSize.toFloat()                 // 鼻子大小
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.nose_width_ = bean.faceAdjustments.noseWidth.toFloat()               // 鼻翼宽度
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.nose_ridge_width_ = bean.faceAdjustments.noseRidgeWidth.toFloat()     // 鼻梁宽度
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.nose_tip_size_ = bean.faceAdjustments.noseTipSize.toFloat()           // 鼻头大小
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.lip_thickness_ = bean.faceAdjustments.lipThickness.toFloat()          // 唇厚
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.lip_size_ = bean.faceAdjustments.mouthSize.toFloat()                  // 嘴巴大小
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.eyeSparkle = bean.faceAdjustments.eyeSparkle.toFloat()        // 亮眼睛

        mCacheFilterMap[id]!!.xCameraWarpLevelParams.teeth_whiten = bean.teethWhitenSettings.amount.toFloat() // 美牙 amount

        // The filter chosen at recorder position index sets face illumination: its
        // defaultFaceIlluminationAmount from filterExtMap, or 0 when that filter has no entry.
        val index = StateManager.Recorder.instance.index
        // 判断是否有滤镜设置value，根据当前滤镜默认提亮amount设置面部提亮amount
        val faceIlluminationAmount = UIDataCacheManager.filterExtMap[FilterManager.instance.getFilterId(DeviceInfo.getContext(), index)]?.defaultFaceIlluminationAmount
                ?: 0f
        mCacheFilterMap[id]!!.xCameraWarpLevelParams.faceIllumination = faceIlluminationAmount
    }

    // Applies style beauty settings to the filter parameters and builds custom beauty and
    // makeup parameters from stored face configs.
    private fun changeFilterMap(id: String, filter: StyleInfoBean) {
        // Makes the same writes as changeCacheMap on the tracked entry, including the whitening
        // divided by its ratio and the filter-default face illumination. An id missing from
        // mFilterMap is skipped.
        mFilterMap[id]?.let {
            if (it.xCameraWarpLevelParams != null) {
                val skinWhitningLevel = GlobalPreferenceStore.loadFloat(SharePreferenceTag.BEAUTY_FACE_SKIN_WHITENNING, 0f)
                val skinWhiteningRatio = skinWhitningLevel / BeautyRatio.BEAUTY_FACE_TYPE_WHITENING_RATIO
                mFilterMap[id]!!.xCameraWarpLevelParams.skin_smooth = filter.skinSmoothingSettings.amount.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.skin_whitening = skinWhiteningRatio
                mFilterMap[id]!!.xCameraWarpLevelParams.nasolabialFoldsAmount = filter.skinSmoothingSettings.nasolabialFoldsAreaAmount.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.mm_thin_face_ = filter.faceAdjustments.thinFace.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.chin_width_ = filter.faceAdjustments.jawShape.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.chin_length_ = filter.faceAdjustments.chinLength.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.forehead_ud_ = filter.faceAdjustments.forehead.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.short_face_ = filter.faceAdjustments.shortenFace.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.face_width_ = filter.faceAdjustments.faceWidth.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.eye_size_ = filter.faceAdjustments.eyeSize.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.eye_tilt_ratio_ = filter.faceAdjustments.eyeTilt.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.eye_distance_ = filter.faceAdjustments.eyeDistance.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.eyesAreaAmount = filter.skinSmoothingSettings.eyesAreaAmount.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.nose_lift_ = filter.faceAdjustments.noseLift.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.nose_size_ = filter.faceAdjustments.noseSize.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.nose_width_ = filter.faceAdjustments.noseWidth.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.nose_ridge_width_ = filter.faceAdjustments.noseRidgeWidth.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.nose_tip_size_ = filter.faceAdjustments.noseTipSize.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.lip_thickness_ = filter.faceAdjustments.lipThickness.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.lip_size_ = filter.faceAdjustments.mouthSize.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.eyeSparkle = filter.faceAdjustments.eyeSparkle.toFloat()
                mFilterMap[id]!!.xCameraWarpLevelParams.teeth_whiten = filter.teethWhitenSettings.amount.toFloat()

                val index = StateManager.Recorder.instance.index
                val selectedFilterId = FilterManager.instance
                        .getFilterId(DeviceInfo.getContext(), index)
                var defaultFaceIllumination = 0f
                UIDataCacheManager.filterExtMap[selectedFilterId]?.let {
                    defaultFaceIllumination = it.defaultFaceIlluminationAmount
                }
                mFilterMap[id]!!.xCameraWarpLevelParams.faceIllumination = defaultFaceIllumination
            }
        }
    }

    /**
     * Reads the user's saved beauty JSON from the face config table. save escapes the quotes in
     * that string, so they are unescaped before parsing. With no config row, or nothing usable,
     * default FaceBeautyParams come back, and skin whitening always comes from the global
     * preference.
     */
    fun getCustomBeautyParams(id: String): FaceBeautyParams {
        val params = FaceBeautyParams()
        val faceConfigBean = DBHelperFactory.faceConfigTable.getFaceConfigById(id)
        if (faceConfigBean != null) {
            val json = faceConfigBean.beauty.replace("\\\"", "\"")
            val bean = Gson().fromJson(json, FaceBeautyParams::class.java)
            // Gson returns null for empty input, so an empty beauty column falls back to the
            // owner's cached params.
            val localBeauty = bean ?: UIDataCacheManager.ownerBeautyParams
            if (localBeauty != null) {
                val beautyLevel = GlobalPreferenceStore.loadFloat(SharePreferenceTag.BEAUTY_FACE_SKIN_WHITENNING, 0f)
                params.skin_smooth = localBeauty.skin_smooth
                params.skin_whitening = beautyLevel
                params.nasolabialFoldsAmount = localBeauty.nasolabialFoldsAmount
                params.mm_thin_face_ = localBeauty.mm_thin_face_
                params.chin_width_ = localBeauty.chin_width_
                params.chin_length_ = localBeauty.chin_length_
                params.forehead_ud_ = localBeauty.forehead_ud_
                params.short_face_ = localBeauty.short_face_
                params.face_width_ = localBeauty.face_width_
                params.eye_size_ = localBeauty.eye_size_
                params.eye_tilt_ratio_ = localBeauty.eye_tilt_ratio_
                params.eye_distance_ = localBeauty.eye_distance_
                params.eyesAreaAmount = localBeauty.eyesAreaAmount
                params.eye_lids = localBeauty.eye_lids
                params.nose_lift_ = localBeauty.nose_lift_
                params.nose_size_ = localBeauty.nose_size_
                params.nose_width_ = localBeauty.nose_width_
                params.nose_ridge_width_ = localBeauty.nose_ridge_width_
                params.nose_tip_size_ = localBeauty.nose_tip_size_
                params.lip_thickness_ = localBeauty.lip_thickness_
                params.lip_size_ = localBeauty.lip_size_
                params.eyeSparkle = localBeauty.eyeSparkle
                params.teeth_whiten = localBeauty.teeth_whiten
                return params
            }
            return params
        }
        return params
    }

    /**
     * Rebuilds the per-type layers map from the saved makeup JSON. Only the six listed types are
     * read, entries with an empty id are skipped, and a later entry of the same type replaces an
     * earlier one. A missing row or a null parse gives an empty MakeUp.
     */
    fun getCustomMakeupParams(id: String): MakeUp {
        val makeUp = MakeUp()
        val faceConfigBean = DBHelperFactory.faceConfigTable.getFaceConfigById(id)
        if (faceConfigBean != null) {
            val json = faceConfigBean.makeup.replace("\\\"", "\"")
            val faceMakeUpParams = Gson().fromJson(json, FaceMakeUpParams::class.java)
            if (faceMakeUpParams != null) {
                for (params: MakeUpParams in faceMakeUpParams.list) {
                    if (TextUtils.equals(params.type, MakeupStyle.MAKEUP_TYPE_FACE_BLEND)) {
                        if (!TextUtils.isEmpty(params.id)) {
                            // buildLayer receives the MakeupDetailID as its type. That value picks
                            // both the folder under makeup and the preference key holding that
                            // type's version.
                            makeUp.layers[MakeupStyle.MAKEUP_TYPE_FACE_BLEND] = buildLayer(params.name, MakeupDetailID.BLUSH, params.id, params.value)
                        }
                    } else if (TextUtils.equals(params.type, MakeupStyle.MAKEUP_TYPE_LIP_STICK)) {
                        if (!TextUtils.isEmpty(params.id)) {
                            makeUp.layers[MakeupStyle.MAKEUP_TYPE_LIP_STICK] = buildLayer(params.name, MakeupDetailID.LIPS_2, params.id, params.value)
                        }
                    } else if (TextUtils.equals(params.type, MakeupStyle.MAKEUP_TYPE_EYE_SPARKLE)) {
                        if (!TextUtils.isEmpty(params.id)) {
                            makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_SPARKLE] = buildLayer(params.name, MakeupDetailID.EYE_SPARKLE, params.id, params.value)
                        }
                    } else if (TextUtils.equals(params.type, MakeupStyle.MAKEUP_TYPE_SHADOW_BLEND)) {
                        if (!TextUtils.isEmpty(params.id)) {
                            makeUp.layers[MakeupStyle.MAKEUP_TYPE_SHADOW_BLEND] = buildLayer(params.name, MakeupDetailID.FACE_SHADOWS, params.id, params.value)
                        }
                    } else if (TextUtils.equals(params.type, MakeupStyle.MAKEUP_TYPE_EYE_BLEND)) {
                        if (!TextUtils.isEmpty(params.id)) {
                            makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_BLEND] = buildLayer(params.name, MakeupDetailID.EYE_SHADOW, params.id, params.value)
                        }
                    } else if (TextUtils.equals(params.type, MakeupStyle.MAKEUP_TYPE_EYE_BROW)) {
                        if (!TextUtils.isEmpty(params.id)) {
                            makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_BROW] = buildLayer(params.name, MakeupDetailID.EYE_BROW, params.id, params.value)
                        }
                    }
                }
                return makeUp
            }
            return makeUp
        }
        return makeUp
    }

    /**
     * Looks for metadata.json under files dir / makeup / type / version / id, with version read
     * from the preference keyed by type (empty when unset). Only when the file exists does the
     * layer get its id, name, path, metadata and value; otherwise, and for an empty id, a blank
     * layer is returned.
     */
    fun buildLayer(name: String?,type:String?,id: String, value: Float): MakeupLayer {
        val layer = MakeupLayer()
        if (TextUtils.isEmpty(id)) {
            return layer
        }

        val version = GlobalPreferenceStore.loadString(type, "")

        val root =
            FileUtils.getFileDirectory(DeviceInfo.getAppContext()).absolutePath + File.separator + "makeup" + File.separator + type +
                    File.separator + version + File.separator +id + File.separator
        val metadataFile = File(root, "metadata.json")
        if (metadataFile.exists()) {
            val metadata = FileUtils.getBytesFromFile(metadataFile).toString(Charsets.UTF_8)


            val makeMetaData = Gson().fromJson(metadata, MakeMetaData::class.java)

            layer.id = id
            if(!TextUtils.isEmpty(name)){
                layer.name = name!!
            }
            layer.path = root
            layer.metaData = makeMetaData
            layer.value = value
            return layer
        }
        return layer
    }


    /**
     * True only for a cached user on the custom style whose isParamsChanged flag is set; reset
     * clears that flag.
     */
    fun checkBeautyStyle(id: String): Boolean {
        if (!mCacheFilterMap.containsKey(id)) return false
        if (mCacheFilterMap[id]!!.style != BeautyStyleType.TYPE_BEAUTY_CUSTOM) return false
        return mCacheFilterMap[id]!!.isParamsChanged
    }


    /**
     * Clears only isParamsChanged; level params and makeup are left as they are.
     */
    fun reset(id: String) {
        if (mFilterMap.containsKey(id)) {
            val beautyParameter = mFilterMap[id]!!
            beautyParameter.isParamsChanged = false
        }
        if (mCacheFilterMap.containsKey(id)) {
            val beautyParameter = mCacheFilterMap[id]!!
            beautyParameter.isParamsChanged = false
        }
    }


    // Appends the new value to the comma-separated history, keeping only the recent entries
    fun saveSkinQuality(user_id:String,float: Float){


        // Works on the database row, not on the maps, and writes back on the calling thread. Any
        // exception replaces the history with the new value alone, and an unknown user id writes
        // nothing.
        val userBean = DBHelperFactory.userTable.getUserInfoById(user_id)
        userBean?.apply {
            try {
                val split = skinQuality
                var temp = ""
                if(!TextUtils.isEmpty(split)){
                    val s = split.split(",")

                    // With 10 stored values v0 to v9, the last nine (v1 to v9) are kept and the
                    // new value is appended, so the history stays at 10 entries. With 3 stored
                    // values, all are kept and the history grows to 4.
                    val list = if(s.size>=10) s.subList(s.size-9,s.size) else s
                    for (s1 in list) {
                        temp =  "$temp$s1,"
                    }
                }


                skinQuality = "${temp}$float"

            } catch (e: Exception) {
                skinQuality = float.toString()
            }
            DBHelperFactory.userTable.insertOrUpdate(this)
        }
    }



    /**
     * Runs on ThreadPools.rightNowExecutor, so the database write does not block the caller. Only
     * an existing config row is updated; none is created.
     */
    private fun saveFaceShape(selectFaceId: String, type: Int) {
        val runnable = Runnable {
            val faceConfigBean = DBHelperFactory.faceConfigTable.getFaceConfigById(selectFaceId)
            if (faceConfigBean != null) {
                faceConfigBean.faceShape = type
                DBHelperFactory.faceConfigTable.insertOrUpdate(faceConfigBean)
            }
        }
        ThreadPools.rightNowExecutor.execute(runnable)
    }

    /**
     * Persists a cached user's style and beauty levels to the face config table, and error faces
     * are skipped. Values are copied as stored, already multiplied by the BeautyRatio constants;
     * score is 1, styleProgress is 0 and styleName is empty.
     */
    fun save(id: String){
        if (mCacheFilterMap.containsKey(id)) {
            if (mCacheFilterMap[id]!!.isErrorFace) return
            var faceConfigBean  = DBHelperFactory.faceConfigTable.getFaceConfigById(id)
            if(faceConfigBean == null){
                faceConfigBean = FaceConfigBean()
            }
            faceConfigBean?.apply {
                userid = id
                score = 1f
                style = getBeautyStyle(id)
                styleProgress = 0f
                styleId = getStyleId(id)
                styleVersion = getStyleVersion(id)
                finder_color = mCacheFilterMap[id]!!.finderColor
                styleName = ""
                val beautyParams = FaceBeautyParams()
                beautyParams.skin_smooth = mCacheFilterMap[id]!!.xCameraWarpLevelParams.skin_smooth
                beautyParams.skin_whitening = mCacheFilterMap[id]!!.xCameraWarpLevelParams.skin_whitening
                beautyParams.nasolabialFoldsAmount = mCacheFilterMap[id]!!.xCameraWarpLevelParams.nasolabialFoldsAmount
                beautyParams.mm_thin_face_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.mm_thin_face_
                beautyParams.chin_width_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.chin_width_
                beautyParams.chin_length_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.chin_length_
                beautyParams.forehead_ud_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.forehead_ud_
                beautyParams.short_face_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.short_face_
                beautyParams.face_width_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.face_width_
                beautyParams.eye_size_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.eye_size_
                beautyParams.eyeHeight = mCacheFilterMap[id]!!.xCameraWarpLevelParams.eyeHeight
                beautyParams.eye_tilt_ratio_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.eye_tilt_ratio_
                beautyParams.eye_distance_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.eye_distance_
                beautyParams.eyesAreaAmount = mCacheFilterMap[id]!!.xCameraWarpLevelParams.eyesAreaAmount
                beautyParams.eye_lids = mCacheFilterMap[id]!!.xCameraWarpLevelParams.eye_lids
                beautyParams.eyeSparkle = mCacheFilterMap[id]!!.xCameraWarpLevelParams.eyeSparkle
                beautyParams.nose_lift_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.nose_lift_
                beautyParams.nose_size_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.nose_size_
                beautyParams.nose_width_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.nose_width_
                beautyParams.nose_ridge_width_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.nose_ridge_width_
                beautyParams.nose_tip_size_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.nose_tip_size_
                beautyParams.lip_thickness_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.lip_thickness_
                beautyParams.lip_size_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.lip_size_
                beautyParams.teeth_whiten = mCacheFilterMap[id]!!.xCameraWarpLevelParams.teeth_whiten
                beautyParams.brows_thickness_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.brows_thickness_

                // Quotes in the JSON are escaped before storing. getCustomBeautyParams and
                // getCustomMakeupParams undo this with the reverse replace, so both sides must
                // change together.
                val str = Gson().toJson(beautyParams)

                beauty = str.replace("\"","\\\"")

                // The makeup column receives the escaped JSON of a newly built MakeUp object.
                val makeup = MakeUp()
                val makeupStr = Gson().toJson(makeup)

                this.makeup = makeupStr.replace("\"","\\\"")

                DBHelperFactory.faceConfigTable.insertOrUpdate(this)
            }
        }
    }

    private fun initStyleInfoAndUpload(mKey: String) {
        val beautyStyleBean = MediaConfig.compileStyleInfoBean(mCacheFilterMap[mKey]!!)
        mUserPresenter?.uploadUserConfig("[$beautyStyleBean]")
    }


    /**
     * faceCount is used as a tracking id through findFaceParameter. An id not in mFilterMap sends
     * the points to a new object that no map holds.
     */
    fun updateFacePoint(faceCount: Int, topLeft: PointF, topRight: PointF, bottomLeft: PointF, bottomRight: PointF) {
        val cacheFilterArrayList = findFaceParameter(faceCount)
        cacheFilterArrayList.topLeft = topLeft
        cacheFilterArrayList.topRight = topRight
        cacheFilterArrayList.bottomLeft = bottomLeft
        cacheFilterArrayList.bottomRight = bottomRight
    }

    /**
     * Each map gets its own new PointF objects, matching the initial corners set in
     * updateFilterConfig.
     */
    fun resetFacePoint(id: String) {
        if (mFilterMap.containsKey(id)) {
            mFilterMap[id]?.topLeft = PointF(0f, 0f)
            mFilterMap[id]?.topRight = PointF(0f, 0f)
            mFilterMap[id]?.bottomLeft = PointF(0f, 0f)
            mFilterMap[id]?.bottomRight = PointF(0f, 0f)
        }
        if (mCacheFilterMap.containsKey(id)) {
            mCacheFilterMap[id]?.topLeft = PointF(0f, 0f)
            mCacheFilterMap[id]?.topRight = PointF(0f, 0f)
            mCacheFilterMap[id]?.bottomLeft = PointF(0f, 0f)
            mCacheFilterMap[id]?.bottomRight = PointF(0f, 0f)
        }
    }

    // Maps a y coordinate from the default aspect ratio onto the recorder's current aspect ratio
    private fun aspectRatioY(ratio: Float): Float {
        return clamp(
            (ratio * MediaConstants.DEFAULT_ASPECT_RATIO.toFloat() - (MediaConstants.DEFAULT_ASPECT_RATIO.toFloat() - StateManager.Recorder.instance.aspectRatio.toFloat()) / 2) /
                    StateManager.Recorder.instance.aspectRatio.toFloat(), 0f, 1f
        )
    }

    private fun clamp(value: Float, min: Float, max: Float): Float {
        return Math.max(Math.min(value, max), min)
    }

    /**
     * Clears layersList only; the per-type layers map stays as it is.
     */
    fun clearMakeupLayer(selectFaceId: String) {
        if (mCacheFilterMap.containsKey(selectFaceId) && mCacheFilterMap[selectFaceId]!!.makeUp != null) {
            mCacheFilterMap[selectFaceId]!!.makeUp.layersList.clear()
        }
        if (mFilterMap.containsKey(selectFaceId) && mFilterMap[selectFaceId]!!.makeUp != null) {
            mFilterMap[selectFaceId]!!.makeUp.layersList.clear()
        }
    }

    /**
     * Only styleId is updated; the style type, version and styleInfoBean are left unchanged.
     */
    fun changeStyleID(userID: String, styleID: String) {
        if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.styleId = styleID
        }
        if (mFilterMap.containsKey(userID)) {
            mFilterMap[userID]!!.styleId = styleID
        }
    }

    /**
     * Stores the style bean so that resetBeautyFaceParam can reapply it later. A null bean is
     * stored as well, and it makes that reset do nothing.
     */
    fun buildDefaultBeautyFaceParams(userId: String, bean: StyleInfoBean?) {
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.styleInfoBean = bean
        }
        if (mFilterMap.containsKey(userId)) {
            mFilterMap[userId]!!.styleInfoBean = bean
        }
    }


    /**
     * Reapplies the stored styleInfoBean through buildFaceBeautyParamValue, rewriting the cached
     * and tracked levels. Nothing happens for an uncached user or when no bean was stored.
     */
    fun resetBeautyFaceParam(userId: String) {
        if (mCacheFilterMap.containsKey(userId)) {
            buildFaceBeautyParamValue(userId,mCacheFilterMap[userId]!!.styleInfoBean)
        }
    }

    private fun changeToCustom(selectFaceId: String) {

    }
}
