/*
 * Frame built from an inflated layout with two corner images and a background view, switched
 * between a selected look and an unselected one. The size-taking constructor adds that layout with
 * explicit width and height, while the others add it with default parameters. init decodes both
 * corner bitmaps once. changeToSelect and changeToUnSelect reuse them, putting the same bitmap on
 * both corner images and swapping the background drawable.
 */
package com.talvetra.camerax.gui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.talvetra.camerax.R
import com.talvetra.foundation.device.DeviceInfo

class FaceRectView : ConstraintLayout{
    private var mRootView :View? = null
    private var mTopLeftSelectBitmap : Bitmap?=null
    private var mTopLeftUnSelectBitmap : Bitmap?=null
    private var mWidth :Int = 0
    private var mHeight :Int = 0

    /**
     * This delegates straight to super rather than to the other constructors, so init runs once,
     * with the given size.
     */
    constructor(context: Context?, width:Int, height:Int) : super(context){
        mWidth = width
        mHeight = height
        init(true)
    }
    constructor(context: Context?) : this(context,null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context,attrs,-1)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(false)
    }

    private fun init(isInitWihSize:Boolean){
        // Inflating with a null parent means the layout's own root layout parameters are not
        // applied, so the addView calls below supply them.
        mRootView = LayoutInflater.from(context).inflate(R.layout.cax_face_rect_view_layout,null)
        if (isInitWihSize){
            addView(mRootView, LayoutParams(mWidth,mHeight))
        }else{
            addView(mRootView)
        }
        if (mTopLeftSelectBitmap == null){
            mTopLeftSelectBitmap = BitmapFactory.decodeResource(DeviceInfo.getResources(),R.drawable.face_rect_left_top_icon_select)
        }

        if (mTopLeftUnSelectBitmap == null){
            mTopLeftUnSelectBitmap = BitmapFactory.decodeResource(DeviceInfo.getResources(),R.drawable.face_rect_left_top_icon_unselected)
        }
    }

    fun changeToSelect(){
        mRootView!!.findViewById<ImageView>(R.id.top_left_img).setImageBitmap(mTopLeftSelectBitmap)
        mRootView!!.findViewById<ImageView>(R.id.bottom_right_img).setImageBitmap(mTopLeftSelectBitmap)

        mRootView!!.findViewById<View>(R.id.background_view).background = DeviceInfo.getResources().getDrawable(R.drawable.face_rect_background_drawable_select)
    }

    fun changeToUnSelect(){
        mRootView!!.findViewById<ImageView>(R.id.top_left_img).setImageBitmap(mTopLeftUnSelectBitmap)
        mRootView!!.findViewById<ImageView>(R.id.bottom_right_img).setImageBitmap(mTopLeftUnSelectBitmap)

        mRootView!!.findViewById<View>(R.id.background_view).background = DeviceInfo.getResources().getDrawable(R.drawable.face_rect_background_drawable_unselect)
    }
}
