/*
 * Builds and shows the list of styles that can be applied to the currently selected face, and
 * reports the user's pick to an IStyleAdapterListener. initStyleData works out the gender from the
 * face cache, resets the focus, and starts either loadNetDataAndNotify or loadNativeDataAndNotify.
 * Each loader builds StyleDataBean entries on a worker thread and filters and reorders them by
 * gender. It then posts to the main thread to swap mList, restore the focus and fire onItemClick.
 * mFocusIndex, mSelectFaceId and persionStyleMap are shared between those steps, and mGender is
 * read on the worker thread.
 */
package com.talvetra.camerax.gui.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talvetra.camerax.R
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.foundation.api.beans.ResourceGetBean
import com.talvetra.camerax.foundation.api.beans.StyleV2ExtBean
import com.talvetra.camerax.foundation.util.GsonUtils
import com.talvetra.camerax.foundation.util.ReadJsonFromFileUtils
import com.talvetra.camerax.manager.SceneClassifyHelper
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.camerax.media.filter.FilterConfigHelper
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.executor.ThreadPools
import com.talvetra.foundation.toast.CommonToast

class HomeStyleAdapter(context: Context, recyclerView_style: RecyclerView) : RecyclerView.Adapter<HomeStyleViewHolder>() {

    var mList = ArrayList<StyleDataBean>()
    private val inflater: LayoutInflater
    /**
     * Holds the white-background state seen by the previous initStyleData call. It is null before
     * the first call, and that first call always counts as a change.
     */
    private var mIsBgChanged: Boolean? = null
    private var mBeforeSelectedPosition: Int = -1
    /**
     * The index of the selected entry, with -1 for no selection. onBindViewHolder uses it to
     * decide which row shows its underline.
     */
    var mFocusIndex = -1
    /**
     * The touch listener set in init returns this value, so the list consumes touches while it is
     * true.
     */
    internal var mIsRefreshing = false
    /**
     * An empty value means no face is recognised, and onItemClick then shows a toast instead of
     * selecting.
     */
    internal var mSelectFaceId = ""
    internal var mContext: Context? = null
    private var mIsInEditView = false
    /**
     * Starts at -1. A value of 0 turns off gender filtering in both loaders.
     */
    internal var mGender = -1
    /**
     * Maps each face id to the id of the style last picked for it through onItemClick, so the
     * loaders can restore that choice later.
     */
    internal var persionStyleMap = mutableMapOf<String, String>()
    internal var mListener: IStyleAdapterListener? = null

    init {
        mContext = context
        // Because getItemId returns the position, an item's id follows its slot rather than its
        // style.
        setHasStableIds(true)
        inflater = LayoutInflater.from(mContext)
        // Swallow touches while the list is being refreshed
        recyclerView_style.setOnTouchListener { _, _ -> mIsRefreshing }
    }

    fun setListener(listener: IStyleAdapterListener) {
        mListener = listener
    }

    fun getFocusIndex(): Int {
        return mFocusIndex
    }

    fun setInEditView(mIsInEditView: Boolean) {
        this.mIsInEditView = mIsInEditView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeStyleViewHolder {
        val view = inflater.inflate(R.layout.item_style_beauty_face_layout_new, parent, false)
        return HomeStyleViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onBindViewHolder(holder: HomeStyleViewHolder, position: Int) {
        val index = position
        val bean = mList.get(index)
        holder.itemView?.findViewById<TextView>(
            R.id.tv_style_beauty_face_name
        )?.text = bean.name
        // Names are drawn black only on a white scene background, outside photo re-edit and
        // outside the edit view; otherwise they are white.
        var isWhite = SceneClassifyHelper.instance.isWhiteBg() && !StateManager.Recorder.instance.photoReedit
        if (!mIsInEditView && isWhite) {
            holder.itemView?.findViewById<TextView>(
                R.id.tv_style_beauty_face_name
            )?.setTextColor(mContext!!.resources.getColor(R.color.color_000000))
        } else {
            holder.itemView?.findViewById<TextView>(
                R.id.tv_style_beauty_face_name
            )?.setTextColor(mContext!!.resources.getColor(R.color.color_ffffff))
        }
        holder.itemView?.findViewById<View>(
            R.id.lineView
        )?.visibility = if (position == mFocusIndex) View.VISIBLE else View.GONE

        // The click handler captures the bound position, so it stays correct only because every
        // change rebinds rows.
        holder.itemView?.setOnClickListener { onItemClick(position) }
    }

    /**
     * The face check comes before the bounds check, so a click with no face shows the toast even
     * for a valid row. A successful click records the style for the face and rebinds every row to
     * move the underline.
     */
    fun onItemClick(position: Int) {
        if (TextUtils.isEmpty(mSelectFaceId)) {
            CommonToast.show(mContext!!.resources.getText(R.string.home_not_recognize_face))
            return
        }
        if (position < 0 || position >= mList.size) {
            return
        }
        mFocusIndex = position
        mListener?.changeStyle(mList[position], position)
        persionStyleMap[mSelectFaceId] = mList[position].id
        notifyDataSetChanged()
    }

    /**
     * The parameter mSelectFaceId shadows the field, and the field is overwritten only when the
     * parameter is non-empty, so the previous face stays selected otherwise.
     */
    fun initStyleData(bean: ResourceGetBean?, mSelectFaceId: String?, styleId: String = "") {
        val isWhite = SceneClassifyHelper.instance.isWhiteBg()
        // Example: if the last call saw false and isWhiteBg now returns true, then changed is true
        // and mIsBgChanged becomes true.
        val isBgChanged = if (mIsBgChanged == null) {
            mIsBgChanged = isWhite
            true
        } else {
            val changed = mIsBgChanged != isWhite
            mIsBgChanged = isWhite
            changed
        }
        // Both non-empty branches read the gender from the face cache. On a cache miss, mGender
        // keeps its earlier value; an empty face id forces it to 0.
        if (!isBgChanged && !TextUtils.isEmpty(mSelectFaceId)) {
            val filterModel = FilterConfigHelper.getInstance().getFaceParameterFromCache(mSelectFaceId!!)
            if (filterModel != null) {
                mGender = filterModel.gender
            }
        } else if (!TextUtils.isEmpty(mSelectFaceId)) {
            val filterModel = FilterConfigHelper.getInstance().getFaceParameterFromCache(mSelectFaceId!!)
            if (filterModel != null) {
                mGender = filterModel.gender
            }
        } else {
            mGender = 0
        }
        if (!TextUtils.isEmpty(mSelectFaceId)) {
            this.mSelectFaceId = mSelectFaceId!!
        }

        // This must follow the field update above, so the focus starts at 0 when a face is known
        // and at -1 when none is.
        reset()

        mBeforeSelectedPosition = mFocusIndex
        Log.i("HomeStyleAdapter", "1111styleId==${styleId}")
        // A non-null bean is built from server data; otherwise the local manifest file is read.
        if (bean != null) {
            loadNetDataAndNotify(bean, styleId)
        } else {
            loadNativeDataAndNotify(styleId)
        }
    }

    private fun loadNativeDataAndNotify(styleId: String) {
        // Runs off the main thread. The list is built locally and handed to the adapter only
        // inside the main-thread post.
        ThreadPools.rightNowExecutor.execute {
            var styleList = mutableListOf<StyleDataBean>()
            val data = ReadJsonFromFileUtils.readManifest(MediaConstants.LOCAL_STYLE_UI_NAME)
            val basePath = ReadJsonFromFileUtils.getImgBasePath(MediaConstants.LOCAL_STYLE_UI_NAME)
            // A null manifest, data or list leaves styleList empty, which still clears the adapter
            // below.
            data?.data?.apply {
                list?.apply {
                    if (size > 0) {
                        for (i in 0 until size) {
                            val extBean = GsonUtils.fromJson(
                                (list[i].ext),
                                StyleV2ExtBean::class.java
                            )
                            styleList.add(
                                StyleDataBean(
                                    basePath + list[i].id + ".png",
                                    list[i].icon_2,
                                    if (isChineseLanguage()) extBean.lan.zhHans.name else extBean.lan.en.name,
                                    0,
                                    0.0F,
                                    list[i].id,
                                    list[i].version,
                                    mContext?.resources?.getColor(R.color.color_B3504EFF)!!,
                                    extBean.lan.zhHans.name,
                                    extBean
                                )
                            )
                        }
                    }
                }
            }
            val list = styleList
            styleList = mutableListOf()
            // Styles preferring the detected gender are placed right after the first entry
            for (styleData in list) {
                // Example with mGender 1 and input [A(exclusive 0), B(exclusive 1, prefers 1),
                // C(exclusive 2), D(exclusive 1, prefers 1)]: A goes to [A], B to [A,B], C is
                // dropped, and D gives [A,D,B]. Later preferred entries therefore land ahead of
                // earlier ones.
                if (styleData.styleV2ExtBean?.exclusiveGender == 0 || mGender == 0) {
                    styleList.add(styleData)
                } else if (styleData.styleV2ExtBean?.exclusiveGender == mGender && styleData.styleV2ExtBean?.prefersGender == mGender) {
                    styleList.add(minOf(1, styleList.size), styleData)
                } else if (styleData.styleV2ExtBean?.exclusiveGender == mGender) {
                    styleList.add(styleData)
                }
            }

            // Removal is notified before the new items are added, so the RecyclerView sees counts
            // that match mList at each step.
            ThreadPools.mainThread.post {
                mIsRefreshing = true
                val originSize = mList.size
                mList.clear()
                notifyItemRangeRemoved(0, originSize)
                mList.addAll(styleList)
                notifyItemRangeInserted(0, mList.size)
                mIsRefreshing = false
                // Here the saved style and styleId are checked only when this face has a saved
                // entry. For each index the styleId test runs second, and the last match in the
                // list wins. Without a saved entry, the focus stays where reset put it.
                if (persionStyleMap.containsKey(mSelectFaceId)) {
                    styleList.forEachIndexed { index, styleDataBean ->
                        if (styleDataBean.id == persionStyleMap.get(mSelectFaceId)) {
                            mFocusIndex = index
                        }
                        if (!TextUtils.isEmpty(styleId) && styleId == styleDataBean.id) {
                            mFocusIndex = index
                        }
                    }
                }
                // Example: an empty list with the focus at 0 returns here, so the listener is not
                // called.
                if (mFocusIndex < 0 || mFocusIndex >= mList.size) {
                    return@post
                }
                // onItemClick calls changeStyle again, records the style for the face and rebinds.
                // It does nothing if the face id is empty.
                mListener?.changeStyle(mList[mFocusIndex], mFocusIndex)
                onItemClick(mFocusIndex)
                mListener?.scrollToPosition(mFocusIndex)
            }
        }
    }

    private fun loadNetDataAndNotify(resourceGetBean: ResourceGetBean, styleId: String) {
        ThreadPools.rightNowExecutor.execute {
            var styleList = mutableListOf<StyleDataBean>()
            val data = resourceGetBean.data
            for (i in 0 until data.list.size) {
                val styleV2ExtBean = GsonUtils.fromJson(
                    (data.list[i].ext),
                    StyleV2ExtBean::class.java
                )
                styleList.add(
                    StyleDataBean(
                        ReadJsonFromFileUtils.getImgBasePath(MediaConstants.LOCAL_STYLE_UI_NAME) + data.list[i].id + ".png",
                        data.list[i].icon_2,
                        if (isChineseLanguage()) styleV2ExtBean.lan.zhHans.name else styleV2ExtBean.lan.en.name,
                        0,
                        0.0F,
                        data.list[i].id,
                        data.list[i].version,
                        mContext?.resources?.getColor(R.color.color_B3504EFF)!!,
                        styleV2ExtBean.lan.zhHans.name,
                        styleV2ExtBean
                    )
                )
            }
            val list = styleList
            styleList = mutableListOf()
            // Styles preferring the detected gender are placed right after the first entry
            for (styleData in list) {
                if (styleData.styleV2ExtBean?.exclusiveGender == 0 || mGender == 0) {
                    styleList.add(styleData)
                } else if (styleData.styleV2ExtBean?.exclusiveGender == mGender && styleData.styleV2ExtBean?.prefersGender == mGender) {
                    styleList.add(minOf(1, styleList.size), styleData)
                } else if (styleData.styleV2ExtBean?.exclusiveGender == mGender) {
                    styleList.add(styleData)
                }
            }
            ThreadPools.mainThread.post {
                mIsRefreshing = true
                val originSize = mList.size
                mList.clear()
                notifyItemRangeRemoved(0, originSize)
                mList.addAll(styleList)
                notifyItemRangeInserted(0, mList.size)
                mIsRefreshing = false
                // Unlike the local loader, the styleId scan runs separately and afterwards, so a
                // styleId match overrides the saved style even when the face has no saved entry.
                styleList.forEachIndexed { index, styleDataBean ->
                    if (persionStyleMap.containsKey(mSelectFaceId) && styleDataBean.id == persionStyleMap.get(mSelectFaceId)) {
                        mFocusIndex = index
                    }
                }
                styleList.forEachIndexed { index, styleDataBean ->
                    if (!TextUtils.isEmpty(styleId) && styleId == styleDataBean.id) {
                        mFocusIndex = index
                    }
                }
                if (mFocusIndex < 0 || mFocusIndex >= mList.size) {
                    return@post
                }
                mListener?.changeStyle(mList[mFocusIndex], mFocusIndex)
                onItemClick(mFocusIndex)
                mListener?.scrollToPosition(mFocusIndex)
            }
        }
    }


    fun reset() {
        // 0 preselects the first entry when a face is known.
        mFocusIndex = if (TextUtils.isEmpty(mSelectFaceId)) -1 else 0
    }

    /**
     * Returns true only when the device language, lowercased, is exactly "zh".
     */
    internal fun isChineseLanguage(): Boolean {
        if (!TextUtils.isEmpty(DeviceInfo.getLanguage())
            && TextUtils.equals(DeviceInfo.getLanguage().lowercase(), "zh")
        ) {
            return true
        }
        return false
    }
}
