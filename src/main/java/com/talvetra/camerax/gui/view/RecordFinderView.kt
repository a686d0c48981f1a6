package com.talvetra.camerax.gui.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.talvetra.camerax.R
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.eventcenter.events.ShowCurrentSelectEvent
import com.talvetra.camerax.eventcenter.eventsubscriber.ShowCurrentSelectSubscriber
import com.talvetra.camerax.foundation.db.DBHelperFactory
import com.talvetra.camerax.foundation.gui.view.LifeControlTextureView
import com.talvetra.camerax.foundation.gui.view.entity.FaceAnimBean
import com.talvetra.camerax.foundation.util.GlideHelper
import com.talvetra.camerax.gui.db.DokiFaceBean
import com.talvetra.camerax.gui.event.CXFaceDetectTimeOutSubscriber
import com.talvetra.camerax.gui.event.FaceDetectEvent
import com.talvetra.camerax.gui.event.FaceDetectSubscriber
import com.talvetra.camerax.gui.event.FaceDetectTimeOutEvent
import com.talvetra.camerax.media.OnOrientationChangedListener
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.FilterConfigHelper
import com.talvetra.foundation.device.DeviceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.util.concurrent.ConcurrentHashMap

class RecordFinderView : FrameLayout {
    /**
     * Gate set by setShowCurrentSelectFlag; while false, show events for the current-select guide
     * are ignored, though hide events still apply.
     */
    private var mFlag: Boolean = false
    private var mListener: FinderViewListener? = null
    /**
     * Used only by showNoFaceInfoAnim; it stays null until initData, and that path dereferences it
     * with !!.
     */
    private var mInflater: LayoutInflater? = null
    /**
     * Preview surface whose size, top margin and left edge anchor every bubble position;
     * calculateOffset and layoutView dereference it with !!, so initData must run first.
     */
    private var mSurfaceView: LifeControlTextureView? = null
    /**
     * Live face bubbles keyed by user id; a concurrent map, so the release loops can remove
     * entries while iterating its keys without a ConcurrentModificationException.
     */
    private var mFaceAnimBeanList = ConcurrentHashMap<String, FaceAnimBean>()

    private var mIsFirstFrame = true
    /**
     * Face id to whether its 'not recognized' bubble should stay; a false value tells that
     * bubble's update listener to end its animator and remove it.
     */
    private var mTimeoutFaceMap = mutableMapOf<Int, Boolean>()
    /**
     * Endless ticker for the current-select guide; created on the first show and ended, not
     * cleared, on hide.
     */
    private var mCurrentSelectAnimator: ObjectAnimator? = null
    /**
     * User id the current-select guide follows; compared against each FaceParameter.userId on
     * every tick.
     */
    private var mSelectFaceId: String? = null
    private var mCurOrientation: OnOrientationChangedListener.CameraOrientation =
        OnOrientationChangedListener.CameraOrientation.CLOCK_0
    /**
     * Surface size cached by calculateOffset and read by layoutView, so each layout pass depends
     * on calculateOffset having run before it.
     */
    private var mSurfaceViewHeight: Int = 0
    private var mSurfaceViewWidth: Int = 0
    var mContext: Context? = null
    /**
     * True while the select animator is running, so repeated show events only change mSelectFaceId
     * instead of starting a second animator.
     */
    private var mIsShowCurrentSelect = false

    /**
     * Timeout events are handed to showRecognizeFailedUI.
     */
    private var mFaceDetectTimeOutSubscriber = object : CXFaceDetectTimeOutSubscriber() {
        override fun onEventMainThread(faceRecognitionTimeOutEvent: FaceDetectTimeOutEvent) {
            // Events that arrive while detached are dropped here.
            if (!isAttachedToWindow) return
            showRecognizeFailedUI(faceRecognitionTimeOutEvent)
        }
    }

    /**
     * Select events drive showCurrentSelectViewUI and are dropped while detached, like the events
     * of the other two subscribers.
     */
    private val mShowCurrentSelectSubsciber = object : ShowCurrentSelectSubscriber() {
        override fun onEventMainThread(currentSelectEvent: ShowCurrentSelectEvent) {
            if (!isAttachedToWindow) return
            showCurrentSelectViewUI(currentSelectEvent)
        }
    }

    /**
     * Face add and remove events go to showFinderView.
     */
    private var mFaceDetectSubscriber = object : FaceDetectSubscriber() {
        override fun onEventMainThread(faceDetectEvent: FaceDetectEvent) {
            if (!isAttachedToWindow) return
            showFinderView(faceDetectEvent)
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mContext = context
        init()
    }

    private fun init() {
        // Inflates the overlay into this view; the fl_container and fl_guild_current_select
        // lookups elsewhere search this content.
        LayoutInflater.from(context).inflate(R.layout.cax_record_fragment_finder_anim, this)
    }

    /**
     * Must be called before any face event is handled, because later code dereferences both values
     * with !!.
     */
    fun initData(inflater: LayoutInflater, surfaceView: LifeControlTextureView) {
        mInflater = inflater
        mSurfaceView = surfaceView
    }

    /**
     * Tears down every bubble regardless of the current detections: each bean is told to stop,
     * dropped from the map, released and has its frame view taken out of fl_container, then the
     * container is hidden.
     */
    fun releaseAnimWhenOnPause() {
        for (userID in mFaceAnimBeanList.keys) {
            val faceAnimBean = mFaceAnimBeanList[userID]
            faceAnimBean?.isContinueProcess = false
            mFaceAnimBeanList.remove(faceAnimBean?.userID)
            findViewById<FrameLayout>(R.id.fl_container)?.clearAnimation()
            faceAnimBean?.release()
            if (findViewById<FrameLayout>(R.id.fl_container)!!.childCount > 0 && faceAnimBean?.faceFrameView != null) {
                findViewById<FrameLayout>(R.id.fl_container)!!.removeView(faceAnimBean?.faceFrameView)
            }
        }
        findViewById<FrameLayout>(R.id.fl_container)?.setVisibility(View.GONE)
    }

    /**
     * Handles face removal. With no completed detections left, it clears everything as
     * releaseAnimWhenOnPause does and hides the container; otherwise it leaves the container as is
     * and removes only beans whose userID matches no completed parameter. Example: beans for users
     * a and b with a completed parameter only for a keep a's bubble and remove b's.
     */
    fun releaseAnim() {
        val getFaceDetectCompleteParameters =
            FilterConfigHelper.getInstance().faceDetectCompleteParameters
        if (getFaceDetectCompleteParameters.isEmpty()) {
            for (userID in mFaceAnimBeanList.keys) {
                val faceAnimBean = mFaceAnimBeanList[userID]
                faceAnimBean?.isContinueProcess = false
                mFaceAnimBeanList.remove(faceAnimBean?.userID)
                findViewById<FrameLayout>(R.id.fl_container)?.clearAnimation()
                faceAnimBean?.release()
                if (findViewById<FrameLayout>(R.id.fl_container)!!.childCount > 0 && faceAnimBean?.faceFrameView != null) {
                    findViewById<FrameLayout>(R.id.fl_container)?.removeView(faceAnimBean?.faceFrameView)
                }
            }
            findViewById<FrameLayout>(R.id.fl_container)?.setVisibility(View.GONE)
        } else {
            for (userID in mFaceAnimBeanList.keys) {
                val faceAnimBean = mFaceAnimBeanList[userID]
                var isRemove = true
                for (parameter in getFaceDetectCompleteParameters) {
                    if (parameter.userId == faceAnimBean?.userID) {
                        isRemove = false
                    }
                }
                if (isRemove) {
                    faceAnimBean?.isContinueProcess = false
                    mFaceAnimBeanList.remove(faceAnimBean?.userID)
                    faceAnimBean?.release()
                    if (findViewById<FrameLayout>(R.id.fl_container)!!.childCount > 0 && faceAnimBean?.faceFrameView != null) {
                        findViewById<FrameLayout>(R.id.fl_container)?.removeView(faceAnimBean?.faceFrameView)
                    }
                }
            }
        }
    }

    /**
     * Clears both animations and goes through the hide branch of showCurrentSelectViewUI to end
     * the select animator. It marks every timeout entry false so any running 'not recognized'
     * bubble removes itself on its next tick, and unregisters the subscribers last.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        findViewById<FrameLayout>(R.id.fl_container).clearAnimation()
        findViewById<View>(R.id.fl_guild_current_select).clearAnimation()
        showCurrentSelectViewUI(null)
        mTimeoutFaceMap.keys.forEach { mTimeoutFaceMap[it] = false }
        mShowCurrentSelectSubsciber.unregister()
        mFaceDetectSubscriber.unregister()
        mFaceDetectTimeOutSubscriber.unregister()
    }

    /**
     * Registering here pairs with the unregisters in onDetachedFromWindow and removeDetachedView,
     * so events are received only while the view is in a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mShowCurrentSelectSubsciber.register()
        mFaceDetectSubscriber.register()
        mFaceDetectTimeOutSubscriber.register()
    }

    /**
     * Subscribers are unregistered here as well as in onDetachedFromWindow.
     */
    override fun removeDetachedView(child: View?, animate: Boolean) {
        super.removeDetachedView(child, animate)
        mShowCurrentSelectSubsciber.unregister()
        mFaceDetectSubscriber.unregister()
        mFaceDetectTimeOutSubscriber.unregister()
    }


    /**
     * Starts the endless current-select ticker. Its alpha runs from 1f to 1f over 3000 ms, so
     * nothing fades; the update listener serves as a per-frame hook to move and recolor the guide.
     */
    private fun startAliveAnimator() {

        mCurrentSelectAnimator = ObjectAnimator.ofFloat(
            findViewById<View>(R.id.fl_guild_current_select)!!,
            "alpha",
            1f,
            1f
        ).setDuration(3000)

        mCurrentSelectAnimator!!.start()

        // The parameter list reference is read once here and reused by every tick.
        val faceDetectCompleteParameters = FilterConfigHelper.getInstance().faceParameters

        mCurrentSelectAnimator!!.repeatCount = ValueAnimator.INFINITE

        mCurrentSelectAnimator!!.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {

                // Recomputed every tick, which also refreshes the cached surface size that
                // layoutView uses below.
                val offset = calculateOffset()
                // With zero or one face there is nothing to choose between, so the guide is
                // hidden.
                if (faceDetectCompleteParameters.size <= 1) {
                    val faceInfoLayout = findViewById<View>(R.id.fl_guild_current_select)
                    if (faceInfoLayout != null) {
                        faceInfoLayout.visibility = View.GONE
                    }
                    return
                }
                for (parameter in faceDetectCompleteParameters) {

                    if (parameter.userId != mSelectFaceId) {
                        continue
                    }

                    var finderColor = parameter.finderColor

                    if (TextUtils.isEmpty(finderColor)) {
                        finderColor = DeviceInfo.getString(R.string.cax_finder_default_color_string)
                    }

                    // Only a BubbleLayout guide is recolored, and only when its color differs, so
                    // the setter is not called on every frame.
                    if (findViewById<View>(R.id.fl_guild_current_select) is BubbleLayout) {
                        if ((findViewById<View>(R.id.fl_guild_current_select) as BubbleLayout).getBackGroundColor() != Color.parseColor(
                                finderColor
                            )
                        ) {
                            (findViewById<View>(R.id.fl_guild_current_select) as BubbleLayout).setCustomBackGroundColor(
                                Color.parseColor(finderColor)
                            )
                        }
                    }

                    // The guide size comes from the current_select_width and current_select_height
                    // integer resources; layoutView converts them with BubbleLayout.dp2px.
                    layoutView(
                        findViewById<View>(R.id.fl_guild_current_select)!!,
                        parameter,
                        offset,
                        mContext!!.resources.getInteger(R.integer.current_select_width),
                        mContext!!.resources.getInteger(R.integer.current_select_height)
                    )

                    val faceInfoLayout = findViewById<View>(R.id.fl_guild_current_select)
                    if (faceInfoLayout != null) {
                        faceInfoLayout.visibility = View.VISIBLE
                    }

                }

            }
        })

        mCurrentSelectAnimator!!.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator) {
            }

            // Runs when a hide event ends the animator and hides the guide; destroyView removes
            // this listener before ending, so it skips this step.
            override fun onAnimationEnd(p0: Animator) {
                mIsFirstFrame = true
                if (findViewById<View>(R.id.fl_guild_current_select) != null) {
                    if (findViewById<View>(R.id.fl_guild_current_select).visibility == View.VISIBLE) {
                        findViewById<View>(R.id.fl_guild_current_select)?.visibility = View.GONE
                    }
                }
            }

            override fun onAnimationCancel(p0: Animator) {
            }

            override fun onAnimationStart(p0: Animator) {
            }

        })

    }

    /**
     * 计算surfaceViewOffset 以及surfaceView的宽高
     */
    private fun calculateOffset(): Int {
        // Side effect: caches the surface width and height for layoutView. The returned offset is
        // the surface's top margin when it sits in a FrameLayout, otherwise 0.
        var surfaceViewOffset = 0
        mSurfaceViewWidth = mSurfaceView!!.getWidth()
        mSurfaceViewHeight = mSurfaceView!!.getHeight()

        if (mSurfaceView!!.getLayoutParams() is FrameLayout.LayoutParams) {
            surfaceViewOffset =
                (mSurfaceView!!.getLayoutParams() as FrameLayout.LayoutParams).topMargin
        }
        return surfaceViewOffset
    }

    /**
     * Synchronized on this view, so two calls into this method cannot interleave the global-list
     * check and add below.
     */
    @Synchronized
    fun startFaceSetAnim(list: List<String>) {
        val completeFaceParameters =
            FilterConfigHelper.getInstance().faceDetectCompleteParameters

        for (faceParameter in completeFaceParameters) {
            // A list of one or two ids restricts which completed faces are handled; any other
            // size, including empty, lets every completed face through. Example: list [a, b] skips
            // a parameter with user id c.
            if (list.size == 1 && list[0] != faceParameter.userId
                || list.size == 2 && (faceParameter.userId != list[0] && faceParameter.userId != list[1])
            ) {
                continue
            }

            // A user already in the global list is skipped, and faces later in the list are still
            // handled here.
            if (StateManager.Global.instance.userIdList
                    .contains(faceParameter.userId)
            ) {
                continue
            }

            // Recording the user before the asynchronous work starts means a repeat event for the
            // same user is skipped at the check above.
            StateManager.Global.instance.userIdList
                .add(faceParameter.userId)

            var faceColor = faceParameter.finderColor

            val faceAnimBean = FaceAnimBean(
                faceParameter.userId,
                faceParameter.age,
                faceParameter.gender,
                faceColor,
                faceParameter.isApplicationFirstDetect
            )

            // The stored face record is fetched off the main thread on GlobalScope, then the
            // bubble is built back on the main thread; the record may be null.
            GlobalScope.launch {
                val dokiFaceBean =
                    DBHelperFactory.dokiFaceTable.getFace(faceParameter.userId)
                GlobalScope.launch(Dispatchers.Main) {
                    //显示不同的人脸底框
                    startItemAnimSet(faceAnimBean, faceParameter, dokiFaceBean)
                }
            }
        }
    }

    //显示人脸的小图标
    fun startItemAnimSet(
        faceAnimBean: FaceAnimBean,
        faceParameter: FaceParameter,
        dokiFaceBean: DokiFaceBean?
    ) {
        // Runs at most once per user and FaceParameter, because the map entry and the showAnim
        // flag both block a second bubble. The bean is put in the map before showFaceInfoAnim so
        // that method finds it and attaches its view and animator.
        if (!mFaceAnimBeanList.containsKey(faceAnimBean.userID) && !faceParameter.showAnim) {
            mFaceAnimBeanList[faceAnimBean.userID] = faceAnimBean

            faceParameter.showAnim = true

            faceAnimBean.mLabelInfoBean = faceParameter.labelInfoBean

            showFaceInfoAnim(faceAnimBean, dokiFaceBean)
        }
    }

    /**
     * Shows a repeating 'not recognized' bubble for one face id; it keeps tracking the face until
     * showRecognizeFailedUI marks that id false.
     */
    private fun showNoFaceInfoAnim(faceId: Int) {
        // Inflating with fl_container as root but not attaching gives the bubble
        // FrameLayout.LayoutParams, which layoutView casts to.
        val bubble =
            mInflater!!.inflate(
                R.layout.cax_guild_not_recognize_face,
                findViewById<FrameLayout>(R.id.fl_container),
                false
            )
        if (bubble != null) {
            findViewById<FrameLayout>(R.id.fl_container)?.addView(bubble)
            // Kept hidden until a tick finds valid coordinates for this face.
            bubble.visibility = View.GONE
            //计算offsetY
            val offset = calculateOffset()

            val itemFaceAnim = ObjectAnimator.ofFloat(bubble, "alpha", 1f, 1f)

            val parameters = FilterConfigHelper.getInstance().faceParameters
            itemFaceAnim.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                    for (parameter in parameters) {
                        // A layout without the timeout text view stops the whole tick, including
                        // the removal check below.
                        if (bubble.findViewById<TextView>(R.id.faceDetectTimeOutTv) == null) {
                            return
                        }

                        if (faceId != parameter.faceID) continue

                        // A non-positive top-left x or y counts as no usable position and hides
                        // the bubble.
                        if (parameter.topLeft.x > 0 && parameter.topLeft.y > 0) {
                            if (mContext == null) {
                                return
                            }

                            layoutView(
                                bubble,
                                parameter,
                                offset,
                                mContext!!.resources.getInteger(R.integer.recognize_face_width),
                                mContext!!.resources.getInteger(R.integer.recognize_face_height)
                            )

                            bubble.visibility = View.VISIBLE
                            if (parameters.isNotEmpty()) {
                                if (findViewById<FrameLayout>(R.id.fl_container).visibility == View.GONE) {
                                    findViewById<FrameLayout>(R.id.fl_container).visibility =
                                        View.VISIBLE
                                }
                            }

                        } else {
                            bubble.visibility = View.GONE
                        }
                    }

                    // A face id mapped to false means a timeout event withdrew this bubble: the
                    // entry is dropped, the endless animator ended and the bubble removed.
                    if (mTimeoutFaceMap.containsKey(faceId) && !mTimeoutFaceMap[faceId]!!) {
                        mTimeoutFaceMap.remove(faceId)
                        itemFaceAnim.repeatMode = ObjectAnimator.RESTART
                        itemFaceAnim.end()
                        bubble.clearAnimation()
                        findViewById<FrameLayout>(R.id.fl_container)?.removeView(bubble)
                    }

                }

            })

            itemFaceAnim.duration = 3000
            // Repeats until the removal branch above ends it.
            itemFaceAnim.repeatCount = ObjectAnimator.INFINITE
            itemFaceAnim.start()
        }
    }

    /**
     * Builds one bubble for a newly detected user; it lives for a single 3000 ms pass of its
     * animator and is removed in onAnimationEnd.
     */
    private fun showFaceInfoAnim(faceAnimBean: FaceAnimBean, dokiFaceBean: DokiFaceBean?) {
        // Inflated with fl_container as root so that layoutView's FrameLayout.LayoutParams cast
        // holds.
        val bubble = DeviceInfo.getLayoutInflater().inflate(
            R.layout.cax_guild_recognize_first_face,
            findViewById<FrameLayout>(R.id.fl_container),
            false
        )

        findViewById<FrameLayout>(R.id.fl_container)?.addView(bubble)
        bubble.visibility = View.GONE



        // With a stored image path, the file is checked off the main thread. A missing file is
        // replaced by the user's first phone photo when one exists and the view is attached, and
        // the record is written back either way.
        if (dokiFaceBean != null && !TextUtils.isEmpty(dokiFaceBean.path)) {

            GlobalScope.launch {
                var isListEmpty = false
                val file = File(dokiFaceBean.path)
                if (!file.exists()) {
                    //从相册中获取一张
                    val phonePhotos =
                        DBHelperFactory.phonePhotoTable.getPhotos(dokiFaceBean.userId)
                    if (phonePhotos.isNotEmpty() && isAttachedToWindow) {
                        dokiFaceBean.path = phonePhotos[0].path
                    } else {
                        isListEmpty = true
                    }
                    DBHelperFactory.dokiFaceTable.updateById(dokiFaceBean)
                }

                // The image is loaded only when a usable path remains, with a 13 dp corner radius
                // matching the fallback background below.
                GlobalScope.launch(Dispatchers.Main) {
                    if (!isListEmpty && mContext != null) {
                        GlideHelper.loadRadiusImgNoCache(
                            mContext!!,
                            dokiFaceBean.path,
                            bubble.findViewById(R.id.iv_face_icon),
                            DeviceInfo.dipToPx(13f)
                        )
                    }
                }
            }
        }

        // The stored record, possibly null, is handed to the listener.
        bubble.setOnClickListener {
            mListener?.toAlbumFaceActivity(dokiFaceBean)
        }
        // No repeat count is set, so this animator makes one 3000 ms pass, and its update ticks
        // position the bubble.
        val itemFaceAnim = ObjectAnimator.ofFloat(bubble, "alpha", 1f, 1f)
        faceAnimBean.faceFrameAnimator = itemFaceAnim
        itemFaceAnim.duration = 3000
        itemFaceAnim.start()
        // The bean gets its view and animator only if it is still tracked, so releaseAnim can
        // later remove this bubble.
        if (mFaceAnimBeanList.containsKey(faceAnimBean.userID)) {
            faceAnimBean.faceFrameAnimator = itemFaceAnim
            faceAnimBean.current_anim = FaceAnimBean.FACE_ANIM
            faceAnimBean.faceFrameView = bubble
            mFaceAnimBeanList[faceAnimBean.userID] = faceAnimBean
        }

        // Parameters and offset are captured once; the surface size cached by this call is what
        // later ticks lay out against, unless another caller refreshes it.
        val parameters = FilterConfigHelper.getInstance().faceDetectCompleteParameters
        val offset = calculateOffset()
        itemFaceAnim.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {

                // An empty parameter list hides the bubble on that tick.
                if (parameters.isNotEmpty()) {
                    for (parameter in parameters) {
                        if (bubble.findViewById<FrameLayout>(R.id.faceIconLayout) == null) {
                            return
                        }

                        if (parameter.userId != faceAnimBean.userID) continue
                        //没有头像图片时用框色作为图标背景
                        if (dokiFaceBean == null || TextUtils.isEmpty(dokiFaceBean.path)) {
                            // The background is built only once, when none is set yet.
                            if (!TextUtils.isEmpty(parameter.finderColor)) {
                                if (bubble.findViewById<FrameLayout>(R.id.faceIconLayout).background == null) {
                                    val gradientDrawable = GradientDrawable()
                                    gradientDrawable.cornerRadius = DeviceInfo.dipToPx(13f).toFloat()

                                    var finderColor = parameter.finderColor

                                    if (TextUtils.isEmpty(finderColor)) {
                                        finderColor =
                                            DeviceInfo.getString(R.string.cax_finder_default_color_string)
                                    }

                                    gradientDrawable.setColor(Color.parseColor(finderColor))
                                    (bubble.findViewById(R.id.faceIconLayout) as FrameLayout).background =
                                        gradientDrawable
                                }
                            }
                        }

                        // The label is written once, on the first tick with empty text. With a
                        // label title, the text is the title alone when the user name is empty;
                        // otherwise it is the title's first comma-separated part plus ',' and the
                        // name, so title "x,y" and name "n" give "x,n". Without a title,
                        // isFirstDetect picks the first or repeat recognition string.
                        if (TextUtils.isEmpty(bubble.findViewById<TextView>(R.id.tv_reconize_text).text)) {

                            if (!TextUtils.isEmpty(faceAnimBean.mLabelInfoBean?.title)) {

                                (bubble.findViewById(R.id.tv_reconize_text) as TextView).text =
                                    if (TextUtils.isEmpty(dokiFaceBean?.userName)) faceAnimBean.mLabelInfoBean!!.title else faceAnimBean.mLabelInfoBean!!.title.split(
                                        ","
                                    )[0] + "," + dokiFaceBean?.userName
                            } else {
                                if (parameter.isFirstDetect) {
                                    (bubble.findViewById(R.id.tv_reconize_text) as TextView).text =
                                        DeviceInfo.getResources()
                                            .getString(R.string.first_recognize_info)
                                } else {
                                    (bubble.findViewById(R.id.tv_reconize_text) as TextView).text =
                                        DeviceInfo.getResources()
                                            .getString(R.string.not_first_recognize_info)
                                }
                            }
                        }
                        // The same rule as for the timeout bubble: positive top-left coordinates
                        // are needed to show it.
                        if (parameter.topLeft.x > 0 && parameter.topLeft.y > 0) {
                            layoutView(
                                bubble,
                                parameter,
                                offset,
                                DeviceInfo.getResources()
                                    .getInteger(R.integer.recognize_face_width),
                                DeviceInfo.getResources()
                                    .getInteger(R.integer.recognize_face_height)
                            )
                            bubble.visibility = View.VISIBLE

                            if (parameters.isNotEmpty()) {
                                if (findViewById<FrameLayout>(R.id.fl_container) != null && findViewById<FrameLayout>(
                                        R.id.fl_container
                                    ).visibility == View.GONE
                                ) {
                                    findViewById<FrameLayout>(R.id.fl_container)?.visibility =
                                        View.VISIBLE
                                }
                            }

                        } else {

                            bubble.visibility = View.GONE
                        }
                    }
                } else {
                    bubble.visibility = View.GONE
                }

            }

        })

        itemFaceAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator) {

            }

            // Listeners are removed only while attached; after that the bubble is hidden and taken
            // out of fl_container, and the user's map entry is dropped.
            override fun onAnimationEnd(p0: Animator) {
                if (isAttachedToWindow) {
                    itemFaceAnim.removeAllListeners()
                }
                bubble.visibility = View.GONE
                // Removes this bubble from the container.
                if (findViewById<FrameLayout>(R.id.fl_container)!!.childCount > 0) {
                    findViewById<FrameLayout>(R.id.fl_container)?.removeView(bubble)
                }
                if (mFaceAnimBeanList.containsKey(faceAnimBean.userID)) {
                    mFaceAnimBeanList.remove(faceAnimBean.userID)
                }
            }

            override fun onAnimationCancel(p0: Animator) {
            }

            override fun onAnimationStart(p0: Animator) {
            }

        })
    }

    /**
     * Positions a bubble over a face. The cast requires FrameLayout.LayoutParams, and width and
     * height are resource values converted with BubbleLayout.dp2px. Orientations other than the
     * four handled leave the view untouched.
     */
    private fun layoutView(
        view: View, parameter: FaceParameter, offset: Int,
        width: Int, height: Int
    ) {
        val params = view.layoutParams as FrameLayout.LayoutParams
        //定位在人脸框上方的关键点
        val keyPoint = calculateKeyPoint(parameter, 1.2f)
        var leftOffset = 0
        // A surface shifted past the left edge has its negative left added, so bubbles follow the
        // visible image.
        if (mSurfaceView!!.left < 0) {
            leftOffset = mSurfaceView!!.left
        }
        // Upright: the bubble is centered horizontally on the point with its bottom edge on it.
        // Example: a 1080x1920 surface and key point (0.5, 0.28) give leftMargin 540 minus half
        // the pixel width, and topMargin 537 minus the pixel height, plus the offsets.
        if (mCurOrientation == OnOrientationChangedListener.CameraOrientation.CLOCK_0) {
            params.leftMargin =
                (mSurfaceViewWidth * keyPoint.x).toInt() - BubbleLayout.dp2px(width) / 2 + leftOffset
            params.topMargin = (mSurfaceViewHeight * keyPoint.y).toInt() - BubbleLayout.dp2px(height) + offset
            view.rotation = 0f
            params.width = BubbleLayout.dp2px(width)
            params.height = BubbleLayout.dp2px(height)
            view.layoutParams = params
        } else if (mCurOrientation == OnOrientationChangedListener.CameraOrientation.CLOCK_6) {
            params.leftMargin =
                (mSurfaceViewWidth * keyPoint.x).toInt() - BubbleLayout.dp2px(width) / 2 + leftOffset
            params.topMargin = (mSurfaceViewHeight * keyPoint.y).toInt() + offset
            view.rotation = 180f
            params.width = BubbleLayout.dp2px(width)
            params.height = BubbleLayout.dp2px(height)
            view.layoutParams = params
        } else if (mCurOrientation == OnOrientationChangedListener.CameraOrientation.CLOCK_9) {
            params.leftMargin =
                (mSurfaceViewWidth * keyPoint.x).toInt() - BubbleLayout.dp2px(width) / 2 + BubbleLayout.dp2px(
                    height
                ) / 2 + leftOffset
            params.topMargin = (mSurfaceViewHeight * keyPoint.y).toInt() - BubbleLayout.dp2px(height) / 2 + offset
            params.width = BubbleLayout.dp2px(width)
            params.height = BubbleLayout.dp2px(height)
            view.layoutParams = params
            view.rotation = 90f
        } else if (mCurOrientation == OnOrientationChangedListener.CameraOrientation.CLOCK_3) {
            params.leftMargin =
                (mSurfaceViewWidth * keyPoint.x).toInt() - BubbleLayout.dp2px(width) / 2 - BubbleLayout.dp2px(
                    height
                ) / 2 + leftOffset
            params.topMargin = (mSurfaceViewHeight * keyPoint.y).toInt() - BubbleLayout.dp2px(height) + BubbleLayout.dp2px(
                height
            ) / 2 + offset
            params.width = BubbleLayout.dp2px(width)
            params.height = BubbleLayout.dp2px(height)
            view.layoutParams = params
            view.rotation = -90f
        }
    }

    /**
     * Blends the midpoint of the top edge with the midpoint of topLeft and bottomRight, which is
     * the box center. With alpha above 1 it extrapolates past the top edge: topLeft (0.4, 0.3),
     * topRight (0.6, 0.3) and bottomRight (0.6, 0.5) give top (0.5, 0.3) and center (0.5, 0.4),
     * and with 1.2 the result is (0.5, 0.28).
     */
    private fun calculateKeyPoint(parameter: FaceParameter, alpha: Float): PointF {
        val resultKeyPoint = PointF()
        //alpha越大，定位的位置越高
        var topKeyPoint = PointF()
        var bottomKeyPoint = PointF()
        topKeyPoint.x =
            (parameter.topLeft.x + parameter.topRight.x) / 2.toFloat()
        topKeyPoint.y =
            (parameter.topLeft.y + parameter.topRight.y) / 2.toFloat()
        bottomKeyPoint.x =
            (parameter.topLeft.x + parameter.bottomRight.x) / 2.toFloat()
        bottomKeyPoint.y =
            (parameter.topLeft.y + parameter.bottomRight.y) / 2.toFloat()
        resultKeyPoint.x = topKeyPoint.x * alpha + bottomKeyPoint.x * (1 - alpha)
        resultKeyPoint.y = topKeyPoint.y * alpha + bottomKeyPoint.y * (1 - alpha)
        return resultKeyPoint
    }

    fun setListener(listener: FinderViewListener) {
        mListener = listener
    }

    /**
     * Listeners are removed before end(), so the select guide's onAnimationEnd hide does not run
     * here.
     */
    fun destroyView() {
        if (mCurrentSelectAnimator != null) {
            mCurrentSelectAnimator!!.repeatMode = ObjectAnimator.RESTART
            mCurrentSelectAnimator!!.removeAllListeners()
            mCurrentSelectAnimator!!.end()
        }
    }

    /**
     * A shown event starts the bubble and marks its id true; a hidden event marks it false, which
     * ends that bubble on its next tick. Face id -1 hides the container and marks every id false
     * at once.
     */
    private fun showRecognizeFailedUI(faceRecognitionTimeOutEvent: FaceDetectTimeOutEvent?) {
        if (faceRecognitionTimeOutEvent == null) return

        if (context == null) return

        if (faceRecognitionTimeOutEvent.isShow) {
            showNoFaceInfoAnim(faceRecognitionTimeOutEvent.faceId)
            mTimeoutFaceMap[faceRecognitionTimeOutEvent.faceId] =
                faceRecognitionTimeOutEvent.isShow
        } else {
            if (faceRecognitionTimeOutEvent.faceId == -1) {
                findViewById<FrameLayout>(R.id.fl_container)?.visibility = View.GONE
                for (mutableEntry in mTimeoutFaceMap) {
                    mTimeoutFaceMap[mutableEntry.key] = false
                }
            } else {
                mTimeoutFaceMap[faceRecognitionTimeOutEvent.faceId] = false
            }
        }
    }

    /**
     * Hide events, or null from onDetachedFromWindow, end the animator and hide the guide. Show
     * events are ignored while mFlag is false; otherwise the target id is updated and the animator
     * is started only on the first show.
     */
    private fun showCurrentSelectViewUI(currentSelectEvent: ShowCurrentSelectEvent?) {
        if (context == null) return
        if (currentSelectEvent == null || !currentSelectEvent.isShow) { //如果不显示
            if (mCurrentSelectAnimator != null) {
                mCurrentSelectAnimator!!.repeatMode = ObjectAnimator.RESTART
                mCurrentSelectAnimator!!.end()
                findViewById<View>(R.id.fl_guild_current_select)?.clearAnimation()
            }
            mIsShowCurrentSelect = false
            if (findViewById<View>(R.id.fl_guild_current_select)!!.visibility == View.VISIBLE) {
                findViewById<View>(R.id.fl_guild_current_select)!!.visibility = View.GONE
            }
            return
        }
        if (!mFlag) return

        mSelectFaceId = currentSelectEvent.selectedID

        if (!mIsShowCurrentSelect) {
            mIsShowCurrentSelect = true
            mIsFirstFrame = true
            startAliveAnimator()
        }
    }

    /**
     * FACE_ADD builds bubbles for the listed ids and asks the listener for the name dialog;
     * FACE_REMOVE prunes bubbles; other types do nothing.
     */
    private fun showFinderView(faceDetectEvent: FaceDetectEvent?) {
        if (context == null) return
        if (faceDetectEvent!!.type == FaceDetectEvent.FaceDetectType.FACE_ADD) {
            startFaceSetAnim(faceDetectEvent.list)
            mListener?.showNameDialog()
        } else if (faceDetectEvent.type == FaceDetectEvent.FaceDetectType.FACE_REMOVE) {
            releaseAnim()
        }
    }

    /**
     * Read by layoutView on each tick, so a change takes effect on the next frame of any running
     * bubble.
     */
    fun setOrientation(curOrientation: OnOrientationChangedListener.CameraOrientation) {
        mCurOrientation = curOrientation
    }

    /**
     * 设置标志位
     */
    fun setShowCurrentSelectFlag(flag: Boolean) {
        mFlag = flag
    }
}
