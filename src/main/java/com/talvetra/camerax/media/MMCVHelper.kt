/*
 * Wraps native vision engines for face features, face detection in video frames, body and hair
 * segmentation, body landmarks, scene classification, face rotation and warp key points behind one
 * lazily created shared instance. Each engine field starts null and is created on first use. For
 * most engines, a model path from MediaConfig is tried first, and if the field is still null, a
 * model named in an asset config is loaded instead; a failed load releases the engine and sets the
 * field back to null. The frame methods turn an MMCVInfo into an MMFrame through getmmFrame, set
 * flip and rotation parameters, and return what the engine filled in. processStaticFrameWrap
 * chains rotateFace, processFrame and reRotateFace to find tilted faces in a still image, and
 * release frees four of the engines under the same lock the loaders use.
 */
package com.talvetra.camerax.media

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.text.TextUtils
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.foundation.device.FileUtils
import com.welnotec.BaseParams
import com.welnotec.MMFrame
import com.welnotec.SingleFaceInfo
import com.welnotec.beauty.BeautyProcessor
import com.welnotec.beauty.BeautyWarpInfo
import com.welnotec.beauty.BeautyWarpParams
import com.welnotec.beauty.BodyWarpInfo
import com.welnotec.beauty.BodyWarpParams
import com.welnotec.beauty.EFParams
import com.welnotec.beauty.EstFaceParams
import com.welnotec.beauty.ResFaceInfo
import com.welnotec.beauty.ResFaceParams
import com.welnotec.beauty.RotateFace
import com.welnotec.beauty.XCameraWarpLevelParams
import com.welnotec.bodylandmark.BodyLandmark
import com.welnotec.bodylandmark.BodyLandmarkParams
import com.welnotec.bodylandmark.BodyLandmarkPostInfo
import com.welnotec.faceattributes.FaceAge
import com.welnotec.faceattributes.FaceGender
import com.welnotec.facefeatures.FaceFeatures
import com.welnotec.facefeatures.FaceFeaturesInfo
import com.welnotec.facefeatures.FaceFeaturesParams
import com.welnotec.hairseg.HairSeg
import com.welnotec.hairseg.HairSegInfo
import com.welnotec.hairseg.HairSegParams
import com.welnotec.sceneclassify.SceneClassify
import com.welnotec.sceneclassify.SceneClassifyInfo
import com.welnotec.segmentation.Segmentation
import com.welnotec.segmentation.SegmentationInfo
import com.welnotec.segmentation.SegmentationParams
import com.welnotec.videoprocessor.VideoInfo
import com.welnotec.videoprocessor.VideoParams
import com.welnotec.videoprocessor.VideoProcessor
import java.util.concurrent.atomic.AtomicInteger

/**
 * <pre>
 *  Description: 对 MMCV 的 jni 接口的封装
 * </pre>
 */
class MMCVHelper private constructor() {

    /**
     * Readable from outside but writable only inside this class; isLoadFace returns it.
     */
    var isloadFaceFeatures = false
        private set

    /**
     * Engine handles stay null until their first use creates them; the ones that load a model go
     * back to null when loading fails or when they are released.
     */
    private var mVideoProcessor: VideoProcessor? = null
    private var faceFeatures: FaceFeatures? = null
    private var mBodyLandmark: BodyLandmark? = null
    private var mBeautyProcessor: BeautyProcessor? = null
    private var mSegmentation: Segmentation? = null
    private var mHairSeg: HairSeg? = null
    private var mSceneClassify: SceneClassify? = null
    private var mRotateFace: RotateFace? = null
    private var mFaceGender: FaceGender? = null
    private var mFaceAge: FaceAge? = null
    /**
     * segmentCount and counter are read and written only by segmentProcess and releaseSegment.
     */
    private var segmentCount = 0
    /**
     * Result holders that are reused across calls: segmentProcess and hairSegmentProcess return
     * the mask held in these shared objects, and every later call writes into the same holder.
     */
    private val info = SegmentationInfo()
    private val hairInfo = HairSegInfo()
    private val counter = AtomicInteger(0)

    companion object {
        ///////////////////////
        //
        //  单例
        //
        ///////////////////////
        val instance: MMCVHelper by lazy {
            MMCVHelper()
        }

        // The step is row width times bytes per pixel, and the caller picks sizeByte from the
        // format. For example, a 720-wide frame gets step 2880 with sizeByte 4 and step 720 with
        // sizeByte 1.
        internal fun getmmFrame(format: Int, sizeByte: Int, mmcvInfo: MMCVInfo): MMFrame {
            val mmFrame = MMFrame()
            mmFrame.data_ptr_ = mmcvInfo.frameData
            mmFrame.data_len_ = mmcvInfo.frameData.size
            mmFrame.width_ = mmcvInfo.width
            mmFrame.height_ = mmcvInfo.height
            mmFrame.step_ = mmcvInfo.width * sizeByte
            mmFrame.format_ = format
            return mmFrame
        }

        // Worked example with cameraDegree 270 and faceRoll 30: (270 - 330) % 360 = -60. The
        // remainder is then wrapped into [-180, 180], and callers compare the absolute value.
        fun getRealFaceRotate(faceRoll: Float, cameraDegree: Int): Float {
            val rotate = (cameraDegree.toFloat() - (360 - faceRoll)) % 360
            // Kotlin's % keeps the sign of the dividend, so the raw remainder lies in (-360, 360).
            // For example, 200 becomes -160, -250 becomes 110, and 90 is kept.
            return if (rotate > 180) rotate - 360 else if (rotate < -180) rotate + 360 else rotate
        }
    }

    //////////////////////////// 对外的方法 ////////////////////////////////////

    fun isLoadFace(): Boolean {
        return isloadFaceFeatures
    }

    /**
     * 特征比对
     * @param a 特征1
     * @param b 特征2
     * @return 相似度
     */
    fun compareFeatures(a: FloatArray, b: FloatArray): Float {
        // Loads the feature engine on the first call. Returns 0 when no model could be loaded;
        // otherwise it returns the engine's similarity score for the two vectors.
        init_MMCV_FaceFeature(MediaConfig.featureModelPath)
        if (faceFeatures == null) {
            return 0f
        }
        return faceFeatures!!.CompareFeatures(a, b)
    }

    /**
     * 变形关键点
     */
    fun getWarpKeyPoints(params: BeautyWarpParams, ret_info: BeautyWarpInfo): Boolean {
        // The beauty processor is created without a lock or a model, and the same instance serves
        // getBodyWarpKeyPoints.
        if (mBeautyProcessor == null) {
            mBeautyProcessor = BeautyProcessor()
        }
        return mBeautyProcessor!!.GetWarpKeyPoints(params, ret_info)
    }

    /**
     * 美体关键点
     */
    fun getBodyWarpKeyPoints(params: BodyWarpParams, ret_info: BodyWarpInfo): Boolean {
        if (mBeautyProcessor == null) {
            mBeautyProcessor = BeautyProcessor()
        }
        return mBeautyProcessor!!.GetWarpedBodyPoints(params, ret_info)
    }

    /**
     * 获取1K特征值
     * @param mmcvFrameBeauty           一帧数据
     * @param mmcvInfoBeauty            mmcv的人脸信息
     * @return Array<FloatArray>        每张人脸的小特征
     */
    fun imageTo1k(mmcvFrameBeauty: MMFrame, mmcvInfoBeauty: VideoInfo): Array<FloatArray> {
        // Landmarks and tracking ids are added in the same order, so index i of both arrays
        // describes the same face. The returned small features are whatever the engine left in the
        // info object.
        init_MMCV_FaceFeature(MediaConfig.featureModelPath)
        val mmcvFaceFeaturesParams = FaceFeaturesParams()
        val params = mutableListOf<FloatArray>()
        val tracking = mutableListOf<Int>()
        mmcvInfoBeauty.facesinfo_.forEach {
            params.add(it.landmarks_96_)
            tracking.add(it.tracking_id_)
        }

        mmcvFaceFeaturesParams.multi_landmarks_96_ = params.toTypedArray()
        mmcvFaceFeaturesParams.multi_tracking_id_ = tracking.toIntArray()
        val mmcvFaceFeaturesInfo = FaceFeaturesInfo()
        faceFeatures!!.ExtractFeaturesV2(mmcvFrameBeauty, mmcvFaceFeaturesParams, mmcvFaceFeaturesInfo)
        return mmcvFaceFeaturesInfo.features_small_features_
    }

    /**
     * 获得大特征
     * @param format
     * @param sizeByte
     * @param mmcvInfo
     * @return
     */
    fun imageTo10k(format: Int, sizeByte: Int, mmcvInfo: MMCVInfo): Array<ByteArray>? {
        // Returns null when the feature model could not be loaded.
        init_MMCV_FaceFeature(MediaConfig.featureModelPath)
        if(faceFeatures == null){
            return null
        }
        val mmcvFaceFeaturesParams = FaceFeaturesParams()
        mmcvFaceFeaturesParams.big_features_version_ = 1597463007
        val params = mutableListOf<FloatArray>()
        val tracking = mutableListOf<Int>()
        val mmFrame = MMCVHelper.getmmFrame(format, sizeByte, mmcvInfo)
        // 尺寸与数据长度不符时，按拍照尺寸交换宽高
        if(format == 4 && mmFrame.step_ * mmFrame.height_ != mmFrame.data_len_){
            // Example: with sizeByte 4, a picture size of 1920x1080 gives width 1080, height 1920
            // and step 4320, and the next check then needs data_len_ to equal 4320 * 1920. Formats
            // other than 4 skip both checks.
            mmFrame.width_ = RecordManager.instance.pictureSize.height
            mmFrame.height_ =  RecordManager.instance.pictureSize.width
            mmFrame.step_ = mmFrame.width_ * sizeByte
        }

        // 仍然不符则放弃
        if(format == 4 && mmFrame.step_ * mmFrame.height_ != mmFrame.data_len_){
            return null;
        }
        // Uses orig_landmarks_96_, not the landmarks_96_ that imageTo1k reads.
        mmcvInfo.videoInfo.facesinfo_.forEach {
            params.add(it.orig_landmarks_96_)
            tracking.add(it.tracking_id_)
        }
        mmcvFaceFeaturesParams.multi_landmarks_96_ = params.toTypedArray()
        mmcvFaceFeaturesParams.multi_tracking_id_ = tracking.toIntArray()
        val mmcvFaceFeaturesInfo = FaceFeaturesInfo()
        // The big features are returned only when ExtractFeaturesV3 reports true; otherwise the
        // result is null.
        val hasFeature =
            faceFeatures!!.ExtractFeaturesV3(mmFrame, mmcvFaceFeaturesParams, mmcvFaceFeaturesInfo)
        if (hasFeature) {
            return mmcvFaceFeaturesInfo.featuers_big_features_;
        }else{
            return null;
        }
    }

    /**
     * 图片的小特征转特征值
     * @param mmcvbyte Array<ByteArray>?        多个图片的小特征的二进制
     * @return Array<FloatArray>                多个图片的小特征向量的数组
     */
    fun byteToFloat(mmcvbyte: Array<ByteArray>?): Array<FloatArray> {
        // A null input gives an empty array; otherwise the result holds one float vector per byte
        // array, in input order.
        init_MMCV_FaceFeature(MediaConfig.featureModelPath)
        val mMMCVFaceFeaturesList = mutableListOf<FloatArray>()
        if (mmcvbyte == null) {
            return mMMCVFaceFeaturesList.toTypedArray()
        } else {
            mmcvbyte.forEach {
                val features: FloatArray = faceFeatures!!.ExtractFeatures(it)
                mMMCVFaceFeaturesList.add(features)
            }
            return mMMCVFaceFeaturesList.toTypedArray()
        }
    }

    /**
     * 混合特征转 1K 特征向量
     * @param hybridFeatures ByteArray?
     * @return FloatArray
     */
    fun byteToFloat(hybridFeatures: ByteArray?): FloatArray {
        // The possibly null bytes are passed straight to the engine.
        init_MMCV_FaceFeature(MediaConfig.featureModelPath)
        return faceFeatures!!.ExtractFeatures(hybridFeatures)
    }

    /**
     * 头发分割
     *
     * @param mmcvInfo 一帧数据
     * @return 图像分割的mask
     */
    fun hairSegmentProcess(mmcvInfo: MMCVInfo): ByteArray {
        // Under the lock on this instance, the configured path is tried first when it is not
        // empty. If that fails, the model named by hair_sg_model in the precise segmenter asset
        // config is loaded.
        val hairSegmentationModelPath = MediaConfig.SegmentationHairModelPath
        if (mHairSeg == null) {
            synchronized(this) {
                if (mHairSeg == null && !TextUtils.isEmpty(hairSegmentationModelPath)) {
                    mHairSeg = HairSeg()
                    if (!mHairSeg!!.LoadModel(hairSegmentationModelPath)) {
                        mHairSeg!!.Release()
                        mHairSeg = null
                    }
                }

                if (mHairSeg == null) {
                    mHairSeg = HairSeg()
                    val config = MediaConfig.get_mmcvConfig(MediaConstants.ASSET_IMAGE_SEGMENTER_PRECISE + MediaConstants.CONFIG_NAME)
                    val hairSegmentationModel = MediaConfig.get_mmcvModel(MediaConstants.ASSET_IMAGE_SEGMENTER_PRECISE + config.hair_sg_model)
                    if (!mHairSeg!!.LoadModel(hairSegmentationModel)) {
                        mHairSeg!!.Release()
                        mHairSeg = null
                    }
                }
            }
        }
        // When neither model has loaded, an empty mask is stored and returned, so callers get a
        // size-0 array rather than null.
        if (mHairSeg == null) {
            hairInfo.hair_mask_ = ByteArray(0)
            return hairInfo.hair_mask_
        }
        val hairSegParams = HairSegParams()
        hairSegParams.debug_on_ = false
        hairSegParams.fliped_show_ = mmcvInfo.isFrontCamera
        hairSegParams.restore_degree_ = mmcvInfo.restoreDegree
        hairSegParams.rotate_degree_ = mmcvInfo.cameraDegree
        // NV21 is taken as one byte per pixel and keeps the camera's flip and restore settings.
        // Any other format is taken as four bytes per pixel, with no flip, no restore and the
        // camera degree reduced mod 360; for example, 450 becomes 90.
        var sizeByte = 1
        if (mmcvInfo.format == ImageFormat.NV21) {
            sizeByte = 1
        } else {
            hairSegParams.fliped_show_ = false
            hairSegParams.restore_degree_ = 0
            hairSegParams.rotate_degree_ = mmcvInfo.cameraDegree % 360
            // rgb 的  pitch 为 4
            sizeByte = 4
        }
        val frame = getmmFrame(mmcvInfo.format, sizeByte, mmcvInfo)
        // The returned mask is whatever the engine left in the shared hairInfo.
        mHairSeg!!.ProcessFrame(frame, hairSegParams, hairInfo)
        return hairInfo.hair_mask_
    }
    /**
     * 分割
     *
     * @param mmcvInfo 一帧数据
     * @return 图像分割的mask
     */
    fun segmentProcess(mmcvInfo: MMCVInfo): ByteArray {
        // Loads the model in the same two steps as hair segmentation, except that the configured
        // path must also exist on disk before it is tried. The fallback reads sg_model from the
        // same asset config.
        if (mSegmentation == null) {
            synchronized(this) {
                val segmentationModelPath = MediaConfig.segmentationBodyModelPath
                if (mSegmentation == null && !TextUtils.isEmpty(segmentationModelPath) && FileUtils.exists(segmentationModelPath)) {
                    mSegmentation = Segmentation()
                    if (!mSegmentation!!.LoadModel(segmentationModelPath)) {
                        mSegmentation!!.Release()
                        mSegmentation = null
                    }
                }

                if(mSegmentation == null){
                    mSegmentation = Segmentation()
                    val config = MediaConfig.get_mmcvConfig(MediaConstants.ASSET_IMAGE_SEGMENTER_PRECISE + MediaConstants.CONFIG_NAME)
                    val segmentationModel =
                        MediaConfig.get_mmcvModel(MediaConstants.ASSET_IMAGE_SEGMENTER_PRECISE + config.sg_model)
                    if (!mSegmentation!!.LoadModel(segmentationModel)) {
                        mSegmentation!!.Release()
                        mSegmentation = null
                    }
                }


            }
        }

        // With no engine, an empty mask is stored in the shared info and returned.
        if (mSegmentation == null) {
            info.mask_ = ByteArray(0)
            return info.mask_
        }
        // counter is set from segmentCount before each run and decremented after it;
        // releaseSegment sets both to zero.
        counter.set(segmentCount)
        val videoParams = SegmentationParams()
        videoParams.debug_on_ = false
        videoParams.fliped_show_ = mmcvInfo.isFrontCamera
        videoParams.restore_degree_ = mmcvInfo.restoreDegree
        videoParams.rotate_degree_ = mmcvInfo.cameraDegree
        // Bytes per pixel and the rotation settings follow the same NV21-or-other rule as
        // hairSegmentProcess.
        var sizeByte = 1
        if (mmcvInfo.format == ImageFormat.NV21) {
            sizeByte = 1
        } else {
            videoParams.fliped_show_ = false
            videoParams.restore_degree_ = 0
            videoParams.rotate_degree_ = mmcvInfo.cameraDegree % 360
            sizeByte = 4
        }
        val frame = getmmFrame(mmcvInfo.format, sizeByte, mmcvInfo)
        mSegmentation!!.ProcessFrame(frame, videoParams, info)
        counter.decrementAndGet()
        return info.mask_
    }

    /**
     * 人脸旋正
     * @param srcFrame
     * @param estParams
     * @param dstFrame
     * @return
     */
    fun rotateFace(srcFrame: MMFrame, estParams: EstFaceParams, dstFrame: MMFrame): Boolean {
        // RotateFace loads no model here, and the same instance serves reRotateFace, so results
        // can be mapped back with the engine that produced the rotation.
        if (mRotateFace == null) {
            synchronized(this) {
                if (mRotateFace == null) {
                    mRotateFace = RotateFace()
                }
            }
        }
        return mRotateFace!!.rotateface(srcFrame, estParams, dstFrame)
    }

    /**
     * 人脸矫正
     * @param estFaceParams EstFaceParams
     * @param resFaceParams ResFaceParams
     * @param resFaceInfo ResFaceInfo
     * @return Boolean
     */
    fun reRotateFace(
        estFaceParams: EstFaceParams,
        resFaceParams: ResFaceParams,
        resFaceInfo: ResFaceInfo
    ): Boolean {
        if (mRotateFace == null) {
            synchronized(this) {
                if (mRotateFace == null) {
                    mRotateFace = RotateFace()
                }
            }
        }
        // Fills resFaceInfo from the face set in resFaceParams, using the estFaceParams that
        // described the rotation.
        return mRotateFace!!.restorerotatedface(estFaceParams, resFaceParams, resFaceInfo)
    }

    /**
     * 是否需要旋转人脸
     * @param videoInfo VideoInfo
     */
    fun needRotateFace(videoInfo: VideoInfo, threshold: Float): Boolean {
        // Returns true when at least one face passes the test; a null or empty face list gives
        // false. The raw roll is used here, while processStaticFrameWrap first corrects it by the
        // camera degree.
        if (videoInfo?.facesinfo_ != null && videoInfo.facesinfo_.isNotEmpty()) {
            // The absolute roll, index 2 of euler_angles_, is compared with threshold.
            val singleFaceInfos = videoInfo?.facesinfo_?.asSequence()?.toList()?.filter { Math.abs(it.euler_angles_.get(2)) > threshold }
            if (singleFaceInfos?.isNotEmpty() == true) {
                return true
            }
        }
        return false
    }

    /**
     * 封装图片的效果
     * @param mmcvInfo MMCVInfo
     */
    fun processStaticFrameWrap(mmcvInfo: MMCVInfo, threshold: Float, bitmap: Bitmap, frameVideoInfo: com.welnotec.videoprocessor.VideoInfo) {
        // Wraps the still frame's bytes with the bitmap's size; step is the width for any format
        // other than 4 and width * 4 for format 4.
        val dstFrame = MMFrame().apply {
            data_ptr_ = mmcvInfo.frameData
            data_len_ = mmcvInfo.frameData.size
            width_ = bitmap.width
            height_ = bitmap.height
            format_ = mmcvInfo.format
            step_ = if (mmcvInfo.format != 4) bitmap.width else bitmap.width * 4
        }
        // Set up for a still image: no rotation or restore, several faces allowed, single-frame
        // detection and synchronous face detection.
        val videoParams = VideoParams().apply {
            face_alignment_version_ = 2
            rotate_degree_ = 0
            restore_degree_ = 0
            multifaces_switch_ = true
            warp_type_ = 10
            warp_level_group_ = XCameraWarpLevelParams().apply {
            }
            detect_single_frame_ = true
            use_npd_ =false
            asynchronous_face_detect_ = false
            feature_strict_ = true
        }
        // Only faces whose absolute real roll exceeds threshold are rotated upright and detected
        // again. If any face qualifies, facesinfo_ is rebuilt from those faces plus the faces
        // found within threshold in the whole frame.
        val singleFaceInfos = mmcvInfo?.mLastFrameVideoInfo?.facesinfo_?.asSequence()?.toList()?.filter { Math.abs(MMCVHelper.getRealFaceRotate(it.euler_angles_.get(2), mmcvInfo.cameraDegree)) > threshold}
        if (singleFaceInfos?.isNotEmpty() == true) {
            val assembles = arrayListOf<SingleFaceInfo>()
            val estFaceParams = EstFaceParams()
            val resFaceParams = ResFaceParams()
            val resFaceInfo = ResFaceInfo()
            // estFaceParams, resFaceParams and resFaceInfo are single objects reused for every
            // face in the loop.
            resFaceInfo.SingleFacesAttr_ = SingleFaceInfo()
            singleFaceInfos.forEach {info ->
                val rect_up_top_x = info!!.face_rect_[0] / mmcvInfo.previewHeight.toFloat() * bitmap.width
                val rect_up_top_y = info!!.face_rect_[1] / mmcvInfo.previewWidth.toFloat() * bitmap.height
                val rect_width = (info!!.face_rect_[2] - info!!.face_rect_[0]) / mmcvInfo.previewHeight.toFloat() * bitmap.width
                val rect_height = (info!!.face_rect_[3] - info!!.face_rect_[1]) / mmcvInfo.previewWidth.toFloat() * bitmap.height
                // Each pass overwrites these fields with the current face's corrected roll and its
                // rectangle as x, y, width, height.
                estFaceParams.apply {
                    this.rotate_degree_ = 0
                    this.restore_degree_ = 0
                    this.image_width_ = bitmap.width
                    this.image_height_ = bitmap.height
                    this.EFParamsGroup = EFParams().apply {
                        this.EFRollDeg = MMCVHelper.getRealFaceRotate(info!!.euler_angles_.get(2), mmcvInfo.cameraDegree)
                        this.EFRect = floatArrayOf(rect_up_top_x,rect_up_top_y, rect_width, rect_height)
                    }
                }
                val rotatedFrame = MMFrame()
                // rotateFace writes into rotatedFrame; when it returns false, that face is
                // dropped.
                val res =   MMCVHelper.instance.rotateFace(dstFrame, estFaceParams, rotatedFrame)
                if(res){
                    val result = VideoInfo()
                    // Face detection runs on the rotated frame, and only the first face found is
                    // mapped back through reRotateFace.
                    processFrame(rotatedFrame, videoParams, result)
                    val faceInfo = result.facesinfo_
                        ?.asSequence()
                        ?.toList()
                    if(faceInfo!=null && faceInfo.isNotEmpty()) {
                        faceInfo?.also {
                            resFaceParams?.SingleFacesGroup = it.get(0)
                        }
                        reRotateFace(estFaceParams, resFaceParams, resFaceInfo)
                        resFaceInfo.SingleFacesAttr_?.also {
                            assembles.add(it)
                        }
                    }
                }
            }
            // After the loop, the whole frame is processed too. Its faces whose raw roll is within
            // threshold are appended after the rotated ones, and the combined list replaces
            // facesinfo_.
            processFrame(dstFrame, videoParams, frameVideoInfo)
            frameVideoInfo.facesinfo_?.filter { Math.abs(it.euler_angles_.get(2)) <= threshold }?.also {
                assembles.addAll(it)
            }
            frameVideoInfo.facesinfo_ = assembles.toTypedArray()
        }else{
            // When no face is tilted, the plain detection result is used as is.
            processFrame(dstFrame, videoParams, frameVideoInfo)
        }
        // Either way, the result becomes mmcvInfo.videoInfo before adjustMMCVInfo runs.
        mmcvInfo.videoInfo = frameVideoInfo
        mmcvInfo.adjustMMCVInfo()
    }

    /**
     * 场景分类
     *
     * @param mmcvInfo MMCVInfo
     */
    fun processSceneClassifyFrame(mmcvInfo: MMCVInfo?): SceneClassifyInfo? {
        // Loads the model in two steps: the configured path when it is not empty, then the
        // sceneClassify model from the scene-classify asset config.
        if (mSceneClassify == null) {
            synchronized(this) {
                if (mSceneClassify == null && !TextUtils.isEmpty(MediaConfig.sceneClassifyModePath)) {
                    mSceneClassify = SceneClassify()
                    if (!mSceneClassify!!.LoadModel(MediaConfig.sceneClassifyModePath)) {
                        mSceneClassify!!.Release()
                        mSceneClassify = null
                    }
                }
                if (mSceneClassify == null) {
                    val config = MediaConfig.get_mmcvConfig(MediaConstants.ASSET_SCENE_CLASSIFY_DIR + MediaConstants.CONFIG_NAME)
                    val sceneModelClassfiy = MediaConfig.get_mmcvModel(MediaConstants.ASSET_SCENE_CLASSIFY_DIR + config.sceneClassify)
                    mSceneClassify = SceneClassify()
                    if (!mSceneClassify!!.LoadModel(sceneModelClassfiy)) {
                        mSceneClassify!!.Release()
                        mSceneClassify = null
                    }
                }
            }
        }

        var frameInfo: SceneClassifyInfo? = null

        // Returns null when mmcvInfo is null or no model loaded. The frame is built with one
        // byte per pixel for NV21 and four otherwise.
        if (mmcvInfo != null && mSceneClassify != null) {
            val mmFrameStill = getmmFrame(mmcvInfo.format, if (mmcvInfo.format == ImageFormat.NV21) 1 else 4, mmcvInfo)
            val baseParams = BaseParams()
            baseParams.fliped_show_ = mmcvInfo.isFrontCamera
            baseParams.rotate_degree_ = mmcvInfo.cameraDegree
            baseParams.restore_degree_ = mmcvInfo.restoreDegree
            frameInfo = SceneClassifyInfo()
            mSceneClassify!!.ProcessFrame(mmFrameStill, baseParams, frameInfo)
        }

        return frameInfo
    }


    /**
     * A configured path list needs at least two entries: index 0 goes to LoadModel as fa and index
     * 1 as fd. In the asset fallback, the fd model is passed first and the fa model second.
     */
    fun processFrame(mmcvFrame: MMFrame, videoParams: VideoParams, videoInfo: VideoInfo) {
        if (mVideoProcessor == null) {
            synchronized(this) {
                val videoProcessModelPath = MediaConfig.videoProcessModelPath
                if (mVideoProcessor == null && videoProcessModelPath != null && videoProcessModelPath.size >= 2) {
                    val fa = videoProcessModelPath[0]
                    val fd = videoProcessModelPath[1]
                    mVideoProcessor = VideoProcessor()
                    if (!mVideoProcessor!!.LoadModel(fa, fd)) {
                        mVideoProcessor!!.Release()
                        mVideoProcessor = null
                    }
                }

                if(mVideoProcessor == null){
                    val config = MediaConfig.get_mmcvConfig(MediaConstants.ASSET_MMCV_MODEL_DIR + MediaConstants.CONFIG_NAME)
                    val faModel =
                        MediaConfig.get_mmcvModel(MediaConstants.ASSET_MMCV_MODEL_DIR + config.fa)
                    var faMapModel: ByteArray
                    if (StateManager.Global.instance.GPU_level == RecordManager.GPU_HIGH) {
                        faMapModel =
                            MediaConfig.get_mmcvModel(MediaConstants.ASSET_MMCV_MODEL_DIR + config.fd_small)
                    } else {
                        faMapModel =
                            MediaConfig.get_mmcvModel(MediaConstants.ASSET_MMCV_MODEL_DIR + config.fd_small)
                    }
                    mVideoProcessor = VideoProcessor()
                    if (!mVideoProcessor!!.LoadModel(faMapModel, faModel)) {
                        mVideoProcessor!!.Release()
                        mVideoProcessor = null
                    }
                }

            }
        }
        // When no model has loaded, ProcessFrame is skipped and videoInfo keeps whatever the
        // caller put in it.
        mVideoProcessor?.ProcessFrame(mmcvFrame, videoParams, videoInfo)
    }

    /**
     * Returns null when info is null or no model has loaded. Otherwise each call returns a new
     * BodyLandmarkPostInfo, unlike the shared mask holders of the segmentation methods.
     */
    fun getBodyLandmark(info: MMCVInfo?): BodyLandmarkPostInfo? {
        if (mBodyLandmark == null) {
            synchronized(this) {
                if (mBodyLandmark == null && !TextUtils.isEmpty(MediaConfig.bodyLandmarkPath)) {
                    mBodyLandmark = BodyLandmark()
                    if (!mBodyLandmark!!.LoadModel(MediaConfig.bodyLandmarkPath!!)) {
                        mBodyLandmark!!.Release()
                        mBodyLandmark = null
                    }
                }

                if(mBodyLandmark == null){
                    val config = MediaConfig.get_mmcvConfig(MediaConstants.ASSET_BODY_LANDMARK_DIR + MediaConstants.CONFIG_NAME)
                    val bodyLandmarkModelPath =
                        MediaConfig.get_mmcvModel(MediaConstants.ASSET_BODY_LANDMARK_DIR + config.bodyLandmark)
                    mBodyLandmark = BodyLandmark()
                    if (!mBodyLandmark!!.LoadModel(bodyLandmarkModelPath)) {
                        mBodyLandmark!!.Release()
                        mBodyLandmark = null
                    }
                }
            }
        }

        if (mBodyLandmark != null && info != null) {
            val bodyLandmarkParams = BodyLandmarkParams()
            bodyLandmarkParams.fliped_show_ = info.isFrontCamera
            bodyLandmarkParams.rotate_degree_ = info.cameraDegree
            bodyLandmarkParams.restore_degree_ = info.restoreDegree
            // Each frame is treated as a separate detection.
            bodyLandmarkParams.detect_single_frame_ = true
            var sizeByte = 1
            if (info.format == ImageFormat.NV21) {
                sizeByte = 1
            } else {
                //fake 出来的 bitmap没有旋转镜头
                bodyLandmarkParams.fliped_show_ = false
                bodyLandmarkParams.restore_degree_ = 0
                bodyLandmarkParams.rotate_degree_ = info.cameraDegree % 360
                sizeByte = 4
            }
            val frame = getmmFrame(info.format, sizeByte, info)
            val postInfo = BodyLandmarkPostInfo()
            mBodyLandmark?.ProcessFrame(frame, bodyLandmarkParams, postInfo)
            return postInfo
        }
        return null
    }

    /**
     * Returns at once when an engine already exists. Otherwise, under the lock, it tries path when
     * that is not empty, then the features model from the face-feature asset config. If both fail,
     * faceFeatures stays null and the next call tries again.
     */
    fun init_MMCV_FaceFeature(path: String) {
        if (faceFeatures != null) {
            return
        }
        synchronized(this) {
            if (faceFeatures == null && !TextUtils.isEmpty(path)) {
                faceFeatures = FaceFeatures()
                if (!faceFeatures!!.LoadModel(path)) {
                    faceFeatures?.Release()
                    faceFeatures = null
                }
            }
            if (faceFeatures != null) return
            faceFeatures = FaceFeatures()
            var config =
                MediaConfig.get_mmcvConfig(MediaConstants.ASSET_FACE_FEATURES + MediaConstants.CONFIG_NAME)
            val fd = MediaConfig.get_mmcvModel(MediaConstants.ASSET_FACE_FEATURES + config.features)
            if (!faceFeatures!!.LoadModel(fd)) {
                faceFeatures!!.Release()
                faceFeatures = null
            }
        }
    }

    /**
     * 释放资源
     */
    fun release() {
        // Frees segmentation, face features, scene classification and video processing under the
        // same lock the loaders take; the next use of any of them loads it again.
        synchronized(this) {
            releaseSegment()
            releaseFeature()
            releaseSceneClassify()
            releaseVideoProcess()
        }
    }


    private fun releaseRotateFace() {
        if (mRotateFace != null) {
            mRotateFace!!.Release()
            mRotateFace = null
        }
    }

    private fun releaseVideoProcess() {
        if (mVideoProcessor != null) {
            mVideoProcessor!!.Release()
            mVideoProcessor = null
        }
    }

    private fun releaseFeature() {
        if (faceFeatures != null) {
            faceFeatures!!.Release()
            faceFeatures = null
        }
    }

    /**
     * Besides the engine, this clears the shared mask and sets both counters to zero.
     */
    private fun releaseSegment() {
        if (mSegmentation != null) {
            mSegmentation!!.Release()
            mSegmentation = null
        }
        info.mask_ = null
        counter.set(0)
        segmentCount = 0
    }

    private fun releaseSceneClassify() {
        if (mSceneClassify != null) {
            mSceneClassify!!.Release()
            mSceneClassify = null
        }
    }


    fun getAge(format: Int, sizeByte: Int, i: Int, info: MMCVInfo): Int {
        return 0
    }

    fun getGender(format: Int, sizeByte: Int, i: Int, info: MMCVInfo): Int {
        return 0
    }
}
