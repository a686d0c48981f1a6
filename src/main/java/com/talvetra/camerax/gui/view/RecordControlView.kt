/*
 * Inflates a capture and record control layout and drives it from touches on the status view.
 * Touches on record_status_view, or events passed in through setMovingEvent, go to
 * dispatchViewTouchEvent. While the status is RECORD_RUNNING_WITH_TOUCH_DOWN, moves drag the view
 * and enlarge whichever tip image it overlaps. On release, the status selects capture, stop, or an
 * animated return whose end decides between continue, cancel and stop. The overlap flags are
 * written during moves and read when that animation ends, and reset returns to TAKE_PHOTO and
 * reapplies the timer and touch-shooting settings.
 */
package com.talvetra.camerax.gui.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.talvetra.camerax.R
import com.talvetra.camerax.foundation.gui.view.RecordStatusView
import com.talvetra.camerax.foundation.gui.view.dialogs.SettingMoreDialog
import com.talvetra.camerax.gui.view.Status.RECORD_RUNNING_WITH_TOUCH_DOWN
import com.talvetra.camerax.gui.view.Status.RECORD_RUNNING_WITH_TOUCH_UP
import com.talvetra.camerax.gui.view.Status.TAKE_PHOTO
import com.talvetra.foundation.device.DeviceInfo
import android.widget.ImageView
import android.widget.TextView

class RecordControlView : ConstraintLayout
{

    // Each child getter calls findViewById on every access, so it only works after init has
    // inflated the layout.
    private val delete_video_img: ImageView get() = findViewById<ImageView>(R.id.delete_video_img)
    private val record_continue_tip_img: ImageView get() = findViewById<ImageView>(R.id.record_continue_tip_img)
    private val record_status_view: RecordStatusView get() = findViewById<RecordStatusView>(R.id.record_status_view)
    private val record_time_background_view: TextView get() = findViewById<TextView>(R.id.record_time_background_view)
    private val record_time_point_view: View get() = findViewById<View>(R.id.record_time_point_view)
    // Stays null until setRecordControlViewListener is called; every call goes through ?., so
    // earlier events notify no one.
    private var mListener              : IRecordControlViewListener? = null

    // The timer setting is kept so that reset can apply it again.
    private var mWaitTimeType          = SettingMoreDialog.TIME_TYPE_OFF
    private var isTouchShooting        = false
    private var isShowShootingTime     = false

    // Read on release in TAKE_PHOTO to choose toCancelCapture over toCapture;
    // updateCaptureShootingTimeState clears it.
    private var isDeletePicture        = false
    // Set by the overlap checks while dragging, consumed when the return animation ends, and
    // cleared by reset.
    private var isDeleteVideo          = false
    private var isContinueRecord       = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    {
        init()
    }

    private fun init()
    {
        // Inflating into this layout must come before initViews, because the view getters look the
        // children up in it.
        DeviceInfo.getLayoutInflater().inflate(R.layout.record_control_view_layout, this)

        initViews()

        initEvents()
    }

    private fun initViews()
    {
        record_status_view.changeStatus(TAKE_PHOTO)

        updateControlView()
    }

    private fun initEvents()
    {
        // Tapping delete cancels the recording and goes straight back to the photo state.
        delete_video_img.setOnClickListener {
            mListener?.toCancelRecord()
            reset()
        }

        // The long click is consumed only in TAKE_PHOTO; in any other state it returns false.
        record_status_view.setOnLongClickListener {
            record_status_view.mCurrentStatus == TAKE_PHOTO
        }

        // Returning false leaves the event unconsumed, so the status view's own click and
        // long-click handling still runs.
        record_status_view.setOnTouchListener { v, event ->
            dispatchViewTouchEvent(event)

            false
        }
    }

    private fun dispatchViewTouchEvent(event: MotionEvent)
    {
        // Moves count only while a recording is held down; all actions other than MOVE and UP are
        // ignored.
        if (event.action == MotionEvent.ACTION_MOVE && record_status_view.mCurrentStatus == RECORD_RUNNING_WITH_TOUCH_DOWN)
        {
            performActionMove(event)
        }
        else if (event.action == MotionEvent.ACTION_UP)
        {
            performActionUp()
        }
    }

    private fun performActionMove(event: MotionEvent)
    {
        var viewWidth  = record_status_view.width
        var viewHeight = record_status_view.height

        // Fresh params pin the view to the parent's top-left and centre it on the finger, e.g.
        // width 200 and rawX 540 give leftMargin 440; rawX and rawY are screen coordinates.
        var params = LayoutParams(viewWidth, viewHeight)
        params.leftToLeft = LayoutParams.PARENT_ID
        params.topToTop = LayoutParams.PARENT_ID
        params.leftMargin = event.rawX.toInt() - params.width / 2
        params.topMargin = event.rawY.toInt() - params.height / 2

        record_status_view.layoutParams = params

        // The delete overlap wins: when it holds, the continue check is not run on this move.
        if (checkShowDeleteTip())
        {
            performDeleteImgAnim(true)
        }
        else if (checkShowRecordContinueTip())
        {
            performContinueImgAnim(true)
        }
        else
        {
            performDeleteImgAnim(false)
            performContinueImgAnim(false)
        }
    }

    private fun performDeleteImgAnim(show: Boolean)
    {
        // Scaling up starts only from exactly 1 and scaling down only from exactly 1.7, so
        // repeated moves don't restart it, and mid-animation values start nothing new.
        if (show && delete_video_img.scaleX == 1F)
        {
            val animatorSet = AnimatorSet()
            val sX = ObjectAnimator.ofFloat(delete_video_img, "scaleX", 1F, 1.7F)
            val sY = ObjectAnimator.ofFloat(delete_video_img, "scaleY", 1F, 1.7F)
            animatorSet.play(sX).with(sY)
            animatorSet.duration = 30
            animatorSet.start()
        }

        if (!show && delete_video_img.scaleX == 1.7F)
        {
            val animatorSet = AnimatorSet()
            val sX = ObjectAnimator.ofFloat(delete_video_img, "scaleX", 1.7F, 1F)
            val sY = ObjectAnimator.ofFloat(delete_video_img, "scaleY", 1.7F, 1F)
            animatorSet.play(sX).with(sY)
            animatorSet.duration = 30
            animatorSet.start()
        }
    }

    private fun performContinueImgAnim(show: Boolean)
    {
        // The same guard as the delete tip, with a slower 100 ms animation.
        if (show && record_continue_tip_img.scaleX == 1F)
        {
            val animatorSet = AnimatorSet()
            val sX = ObjectAnimator.ofFloat(record_continue_tip_img, "scaleX", 1F, 1.7F)
            val sY = ObjectAnimator.ofFloat(record_continue_tip_img, "scaleY", 1F, 1.7F)
            animatorSet.play(sX).with(sY)
            animatorSet.duration = 100
            animatorSet.start()
        }

        if (!show && record_continue_tip_img.scaleX == 1.7F)
        {
            val animatorSet = AnimatorSet()
            val sX = ObjectAnimator.ofFloat(record_continue_tip_img, "scaleX", 1.7F, 1F)
            val sY = ObjectAnimator.ofFloat(record_continue_tip_img, "scaleY", 1.7F, 1F)
            animatorSet.play(sX).with(sY)
            animatorSet.duration = 100
            animatorSet.start()
        }
    }

    private fun checkShowRecordContinueTip(): Boolean
    {
        var tipRect = Rect()
        tipRect.left = record_continue_tip_img.left
        tipRect.top = record_continue_tip_img.top
        tipRect.right = record_continue_tip_img.right
        tipRect.bottom = record_continue_tip_img.bottom

        var targetRect = Rect()
        targetRect.left = record_status_view.left
        targetRect.top = record_status_view.top
        targetRect.right = record_status_view.right
        targetRect.bottom = record_status_view.bottom

        // Inclusive overlap of parent-relative bounds, so touching edges count: a tip right of 300
        // and a view left of 300 overlap.
        isContinueRecord = (tipRect.left <= targetRect.right) && (tipRect.top <= targetRect.bottom) && (targetRect.left <= tipRect.right) && (targetRect.top <= tipRect.bottom)

        return isContinueRecord
    }

    private fun checkShowDeleteTip(): Boolean
    {
        var tipRect = Rect()
        tipRect.left = delete_video_img.left
        tipRect.top = delete_video_img.top
        tipRect.right = delete_video_img.right
        tipRect.bottom = delete_video_img.bottom

        var targetRect = Rect()
        targetRect.left = record_status_view.left
        targetRect.top = record_status_view.top
        targetRect.right = record_status_view.right
        targetRect.bottom = record_status_view.bottom

        // The result is kept in isDeleteVideo, which the end of the return animation reads later.
        isDeleteVideo = (tipRect.left <= targetRect.right) && (tipRect.top <= targetRect.bottom) && (targetRect.left <= tipRect.right) && (targetRect.top <= tipRect.bottom)

        return isDeleteVideo
    }

    private fun performActionUp()
    {
        // The current status decides what a release means: photo, stop of a hands-free recording,
        // or the end of a held drag.
        if (record_status_view.mCurrentStatus == TAKE_PHOTO)
        {
            if (isDeletePicture)
            {
                mListener?.toCancelCapture()
            }
            else
            {
                mListener?.toCapture()
            }
        }
        else if (record_status_view.mCurrentStatus == RECORD_RUNNING_WITH_TOUCH_UP)
        {
            mListener?.toStopRecord()

            reset()
        }
        else
        {
            // A release during a held recording animates the view home and lets the overlap flags
            // pick the outcome.
            resetRecordStatusViewLp()
        }
    }

    private fun resetRecordStatusViewLp()
    {
        var lp                = record_status_view.layoutParams as LayoutParams
        var leftMarginStart   = lp.leftMargin
        var topMarginStart    = lp.topMargin
        // Home centres the view horizontally, e.g. parent 1080 and view 200 give 440, with its
        // bottom 62dp above the parent's bottom.
        var targetLeftMargin  = (record_status_view.parent as View).width / 2 - record_status_view.width / 2
        var targetBottomMargin = (record_status_view.parent as View).height - (DeviceInfo.dipToPx(62F) + record_status_view.height)

        // Both animators write into the same lp object and reassign it, which triggers a relayout
        // on each frame.
        val leftAnim = ValueAnimator.ofInt(leftMarginStart, targetLeftMargin)
        leftAnim.addUpdateListener {
            lp.leftMargin = it.animatedValue as Int
            record_status_view.layoutParams = lp
        }

        val topAnim = ValueAnimator.ofInt(topMarginStart, targetBottomMargin)
        topAnim.addUpdateListener {
            lp.topMargin = it.animatedValue as Int
            record_status_view.layoutParams = lp
        }

        val animSet = AnimatorSet()
        animSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Removing the listeners frees the closures that hold lp and the view.
                leftAnim.removeAllUpdateListeners()
                topAnim.removeAllUpdateListeners()
                animSet.removeAllListeners()

                // Continue takes priority over delete; continuing switches to hands-free recording
                // and hides the continue tip.
                if (isContinueRecord)
                {
                    isContinueRecord = false
                    record_continue_tip_img.visibility = View.INVISIBLE
                    record_status_view.changeStatus(Status.RECORD_RUNNING_WITH_TOUCH_UP)
                }
                else if (isDeleteVideo)
                {
                     isDeleteVideo = false

                    mListener?.toCancelRecord()
                    reset()
                }
                else
                {
                    // Releasing away from both tips stops and saves through the listener.
                    mListener?.toStopRecord()
                    reset()
                }
            }
        })
        animSet.duration = 200
        animSet.play(leftAnim).with(topAnim)
        animSet.start()
    }

    private fun updateControlView()
    {
        if (record_status_view == null) return

        // Each status shows its own set of overlay views.
        when(record_status_view.mCurrentStatus)
        {
            TAKE_PHOTO -> showCaptureView()

            RECORD_RUNNING_WITH_TOUCH_DOWN -> showRecordRunningWithTouchDownView()

            RECORD_RUNNING_WITH_TOUCH_UP -> showRecordRunningWithTouchUpView()
        }
    }

    private fun showCaptureView()
    {
        delete_video_img.visibility = View.INVISIBLE
        record_continue_tip_img.visibility = View.INVISIBLE
        record_time_background_view.visibility = View.INVISIBLE
        record_time_point_view.visibility = View.INVISIBLE
    }

    private fun showRecordRunningWithTouchDownView()
    {
        delete_video_img.visibility = View.VISIBLE
        record_continue_tip_img.visibility = View.VISIBLE
        record_time_background_view.visibility = View.VISIBLE
        record_time_point_view.visibility = View.VISIBLE
    }

    // The continue tip is left as it is; the continue path hides it itself.
    private fun showRecordRunningWithTouchUpView()
    {
        delete_video_img.visibility = View.VISIBLE
        record_time_background_view.visibility = View.VISIBLE
        record_time_point_view.visibility = View.VISIBLE
    }

    // Reset reapplies the remembered touch-shooting and timer settings after forcing TAKE_PHOTO.
    fun reset()
    {
        record_status_view.changeStatus(TAKE_PHOTO)

        updateCaptureTouchShootingState(isTouchShooting)
        showCaptureShootingTimeView(isShowShootingTime)
        updateCaptureShootingTimeState(mWaitTimeType)

        updateControlView()

        isContinueRecord = false
        isDeleteVideo = false
    }

    // Splits milliseconds into zero-padded HH:MM:SS and shows it in the record time pill. For
    // example, 3723000 becomes 01:02:03. Hours of 100 or more get extra digits.
    fun changeRecordTime(currentTime: Long)
    {
        var recordTime = ""
        var tempTime = currentTime

        // Integer division drops partial seconds, e.g. 59999 becomes 00:00:59.
        var hour = tempTime / (60 * 60 * 1000)
        recordTime += (if(hour < 10) "0" + hour + ":" else hour.toString() + ":")

        tempTime %= (60 * 60 * 1000)

        var minute = tempTime / (60 * 1000)
        recordTime += (if(minute < 10) "0" + minute + ":" else minute.toString() + ":")

        tempTime %= (60 * 1000)

        var second = tempTime / 1000
        recordTime += if(second < 10) "0" + second else second.toString()

        record_time_background_view.text = recordTime
    }

    @SuppressWarnings("unused", "unused_parameters")
    fun updateCaptureDeleteState()
    {

    }

    // A 3s or 5s timer always shows the shooting-time state; otherwise it follows touch shooting.
    fun updateCaptureShootingTimeState(mWaitTimeType: Int)
    {
        isDeletePicture = false
        this.mWaitTimeType = mWaitTimeType

        if (mWaitTimeType == SettingMoreDialog.TIME_TYPE_3S)
        {
            showCaptureShootingTimeView(true)
        }
        else if(mWaitTimeType == SettingMoreDialog.TIME_TYPE_5S)
        {
            showCaptureShootingTimeView(true)
        }
        else
        {
            showCaptureShootingTimeView(isTouchShooting)

            if (isTouchShooting)
            {

            }
        }
    }

    fun updateCaptureTouchShootingState(isTouchShooting: Boolean)
    {
        this.isTouchShooting = isTouchShooting

        // The touch setting affects the shown state only when the timer is off; the stroke is
        // updated either way.
        if (this.isTouchShooting && mWaitTimeType == SettingMoreDialog.TIME_TYPE_OFF)
        {
            showCaptureShootingTimeView(true)
        }
        else if (!this.isTouchShooting && mWaitTimeType == SettingMoreDialog.TIME_TYPE_OFF)
        {
            showCaptureShootingTimeView(false)
        }

        record_status_view.updateStrokePaint(isTouchShooting)
    }

    fun getRecordStatusViewTop(): Int
    {
        var lp = record_status_view.layoutParams as LayoutParams
        // Returns 62dp plus the layout-param height, matching the 62dp bottom offset used when the
        // view returns home.
        return DeviceInfo.dipToPx(62F) + lp.height
    }

    private fun showCaptureShootingTimeView(isShowShootingTime: Boolean)
    {
        // Only records the flag; nothing is drawn here.
        this.isShowShootingTime = isShowShootingTime
    }

    fun setRecordControlViewListener(listener: IRecordControlViewListener)
    {
        mListener = listener
    }

    // True only while a recording is held down, not during hands-free recording.
    fun isInRecord() = record_status_view.mCurrentStatus == RECORD_RUNNING_WITH_TOUCH_DOWN

    // Lets an outer touch handler forward its events, so drags and releases outside the status
    // view still reach this logic.
    fun setMovingEvent(ev: MotionEvent)
    {
        dispatchViewTouchEvent(ev)
    }
}
