/*
 * Adapter for a horizontally scrolled list of effect items, each showing an icon, a gradient label
 * and a download overlay. initData builds the items on a worker thread, either from the bean it is
 * given or from saved JSON or a bundled manifest, then posts them to the main thread for appending
 * and redraw. Download progress and failures reach the adapter through notifyDownloading,
 * notifyDownloadSuccess and notifyDownloadFailed, which record them in mDownloadMapIndex and
 * mDownloadFailList; showOrHideLoading later redraws each overlay from those two collections.
 * focusIndex marks the selected item, and its resource check sets StateManager's isAllowShot and
 * drives the listener's detail-view callback. Touch, long-click and a delayed main-looper message
 * together open a long-press mode and report its start and stop to the listener.
 */
package com.talvetra.camerax.gui.view.adapter

import com.talvetra.foundation.device.DeviceInfo
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import com.talvetra.camerax.R
import com.talvetra.camerax.config.SharePreferenceTag
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.foundation.api.beans.EffectExtBean
import com.talvetra.camerax.foundation.api.beans.ResourceGetBean
import com.talvetra.camerax.foundation.util.GlideHelper
import com.talvetra.camerax.foundation.util.GsonUtils
import com.talvetra.camerax.foundation.util.MoliveKit
import com.talvetra.camerax.foundation.util.ReadJsonFromFileUtils
import com.talvetra.camerax.gui.data.UIDataCacheManager
import com.talvetra.camerax.gui.view.EffectBgView
import com.talvetra.camerax.gui.view.progressbar.CircleProgressBar
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.foundation.executor.ThreadPools
import com.talvetra.foundation.preference.GlobalPreferenceStore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.util.Collections

/**
 * The RecyclerView passed in is kept so the adapter can scroll it on clicks and look up visible
 * holders when download state changes.
 */
class EffectAdapter(context: Context, recyclerView: RecyclerView)
    : RecyclerView.Adapter<EffectViewHolder>() {

    private var mListener: OnEffectEventListener? = null
    /**
     * Synchronized because posted runnables on the main thread append to it, while coroutines on
     * background threads read it in notifyStateChanged and showOrHideLoading.
     */
    var mList = Collections.synchronizedList(mutableListOf<EffectBean>())
    private val mContext = context
    /**
     * Set true by mHandler once a long press has lasted animTime; cleared on ACTION_UP after
     * onItemLongClickStop is sent.
     */
    var isOpenMode: Boolean = false
    /**
     * Last progress value reported per effect id; a missing entry or a value of 100 shows the
     * spinner rather than the circular bar while the resource is still absent.
     */
    private var mDownloadMapIndex = mutableMapOf<String, Int>()
    /**
     * Ids whose download failed; removed again on retry, on a progress update for a visible
     * holder, or on success for a visible holder.
     */
    private var mDownloadFailList = mutableListOf<String>()
    private var mCurrentClickStatus: Int = CLICK_EVENT
    private val ADAPTER_NORMAL = 2
    /**
     * True only when the current touch began on the focused item, so only that item can end
     * long-press mode.
     */
    private var isResponseLongTouch = true
    private val mRecyclerView = recyclerView

    companion object {
        val TAG = "EffectAdapter"

        val CLICK_EVENT = 0
        val LONG_CLICK_EVENT = 1

        val EFFECT_NAME = "effect_ui"
    }

    /**
     * Adapter position of the selected item; it is changed by onItemClick and notifyStateChanged
     * and read by showOrHideLoading and notifyDownloadSuccess.
     */
    var focusIndex = 0

    /**
     * Clears state synchronously, then builds EffectBeans on rightNowExecutor and appends them on
     * the main thread, so the list is empty until that post runs.
     */
    fun initData(bean: ResourceGetBean?) {

        reset()

        if (bean == null) {
            ThreadPools.rightNowExecutor.execute {

                var result: ResourceGetBean? = null

                // A null bean falls back to JSON saved under KEY_BEAUTY_EFFECT; the bundled
                // manifest is read only when nothing was saved, so saved text that fails to parse
                // leaves result null and adds no items.
                val oldResult = GlobalPreferenceStore.loadString(SharePreferenceTag.KEY_BEAUTY_EFFECT, "")

                if (!TextUtils.isEmpty(oldResult)) {

                    val cachedResult = GsonUtils.fromJson<ResourceGetBean>(oldResult, ResourceGetBean::class.java)

                    if (cachedResult != null) {

                        result = cachedResult

                        //添加缓存
                        UIDataCacheManager.effectResourceBean = result
                    }
                } else {

                    result = ReadJsonFromFileUtils.readManifest(MediaConstants.LOCAL_EFFECT_JSON_NAME)
                }

                // Whichever source produced the result, it is placed in UIDataCacheManager.
                result?.let {

                    //添加缓存
                    UIDataCacheManager.setEffectResource(it)
                }

                // Local icons are resolved as path + id + ".png" under the bundled effect UI
                // folder.
                val path = ReadJsonFromFileUtils.getImgBasePath(MediaConstants.LOCAL_EFFECT_UI_NAME)

                val resultList = result?.data?.list

                if (result != null && resultList != null) {

                    // sort
                    resultList.sortWith(Comparator { o1, o2 -> o1.index.compareTo(o2.index) })

                    // Entries whose ext JSON fails to parse are dropped by mapNotNull rather than
                    // shown blank.
                    val tempList = resultList.mapNotNull {
                        val extBean = GsonUtils.fromJson(it.ext, EffectExtBean::class.java) ?: return@mapNotNull null

                        val iconUrl = path + it.id + ".png"

                        // Simplified Chinese text is used unless the app language is English; the
                        // same choice applies to the prompt below.
                        val name = if (!MoliveKit.isEnglishLanguage()) {
                            extBean.lan.zhHans.name
                        } else {
                            extBean.lan.en.name
                        }

                        val prompt = if (!MoliveKit.isEnglishLanguage()) {
                            extBean.lan.zhHans.prompt
                        } else {
                            extBean.lan.en.prompt
                        }

                        EffectBean(null, iconUrl, name, prompt, it.id, it.version, extBean.pluggins, extBean.isHas_overlay_filter, extBean)
                    }

                    // Items are added on the main thread, where the view is then notified.
                    ThreadPools.mainThread.post {
                        tempList.forEach { mList.add(it) }
                        notifyDataSetChanged()
                    }
                }

            }
        } else {

            ThreadPools.rightNowExecutor.execute {

                // For a supplied bean the icon comes from icon_2, and missing language text
                // becomes an empty string instead of failing.
                bean.data.let {
                    val sortList = it.list
                    // sort
                    sortList.sortWith(Comparator { o1, o2 -> o1.index.compareTo(o2.index) })

                    val tempList = sortList.mapNotNull {
                        val extBean = GsonUtils.fromJson(it.ext, EffectExtBean::class.java) ?: return@mapNotNull null

                        val iconUrl = it.icon_2

                        val name = if (!MoliveKit.isEnglishLanguage()) {
                            extBean?.lan?.zhHans?.name ?: ""
                        } else {
                            extBean?.lan?.en?.name ?: ""
                        }

                        val prompt = if (!MoliveKit.isEnglishLanguage()) {
                            extBean?.lan?.zhHans?.prompt ?: ""
                        } else {
                            extBean?.lan?.en?.prompt ?: ""
                        }

                        EffectBean(null, iconUrl, name, prompt, it.id, it.version, extBean.pluggins,extBean.isHas_overlay_filter, extBean)
                    }

                    ThreadPools.mainThread.post {
                        tempList.forEach { mList.add(it) }
                        notifyDataSetChanged()
                    }

                }

            }

        }
    }

    /**
     * Does not notify the view; initData notifies once its posted append has run.
     */
    fun reset() {
        mList.clear()
        mDownloadFailList.clear()
        mDownloadMapIndex.clear()
    }

    /**
     * Moves focus, then checks on a background coroutine whether the effect's files exist for this
     * id and version, and allows shooting only if they do.
     */
    fun notifyStateChanged(position: Int) {

        focusIndex = position

        GlobalScope.launch {

            val result = ReadJsonFromFileUtils.getEffectSuccessPath(mList[position].id, mList[position].version)

            if (result) {
                StateManager.Global.instance.isAllowShot = true
            } else {
                StateManager.Global.instance.isAllowShot = false
            }


        }
    }

    /**
     * Returns null for a negative position or an empty list.
     */
    fun getEffectBean(position: Int): EffectBean? {

        if (position < 0) {
            return null
        }

        if (mList.size > 0) {
            return mList[position]
        }

        return null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EffectViewHolder {
        val view = DeviceInfo.getLayoutInflater().inflate(R.layout.cax_effect_item_layout, parent, false)
        return EffectViewHolder(view)
    }

    /**
     * All items share one layout, so the view type is always ADAPTER_NORMAL.
     */
    override fun getItemViewType(position: Int): Int {

        val type = ADAPTER_NORMAL

        return type
    }

    override fun getItemCount(): Int {
        return if (mList != null) mList.size else 0
    }

    /**
     * A non-empty payload (notifyItemChanged(index, 1) in the download methods) refreshes only the
     * overlay, skipping the icon reload and listener rebinding.
     */
    override fun onBindViewHolder(holder: EffectViewHolder, position: Int, payloads: MutableList<Any?>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            showOrHideLoading(position, holder)
        }
    }

    /**
     * Checks the resource off the main thread; for the focused item it updates isAllowShot and
     * tells the listener, then switches to Main to set overlay visibility.
     */
    private fun showOrHideLoading(position: Int, holder: EffectViewHolder) {

        GlobalScope.launch {


            val bean = mList[position]

            val result = ReadJsonFromFileUtils.getEffectSuccessPath(bean.id, bean.version)

            if (position == focusIndex) {

                StateManager.Global.instance.isAllowShot = result

                mListener?.onIsShowDetailView(result, bean)
            }

            GlobalScope.launch(Dispatchers.Main) {

                // The holder may have been recycled for another position while the check ran, so
                // stale results are discarded.
                if (holder.adapterPosition != position) return@launch


                if (result) {

                    holder.itemView?.findViewById<ProgressBar>(R.id.loadingView)?.visibility = View.GONE
                    holder.itemView?.findViewById<View>(R.id.loading_bg_view)?.visibility = View.GONE
                    holder.itemView?.findViewById<CircleProgressBar>(R.id.circle_progressbar)?.visibility = View.GONE
                    holder.itemView?.findViewById<ImageView>(R.id.iv_download_fail)?.visibility = View.GONE

                } else {
                    // For example, no entry or 100 shows the spinner; a progress of 40 shows the
                    // circular bar at 40 and hides the spinner.
                    if (!mDownloadMapIndex.containsKey(bean.id) || mDownloadMapIndex[bean.id] == 100) {
                        holder.itemView?.findViewById<ProgressBar>(R.id.loadingView)?.visibility = View.VISIBLE
                        holder.itemView?.findViewById<View>(R.id.loading_bg_view)?.visibility = View.VISIBLE
                        holder.itemView?.findViewById<CircleProgressBar>(R.id.circle_progressbar)?.visibility = View.INVISIBLE
                    } else {

                        holder.itemView?.findViewById<CircleProgressBar>(R.id.circle_progressbar)?.visibility = View.VISIBLE
                        holder.itemView?.findViewById<CircleProgressBar>(R.id.circle_progressbar)?.setProgress(mDownloadMapIndex[bean.id]!!)
                        holder.itemView?.findViewById<View>(R.id.loading_bg_view)?.visibility = View.VISIBLE
                        holder.itemView?.findViewById<ProgressBar>(R.id.loadingView)?.visibility = View.GONE
                    }

                    // A recorded failure overrides the progress state and shows the retry icon
                    // instead.
                    if (mDownloadFailList.contains(bean.id)) {
                        holder.itemView?.findViewById<View>(R.id.loading_bg_view)?.visibility = View.VISIBLE
                        holder.itemView?.findViewById<ImageView>(R.id.iv_download_fail)?.visibility = View.VISIBLE
                        holder.itemView?.findViewById<ProgressBar>(R.id.loadingView)?.visibility = View.GONE
                        holder.itemView?.findViewById<CircleProgressBar>(R.id.circle_progressbar)?.visibility = View.INVISIBLE

                        return@launch
                    } else {
                        holder.itemView?.findViewById<ImageView>(R.id.iv_download_fail)?.visibility = View.GONE
                    }
                }

            }


        }

    }

    override fun onBindViewHolder(holder: EffectViewHolder, position: Int) {

        val effectBean = mList[position]

        // A preset drawable wins; otherwise the icon URL or path is loaded through GlideHelper.
        if (effectBean.drawable != null) {
            holder.itemView?.findViewById<ImageView>(R.id.effectItemImg)?.setImageDrawable(effectBean.drawable)
        } else {

            GlideHelper.loadImg(mContext, effectBean.iconUrl, holder.itemView?.findViewById<ImageView>(R.id.effectItemImg)!!)
        }

        val extBean = mList[position].effectExtBean
        val gradientColors = extBean?.graident_colors

        if (gradientColors != null) {

            // Each gradient entry is an RGB triple; both colors get alpha 255 * 0.8 = 204.
            val colors = intArrayOf(
                Color.argb((255 * 0.8f).toInt(), gradientColors[0][0], gradientColors[0][1], gradientColors[0][2]),
                Color.argb((255 * 0.8f).toInt(), gradientColors[1][0], gradientColors[1][1], gradientColors[1][2]))

            holder.itemView?.findViewById<EffectBgView>(R.id.effectBgView)?.setGredientColor(colors)

        }

        showOrHideLoading(position, holder)

        holder.itemView?.findViewById<EffectBgView>(R.id.effectBgView)?.setTextString(mList[position].name)

        // These coordinates are captured by this bind's touch listener and persist across its
        // events.
        var firstX = 0F
        var downX = 0F
        var firstY = 0F
        var downY = 0F

        // Tapping a failed item first retries its download, then handles focus or selection.
        holder.itemView?.setOnClickListener {
            mCurrentClickStatus = CLICK_EVENT
            if (mDownloadFailList.contains(effectBean.id)) {
                reLoadEffectResource(effectBean, holder)
            }
            onItemClick(position)
        }

        // Instead of acting at once, schedules message 0 after animTime; mHandler then enters open
        // mode. Returning true consumes the long click.
        holder.itemView?.setOnLongClickListener {
            mCurrentClickStatus = LONG_CLICK_EVENT
            mHandler.sendEmptyMessageDelayed(0, animTime.toLong())
            true
        }

        holder.itemView?.setOnTouchListener { v, event ->

            when (event?.action) {

                MotionEvent.ACTION_DOWN -> {

                    // Long-press release is honored only when the press started on the focused
                    // item.
                    isResponseLongTouch = false

                    if (position == focusIndex) isResponseLongTouch = true

                    downX = event.rawX
                    firstX = downX
                    downY = event.rawY
                    firstY = downY

                }

                MotionEvent.ACTION_MOVE -> {

                    downX = event.rawX
                    downY = event.rawY

                    val firstDeltaX = Math.abs(downX - firstX)
                    val firstDeltaY = Math.abs(downY - firstY)

                    // Moving more than dp5 from the start while the long-press message is still
                    // pending marks the gesture for cleanResponse, so ACTION_UP skips the stop
                    // callback.
                    if (firstDeltaX > dp5 || firstDeltaY > dp5) {

                        if (mHandler.hasMessages(0)) {
                            cleanResponse = true
                        }

                    }
                }

                MotionEvent.ACTION_UP -> {

                    // Cancelled or unfocused gestures reset the flag and fall through to normal
                    // view handling.
                    if (cleanResponse || !isResponseLongTouch) {
                        cleanResponse = false
                        return@setOnTouchListener v.onTouchEvent(event)
                    }

                    if (isResponseLongTouch) {

                        // The stop callback fires only after the delayed message has run (none
                        // pending) and open mode is on.
                        if (!mHandler.hasMessages(0) && isOpenMode) {
                            mListener?.onItemLongClickStop()
                            isOpenMode = false
                            cleanResponse = false
                        }
                    }

                    if (cleanResponse) {
                        cleanResponse = false
                    }
                }
                else -> {
                }
            }

            return@setOnTouchListener v.onTouchEvent(event)
        }

        holder.itemView?.findViewById<ImageView>(R.id.iv_download_fail)?.setOnClickListener {

            reLoadEffectResource(effectBean, holder)

        }

    }

    /**
     * Asks the listener to download again, forgets the failure and shows the spinner on this
     * holder.
     */
    private fun reLoadEffectResource(effectBean: EffectBean, holder: EffectViewHolder?) {

        mListener?.doDownLoad(effectBean.id)

        mDownloadFailList.remove(effectBean.id)

        holder?.itemView?.findViewById<ImageView>(R.id.iv_download_fail)?.visibility = View.GONE
        holder?.itemView?.findViewById<ProgressBar>(R.id.loadingView)?.visibility = View.VISIBLE
        holder?.itemView?.findViewById<View>(R.id.loading_bg_view)?.visibility = View.VISIBLE
    }

    /**
     * Runs on the main looper; any message delivered here turns on open mode and reports the long
     * click.
     */
    private var mHandler: Handler = Handler(Looper.getMainLooper(), Handler.Callback {

        isOpenMode = true

        mListener?.onItemLongClick()

        true
    })

    /**
     * Movement threshold in pixels for cancelling a long press, computed from 6dp.
     */
    private var dp5 = DeviceInfo.dipToPx(6F)

    private val animTime = 150

    /**
     * Item ids equal positions, so the download methods pass the list index to
     * findViewHolderForItemId.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Clicking the focused item notifies the listener unless its download failed; clicking another
     * scrolls by 78dp per step, e.g. focus 2 to 5 scrolls 3 × 78dp right, and to 0 scrolls 2 ×
     * 78dp left, then moves focus.
     */
    fun onItemClick(position: Int) {

        mCurrentClickStatus = CLICK_EVENT

        if (position == focusIndex) {

            if (mList.size > position && !mDownloadFailList.contains(mList[position].id)) {
                mListener?.onItemClick()
            }

        } else {

            val offset = DeviceInfo.dipToPx(78F)

            val moveLen = offset * (position - focusIndex)

            mRecyclerView.smoothScrollBy(moveLen, 0)

            focusIndex = position

        }
    }

    fun setListener(listener: OnEffectEventListener) {
        this.mListener = listener
    }

    private var cleanResponse = false

    /**
     * Finds the matching item (the last one if ids repeat), hides the overlay of its visible
     * holder and clears its failure, updates focus state when it is the focused item, then
     * requests a payload-only rebind.
     */
    fun notifyDownloadSuccess(modelId: String?) {

        var index = -1

        mList.forEach {
            if (TextUtils.equals(modelId, it.id)) {
                index = mList.indexOf(it)
            }
        }

        if (index < 0 || index > mList.size) return

        mRecyclerView?.findViewHolderForItemId(index.toLong())?.let {

            it.itemView?.findViewById<CircleProgressBar>(R.id.circle_progressbar)?.visibility = View.GONE
            it.itemView?.findViewById<View>(R.id.loading_bg_view)?.visibility = View.GONE
            it.itemView?.findViewById<ProgressBar>(R.id.loadingView)?.visibility = View.GONE

            if (mDownloadFailList.contains(modelId)) {
                mDownloadFailList.remove(modelId)
            }
        }

        if (index == focusIndex) {

            notifyStateChanged(index)

            mListener?.onIsShowDetailView(true, mList[index])
        }

        notifyItemChanged(index, 1)

    }

    /**
     * A progress of 0 is ignored; other values are recorded even when the id is not in the list,
     * and a visible holder is switched to the circular bar.
     */
    fun notifyDownloading(id: String, loading: Int) {

        if (loading == 0) return

        var index = -1

        mList.forEach {
            if (TextUtils.equals(id, it.id)) {
                index = mList.indexOf(it)
            }
        }

        mDownloadMapIndex[id] = loading

        if (index < 0 || index > mList.size) return

        mRecyclerView?.findViewHolderForAdapterPosition(index)?.let {
            it.itemView?.findViewById<ImageView>(R.id.iv_download_fail)?.visibility = View.GONE
            it.itemView?.findViewById<ProgressBar>(R.id.loadingView)?.visibility = View.GONE

            it.itemView?.findViewById<CircleProgressBar>(R.id.circle_progressbar)?.visibility = View.VISIBLE
            it.itemView?.findViewById<CircleProgressBar>(R.id.circle_progressbar)?.setProgress(loading)
            it.itemView?.findViewById<View>(R.id.loading_bg_view)?.visibility = View.VISIBLE

            if (mDownloadFailList.contains(id)) {
                mDownloadFailList.remove(id)
            }
        }

    }

    /**
     * Records the failure before looking up the item, so a holder bound later still shows the
     * retry icon; the payload rebind is requested only when the holder is found.
     */
    fun notifyDownloadFailed(id: String) {

        mDownloadFailList.add(id)

        var index = -1

        mList.forEach {
            if (TextUtils.equals(id, it.id)) {
                index = mList.indexOf(it)
            }
        }

        if (index < 0 || index > mList.size) return

        mRecyclerView?.findViewHolderForItemId(index.toLong())?.let {
            it.itemView?.findViewById<ProgressBar>(R.id.loadingView)?.visibility = View.GONE
            it.itemView?.findViewById<CircleProgressBar>(R.id.circle_progressbar)?.visibility = View.INVISIBLE
            it.itemView?.findViewById<ImageView>(R.id.iv_download_fail)?.visibility = View.VISIBLE

            notifyItemChanged(index, 1)
        }

    }

    /**
     * Same as reset: clears items and download state without notifying the view.
     */
    fun clear() {
        reset()
    }

}
