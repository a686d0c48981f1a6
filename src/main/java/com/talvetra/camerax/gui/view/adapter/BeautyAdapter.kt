/*
 * Feeds a RecyclerView of beauty effect tiles from mList, drawing each tile's color swatch, image,
 * value dot, name and a bottom overlay whose height and color depend on whether the tile is
 * focused and on BeautyUiHelper.mCurrentGRADE. Taps go through onItemClick, which moves
 * mFocusIndex according to mAdapterType and reports to the IBeautyAdapterListener. Callers refresh
 * rows through changeFocusIndex, notifyItemChanged(id, value) or remove. In a style list,
 * checkCustomStyle decides whether row 0 is an extra custom-style tile, which changes both the
 * view type and how tapped positions map to style positions. reset clears the list and focus
 * before the adapter is refilled.
 */
package com.talvetra.camerax.gui.view.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.talvetra.camerax.R
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.foundation.api.beans.LocalResourceBean
import com.talvetra.camerax.foundation.api.beans.ResourceGetBean
import com.talvetra.camerax.foundation.api.beans.StyleInfoBean
import com.talvetra.camerax.foundation.db.DBHelperFactory
import com.talvetra.camerax.foundation.util.GsonUtils
import com.talvetra.camerax.gui.bean.BeautyStyleID
import com.talvetra.camerax.gui.bean.BeautyStyleType
import com.talvetra.camerax.gui.view.BeautyUiHelper
import com.talvetra.camerax.media.OnOrientationChangedListener
import com.talvetra.camerax.media.filter.FilterConfigHelper
import com.talvetra.foundation.device.DeviceInfo

/**
 * 美颜风格对象
 */

class BeautyAdapter : RecyclerView.Adapter<BeautyViewHolder> {

    /**
     * Row data; getItemCount, binding and every listener callback index straight into this list,
     * so positions and list indices are the same numbers.
     */
    var mList: ArrayList<BeautyNetBean> = ArrayList()

    private var mCache: MutableMap<String, ResourceGetBean>? = null
    private var mLocalBeautyFaceResource: LocalResourceBean? = null
    private var mStyleResourceCache: MutableMap<String, StyleInfoBean>? = null
    private var mContext: Context? = null
    /**
     * Index of the focused tile, compared with each position during binding; -1, or any value
     * outside 0 until size-1, leaves every tile drawn unfocused.
     */
    var mFocusIndex = -1
    private var mListener: IBeautyAdapterListener? = null
    private var mMakeupSelected = -1
    /**
     * Selects which onItemClick branch runs; TYPE_BEAUTY_NONE, which reset also restores, matches
     * no branch, so a tap then only fires the click animation and records the position.
     */
    private var mAdapterType = AdapterType.TYPE_BEAUTY_NONE
    /**
     * Face id that checkCustomStyle looks up; when it is empty, StateManager's latestUserID is
     * used instead.
     */
    private var mSelectFaceId = ""
    private var mCustomStylePos = -1// 自定义美妆在数组里的pos
    private var mClickedStylePos: Int = 0 // 自定义美妆实际的风格pos
    private var mCustomStyleOriginalName: String = ""
    private var mItemViewList: ArrayList<View> = ArrayList()
    /**
     * Previously tapped position, passed along with the new one to startItemClickAnim; it is -1
     * before any tap and after reset.
     */
    private var mBeforeSelectedPosition = -1
    private var mCurrentOrientation: OnOrientationChangedListener.CameraOrientation = OnOrientationChangedListener.CameraOrientation.CLOCK_0

    /**
     * Holds two separate code sets with overlapping values: the first four plus TYPE_BEAUTY_NONE
     * are list kinds matched against mAdapterType, while the last two are RecyclerView view types
     * returned by getItemViewType and read by onCreateViewHolder.
     */
    object AdapterType {
        val TYPE_BEAUTY_FACE = 0
        val TYPE_BEAUTY_DRESS = 1
        val TYPE_BEAUTY_STYLE = 2
        val TYPE_BEAUTY_FILTER = 3
        val TYPE_BEAUTY_NONE = -1

        val TYPE_HOLDER_NORMAL = 0
        val TYPE_HOLDER_CUSTOM = 1

    }


    constructor(context: Context, faceId: String) {
        mContext = context
        mSelectFaceId = faceId
        // Stable ids come from getItemId, which returns the position itself, so an id names a slot
        // rather than a particular bean.
        setHasStableIds(true)

    }

    fun getFocusIndex(): Int {
        return mFocusIndex
    }

    fun setListener(listener: IBeautyAdapterListener) {
        mListener = listener
    }

    fun updateFaceId(faceId: String) {
        mSelectFaceId = faceId
    }

    fun setCurOrientation(curOrientation: OnOrientationChangedListener.CameraOrientation) {
        mCurrentOrientation = curOrientation
    }


    override fun onBindViewHolder(holder: BeautyViewHolder, position: Int) {
        val bean = mList[position]

        // The image is fixed at 55x75 dp, the same size as the color swatch drawn below, so the
        // two layers line up.
        holder.itemView?.findViewById<ImageView?>(R.id.effectImg)?.layoutParams?.width = DeviceInfo.dipToPx(55f)
        holder.itemView?.findViewById<ImageView?>(R.id.effectImg)?.layoutParams?.height = DeviceInfo.dipToPx(75f)


        // A color of 0 means no swatch; any other ARGB value is painted as a 55x75 dp rectangle
        // with 10 dp rounded corners.
        if (bean.color == 0) {
            holder.itemView?.findViewById<View?>(R.id.effectColorView)?.visibility = View.GONE
        } else {
            val gradientDrawable = GradientDrawable()//创建drawable
            gradientDrawable.setSize(DeviceInfo.dipToPx(55.0f), DeviceInfo.dipToPx(75.0f))
            gradientDrawable.cornerRadius = DeviceInfo.dipToPx(10.0f).toFloat()
            gradientDrawable.setColor(bean.color)
            holder.itemView?.findViewById<View?>(R.id.effectColorView)?.background = gradientDrawable
            holder.itemView?.findViewById<View?>(R.id.effectColorView)?.visibility = View.VISIBLE
        }
        // A ready drawable takes precedence over the url.
        if (bean.drawable != null) {

            holder.itemView?.findViewById<ImageView?>(R.id.effectImg)?.setImageDrawable(bean.drawable)

        } else if (!TextUtils.isEmpty(bean.url)) {


        }
        // A non-zero value shows a small marker; a 6 dp square with a 3 dp corner radius is a
        // circle, tinted with the tile's color.
        if (bean.value == 0f) {
            holder.itemView?.findViewById<View?>(R.id.pointView)?.visibility = View.GONE
        } else {
            val gradientDrawable = GradientDrawable()//创建drawable
            gradientDrawable.setSize(DeviceInfo.dipToPx(6.0f), DeviceInfo.dipToPx(6.0f))
            gradientDrawable.cornerRadius = DeviceInfo.dipToPx(3.0f).toFloat()
            gradientDrawable.setColor(bean.color)
            holder.itemView?.findViewById<View?>(R.id.pointView)?.background = gradientDrawable
            holder.itemView?.findViewById<View?>(R.id.pointView)?.visibility = View.VISIBLE
        }

        // At grade one the focused tile swaps its labels: the name field shows the adjust hint and
        // the real name moves to the top label over the cover. The !! means both views must exist
        // in each inflated layout, or binding throws.
        if (position == mFocusIndex && BeautyUiHelper.mCurrentGRADE == BeautyUiHelper.GRADE_INTERFACE_ONE) {
            holder.itemView?.findViewById<TextView?>(R.id.effectName)?.text = mContext?.resources?.getString(R.string.click_to_adjustment)

            holder.itemView?.findViewById<ImageView>(R.id.iv_style_item_cover)!!.visibility = View.VISIBLE
            holder.itemView?.findViewById<TextView>(R.id.tv_top_selected_name)!!.visibility = View.VISIBLE
            holder.itemView?.findViewById<TextView>(R.id.tv_top_selected_name)!!.text = bean.name
        } else {
            holder.itemView?.findViewById<TextView?>(R.id.effectName)?.text = bean.name
            holder.itemView?.findViewById<ImageView>(R.id.iv_style_item_cover)!!.visibility = View.GONE
            holder.itemView?.findViewById<TextView>(R.id.tv_top_selected_name)!!.visibility = View.GONE
        }

        // Three overlay states: focused gives a full 75 dp cover tinted with overlayColor;
        // unfocused at grade one gives a 25 dp strip using the fixed bottom-over drawable;
        // otherwise a 25 dp strip tinted with overlayColor.
        if (position == mFocusIndex) {
            holder.itemView?.findViewById<FrameLayout?>(R.id.effectImgLayout)?.isSelected = true
            // These factors are 45/55 and 65/75, so the 55x75 dp frame shrinks to about 45x65 dp,
            // a 5 dp inset on every side.
            holder.itemView?.findViewById<FrameLayout?>(R.id.flEffectImg)?.scaleX = 0.8181818f
            holder.itemView?.findViewById<FrameLayout?>(R.id.flEffectImg)?.scaleY = 0.8666667f


            holder.itemView?.findViewById<View?>(R.id.effectbottomColorView)?.background = mContext?.resources?.getDrawable(R.drawable.cax_makeup_corner_background)
            // The cast requires the background resource to be a GradientDrawable; any other
            // drawable type would throw ClassCastException here.
            val gradientDrawable = holder.itemView?.findViewById<View>(R.id.effectbottomColorView)?.background as GradientDrawable
            if (BeautyUiHelper.mCurrentGRADE == BeautyUiHelper.GRADE_INTERFACE_ONE) {
                gradientDrawable.setColor(bean.overlayColor)
            } else {
                gradientDrawable.setColor(bean.overlayColor)
                // Alpha 204 of 255 is 80% opacity, applied only outside grade one; at grade one
                // the focused cover stays fully opaque.
                gradientDrawable.alpha = 204
            }
            holder.itemView?.findViewById<View?>(R.id.effectbottomColorView)?.background = gradientDrawable
            // The !! requires the overlay view to already have layout params, which holds once it
            // has been inflated into a parent.
            var lp: ViewGroup.LayoutParams = holder.itemView?.findViewById<View>(R.id.effectbottomColorView)?.layoutParams!!
            lp.height = DeviceInfo.dipToPx(75.0f)
            holder.itemView?.findViewById<View?>(R.id.effectbottomColorView)?.layoutParams = lp
            FilterConfigHelper.getInstance().hasMakeUp(mSelectFaceId)

        } else if (BeautyUiHelper.mCurrentGRADE == BeautyUiHelper.GRADE_INTERFACE_ONE) {
            holder.itemView?.findViewById<FrameLayout>(R.id.effectImgLayout)?.isSelected = false
            holder.itemView?.findViewById<FrameLayout>(R.id.flEffectImg)?.scaleX = 1f
            holder.itemView?.findViewById<FrameLayout>(R.id.flEffectImg)?.scaleY = 1f

            holder.itemView?.findViewById<View>(R.id.effectbottomColorView)?.background = mContext?.resources?.getDrawable(R.drawable.cax_style_bottom_over_background)
            var lp: ViewGroup.LayoutParams = holder.itemView?.findViewById<View>(R.id.effectbottomColorView)?.layoutParams!!
            lp.height = DeviceInfo.dipToPx(25.0f)
            holder.itemView?.findViewById<View>(R.id.effectbottomColorView)?.layoutParams = lp
        } else {
            holder.itemView?.findViewById<FrameLayout>(R.id.effectImgLayout)?.isSelected = false
            holder.itemView?.findViewById<FrameLayout>(R.id.flEffectImg)?.scaleX = 1f
            holder.itemView?.findViewById<FrameLayout>(R.id.flEffectImg)?.scaleY = 1f

            holder.itemView?.findViewById<View>(R.id.effectbottomColorView)?.background = mContext?.resources?.getDrawable(R.drawable.cax_makeup_back_background)?.mutate()
            val gradientDrawable = holder.itemView?.findViewById<View>(R.id.effectbottomColorView)?.background as GradientDrawable
            gradientDrawable.setColor(bean.overlayColor)
            holder.itemView?.findViewById<View>(R.id.effectbottomColorView)?.background = gradientDrawable
            var lp: ViewGroup.LayoutParams = holder.itemView?.findViewById<View>(R.id.effectbottomColorView)?.layoutParams!!
            lp.height = DeviceInfo.dipToPx(25.0f)
            holder.itemView?.findViewById<View>(R.id.effectbottomColorView)?.layoutParams = lp
        }
        holder.itemView?.findViewById<View>(R.id.effectbottomColorView)?.visibility = View.VISIBLE

        // The click closure keeps the position from this bind; passing true marks a real tap,
        // which the style branch of onItemClick treats differently from calls passing false.
        holder.itemView?.setOnClickListener { onItemClick(position, true) }
    }


    /**
     * Does nothing for out-of-range positions or while StateManager has no latestUserID; otherwise
     * it starts the click animation from the previous position before recording the new one, then
     * acts per mAdapterType.
     */
    fun onItemClick(position: Int, showSeekbar: Boolean) {
        if (position < 0 || position >= mList.size) {
            return
        }
        if (TextUtils.isEmpty(StateManager.Global.instance.latestUserID)) {
            return
        }
        mListener?.startItemClickAnim(mBeforeSelectedPosition, position)
        mBeforeSelectedPosition = position

        if (mAdapterType == AdapterType.TYPE_BEAUTY_FACE) {
            mListener?.showSeekBar(mList[position])
            mFocusIndex = position
        } else if (mAdapterType == AdapterType.TYPE_BEAUTY_DRESS) {
            mListener?.showDressDetail(position, mList[position])
            mMakeupSelected = position
            mFocusIndex = position
        } else if (mAdapterType == AdapterType.TYPE_BEAUTY_STYLE) {
            // The tapped item's style name is kept so that opening grade two can store it
            // globally.
            mCustomStyleOriginalName = if (mList.size == 0) "" else mList[position].styleName  //点击项的美妆风格名称
            // Style taps have three cases: tapping the already focused tile opens grade two,
            // tapping another tile focuses it and changes the style, and showSeekbar false selects
            // a style without changeStyle.
            if (showSeekbar && mFocusIndex == position) {
                mListener?.showGradeTwo(position)
                if (!TextUtils.isEmpty(mCustomStyleOriginalName)) {
                    StateManager.Global.instance.STYLE_NAME = mCustomStyleOriginalName
                }
                if (checkCustomStyle()) {
                    // When the custom tile occupies row 0, style positions are row minus one:
                    // tapping focused row 3 gives mClickedStylePos 2, while row 0 itself returns
                    // early and leaves mClickedStylePos as it was.
                    mClickedStylePos = if (position == 0) return else position - 1
                } else
                    mClickedStylePos = position
            } else if (showSeekbar && mFocusIndex != position) {
                mFocusIndex = position
                mListener?.changeStyle(mList[position], position)
                mListener?.showFineTurningGuildView(position)
            } else {
                // Here position is a style index without the custom row, so with the custom tile
                // present position 2 becomes mFocusIndex 3; the list must then hold at least
                // position+2 items, otherwise mList[mFocusIndex] throws.
                mFocusIndex = if (checkCustomStyle()) position + 1 else position
                mListener?.showSeekBar(mList[mFocusIndex])
                mListener?.showFineTurningGuildView(mFocusIndex)
                // Only this branch refreshes the adapter; the other branches change mFocusIndex
                // without any notification in this method.
                notifyDataSetChanged()
            }
        }
    }




    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeautyViewHolder {
        val inflater = DeviceInfo.getLayoutInflater()
        // viewType comes from getItemViewType, so only the custom row at grade one gets the
        // custom-style layout.
        val layoutRes = if (viewType == AdapterType.TYPE_HOLDER_NORMAL) R.layout.effect_item_layout else R.layout.effect_item_layout_custom_style
        val layout = inflater.inflate(layoutRes, parent, false)
        return BeautyViewHolder(layout)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The custom view type is returned only for row 0, only at grade one, and only when
     * checkCustomStyle is true, which queries the face config table on each such call.
     */
    override fun getItemViewType(position: Int): Int {
        // 如果已经设置美妆/风格了，需要在风格列表第一项显示一个【自定义美妆风格】
        return if (position == 0 && checkCustomStyle() && BeautyUiHelper.mCurrentGRADE == BeautyUiHelper.GRADE_INTERFACE_ONE) {
            AdapterType.TYPE_HOLDER_CUSTOM
        } else {
            AdapterType.TYPE_HOLDER_NORMAL
        }
    }

    /**
     * reset其中部分值，更换内容
     */
    fun reset() {
        // No notification is sent here, so the RecyclerView must be told about the change once the
        // list has been refilled.
        mList.clear()
        mFocusIndex = -1
        mBeforeSelectedPosition = -1
        mAdapterType = AdapterType.TYPE_BEAUTY_NONE
    }

    /**
     * Redraws every row, because the old and the new focused tiles both need rebinding.
     */
    fun changeFocusIndex(index: Int) {
        mFocusIndex = index
        notifyDataSetChanged()
    }

    /**
     * 由id获取mFocusIndex
     */
    private fun getFocusIndexForID(id: String): Int {
        var focusIndex = -1
        when {
            BeautyStyleID.NONE == id -> {
            }
            BeautyStyleID.CUSTOM == id -> focusIndex = BeautyStyleType.TYPE_BEAUTY_CUSTOM
            BeautyStyleID.AUTO == id -> focusIndex = BeautyStyleType.TYPE_BEAUTY_DEFAULT
            BeautyStyleID.GIRLY == id -> focusIndex = BeautyStyleType.TYPE_BEAUTY_CARDAMOM
            BeautyStyleID.LOLI == id -> focusIndex = BeautyStyleType.TYPE_BEAUTY_LOLITA
            BeautyStyleID.POWER == id -> focusIndex = BeautyStyleType.TYPE_BEAUTY_INTELLECTUALITY
            BeautyStyleID.YOUTH == id -> focusIndex = BeautyStyleType.TYPE_BEAUTY_YOUTH
            BeautyStyleID.ELF == id -> focusIndex = BeautyStyleType.TYPE_BEAUTY_SPIRIT
            BeautyStyleID.NATURAL == id -> {
                focusIndex = BeautyStyleType.TYPE_BEAUTY_NATURAL
            }
        }
        return focusIndex
    }


    //美妆风格的第一个item是自定义风格，即如果选择了美妆或风格，则列表首位显示自定义item
    fun checkCustomStyle(): Boolean {
        // True when FilterConfigHelper reports a beauty style for the face; otherwise it needs a
        // stored config whose beauty or makeup field is non-empty and not the literal text "null".
        // With beauty "null" and makeup "null" the result is false; with makeup "a" it is true.
        val faceId: String = if (TextUtils.isEmpty(mSelectFaceId)) StateManager.Global.instance.latestUserID else mSelectFaceId
        val bean = DBHelperFactory.faceConfigTable.getFaceConfigById(faceId)
        if (FilterConfigHelper.getInstance().checkBeautyStyle(faceId)) return true
        if (bean == null || (TextUtils.isEmpty(bean.beauty) && TextUtils.isEmpty(bean.makeup))) {
            return false
        }
        return !TextUtils.equals(bean.beauty, "null") || !TextUtils.equals(bean.makeup, "null")
    }

    /**
     * Overloads RecyclerView's notifyItemChanged and matches by id; the loop does not break, so
     * with duplicate ids the last match is used. A row is redrawn only when the value crosses zero
     * in either direction, since only the marker's visibility depends on it: 0.3 to 0.5 updates
     * silently, but 0.5 to 0 hides the marker.
     */
    fun notifyItemChanged(id: String, value: Float) {
        if (TextUtils.isEmpty(id)) {
            return
        }
        var index = -1
        var item: BeautyNetBean? = null
        for ((position, i) in mList.withIndex()) {
            if (TextUtils.equals(id, i.id)) {
                index = position
                item = i
            }
        }

        if (index == -1 || item == null) {
            return
        }


        if (value == 0f && item.value != 0f) {
            notifyItemChanged(index)
        } else if (value != 0f && item.value == 0f) {
            notifyItemChanged(index)
        }
        item.value = value
    }

    private fun addCustomItem(resource: ResourceGetBean, show: Boolean) {
        val data = resource.data
        mList.addAll(data.list.indices.map {
            val extBean = GsonUtils.getExtBean(resource.data.list[it].ext)
            val url = resource.data.list[it].icon_2
            val name = if (!isChineseLanguage()) {
                extBean.lan.zhHans.name
            } else {
                extBean.lan.en.name
            }
            val id = resource.data.list[it].id
            val version = resource.data.list[it].version
            val type = extBean.type
            val detailColor = mContext!!.resources.getColor(R.color.color_B3504EFF) // 原色
            val styleUserName = extBean.lan.zhHans.name
            BeautyNetBean(null, url, name, 0, 0f, id, version, "", type, detailColor, "", styleUserName)
        })


        if (checkCustomStyle()) {
            val name = mContext!!.resources.getString(R.string.beauty_style_custom)
            val item = BeautyNetBean(null, "", name, 0, 0f,
                    BeautyStyleID.CUSTOM, -1, "", "", mContext!!.resources.getColor(R.color.color_B3504EFF), "", "")
            //插入到第一位
            mList.add(0, item)
        }
        notifyDataSetChanged()
        notifyItemChanged(mList.size)
        if (mFocusIndex >= 0 && mFocusIndex < mList.size) {
            if (checkCustomStyle() && mFocusIndex == 0) {
                mListener?.hideSeekBar()
                return
            }
            if (show) {
                mListener?.changeStyle(mList[mFocusIndex], mFocusIndex)
            }
        }
    }

    private fun isChineseLanguage(): Boolean {
        return !TextUtils.isEmpty(DeviceInfo.getLanguage()) && !TextUtils.equals(DeviceInfo.getLanguage().lowercase(), "zh")
    }

    private fun get(path: String): ResourceGetBean? {
        return try {
            mCache?.get(path)
        } catch (e: Exception) {
            null
        }

    }





    private fun roundBitmapByBitmapDrawable(bitmap: Bitmap?, width: Int, height: Int, roundPix: Int): Drawable {

        if (bitmap == null) {
            throw NullPointerException("Bitmap can't be null")
        }
        // 计算缩放比例
        val scaleWidth = 1.0f * width / bitmap.width
        val scaleHeight = 1.0f * height / bitmap.height
        val matrix = Matrix()
        matrix.setScale(scaleWidth, scaleHeight)
        val newbp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        val roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext!!.resources, newbp)
        roundedBitmapDrawable.cornerRadius = roundPix.toFloat()
        roundedBitmapDrawable.setAntiAlias(true)
        return roundedBitmapDrawable
    }

    /**
     * Equality covers seven fields: list, context, focus, listener, adapter type, face id and
     * cache; the other fields are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BeautyAdapter

        if (mList != other.mList) return false
        if (mContext != other.mContext) return false
        if (mFocusIndex != other.mFocusIndex) return false
        if (mListener != other.mListener) return false
        if (mAdapterType != other.mAdapterType) return false
        if (mSelectFaceId != other.mSelectFaceId) return false
        if (mCache != other.mCache) return false

        return true
    }

    /**
     * Combines the same seven fields that equals compares, with the usual factor of 31, so
     * adapters that compare equal also produce equal hash codes.
     */
    override fun hashCode(): Int {
        var result = mList.hashCode()
        result = 31 * result + (mContext?.hashCode() ?: 0)
        result = 31 * result + mFocusIndex
        result = 31 * result + (mListener?.hashCode() ?: 0)
        result = 31 * result + mAdapterType
        result = 31 * result + mSelectFaceId.hashCode()
        result = 31 * result + (mCache?.hashCode() ?: 0)
        return result
    }

    /**
     * Copies the style position recorded by the last grade-two tap into mCustomStylePos.
     */
    fun updateSelectedStylePos() {
        mCustomStylePos = mClickedStylePos
    }

    /**
     * removeAt throws for an index outside the list. Focus and previous position both drop by one
     * whatever index was removed, e.g. focus 3 becomes 2, and the whole list is redrawn because
     * ids are positions.
     */
    fun remove(index: Int) {
        val removeAt = mList.removeAt(index)
        mFocusIndex--
        mBeforeSelectedPosition--
        notifyDataSetChanged()
    }

}
