/*
 * Holds process-wide camera state in two lazily created singletons that extend
 * java.util.Observable. Global is a plain holder of mutable flags, strings and maps, and no
 * notification is sent when they change. Recorder holds capture state. Most of its setters ignore
 * a value equal to the current one, and the setters for camera direction, recording state, face
 * detection, skin level and skin enhance then call notify with a key string. Some Recorder values
 * are derived when read: the picture and preview sizes come from Global's GPU level and the aspect
 * ratio, and face detection and skin level fall back to GlobalPreferenceStore.
 */
package com.talvetra.camerax.config

import com.core.glcore.config.Size
import com.talvetra.camerax.eventcenter.events.DarkLightEvent
import com.talvetra.camerax.foundation.api.beans.FilterExtBean
import com.talvetra.camerax.media.RecordManager
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.camerax.media.utils.AspectRatio
import com.talvetra.foundation.device.ScreenLayout
import com.talvetra.foundation.eventbus.EventPoster
import com.talvetra.foundation.preference.GlobalPreferenceStore
import java.util.Observable

/**
 * Has no members of its own and only groups the two nested singletons.
 */
class StateManager {

    class Global private constructor() : Observable() {
        companion object {
            /**
             * The private constructor and Kotlin's default synchronized lazy mean the first access
             * from any thread creates the single Global, and every later access returns that same
             * object.
             */
            val instance: Global by lazy { Global() }
        }

        var isInEffectMode = false        // 是否在特效工厂中
        var effectEdit: String? = null        // 是否在特效选择界面
        var EFFECT_NAME = ""            // 当前处于的特效ID. 包括了 nodeId tileId
        var CAM_MODE = 0        // 当前相机处于的模式
        var STYLE_NAME = "智能优化"        // 当前所处的风格
        var CAM_FITER_INTENSITY = 0        // 滤镜强度
        var mScreenBrightness = 0f        // 屏幕亮度值 0.0～1.0
        var GPU_level = 0        // GPU级别
        var CPU_level = 0        // cpu 级别
        var weiboid = ""            // 微博的id
        var weibo_url = ""            // 微博的url
        var privacy_policy = ""        // 关于页面的隐私政策
        var thanks = ""            // 关于页面：感谢
        var filterMap: MutableMap<String, Int> = LinkedHashMap()        // styleid id filterid
        val lookupFilterProgressMap: MutableMap<Int, Float> = LinkedHashMap()        // 滤镜强度Map
        val lookupFilterIdIndexMap: MutableMap<String, Int> = LinkedHashMap()        // 预置滤镜Ids Map, 顺序对应分组Group
        var isShowNightShot = false      //当前是否显示夜景
        var isShowNightGuild = false     //夜景引导是否展示
        var isLongClickToRecord = false      //当前是否是长按录制
        var EDIT_FILTER_INDEX = 0      //滤镜选中的页面

        var isChangePhoto = false // 是否正在切换拍照和摄像
        var isLoginView = false // 是否是登录页面的相机
        var isInSpecialView = false // 是否在视频的界面中

        var isLocalEffectFinish = false // 本地特效文件是否解析完成
        var isDeleteFace = false // 是否删除了脸部
        var inDeleteFacePhoto = false // 是否在编辑这个设计的图片那种

        var isAllowShot = false  // 是否允许拍摄

        var capture_id = "" // 保存上一次照片时候的 captureid
        var latestUserID = "" // 最近切换步骤的用户id
        var isNotShowFinder = true //是否不显示取景框拍摄
        var isSaveBeautyFaceData = true //是否保存美型数据
        var styleID = "none" // 选中风格的id
        var domains: List<String> = listOf("") // 配置中的域名
        val userIdList: MutableList<String> = ArrayList() // 切换步骤的用户历史

        /**
         * 更新ab test的值
         */
        fun updateAbTest(key: String, value: String) {
            // Overwrites any earlier value for the same key. abTestMap is declared below this
            // method, but property initializers run during construction, so the map exists before
            // any call can reach here.
            abTestMap[key] = value
        }
        private val abTestMap = HashMap<String, String>()
    }

    class Recorder private constructor() : Observable() {

        companion object {
            /**
             * Like Global, only this lazily created instance exists, because the constructor is
             * private.
             */
            val instance by lazy {
                Recorder()
            }

            /**
             * Each state is a distinct bit (1, 2, 4, 8). The recordState setter only tests
             * equality with RECORD_STATE_START.
             */
            val RECORD_STATE_START = 0b01
            val RECORD_STATE_STOP = 0b10
            val RECORD_STATE_ERROR = 0b100
            val RECORD_STATE_RECORD_ERROR = 0b1000

            /**
             * These strings are passed as the argument to notifyObservers, so an observer's update
             * receives one of them and can tell which property changed.
             */
            val KEY_CAMERA_DIRECTION = "key_camer_direction"         // 相机方向
            val KEY_IS_RECORDING = "key_is_recording"
            val KEY_FACE_DETECT_ENABLE = "key_face_detect_enable"
            val KEY_SKIN_LEVEL = "key_skin_level"
            val KEY_SKIN_ENHANCE_ENABLE = "key_skin_enhance_enable"
        }

        var degrees = 0

        var isInitDarkLight = false

        /**
         * 控制闪光灯
         */
        var isOpenFlash = false

        var darkLight = false
            set(value) {
                field = value
                // Has no equality guard, so every assignment posts a DarkLightEvent, even one that
                // repeats the current value.
                EventPoster.post(DarkLightEvent(field))
            }

        var defaultMakeup: FilterExtBean.DefaultMakeupLayerConfigurationOverridesBean? = null

        var effectProgress = 0.5f       // 美人特有的美颜的强度

        var preview = true                   // 预览
            set(value) {
                // The same equality guard appears in the setters below. For the setters that have
                // no notify call, it changes nothing observable except skipping a redundant write.
                if (value == field) return

                field = value
            }


        var scaleType = ScreenLayout.typeWide                    // 缩放类型
            set(value) {
                if (value == field) return

                field = value
            }

        var aspectRatio: AspectRatio = MediaConstants.ASPECT_RATIO_4_3 //  界面的宽高比例 4：3 or 16：9
            set(value) {
                if (value == field) return
                field = value
            }

        var pictureSize: Size? = null // 图片的尺寸
            get() {
                // Any value assigned to pictureSize is discarded, because each read recomputes it.
                // The height is the base constant for the GPU level, and the width is aspectRatio
                // times that base, truncated by toInt. For example, a ratio of 1.333 with a base
                // of 1000 gives 1333 × 1000.
                field = when {
                    Global.instance.GPU_level == RecordManager.GPU_HIGH -> Size(
                            (aspectRatio.toFloat() * MediaConstants.BASE_PICTURE_NUMBER).toInt(), MediaConstants.BASE_PICTURE_NUMBER
                    )
                    Global.instance.GPU_level == RecordManager.GPU_MEDIUM -> Size(
                            (
                                    aspectRatio.toFloat()
                                            * MediaConstants.BASE_PICTURE_MEDIUM_NUMBER
                            ).toInt(), MediaConstants.BASE_PICTURE_MEDIUM_NUMBER
                    )
                    else -> Size(
                            (aspectRatio.toFloat() * MediaConstants.BASE_PICTURE_LOW_NUMBER).toInt(), MediaConstants.BASE_PICTURE_LOW_NUMBER
                    )
                }
                return field
            }

        /**
         * 预览的尺寸
         */
        var previewSize: Size? = null
            get() {
                // Unlike pictureSize, the result is computed only while the field is null and is
                // then cached. GPU_level and aspectRatio must therefore be final before the first
                // read. Later changes take effect only after previewSize is set back to null.
                if (null == field) {
                    field = when {
                        Global.instance.GPU_level == RecordManager.GPU_HIGH -> Size(
                                (aspectRatio.toFloat() * MediaConstants.BASE_PREVIEW_NUMBER).toInt(), MediaConstants.BASE_PREVIEW_NUMBER
                        )
                        Global.instance.GPU_level == RecordManager.GPU_MEDIUM -> Size(
                                (
                                        aspectRatio.toFloat()
                                                * MediaConstants.BASE_PREVIEW_MEDIUM_NUMBER
                                ).toInt(), MediaConstants.BASE_PREVIEW_MEDIUM_NUMBER
                        )
                        else -> Size(
                                (aspectRatio.toFloat() * MediaConstants.BASE_PREVIEW_LOW_NUMBER).toInt(), MediaConstants.BASE_PREVIEW_LOW_NUMBER
                        )
                    }
                }
                // The !! cannot fail here, because the branch above assigns a non-null Size
                // whenever the field was null.
                return field!!
            }

        var isFront = true                 // 是否是前置
            set(value) {
                if (value == field) return
                field = value
                // Observers hear about camera direction only on an actual switch between front and
                // back.
                notify(KEY_CAMERA_DIRECTION)
            }

        var index = -1            // 美人，美味模式所在的索引
            set(value) {
                if (value == field) return
                field = value
            }
        var curFilterId = ""            // 美味模式所在的id
            set(value) {
                if (value == field) return
                field = value
            }
        var effectType = ""            // 美味模式有两种。一种是移动的色调的（ittensity），一种是选择不同的
            set(value) {
                if (value == field) return
                field = value
            }

        //美人模式下背景虚化索引
        var bokehIndex = 0
            set(value) {
                if (value == field) return
                field = value
            }

        //美人模式下眼睛阴影索引
        var eyeShadowIndex = 0
            set(value) {
                if (value == field) return
                field = value
            }

        //美人模式下具体特效选中位置
        var effectDetailIndex = 0
            set(value) {
                if (value == field) return
                field = value
            }


        //美人模式下，记录用户是否进入了分享后编辑美颜页
        var photoReedit = false
            set(value) {
                if (value == field) return
                field = value
            }

        //判断美人拍照是否截到脚底且校验清晰度通过
        var validLegLength = false

        var recordState = RECORD_STATE_STOP
            set(value) {
                // Has no guard, so it always writes. isRecording becomes true only for
                // RECORD_STATE_START, and STOP, ERROR and RECORD_ERROR all make it false. Through
                // isRecording's guard, START then START sends no notification, while START then
                // ERROR sends one.
                field = value
                isRecording = recordState == RECORD_STATE_START
            }

        var isRecording = false
            /**
             * Outside this module isRecording is read-only, so recordState is the way to change
             * it.
             */
            internal set(value) {
                if (value == field) return
                field = value
                notify(KEY_IS_RECORDING)
            }

        /**
         * 人脸检测是否开启
         */
        var isFaceDetectEnable = true
            get() {
                // Returns true only when both the stored preference (default true) and the
                // in-memory field are true. Either one can switch detection off.
                return GlobalPreferenceStore.loadBoolean(SharePreferenceTag.KEY_FACE_RECONGIZE, true) && field
            }
            set(value) {
                // The guard compares against both the field and the preference. Assigning a value
                // that both already hold skips both the save and the notification.
                if (value == field && value == GlobalPreferenceStore.loadBoolean(SharePreferenceTag.KEY_FACE_RECONGIZE, true)) return
                // The preference is saved before notify, so an observer that reads the getter
                // during the callback already sees the new value.
                GlobalPreferenceStore.saveBoolean(SharePreferenceTag.KEY_FACE_RECONGIZE, value)
                field = value
                notify(KEY_FACE_DETECT_ENABLE)
            }

        /**
         * 美肤级别
         */
        var skinLevel = -1f
            get() {
                // A negative field (the default is -1) means no level has been set in memory. The
                // getter then uses the preference, which is stored as a percentage with a default
                // of 40, giving 0.4.
                if (field < 0) {
                    return (GlobalPreferenceStore.loadInt(
                            SharePreferenceTag.KEY_BEAUTY_LEVEL, 40
                    )).toFloat() / 100f
                }
                return field
            }
            set(value) {
                // Compares against the raw field, not the getter's result. With the field still at
                // -1 and the preference giving 0.4, assigning 0.4 still saves and notifies.
                if (value == field) return
                field = value
                // Stores the level as a truncated percentage. For example, 0.555 saves 55, so the
                // fallback read later yields 0.55.
                GlobalPreferenceStore.saveInt(SharePreferenceTag.KEY_BEAUTY_LEVEL, (value * 100).toInt())
                notify(KEY_SKIN_LEVEL)
            }

        /**
         * 美肤开关是否开启
         */
        var isSkinEnhanceEnable = true
            set(value) {
                if (value == field) return
                field = value
                notify(KEY_SKIN_ENHANCE_ENABLE)
            }

        fun notify(key: String) {
            // Observable delivers nothing unless setChanged is called first. notifyObservers
            // clears the flag again, so each notify produces exactly one round of callbacks.
            setChanged()
            notifyObservers(key)
        }
    }
}
