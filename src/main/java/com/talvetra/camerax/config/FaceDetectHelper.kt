/*
 * Turns camera frames into per-face user identities and beauty settings for a preview. Each frame
 * reaches obtainDetectConfig: a change in face count narrows mCompleteSet and queues a background
 * job that extracts features, matches them against stored users or creates new ones, and reports
 * progress to a FaceChangeObserver. Every frame with faces also applies configs, and every
 * FACE_DETECT_RATE-th frame starts a background pass that stores new feature samples for known
 * users at new head angles. mCompleteSet and mFaceCount are read and written by both the camera
 * thread and the single-thread executor; their sizes decide whether detection is still pending.
 */
package com.talvetra.camerax.config

import android.graphics.PointF
import android.text.TextUtils
import android.util.Log
import com.core.glcore.cv.MMCVInfo
import com.google.gson.Gson
import com.talvetra.camerax.LogTag
import com.talvetra.camerax.foundation.db.DBHelperFactory
import com.talvetra.camerax.foundation.gui.interfaces.IDetectListener
import com.talvetra.camerax.foundation.util.CXDebugger
import com.talvetra.camerax.foundation.util.DokiConfigs
import com.talvetra.camerax.foundation.util.GlobalConfigs
import com.talvetra.camerax.foundation.util.ReadJsonFromFileUtils
import com.talvetra.camerax.gui.data.UIDataCacheManager
import com.talvetra.camerax.gui.db.FaceBeautyParams
import com.talvetra.camerax.gui.db.FaceConfigBean
import com.talvetra.camerax.gui.db.UserBean
import com.talvetra.camerax.gui.db.UserFaceInfoBean
import com.talvetra.camerax.gui.event.FaceDataCollectEvent
import com.talvetra.camerax.media.FaceFeatureEntity
import com.talvetra.camerax.media.MMCVHelper
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.preview.FilterManager
import com.talvetra.foundation.api.base.GsonHelper
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.eventbus.EventPoster
import com.talvetra.foundation.executor.ThreadPools
import com.talvetra.mdlog.MDLog
import com.welnotec.SingleFaceInfo
import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.util.Collections
import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

class FaceDetectHelper private constructor() : AbsDetectHelper(), IDetectListener {

  companion object {
    /**
     * Single shared instance: the constructor is private, and the synchronized lazy block creates
     * the helper once on first access from any thread.
     */
    val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { FaceDetectHelper() }
  }

  // 两套数据源 一套是原始数据源
  // 一套是上一次有人脸的数据源
  private var mLastMMCVInfo: MMCVInfo? = null
  //需要角度控制？
  private var mNeedAngleControl = AtomicBoolean(false)
  //是否是debug模式 true:表示调试模式false:表示线上版本
  private var isDebug = CXDebugger.DEBUGABLE
  /**
   * Tracking id to the number of failed compare passes for that face; an entry is removed on a
   * match or once the face is saved as a new user.
   */
  private val mRetryMap = mutableMapOf<Int, Int>()
  /**
   * Tracking ids of faces that already have a user and config. Compared against mFaceCount to
   * decide whether detection is still pending. The background detection adds to it while camera
   * frames narrow or clear it, so it is thread-safe and observers iterate a snapshot.
   */
  private var mCompleteSet: MutableSet<Int> = CopyOnWriteArraySet()
  /**
   * Receives add, remove, complete and timeout events. Every call goes through ?. so a null
   * observer turns them off.
   */
  private var mFaceChangeObserver: FaceChangeObserver? = FaceChangeObserver()
  /**
   * True while a checkFaceConfig pass is queued or running, so frames that arrive meanwhile start
   * no second pass.
   */
  private var isChecking = AtomicBoolean(false)
  /**
   * Frame counter for checkFaceConfig. It is reset to 0 each time a pass is started.
   */
  private var count = 0
  /**
   * Number of faces detection has been started for. Background detection can lower it to the
   * completed count, which forces the next frame to retry.
   */
  @Volatile private var mFaceCount = 0 //人脸个数
  /**
   * When true, frames with faces still update mLastMMCVInfo but skip all user lookup and
   * configuration.
   */
  var filterPreview = false

  /**
   * An empty frame falls through only when the previous frame had faces. It then replaces
   * mLastMMCVInfo and clears all state, so later empty frames return early.
   */
  override fun obtainDetectConfig(mmcvInfo: MMCVInfo) {
    when {
    //检测到人脸个数为空
      mmcvInfo.videoInfo == null ||
              mmcvInfo.videoInfo.facesinfo_ == null ||
              mmcvInfo.videoInfo.facesinfo_.isEmpty() -> {
        /* 原始数据源人脸检测个数为空 将上次的数据赋给该个数据源*/
        mLastMMCVInfo ?: return
        // Reached only when the current frame has no faces. Any missing level in the last frame
        // means the state was already cleared.
        mLastMMCVInfo!!.videoInfo ?: return
        mLastMMCVInfo!!.videoInfo.facesinfo_ ?: return
        if (mLastMMCVInfo!!.videoInfo.facesinfo_.isEmpty()) return
      }
    }
    // Saved before branching. An empty frame stored here makes the next empty frame stop at the
    // checks above.
    mLastMMCVInfo = mmcvInfo

    when {
    //有人脸就进行下面的逻辑
      mmcvInfo.videoInfo != null && mmcvInfo.videoInfo.facesinfo_ != null && mmcvInfo.videoInfo.facesinfo_.isNotEmpty() -> {
        if (filterPreview) return

        obtainUserInfo(mmcvInfo)

      }
      else -> {
        // The observer gets the old completed ids with the empty frame before the set and the
        // filter map are cleared.
        mFaceChangeObserver?.onFaceRemove(mCompleteSet, mmcvInfo)
        mFaceChangeObserver?.onFaceDetectComplete()
        mFilterConfigHelper.clearFilterMap()
        mCompleteSet.clear()
        mFaceCount = 0

      }
    }
  }

  /**
   * 更新人脸框坐标位置
   */
  fun updateFacePoint(pid: Int, topLeft: PointF, topRight: PointF, bottomLeft: PointF, bottomRight: PointF) {
    // Face box updates are forwarded only once every counted face has a user and config. This
    // avoids moving boxes for faces still being resolved.
    if (mCompleteSet.size != mFaceCount) {
      return
    }
    mFilterConfigHelper.updateFacePoint(pid, topLeft, topRight, bottomLeft, bottomRight)

  }

  /**
   * 更新符合条件的人脸
   * @param mmcvInfo MMCVInfo
   */
  private fun updateCompleteSet(mmcvInfo: MMCVInfo) = synchronized(mCompleteSet) {
    // Narrows the set to ids still in the frame. Example: set {3, 7} with frame ids {7, 9} leaves
    // {7}; id 9 is added later by obtainFaceConfig.
    val completeSet = mutableSetOf<Int>()
    mmcvInfo.videoInfo.facesinfo_.forEach {
      if (mCompleteSet.contains(it.tracking_id_)) {
        completeSet.add(it.tracking_id_)
      }
    }
    // The observer receives the old set together with the new frame, before the set is narrowed to
    // ids still present in that frame. Holding the set's lock keeps an id added by the background
    // detection meanwhile from being dropped by the clear.
    mFaceChangeObserver?.onFaceRemove(mCompleteSet, mmcvInfo)
    mCompleteSet.clear()
    mCompleteSet.addAll(completeSet)
    completeSet.clear()
  }

  /**
   * 异步人脸检测
   * @param mmcvInfo MMCVInfo
   * @return Boolean
   */
  private fun asyncFaceDetect(mmcvInfo: MMCVInfo): Boolean {
    // Nothing to do when every counted face is already resolved. A false return also stops the
    // caller from notifying the observer.
    if (mFaceCount == mCompleteSet.size) {
      //所有的人脸都可以检测到
      return false
    }
    // The step passed is 4 for format 4 and 1 for any other format; the same rule fills
    // featureEntity.step below.
    val faceData10k = MMCVHelper.instance.imageTo10k(mmcvInfo.format, if (mmcvInfo.format == 4) 4 else 1, mmcvInfo)
    faceData10k ?: return false
    val faceData1k = MMCVHelper.instance.byteToFloat(faceData10k)

    val featureEntity = FaceFeatureEntity(faceData1k, faceData10k)
    when {
      featureEntity.faceData10k == null || featureEntity.faceData1k == null -> {

        // When feature extraction fails, faces get placeholder configs through handleError instead
        // of a database match.
        handleError(mmcvInfo)
        return false
      }
    }
    featureEntity.mmcvInfo = mmcvInfo
    featureEntity.format = mmcvInfo.format
    featureEntity.step = if (mmcvInfo.format == 4) 4 else 1
    // Matching and user creation happen here. The loop below only fills label and beauty data for
    // parameters flagged as first detected.
    obtainInfoFromLocal(featureEntity)
    val filterFaceParameters: List<FaceParameter> = mFilterConfigHelper.getFaceParameters()
            .filter { it.isApplicationFirstDetect }
    for (faceParameter in filterFaceParameters) {
      val userBean: UserBean? = DBHelperFactory.userTable.getUserInfoById(faceParameter.userId)
      // A known real gender from the user row (anything but -1) takes priority over the gender
      // estimated from the frame.
      val filterInfoBean = ReadJsonFromFileUtils.getFaceJsInfo(
              faceParameter.age,
              if (userBean != null && userBean.realGender != -1) userBean.realGender else faceParameter.gender,
              faceParameter.faceShape,
              faceParameter.skinQuality)
      val faceConfig = DBHelperFactory.faceConfigTable.getFaceConfigById(faceParameter.userId)
      if (filterInfoBean != null) {
        faceParameter.labelInfoBean = filterInfoBean.labelInfoBean
        if (faceConfig?.beauty != null) {
          if (!TextUtils.isEmpty(faceConfig.beauty)) {
            // Stored beauty JSON has its escaped quotes (backslash then quote) turned into plain
            // quotes before parsing. A null or empty stored value falls back to the style
            // defaults.
            val beautyParams = Gson().fromJson(faceConfig.beauty.replace("\\\"","\"",false), FaceBeautyParams::class.java)
            mFilterConfigHelper.buildFaceBeautyParamValue(faceParameter.userId, beautyParams)
            Log.i("beauty",faceConfig.beauty)
          } else {
            mFilterConfigHelper.buildFaceBeautyParamValue(faceParameter.userId, filterInfoBean.styleInfoBean)
          }
        } else {
          mFilterConfigHelper.buildFaceBeautyParamValue(faceParameter.userId, filterInfoBean.styleInfoBean)
        }
        // Default beauty values always come from the style info, even when the current values came
        // from stored JSON.
        mFilterConfigHelper
                .buildDefaultBeautyFaceParams(faceParameter.userId, filterInfoBean.styleInfoBean)
      }
    }
    //默认配置
    val filterId = FilterManager.instance.getFilterId(DeviceInfo.getContext(), StateManager.Recorder.instance.index)
    val filterExtBean = UIDataCacheManager.filterExtMap[filterId]
    var faceIlluminationAmount = 0f
    // With no extra data for the current filter, face illumination is 0 for every completed face.
    if (filterExtBean != null) faceIlluminationAmount = filterExtBean.defaultFaceIlluminationAmount
    mFilterConfigHelper.getFaceDetectCompleteParameters().forEach {
      it.xCameraWarpLevelParams.faceIllumination = faceIlluminationAmount
    }
    return true
  }

  /**
   * 根据人脸数据查询用户信息
   * @param mmcvInfo MMCVInfo
   */
  override fun obtainUserInfo(mmcvInfo: MMCVInfo) {


    when {
      // The heavy work runs only when the face count changes. Frames with the same count just
      // reapply configs below.
      mFaceCount != mmcvInfo.videoInfo.facesinfo_.size -> {
        mFaceChangeObserver?.onFaceDetectTimeOut()
        //存在人脸变化 使得所有参数首次配置
        mFaceCount = mmcvInfo.videoInfo.facesinfo_.size
        // Each face-count change turns angle control back on; handleError turns it off.
        mNeedAngleControl.set(true)
        updateCompleteSet(mmcvInfo)
        mFilterConfigHelper.updateFilterMap(mmcvInfo)
        // The job keeps this frame. Because mFaceCount is set to the completed count when faces
        // stay unresolved, the next frame sees a count change and queues another attempt.
        ThreadPools.singleExecutor.execute {
          if (!asyncFaceDetect(mmcvInfo)) {
            return@execute
          }
          // If every counted face resolved, completion is reported. Otherwise lowering mFaceCount
          // forces a retry on the next frame. onFaceAdd runs in both cases.
          if (mFaceCount == mCompleteSet.size) {
            mFaceChangeObserver?.onFaceDetectComplete()
          } else {
            mFaceCount = mCompleteSet.size
          }
          mFaceChangeObserver?.onFaceAdd(mCompleteSet)
        }
      }
    }
    //获取trackId对应的userID 将tracking_id对应的属性参数赋值
    mFilterConfigHelper.config(mmcvInfo)
    // Runs on every frame with faces once filterPreview is off. Its own counter limits how often
    // it does work.
    checkFaceConfig(mmcvInfo)

  }

  /**
   * 检查人脸库
   * @param faceFeatureEntity FaceFeatureEntity
   */
  private fun obtainInfoFromLocal(faceFeatureEntity: FaceFeatureEntity) {
    val userFaceInfoList = DBHelperFactory.userFaceInfoTable.getUserFaceInfoList()
    // Feature row i is paired with facesinfo_[i] of the same frame, so both must list faces in the
    // same order.
    for (i in faceFeatureEntity.faceData1k!!.indices) {

      val height: Int = faceFeatureEntity.mmcvInfo!!.height
      val width: Int = faceFeatureEntity.mmcvInfo!!.width
      val singleFaceInfo: SingleFaceInfo = faceFeatureEntity.mmcvInfo!!.videoInfo.facesinfo_[i]
      val faceId: Int = singleFaceInfo.tracking_id_
      val params: MutableList<FaceParameter> = mFilterConfigHelper.getFaceDetectCompleteParameters()
              .filter { it.faceID == faceId }.toMutableList()
      when {
      //params 中存在faceId
      //断言第一次人脸配置已经完成，之后进行二次配置
        params.isEmpty() -> {
          mFaceCheckerHelper.checkAll()
          // A face must pass the strict validity check before it is matched or counted as a retry.
          if (!mFaceCheckerHelper.isFaceInvalidWithStrict(height, width, singleFaceInfo, false)) {
            if (StateManager.Global.instance.isLoginView) {
              // On the login view every valid unmatched face posts the whole 10k array, not just
              // row i.
              EventPoster.post(FaceDataCollectEvent(faceFeatureEntity.faceData10k!!))
            }

            //表示用户信息重试次数
            if (mRetryMap.containsKey(faceId)) {
              // The first attempt stores 0 and each later pass adds 1. If COMPARE_RETRY_COUNT were
              // 2, the third failed pass (count 2) would create the user.
              mRetryMap[faceId] = mRetryMap[faceId]!! + 1
            } else {
              mRetryMap[faceId] = 0
            }
            // 当前用户不存在
            // 进行比对并保存数据
            if (compare(userFaceInfoList, faceFeatureEntity, i)) {
              mRetryMap.remove(faceId)
            } else if (mRetryMap[faceId]!! >= GlobalConfigs.COMPARE_RETRY_COUNT) {
              mRetryMap.remove(faceId)
              // 进行插入
              val userId = mFilterConfigHelper.getUserIdFromCache(faceId)
              when {
              //当前faceID没有产生userId
              //新增
              //就只有初始化默认值
                TextUtils.isEmpty(userId) -> {
                  // A new user gets a random UUID as both id and index, with age and gender
                  // estimated from face i.
                  val userBean = UserBean().apply {
                    this.user_id = UUID.randomUUID().toString()
                    user_index = user_id
                    this.age = MMCVHelper.instance.getAge(i, faceFeatureEntity.format, faceFeatureEntity.step, faceFeatureEntity.mmcvInfo!!)
                    this.gender = MMCVHelper.instance.getGender(i, faceFeatureEntity.format, faceFeatureEntity.step, faceFeatureEntity.mmcvInfo!!)
                    recognizeNum = 1    //初始相同的人脸数
                  }
                  DBHelperFactory.userTable.insertOrUpdate(userBean)
                  // The first feature sample is stored with the face's yaw and pitch so later
                  // samples can be compared by angle in checkValid.
                  val userFaceInfoBean = UserFaceInfoBean().apply {
                    this.user_id = userBean.user_id
                    this.user_index = user_id
                    val gson = Gson()
                    this.data = gson.toJson(faceFeatureEntity.faceData1k!![i])
                    this.update_time = System.currentTimeMillis()
                    this.yaw = singleFaceInfo.euler_angles_[0].toString()
                    this.pitched = singleFaceInfo.euler_angles_[1].toString()
                  }
                  DBHelperFactory.userFaceInfoTable.insert(userFaceInfoBean)
                  obtainFaceConfig(userBean, singleFaceInfo = singleFaceInfo
                          , data1k = faceFeatureEntity.faceData1k!![i]
                          , data10k = faceFeatureEntity.faceData10k!![i])
                } else -> {
                  val params = mFilterConfigHelper.getFaceParameterFromCache(userId)
                  val userBean = UserBean().apply {
                    // The cached parameter for this user id is dereferenced with !!, so a cached
                    // id must always have a cached parameter.
                    this.user_id = params!!.userId
                  }
                  obtainFaceConfig(userBean, singleFaceInfo = singleFaceInfo
                          , data1k = faceFeatureEntity.faceData1k!![i]
                          , data10k = faceFeatureEntity.faceData10k!![i])

                  val userFromDB = DBHelperFactory.userTable.getUserInfoById(userId)
                  userFromDB?.run {
                    this.recognizeNum += 1
                    DBHelperFactory.userTable.insertOrUpdate(userFromDB)
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * 比较人脸数据
   * @param userListInfoBeans MutableList<UserFaceInfoBean>
   * @param faceFeatureEntity FaceFeatureEntity
   * @param index Int
   * @return Boolean
   */
  private fun compare(userListInfoBeans: List<UserFaceInfoBean>, faceFeatureEntity: FaceFeatureEntity, index: Int): Boolean {
    // The first stored sample scoring at or above FACE_CONFIG_SIMILAR_VALUE wins, not the best
    // score. Order of the list decides ties.
    for (bean in userListInfoBeans) {
      when {
      //检测开关变量被打开即人脸检测过程意外终止
        checkState() -> return true
      }
      when {
        TextUtils.isEmpty(bean.data) ||
                TextUtils.isEmpty(bean.user_id) ||
                TextUtils.isEmpty(bean.user_index) -> continue
      }
      // Entries with empty fields, or data that does not parse to a float array, are skipped
      // instead of failing the whole compare.
      val faceData1kFromDB: FloatArray? = GsonHelper.getInstance().fromJson(bean.data, FloatArray::class.java)
      faceData1kFromDB ?: continue
      val score = MMCVHelper.instance.compareFeatures(faceFeatureEntity.faceData1k!![index], faceData1kFromDB)
      //表示在数据库中匹配到相应的人
      when {
        score >= GlobalConfigs.FACE_CONFIG_SIMILAR_VALUE -> {
          /* 更新用户信息 */
          val updateUserBean = DBHelperFactory.userTable
                  .getUserInfoById(bean.user_id)?.apply {
            // Only missing values are filled in: age below 0 or gender at most 0 is re-estimated,
            // and known values are kept.
            if (age < 0) {
              age = MMCVHelper.instance.getAge(index, faceFeatureEntity.format, faceFeatureEntity.step, faceFeatureEntity.mmcvInfo!!)
            }
            if (gender <= 0) {
              gender = MMCVHelper.instance.getGender(index, faceFeatureEntity.format, faceFeatureEntity.step, faceFeatureEntity.mmcvInfo!!)
            }
          } ?: UserBean().apply {
            this.user_id = bean.user_id
            user_index = user_id
            this.age = MMCVHelper.instance.getAge(index, faceFeatureEntity.format, faceFeatureEntity.step, faceFeatureEntity.mmcvInfo!!)
            this.gender = MMCVHelper.instance.getGender(index, faceFeatureEntity.format, faceFeatureEntity.step, faceFeatureEntity.mmcvInfo!!)
          }
          updateUserBean.recognizeNum += 1
          DBHelperFactory.userTable.insertOrUpdate(updateUserBean)

          /* 更新人脸信息 */
          bean.update_time = System.currentTimeMillis()
          DBHelperFactory.userFaceInfoTable.insertOrUpdate(bean)

          obtainFaceConfig(updateUserBean, score, faceFeatureEntity.mmcvInfo!!.videoInfo.facesinfo_[index]
                  , faceFeatureEntity.faceData1k!![index]
                  , faceFeatureEntity.faceData10k!![index])
          return true
        }
      }
    }
    return false
  }

  override fun obtainFaceConfig(userBean: UserBean, score: Float
                                , singleFaceInfo: SingleFaceInfo, data1k: FloatArray, data10k: ByteArray) {
    val faceConfig = DBHelperFactory.faceConfigTable.getFaceConfigById(userBean.user_id)
    // Locked on the set, like updateCompleteSet, so adding an id cannot fall between that method's
    // clear and its refill.
    synchronized(mCompleteSet) { mCompleteSet.add(singleFaceInfo.tracking_id_) }
    // A new config is stored with the score and finder color. For an existing config only the
    // finder color changes here, and the flag passed on tells the helper which case applies.
    if (faceConfig == null) {
      val updateConfig = FaceConfigBean().apply {
        this.userid = userBean.user_id
        this.score = score
        this.finder_color = matchFinderColor()
      }
      DBHelperFactory.faceConfigTable.insertOrUpdate(updateConfig)
      mFilterConfigHelper.updateFilterConfig(userBean, updateConfig, singleFaceInfo, true,
              data1k, data10k)
    } else {
      faceConfig.finder_color = matchFinderColor()
      mFilterConfigHelper.updateFilterConfig(userBean, faceConfig, singleFaceInfo, false,
              data1k, data10k)
    }
  }

  /**
   * 当媒体库出现异常时
   * @param mmcvInfo MMCVInfo
   */
  private fun handleError(mmcvInfo: MMCVInfo) {
    // Turns angle control off, which makes the next checkFaceConfig pass call its normal validity
    // check with true.
    mNeedAngleControl.set(false)
    mFilterConfigHelper.updateFilterMap(mmcvInfo)
    // Every face in the frame goes into this local set, which is passed only to onFaceAdd;
    // mCompleteSet is not changed.
    val completeSet = mutableSetOf<Int>()
    mmcvInfo.videoInfo.facesinfo_.forEachIndexed { index, face ->
      completeSet.add(face.tracking_id_)
      val userId = mFilterConfigHelper.getUserIdFromCache(face.tracking_id_)
      when {
        // No database rows are written here: the random user id is used only for the in-memory
        // config and marked as an error face.
        TextUtils.isEmpty(userId) -> {
          val userBean = UserBean().apply {
            this.user_id = UUID.randomUUID().toString()
          }
          val faceConfigBean = FaceConfigBean().apply {
            this.userid = userBean.user_id
            this.finder_color = matchFinderColor()
          }
          mFilterConfigHelper.updateFilterConfig(userBean, faceConfigBean, face, true, null, null)
          // Width and height swap only for odd multiples of 90. Example: 1280x720 at restoreDegree
          // 90 gives preview width 720 and height 1280; at 0 or 180, 180 % 180 == 0 so they stay
          // 1280x720.
          val currentRotation = if ((mmcvInfo.restoreDegree % 90 == 0) && ((mmcvInfo.restoreDegree %
                          180) != 0)) {
            mmcvInfo.height
          } else {
            mmcvInfo.width
          }
          val currentHeight = if ((mmcvInfo.restoreDegree % 90 == 0) && ((
                          mmcvInfo.restoreDegree % 180) != 0)) {
            mmcvInfo.width
          } else {
            mmcvInfo.height
          }
          mFilterConfigHelper.setPreviewWidth(userBean.user_id, currentRotation)
          mFilterConfigHelper.setPreviewHeight(userBean.user_id, currentHeight)
          mFilterConfigHelper.setErrorFace(userBean.user_id)
        } else -> {
          val faceParameter = mFilterConfigHelper.getFaceParameterFromCache(userId)
          val userBean = UserBean().apply {
            this.user_id = faceParameter!!.userId
          }
          val faceConfigBean = FaceConfigBean().apply {
            this.userid = userBean.user_id
            this.finder_color = matchFinderColor()
          }
          mFilterConfigHelper.updateFilterConfig(userBean, faceConfigBean, face, false, null, null)
        }
      }
    }
    mFaceChangeObserver?.onFaceAdd(completeSet)
  }


  /**
   * 写文件10K
   * @param fileName String 文件名
   * @param faceData10k 二进制数据
   */
  @Throws(IOException::class)
  private fun writeFile10K(fileName: String, faceData10k: Array<ByteArray?>) {
    // Each array's bytes are written one after another into one file in the cache dir.
    val file = File(DokiConfigs.getCacheDir(), fileName)
    if (file.exists()) {
      file.createNewFile()
    }
    val stream = FileOutputStream(file)
    for (data in faceData10k) {
      stream.write(data)
    }
    stream.flush()
    stream.close()
  }

  /**
   * 写文件1K
   * @param fileName String 文件名
   * @param faceData1k 数据
   */
  @Throws(IOException::class)
  private fun writeFile1K(fileName: String, faceData1k: Array<FloatArray>) {
    val file = File(DokiConfigs.getCacheDir(), fileName)
    if (file.exists()) {
      file.createNewFile()
    }
    val stringBuffer = StringBuffer()
    // Only the first face's features are written, one float per line. Write errors are ignored.
    for (line in faceData1k[0]) {
      stringBuffer.append(line)
      stringBuffer.append("\n")
    }
    try {
      val fw = FileWriter(file)
      fw.write(stringBuffer.toString())
      fw.flush()
      fw.close()
    } catch (e: Exception) {
      // Ignore
    }

  }


  /**
   * 人脸检测模型流程
   *                              ①来点数据
   *                    ②检验人脸库是否为空？
   *                 (否)         ③            (是)
   *            ④人脸库数据过大？    ⑦数据进行去重        ⑧直接将人脸库数据加入
   *   ⑤是          (否)         ⑥
   *    ⑨更新人脸库      ⑩首尾加入
   * @param mmcvInfo MMCVInfo
   */
  private fun checkFaceConfig(mmcvInfo: MMCVInfo) {

    when {
      // Background sampling can be turned off globally, and only one pass may be queued or running
      // at a time.
      !GlobalConfigs.ADD_BACKGROUND_FACE_CHECKER -> return
      isChecking.get() -> return
    }
    ++count
    when {
      // Only every FACE_DETECT_RATE-th frame starts a pass; the other frames just advance the
      // counter.
      count % MediaConstants.FACE_DETECT_RATE != 0 -> return
    }
    count = 0
    // Set before the job is queued so frames arriving before it runs cannot queue another pass.
    isChecking.set(true)
    ThreadPools.singleExecutor.execute {
      /* array 检查 */
      val faceInfoList = mmcvInfo.videoInfo.facesinfo_
      when {
        faceInfoList == null || faceInfoList.isEmpty() -> {
          // Every exit from the job clears isChecking, including this early one and the break
          // below.
          isChecking.set(false)
          return@execute
        }
      }
      // Features are extracted lazily and at most once per pass, then shared by every face in the
      // frame.
      var faceData10k: Array<ByteArray>? = null
      var faceData1k: Array<FloatArray>? = null
      faces@ for (index in faceInfoList.indices) {
        val singleFaceInfo = faceInfoList[index]
        val height: Int = mmcvInfo.height
        val width: Int = mmcvInfo.width
        mFaceCheckerHelper.checkAll()

        // 判断人脸的置信度
        when {
          // The angle-control flag is inverted before it is passed to the normal check.
          mFaceCheckerHelper.isFaceInvalidWithNormal(height,
                  width, singleFaceInfo, !mNeedAngleControl.get()) -> continue@faces
        }

        val trackId = singleFaceInfo.tracking_id_

        // 获取人脸数据库
        val faceParameter = mFilterConfigHelper.getFaceParameterFromMap(trackId)
        // Only faces already mapped to a user collect new samples. Unknown faces are left to
        // obtainInfoFromLocal.
        when {
          faceParameter != null -> {
            val userId = faceParameter.userId
            val userFaceInfoList = DBHelperFactory.userFaceInfoTable.getUserFaceInfoList(userId)

            // 检查角度并更新
            when {
              // A sample is added only if the user already has samples and the current angle
              // differs from all of them; see checkValid.
              userFaceInfoList.isNotEmpty() && checkValid(userFaceInfoList, singleFaceInfo) -> {

                if (faceData10k == null) {
                  faceData10k = MMCVHelper.instance.imageTo10k(17, 1, mmcvInfo)
                  // If extraction fails no face in this pass can be sampled, so the loop ends.
                  if (faceData10k == null) break@faces
                }

                if (faceData1k == null) {
                  faceData1k = MMCVHelper.instance.byteToFloat(faceData10k)
                }
                val data1k: FloatArray? = faceData1k!![index]

                //存数据库
                if (userFaceInfoList.size < GlobalConfigs.FACE_CONFIG_MAX) {
                  MDLog.i(LogTag.Debuggle.FACE_CONFIG_HELPER_LOG, "step1 db user list size === ${userFaceInfoList.size}")
                  val userFaceInfoBean = UserFaceInfoBean().apply {
                    this.user_id = userId
                    this.user_index = UUID.randomUUID().toString()
                    this.yaw = singleFaceInfo.euler_angles_[0].toString()
                    this.pitched = singleFaceInfo.euler_angles_[1].toString()
                    val gson = Gson()
                    this.data = gson.toJson(data1k)
                    this.update_time = System.currentTimeMillis()
                  }
                  DBHelperFactory.userFaceInfoTable.insertOrUpdate(userFaceInfoBean)
                } else {
                  MDLog.i(LogTag.Debuggle.FACE_CONFIG_HELPER_LOG, "step2 db user list size === ${userFaceInfoList.size}")
                  // Collections.min with this comparator picks the smallest update_time, which is
                  // the least recently stored or matched sample.
                  val userFaceInfo: UserFaceInfoBean = Collections.min(userFaceInfoList, object : Comparator<UserFaceInfoBean> {
                    override fun compare(o1: UserFaceInfoBean, o2: UserFaceInfoBean): Int = when {
                      o1.update_time < o2.update_time -> -1
                      o1.update_time > o2.update_time -> 1
                      else -> 0
                    }
                  })
                  userFaceInfo.yaw = singleFaceInfo.euler_angles_[0].toString()
                  userFaceInfo.pitched = singleFaceInfo.euler_angles_[1].toString()

                  val gson = Gson()
                  userFaceInfo.data = gson.toJson(data1k)
                  userFaceInfo.update_time = System.currentTimeMillis()
                  DBHelperFactory.userFaceInfoTable.insertOrUpdate(userFaceInfo)
                }
              }
            }
          }
        }
      }
      isChecking.set(false)
    }
  }

  /**
   * 检查有效性
   * @param userInfos UserFaceInfoBean
   * @param singleFaceInfo SingleFaceInfo
   * @return Boolean 是否有效
   */
  private fun checkValid(userInfos: List<UserFaceInfoBean>,
                         singleFaceInfo: SingleFaceInfo): Boolean {
    // Index 0 is read as yaw and 1 as pitch, the same order used when samples are stored.
    val currentYaw: Float = singleFaceInfo.euler_angles_[0]
    val currentPitched: Float = singleFaceInfo.euler_angles_[1]
    var isValid = true
    userInfos.forEach {
      // Empty stored angles count as 0, so such a sample blocks any current angle near (0, 0).
      val yaw: Float = if (TextUtils.isEmpty(it.yaw)) 0.0f else it.yaw.toFloat()
      val pitched: Float = if (TextUtils.isEmpty(it.pitched)) 0.0f else it.pitched
          .toFloat()
      // Invalid if any stored sample lies within distance 10 in (yaw, pitch). Example: stored (5,
      // 0) and current (11, 8) give sqrt(36 + 64) = 10, which is not below 10, so that sample does
      // not block.
      if (Math.sqrt(((yaw - currentYaw) * (yaw - currentYaw)
                      + (pitched - currentPitched) * (pitched - currentPitched)).toDouble()) < 10.0f) {
        isValid = false
      }
    }
    return isValid
  }

  /**
   * Does nothing while an error face exists, so placeholder configs from handleError remain.
   */
  fun reset() {
    when {
      !mFilterConfigHelper.hasErrorFace() -> {
        mFaceCount = 0
        // A null frame tells the observer every completed face is removed.
        mFaceChangeObserver?.onFaceRemove(mCompleteSet, null)
        mCompleteSet.clear()
        mFilterConfigHelper.clearFilterMap()
      }
    }
  }

  /**
   * 检查是否出现异常
   * @return Boolean true 人脸检测停止异常
   */
  private fun checkState(): Boolean {
    when {
      // The checker's stop flag, when set, triggers reset before the compare loop is abandoned.
      mFaceCheckerHelper.isStopDetect.get() -> {
        reset()
        return true
      }
    }
    return false
  }

}
