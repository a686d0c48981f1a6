/*
 * Builds the list of photo-adjust entries and shows it in a RecyclerView, one row per
 * PhotoEditBean with a label, numeric type, dot flag and clickable flag. updateData rebuilds the
 * whole list from the current filter and recorder state, but only when the face state or the
 * selected user has changed since the last build. reset clears that cached pair so the next
 * updateData always rebuilds. notifyItemChanged(type, showPoint) updates one entry's dot by its
 * type. A row click hands the bound bean to the listener.
 */
package com.talvetra.camerax.gui.view.photoedit

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.talvetra.camerax.R
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.media.filter.FilterConfigHelper
import com.talvetra.camerax.media.filter.preview.FilterChooser
import com.talvetra.foundation.device.DeviceInfo

class PhotoEditAdapter : RecyclerView.Adapter<PhotoEditViewHolder>() {

    /**
     * Entries in display order. With a face the types run 0 to 10 in order; without one the
     * face-only types 1, 2, 4 and 6 are appended after the others, followed by 10. Positions
     * therefore differ between the two states.
     */
    private val mData: ArrayList<PhotoEditBean> = arrayListOf()
    private var mListener: IPhotoEditAdapterListener? = null

    /**
     * Null means no list has been built yet, so the guard in updateData cannot match.
     */
    private var hasFace: Boolean? = null
    private var mSelectUserId: String? = null
    private val mFilterConfigHelper by lazy { FilterConfigHelper.getInstance() }

    /**
     * 人脸状态和选中用户都未变化时不刷新列表
     */
    fun updateData(hasFace: Boolean, selectUserId: String, filterChooser: FilterChooser) {
        // Skips the rebuild only when both cached values are set and equal the new ones. After
        // construction or reset() they are null, so the list is always rebuilt.
        if (this.hasFace != null && this.hasFace == hasFace && this.mSelectUserId != null && TextUtils.equals(this.mSelectUserId, selectUserId)) {
            return
        }
        this.hasFace = hasFace
        this.mSelectUserId = selectUserId
        mData.clear()
        if (hasFace) {
            mData.add(PhotoEditBean(DeviceInfo.getString(R.string.cax_photo_adjust_lookup), 0, filterChooser.lookupFilterIndex != 0, true))
            // mSelectUserId was just set from the non-null parameter, so the !! cannot fail here.
            mData.add(PhotoEditBean(DeviceInfo.getString(R.string.cax_photo_adjust_style), 1, mFilterConfigHelper.hasMakeUp(mSelectUserId!!), true))
            mData.add(PhotoEditBean(DeviceInfo.getString(R.string.cax_photo_adjust_beauty_face), 2, mFilterConfigHelper.hasBeautyFace(mSelectUserId!!), true))
            // A missing film-grain filter counts as amount 0F, so no dot is shown. Any non-zero
            // amount, such as 0.3F, shows the dot.
            mData.add(PhotoEditBean(DeviceInfo.getString(R.string.cax_photo_adjust_film_grain), 3, (filterChooser.mFilmGrainFilter?.getAmount()
                            ?: 0F) != 0F, true))
            mData.add(PhotoEditBean(
                    DeviceInfo.getString(R.string.cax_photo_adjust_face_illumination),
                    4,
                    mFilterConfigHelper.faceDetectCompleteParameters.any { it.xCameraWarpLevelParams.faceIllumination > 0 }, true))
            var pipelineType = StateManager.Recorder.instance.effectType
            // The dot shows only when the recorder's effect type is exactly this string.
            mData.add(PhotoEditBean(DeviceInfo.getString(R.string.cax_photo_adjust_background_blur), 5, pipelineType == "background_blur_android", true))
            mData.add(PhotoEditBean(DeviceInfo.getString(R.string.cax_photo_adjust_skin_spot), 6, false, true))
            mData.add(PhotoEditBean(DeviceInfo.getString(R.string.cax_photo_adjust_saturation), 7, false, true))
            mData.add(PhotoEditBean(DeviceInfo.getString(R.string.cax_photo_adjust_contrast), 8, false, true))
            // The dot marks a visible watermark. waterMarkFilter must be non-null here.
            mData.add(PhotoEditBean(DeviceInfo.getString(R.string.cax_photo_adjust_water_mark), 9, !filterChooser.waterMarkFilter!!.isHideWaterMark, true))
            // In both branches, whether the leg entry is clickable comes from the recorder's
            // validLegLength, not from the face state.
            mData.add(PhotoEditBean(DeviceInfo.getString(R.string.cax_photo_adjust_leg), 10, false, StateManager.Recorder.instance.validLegLength))
        } else {
            mData.add(PhotoEditBean(DeviceInfo.getString(R.string.cax_photo_adjust_lookup), 0, filterChooser.lookupFilterIndex != 0, true))
            mData.add(PhotoEditBean(DeviceInfo.getString(R.string.cax_photo_adjust_film_grain), 3, (filterChooser.mFilmGrainFilter?.getAmount()
                            ?: 0F) != 0F, true))
            var pipelineType = StateManager.Recorder.instance.effectType
            mData.add(PhotoEditBean(DeviceInfo.getString(R.string.cax_photo_adjust_background_blur), 5, pipelineType == "background_blur_android", true))
            mData.add(PhotoEditBean(DeviceInfo.getString(R.string.cax_photo_adjust_saturation), 7, false, true))
            mData.add(PhotoEditBean(DeviceInfo.getString(R.string.cax_photo_adjust_contrast), 8, false, true))
            mData.add(PhotoEditBean(DeviceInfo.getString(R.string.cax_photo_adjust_water_mark), 9, !filterChooser.waterMarkFilter!!.isHideWaterMark, true))

            // 无人脸时以下选项不可点击
            mData.add(PhotoEditBean(DeviceInfo.getString(R.string.cax_photo_adjust_style), 1, false, false))
            mData.add(PhotoEditBean(DeviceInfo.getString(R.string.cax_photo_adjust_beauty_face), 2, false, false))
            mData.add(PhotoEditBean(DeviceInfo.getString(R.string.cax_photo_adjust_face_illumination), 4, false, false))
            mData.add(PhotoEditBean(DeviceInfo.getString(R.string.cax_photo_adjust_skin_spot), 6, false, false))
            mData.add(PhotoEditBean(DeviceInfo.getString(R.string.cax_photo_adjust_leg), 10, false, StateManager.Recorder.instance.validLegLength))
        }
        // A full refresh is needed because the length and order of the list can change between the
        // two branches.
        notifyDataSetChanged()
    }

    fun setListener(listener: IPhotoEditAdapterListener) {
        this.mListener = listener
    }

    /**
     * Finds the first entry with the given type. If none matches, index stays 0, so row 0 is
     * refreshed and no data changes.
     */
    fun notifyItemChanged(type: Int, showPoint: Boolean) {
        var index = 0
        for (i in 0 until mData.size) {
            if (mData[i].type == type) {
                mData[i].showPoint = showPoint
                index = i
                break
            }
        }
        notifyItemChanged(index)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoEditViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cax_new_photo_edit_item_layout, null)
        return PhotoEditViewHolder(view)
    }

    override fun getItemCount(): Int = mData.size

    override fun onBindViewHolder(holder: PhotoEditViewHolder, position: Int) {
        var data = mData[position]
        holder.itemView.findViewById<TextView>(R.id.item_nick_tv).text = data.nick
        // INVISIBLE rather than GONE keeps the dot's space, so row layout does not shift.
        if (data.showPoint) {
            holder.itemView.findViewById<View>(R.id.item_adjust_tip_view).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<View>(R.id.item_adjust_tip_view).visibility = View.INVISIBLE
        }

        // canClick only dims the label. The click listener below is still attached.
        if (!data.canClick) {
            holder.itemView.findViewById<TextView>(R.id.item_nick_tv).setTextColor(DeviceInfo.getColor(R.color.color_7fffffff))
        } else {
            holder.itemView.findViewById<TextView>(R.id.item_nick_tv).setTextColor(DeviceInfo.getColor(R.color.color_ffffff))
        }

        // The lambda captures the bean bound at this position, which is the same object that
        // notifyItemChanged mutates.
        holder.itemView.setOnClickListener {
            mListener?.onItemClick(data)
        }
    }

    /**
     * Forces the next updateData to rebuild even with the same arguments. mData itself is left as
     * it is.
     */
    fun reset() {
        hasFace = null
        mSelectUserId = null
    }
}
