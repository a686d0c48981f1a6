/*
 * Matches the faces found in a photo against stored face features and builds a per-face filter,
 * beauty and style configuration for each face through FilterConfigHelper. obtainDetectConfig is
 * the entry point: with no faces it finishes at once, otherwise obtainUserInfo runs the slow
 * feature work on a single background executor and waits up to one second for it.
 * obtainInfoFromLocal and compare then sort each face into an existing user, a cached user or a
 * new user, and each path ends in obtainFaceConfig. The save and restore methods keep a snapshot
 * of each user's beauty, makeup and style values and the filter index in this shared singleton, so
 * a later restore can undo edits made during re-editing.
 */
package com.talvetra.camerax.config

import android.text.TextUtils
import com.core.glcore.cv.MMCVInfo
import com.google.gson.Gson
import com.talvetra.camerax.LogTag
import com.talvetra.camerax.foundation.db.DBHelperFactory
import com.talvetra.camerax.foundation.gui.interfaces.IPhotoDetectListener
import com.talvetra.camerax.foundation.util.GlobalConfigs
import com.talvetra.camerax.foundation.util.ReadJsonFromFileUtils
import com.talvetra.camerax.gui.db.FaceBeautyParams
import com.talvetra.camerax.gui.db.FaceConfigBean
import com.talvetra.camerax.gui.db.UserBean
import com.talvetra.camerax.gui.db.UserFaceInfoBean
import com.talvetra.camerax.media.FaceFeatureEntity
import com.talvetra.camerax.media.MMCVHelper
import com.talvetra.camerax.media.entity.MakeUp
import com.talvetra.camerax.media.filter.FilterConfigHelper
import com.talvetra.foundation.api.base.GsonHelper
import com.talvetra.foundation.executor.ThreadPools
import com.talvetra.mdlog.MDLog
import com.welnotec.SingleFaceInfo
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

/**
 * Single shared instance, reached through instance, so the detection state, face count and saved
 * parameter maps persist across photos until reset or a restore call clears them.
 */
class PhotoDetectHelper private constructor() : AbsDetectHelper(), IPhotoDetectListener {

    private val DETECT_STATE_IDLE = -1
    private val DETECT_STATE_COMPLETE = 1
    private val DETECT_STATE_DETECTING = 2
    private var DETECT_STATE_FAIL = 0
    /**
     * Only leaves IDLE in the no-face branch of obtainDetectConfig, which sets it to COMPLETE, and
     * only reset puts it back to IDLE.
     */
    private var mDetectState = DETECT_STATE_IDLE
    /**
     * Face count from the last detection run; obtainUserInfo repeats the slow matching only when
     * the new frame's count differs from this.
     */
    private var mFaceCount = 0
    /**
     * Filter index captured by saveFilterIndex during re-editing and written back by
     * restoreFilterIndex.
     */
    private var mFilterIndex = 0

    companion object {
        val instance: PhotoDetectHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PhotoDetectHelper()
        }
    }

    /**
     * Per-user snapshots keyed by userId. Only the first value saved for a user is kept, so later
     * detections cannot overwrite the original with already cleared values.
     */
    private val mNormalFaceBeautyParamsMap = mutableMapOf<String, FaceBeautyParams>()
    /**
     * Shared by saveBeautyParameters and saveMakeupParameter, so whichever runs first for a user
     * fixes the stored makeup. Either restore method also empties it.
     */
    private val mNormalFaceMakeUpParamsMap = mutableMapOf<String, MakeUp>()
    /**
     * Style id per user, saved during re-editing and put back by restoreStyleParameter.
     */
    private val mInitStyleParamsMap = mutableMapOf<String, String>()
    private var mFaceChangeObserver: FaceChangeObserver? = FaceChangeObserver();

    /**
     * When true, every detection run saves and then removes all users' beauty and makeup values;
     * see clearUserBeautyFaceAndMakeup.
     */
    var alreadyEditByDoki = false


    override fun obtainDetectConfig(mmcvInfo: MMCVInfo) {
        this.obtainDetectConfig(mmcvInfo, null)
    }

    override fun obtainDetectConfig(mmcvInfo: MMCVInfo, bs: Array<ByteArray>?) {
        // A frame with no face info takes the early branch and never reaches obtainUserInfo, so
        // FilterConfigHelper.config is not called for it.
        if (mmcvInfo.videoInfo == null || mmcvInfo.videoInfo.facesinfo_ == null || mmcvInfo.videoInfo.facesinfo_.isEmpty()) {
            // The no-face completion fires only once until reset; later empty frames in the
            // COMPLETE state do nothing and leave mFaceCount unchanged.
            if (mDetectState == DETECT_STATE_IDLE) {
                mFaceCount = 0
                mDetectState = DETECT_STATE_COMPLETE
                FilterConfigHelper.getInstance().clearFilterMap()
                //检测完成回调
                mFaceChangeObserver?.onPhotoDetectComplete()
            }
        } else {
            // An empty supplied array counts as none, so features are then extracted from the
            // image itself.
            if (bs == null || bs.isEmpty()) {
                obtainUserInfo(mmcvInfo)
            } else {
                obtainUserInfo(mmcvInfo, bs)
            }
        }
    }

    override fun obtainUserInfo(mmcvInfo: MMCVInfo) {
        this.obtainUserInfo(mmcvInfo, null)
    }

    override fun obtainUserInfo(mmcvInfo: MMCVInfo, bs: Array<ByteArray>?) {
        // Example: after a 1-face photo, a 2-face frame runs the full matching below, while a
        // second 2-face frame skips straight to config. After reset the count is 0, so any frame
        // with faces runs the matching again.
        if (mFaceCount != mmcvInfo.videoInfo.facesinfo_.size) {
            mFaceCount = mmcvInfo.videoInfo.facesinfo_.size
            // Lock and condition are local to this call and let the calling thread wait for the
            // background task.
            val lock = ReentrantLock()
            val condition = lock.newCondition()
            //图一时，判断如果识别的人脸数变化了，只更新label配置
            FilterConfigHelper.getInstance().updateFilterMap(mmcvInfo)
            // Set under the lock by the worker. Checking it before waiting prevents a lost signal
            // when the task finishes before the caller starts to wait.
            var done = false
            // Database reads and writes, feature extraction and label loading all run on this
            // executor thread, not on the caller's thread.
            ThreadPools.singleExecutor.execute(Runnable {
                try {
                    // Supplied feature bytes are used as given; otherwise they are extracted from
                    // the frame. If extraction yields null the task ends early, but the finally
                    // block still signals the caller.
                    val faceData10k = if (bs != null && bs.isNotEmpty()) bs else MMCVHelper.instance.imageTo10k(mmcvInfo.format, (if (mmcvInfo.format == 4) 4 else 1), mmcvInfo)
                    ?: return@Runnable
                    // The 1k float features are what compare matches and what is stored as JSON
                    // for new users; the 10k bytes are only passed on to updateFilterConfig.
                    val faceData1k = MMCVHelper.instance.byteToFloat(faceData10k)
                    val faceFeatureEntity = FaceFeatureEntity(faceData1k, faceData10k)
                    if (faceFeatureEntity.faceData10k == null || faceFeatureEntity.faceData1k == null) {
                        return@Runnable
                    }
                    faceFeatureEntity.apply {
                        this.mmcvInfo = mmcvInfo
                        this.format = mmcvInfo.format
                        // The step is 4 for format 4 and 1 for every other format, as in the
                        // extraction above. It is passed on to the age and gender lookups.
                        this.step = (if (mmcvInfo.format == 4) 4 else 1)
                    }
                    // Matching and any database writes happen here, before the label lookup, so
                    // faces first get their user and config entries.
                    obtainInfoFromLocal(faceFeatureEntity)

                    //拉取label文件
                    FilterConfigHelper.getInstance().faceParameters.filter { it.isApplicationFirstDetect }.map {
                        // Only parameters marked as first detected get label info, looked up by
                        // their age, gender, face shape and skin quality. A null lookup leaves the
                        // existing labelInfoBean as it is.
                        val faceJsConfigEntity = ReadJsonFromFileUtils.getFaceJsInfo(it.age, it.gender, it.faceShape, it.skinQuality)
                        if (faceJsConfigEntity != null) {
                            it.labelInfoBean = faceJsConfigEntity.labelInfoBean
                        }
                    }
                } finally {
                    // Always runs, even after an early return or an exception, so the waiting
                    // caller is woken instead of waiting out the full timeout.
                    lock.lock()
                    done = true
                    condition.signal()
                    lock.unlock()
                }
            })
            // The wait is bounded, and the completion callback in the finally block fires even on
            // timeout or interrupt, so listeners may be told detection finished while the worker
            // is still writing results.
            try {
                lock.lock()
                // 1000 ms is 1,000,000,000 ns. awaitNanos returns the time left, so after a
                // spurious wake at 300 ms the loop waits only about 700,000,000 ns more.
                var nanos = TimeUnit.MILLISECONDS.toNanos(1000)
                while (!done && nanos > 0) {
                    nanos = condition.awaitNanos(nanos)
                }
            } catch (e: InterruptedException) {
                MDLog.printErrStackTrace(LogTag.Debuggle.CRASH, e);
            } finally {

                //通知检测完成
                mFaceChangeObserver?.onPhotoDetectComplete()

                lock.unlock()
            }
        }
        // Runs on every frame with faces, whether or not the face count changed.
        FilterConfigHelper.getInstance().config(mmcvInfo)
    }

    /**
     * Handles each detected face in order. A face is skipped if it is invalid or already matched
     * by compare; otherwise it is linked to a cached user id, or a new user is made and stored
     * only while re-editing a photo.
     */
    private fun obtainInfoFromLocal(faceFeatureEntity: FaceFeatureEntity) {
        val list = DBHelperFactory.userFaceInfoTable.getUserFaceInfoList()
        // The loop stops at the smaller of the feature count and the face-info count, so index i
        // always points into both arrays.
        for (i in 0 until faceFeatureEntity.faceData1k!!.size) {
            if (i >= faceFeatureEntity.mmcvInfo!!.videoInfo.facesinfo_.size) {
                break
            }
            val width = faceFeatureEntity.mmcvInfo!!.width
            val height = faceFeatureEntity.mmcvInfo!!.height
            val mSingleFaceInfo = faceFeatureEntity.mmcvInfo!!.videoInfo.facesinfo_[i]
            val mTrackId = mSingleFaceInfo.tracking_id_
            FaceCheckerHelper.instance.checkFacePositionAndEulerAngle()
            // Faces failing the position and Euler-angle check get no user, feature record or
            // config at all.
            if (FaceCheckerHelper.instance.isFaceInvalidWithNormal(width, height, mSingleFaceInfo, false)) {
                continue
            }

            // compare returns true only after it has already updated the database and applied the
            // config for the matched user.
            if (compare(list, faceFeatureEntity, i)) {//如果在本地存有特征数据的话，设置之前的配置
                continue
            }

            //获取缓存中用户id
            var userId = FilterConfigHelper.getInstance().getUserIdFromCache(mTrackId)
            // A new user and its feature record are written to the database only in re-edit mode.
            // Outside it, the next branch builds a user with a random id that is not saved to the
            // user table.
            if (TextUtils.isEmpty(userId) && StateManager.Recorder.instance.photoReedit) {
                val userBean = UserBean().apply {
                    user_id = UUID.randomUUID().toString()
                    user_index = user_id
                    age = MMCVHelper.instance.getAge(i, faceFeatureEntity.format, faceFeatureEntity.step, faceFeatureEntity.mmcvInfo!!)
                    gender = MMCVHelper.instance.getGender(i, faceFeatureEntity.format, faceFeatureEntity.step, faceFeatureEntity.mmcvInfo!!)
                }

                // Starts the count at 1 for this first recognition. Matched and cached users are
                // raised by one in compare and in the else branch below.
                userBean.recognizeNum = 1

                DBHelperFactory.userTable.insertOrUpdate(userBean)

                //以及人脸特征对象
                val userFaceInfoBean = UserFaceInfoBean().apply {
                    user_id = userBean.user_id
                    user_index = user_id
                    // Stores the 1k feature vector as JSON, which is the format compare reads back
                    // as a FloatArray.
                    data = Gson().toJson(faceFeatureEntity.faceData1k!![i])
                    update_time = System.currentTimeMillis()
                    // Euler angle 0 is saved as yaw and angle 1 as pitched, both as strings.
                    yaw = mSingleFaceInfo.euler_angles_[0].toString()
                    pitched = mSingleFaceInfo.euler_angles_[1].toString()
                }
                DBHelperFactory.userFaceInfoTable.insert(userFaceInfoBean)

                //保存滤镜配置
                obtainFaceConfig(userBean, singleFaceInfo = mSingleFaceInfo, data1k = faceFeatureEntity.faceData1k!![i], data10k = faceFeatureEntity.faceData10k!![i])
            } else if (TextUtils.isEmpty(userId)) {
                // Same age and gender lookup as the re-edit branch, but only the face config is
                // written.
                val userBean = UserBean().apply {
                    user_id = UUID.randomUUID().toString()
                    user_index = user_id
                    age = MMCVHelper.instance.getAge(i, faceFeatureEntity.format, faceFeatureEntity.step, faceFeatureEntity.mmcvInfo!!)
                    gender = MMCVHelper.instance.getGender(i, faceFeatureEntity.format, faceFeatureEntity.step, faceFeatureEntity.mmcvInfo!!)
                }
                obtainFaceConfig(userBean, singleFaceInfo = mSingleFaceInfo, data1k = faceFeatureEntity.faceData1k!![i], data10k = faceFeatureEntity.faceData10k!![i])
            } else {
                // A cached user id without a cached face parameter makes the !! below throw on the
                // executor thread.
                val faceParameter = FilterConfigHelper.getInstance().getFaceParameterFromCache(userId)
                //否则还是更新滤镜配置
                val userBean = UserBean().apply {
                    user_id = faceParameter!!.userId
                }
                obtainFaceConfig(userBean, singleFaceInfo = mSingleFaceInfo, data1k = faceFeatureEntity.faceData1k!![i], data10k = faceFeatureEntity.faceData10k!![i])
                // The recognition count goes up only if the user row exists; a missing row is not
                // created here.
                val storedUserBean = DBHelperFactory.userTable.getUserInfoById(userId)
                storedUserBean?.let {
                    it.recognizeNum = it.recognizeNum.plus(1)
                    DBHelperFactory.userTable.insertOrUpdate(it)
                }
            }
        }
    }

    /**
     * Scans stored features for the first record whose similarity to face position reaches
     * FACE_CONFIG_SIMILAR_VALUE. It takes the first match found, not the best one.
     */
    private fun compare(list: List<UserFaceInfoBean>, entity: FaceFeatureEntity, position: Int): Boolean {
        for (itemInfo in list) {
            // Rows lacking data, user_id or user_index are ignored, and so are rows whose JSON
            // does not parse to a FloatArray.
            if (TextUtils.isEmpty(itemInfo.data) || TextUtils.isEmpty(itemInfo.user_id) || TextUtils.isEmpty(itemInfo.user_index)) {
                continue
            }
            val data = GsonHelper.getInstance().fromJson(itemInfo.data, FloatArray::class.java) ?: continue
            val result = MMCVHelper.instance.compareFeatures(entity.faceData1k!![position], data)
            if (result < GlobalConfigs.FACE_CONFIG_SIMILAR_VALUE) {
                continue
            }
            // A matched feature whose user row is missing gets a rebuilt user that keeps the
            // stored id, filled from this face's age and gender, and is then saved.
            var userBean = DBHelperFactory.userTable.getUserInfoById(itemInfo.user_id)
            if (userBean == null) {
                userBean = UserBean().apply {
                    user_id = itemInfo.user_id
                    user_index = itemInfo.user_id
                    age = MMCVHelper.instance.getAge(position, entity.format, entity.step, entity.mmcvInfo!!)
                    gender = MMCVHelper.instance.getGender(position, entity.format, entity.step, entity.mmcvInfo!!)
                }
            } else {
                // Fills in only values that look unset: age below 0, or gender 0 or below. Known
                // values are kept.
                if (userBean.age < 0) {
                    userBean.age = MMCVHelper.instance.getAge(position, entity.format, entity.step, entity.mmcvInfo!!)
                }
                if (userBean.gender <= 0) {
                    userBean.gender = MMCVHelper.instance.getGender(position, entity.format, entity.step, entity.mmcvInfo!!)
                }
            }
            userBean?.let {
                userBean.recognizeNum = userBean.recognizeNum.plus(1)
            }
            DBHelperFactory.userTable.insertOrUpdate(userBean)

            //更新人脸特征的时间
            itemInfo.update_time = System.currentTimeMillis()
            // Refreshing update_time through insertOrUpdate marks when this stored feature last
            // matched.
            DBHelperFactory.userFaceInfoTable.insertOrUpdate(itemInfo)
            // Passes the similarity result as the score, which is saved only if this user has no
            // face config yet.
            obtainFaceConfig(userBean, result, entity.mmcvInfo!!.videoInfo.facesinfo_[position], entity.faceData1k!![position], entity.faceData10k!![position])
            return true
        }
        return false
    }

    /**
     * A user without a stored config gets a new FaceConfigBean saved with its score and is flagged
     * as new to updateFilterConfig. An existing config only gets a fresh finder colour before it
     * is passed on, flagged as not new.
     */
    override fun obtainFaceConfig(userBean: UserBean, score: Float, singleFaceInfo: SingleFaceInfo, data1k: FloatArray, data10k: ByteArray) {
        val faceConfigBean = DBHelperFactory.faceConfigTable.getFaceConfigById(userBean.user_id)
        if (faceConfigBean == null) {
            val fcb = FaceConfigBean().apply {
                //新用户
                userid = userBean.user_id
                this.score = score
                finder_color = matchFinderColor()
            }
            DBHelperFactory.faceConfigTable.insertOrUpdate(fcb)
            FilterConfigHelper.getInstance().updateFilterConfig(userBean, fcb, singleFaceInfo, true, data1k, data10k)

            clearUserBeautyFaceAndMakeup(fcb.userid)
        } else {
            //老用户
            faceConfigBean.finder_color = matchFinderColor()
            FilterConfigHelper.getInstance().updateFilterConfig(userBean, faceConfigBean, singleFaceInfo, false, data1k, data10k)

            clearUserBeautyFaceAndMakeup(faceConfigBean.userid)
        }
    }

    /**
     * Works on every entry in faceDetectCompleteParameters, not just on userId. Beauty and makeup
     * are saved and cleared after an edit, and style and filter index are saved during re-editing.
     */
    private fun clearUserBeautyFaceAndMakeup(userId: String) {

        if (alreadyEditByDoki) {
            saveBeautyParameters()
        }
        if (StateManager.Recorder.instance.photoReedit) {
            saveStyleParameter()
            saveFilterIndex()
        }
    }

    private fun saveFilterIndex() {
        mFilterIndex = StateManager.Recorder.instance.index
    }

    private fun saveBeautyParameters() {
        // toList iterates over a copy, so the removals below do not change the collection being
        // looped over.
        mFilterConfigHelper.faceDetectCompleteParameters.toList().forEach {
            if (!this.mNormalFaceBeautyParamsMap.containsKey(it.userId)) {
                // A clone is stored so that removeAllBeautyFace and removeAllMakeUp cannot alter
                // the saved copy.
                this.mNormalFaceBeautyParamsMap.put(it.userId, it.xCameraWarpLevelParams.clone())
            }
            mFilterConfigHelper.removeAllBeautyFace(it.userId)
            if (!this.mNormalFaceMakeUpParamsMap.containsKey(it.userId)) {
                this.mNormalFaceMakeUpParamsMap.put(it.userId, it.makeUp.clone())
            }
            mFilterConfigHelper.removeAllMakeUp(it.userId)
        }

    }

    fun restoreFilterIndex() {
        StateManager.Recorder.instance.index = mFilterIndex
    }

    /**
     * Puts back each saved beauty and makeup value and empties both maps, so a second call
     * restores nothing.
     */
    fun restoreBeautyParameters() {
        mNormalFaceBeautyParamsMap.entries.forEach {
            mFilterConfigHelper.onFaceBeautyParamsComplete(it.value, it.key)
        }
        mNormalFaceBeautyParamsMap.clear()

        mNormalFaceMakeUpParamsMap.entries.forEach {
            mFilterConfigHelper.onMakeupParamsComplete(it.value, it.key)
        }
        mNormalFaceMakeUpParamsMap.clear()
    }

    /**
     * Public as well as called from clearUserBeautyFaceAndMakeup. An existing entry is never
     * replaced, so the style from the first save stays until restoreStyleParameter clears the map.
     */
    fun saveStyleParameter() {
        mFilterConfigHelper.faceDetectCompleteParameters.toList().forEach {
            if (!this.mInitStyleParamsMap.containsKey(it.userId)) {
                this.mInitStyleParamsMap.put(it.userId, it.styleId)
            }
        }
    }

    fun restoreStyleParameter() {
        mInitStyleParamsMap.entries.forEach {
            mFilterConfigHelper.changeStyleID(it.key, it.value)
        }
        mInitStyleParamsMap.clear()
    }

    /**
     * Saves makeup without removing it, unlike saveBeautyParameters, into the same map that
     * restoreBeautyParameters also reads.
     */
    fun saveMakeupParameter() {
        mFilterConfigHelper.faceDetectCompleteParameters.toList().forEach {
            if (!this.mNormalFaceMakeUpParamsMap.containsKey(it.userId)) {
                this.mNormalFaceMakeUpParamsMap.put(it.userId, it.makeUp.clone())
            }
        }
    }

    /**
     * Clearing the shared makeup map here means a later restoreBeautyParameters restores beauty
     * values only.
     */
    fun restoreMakeupParameter() {
        mNormalFaceMakeUpParamsMap.entries.forEach {
            mFilterConfigHelper.onMakeupParamsComplete(it.value, it.key)
        }
        mNormalFaceMakeUpParamsMap.clear()
    }

    /**
     * The count of 0 forces the next frame with faces through the full matching, and IDLE
     * re-enables the one-time no-face completion. The saved parameter maps and filter index are
     * left as they are.
     */
    fun reset() {
        mDetectState = DETECT_STATE_IDLE
        mFaceCount = 0;
    }
}
