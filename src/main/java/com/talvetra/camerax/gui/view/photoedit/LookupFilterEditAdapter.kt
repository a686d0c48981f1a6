/*
 * Shows a list of lookup filters, built from network resource data or from a local manifest, and
 * keeps one focused row whose filter ext data goes to a listener. initFilterData sets the starting
 * focus and picks a loader. The loader builds beans off the main thread, keeping only those whose
 * id is among the generated filter names, or all of them if there are none. It then swaps them
 * into mList on the main thread and reports the focus with fromUser false. Taps go through
 * onItemClick, notifyFocusIndex and onLookupFilterChanged with fromUser true. The listener hears
 * nothing until setListener has been called.
 */
package com.talvetra.camerax.gui.view.photoedit

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.view.ViewGroup

import com.talvetra.camerax.R
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.foundation.api.beans.FilterExtBean
import com.talvetra.camerax.foundation.api.beans.ResourceGetBean
import com.talvetra.camerax.foundation.util.GsonUtils
import com.talvetra.camerax.foundation.util.MoliveKit
import com.talvetra.camerax.foundation.util.ReadJsonFromFileUtils
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.camerax.media.filter.preview.FilterManager
import com.talvetra.foundation.executor.ThreadPools
import com.talvetra.foundation.device.DeviceInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LookupFilterEditAdapter : RecyclerView.Adapter<LookupFilterEditViewHolder> {

    private var mContext: Context? = null
    /**
     * True only while the main thread swaps mList's contents; the RecyclerView's touch listener
     * reads it.
     */
    private var mIsRefreshing = false
    private var mList = ArrayList<LookupFilterEditBean>()
    /**
     * -1 means no row is focused. The index can be set before any data loads, so it may point past
     * the end of mList until the load finishes.
     */
    private var mFocusIndex = -1
    private var mListener: ILookupFilterEditAdapterListener? = null

    constructor(context: Context, recyclerView: RecyclerView) : super() {
        mContext = context

        // 刷新列表期间拦截触摸事件
        recyclerView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Returning true consumes the event, so the RecyclerView gets no touches while the
                // list is being replaced.
                return mIsRefreshing
            }
        })
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LookupFilterEditViewHolder {
        val itemView = DeviceInfo.getLayoutInflater().inflate(R.layout.lookup_filter_edit_item_layout, null)
        return LookupFilterEditViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: LookupFilterEditViewHolder, position: Int) {
        val bean = mList.get(position)
        holder.itemView?.findViewById<TextView>(R.id.lookup_filter_nick_tv)?.text = bean.name
        // Only the focused row shows its select view. INVISIBLE, unlike GONE, keeps the view's
        // space, so the other rows keep their layout.
        if (position == mFocusIndex) {
            holder.itemView.findViewById<View>(R.id.lookup_filter_select_view)?.visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<View>(R.id.lookup_filter_select_view)?.visibility = View.INVISIBLE
        }
        holder.itemView?.findViewById<TextView>(R.id.lookup_filter_nick_tv)?.setTextColor(DeviceInfo.getColor(R.color.color_ffffff))
        // The listener keeps the position this row was bound at.
        holder.itemView.setOnClickListener {
            onItemClick(position)
        }
    }

    fun onItemClick(int: Int) {
        // A negative index, or a tap on the row that already has focus, does nothing, so
        // changeFilterEffect is not sent again for the same filter.
        if (int < 0 || int == mFocusIndex) {
            return
        }
        notifyFocusIndex(int)
        onLookupFilterChanged(true)
    }

    fun initFilterData(filterData: ResourceGetBean?, focusId: Int) {
        // Outside re-edit, the recorder's saved index wins and focusId is ignored. For example,
        // with photoReedit false and index 3, mFocusIndex becomes 3.
        this@LookupFilterEditAdapter.mFocusIndex = if (!StateManager.Recorder.instance.photoReedit) StateManager.Recorder.instance.index else focusId
        // The origin names of the generated filters act as an allow-list that each bean id is
        // checked against.
        val filterList = FilterManager.instance.getGenerateFilters(this@LookupFilterEditAdapter.mContext!!)!!.map { it.getOriginFilterName() }
        if (filterData != null) {
            loadNetFilterAndNotify(filterData, filterList)
        } else {
            loadNativeFilterAndNotify(filterList)
        }

    }

    /**
     * 读取本地滤镜配置并刷新列表
     */
    private fun loadNativeFilterAndNotify(filterList: List<String>) {
        // Reading and parsing the manifest run on an executor thread; only the final swap is
        // posted to the main thread.
        ThreadPools.rightNowExecutor.execute {
            val localFilterJsonBean = ReadJsonFromFileUtils.readManifest(MediaConstants.LOCAL_FILTER_JSON_NAME)
            val localFilterList = localFilterJsonBean?.data?.list
            val tm = ArrayList<LookupFilterEditBean>().apply {
                // If the manifest or its list is missing, or the list is empty, tm stays empty.
                localFilterList?.let { list ->
                    if (list.size > 0) {
                        (0 until list.size).map {
                            val bean = list[it]
                            val extBean = GsonUtils.fromJson<FilterExtBean>(bean.ext, FilterExtBean::class.java)
                            LookupFilterEditBean(
                                    name = if (!MoliveKit.isEnglishLanguage()) extBean.lan.zhHans.name else extBean.lan.en.name,
                                    id = bean.id,
                                    version = bean.version,
                                    extBean = extBean)
                        }
                    } else ArrayList<LookupFilterEditBean>()
                }?.let {
                    // With filterList ["a","c"] and manifest beans a, b and c, tm holds a then c,
                    // in manifest order. An empty filterList keeps every bean.
                    if (filterList.isNotEmpty()) {
                        it.forEach {
                            if (filterList.contains(it.id)) {
                                add(it)
                            }
                        }
                    } else {
                        addAll(it)
                    }
                }
            }

            GlobalScope.launch(Dispatchers.Main) {
                mIsRefreshing = true

                // The old size is captured before clear, so the removal range covers the old rows
                // and the insert covers the new ones.
                val size = mList.size
                mList.clear()
                notifyItemRangeRemoved(0, size)
                mList.addAll(tm)
                notifyItemRangeInserted(0, mList.size)
                mIsRefreshing = false
                // fromUser false tells the listener this change came from a load, not a tap.
                onLookupFilterChanged(false)
            }
        }
    }

    /**
     * 根据网络素材数据刷新滤镜列表
     */
    private fun loadNetFilterAndNotify(filterData: ResourceGetBean, filterList: List<String>) {
        // With no dispatcher given, the parsing runs on Dispatchers.Default, away from the main
        // thread.
        GlobalScope.launch {
            val tm = ArrayList<LookupFilterEditBean>().apply {
                (0 until filterData.data.list.size).map {
                    val bean = filterData.data.list[it]
                    val extBean = GsonUtils.fromJson<FilterExtBean>(bean.ext, FilterExtBean::class.java)
                    LookupFilterEditBean(
                            name = if (!MoliveKit.isEnglishLanguage()) extBean.lan.zhHans.name else extBean.lan.en.name,
                            id = bean.id,
                            version = bean.version,
                            extBean = extBean)
                }.let {
                    if (filterList.isNotEmpty()) {
                        it.forEach {
                            if (filterList.contains(it.id)) {
                                add(it)
                            }
                        }
                    } else {
                        addAll(it)
                    }
                }
            }

            GlobalScope.launch(Dispatchers.Main) {
                mIsRefreshing = true

                val size = mList.size
                mList.clear()
                notifyItemRangeRemoved(0, size)
                mList.addAll(tm)
                notifyItemRangeInserted(0, mList.size)
                mIsRefreshing = false
                onLookupFilterChanged(false)
            }
        }
    }

    private fun onLookupFilterChanged(fromUser: Boolean) {
        // An empty list reports nothing, even when a focus index is set.
        if (mList.size <= 0) {
            return
        }

        // The range check covers a focus index that was set before the list loaded or that is
        // beyond its size.
        if (mFocusIndex >= 0 && mFocusIndex < mList.size) {
            mListener?.changeFilterEffect(mFocusIndex, mList[mFocusIndex].extBean, fromUser)
        }

    }


    /**
     * This only moves the highlight; the listener is not told. The old and new rows are rebound so
     * that only the new one shows its select view, and -1 clears the focus.
     */
    fun notifyFocusIndex(index: Int) {
        if (mFocusIndex == index) {
            return
        }
        if (mFocusIndex != -1) {
            notifyItemChanged(mFocusIndex)
        }
        mFocusIndex = index
        if (mFocusIndex != -1) {
            notifyItemChanged(mFocusIndex)
        }
    }

    fun getFocusIndex(): Int {
        return mFocusIndex
    }

    fun setListener(listener: ILookupFilterEditAdapterListener) {
        mListener = listener
    }
}
