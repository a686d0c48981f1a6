/*
 * A tab built from a label and an underline inflated from a layout, whose look changes between
 * selected and unselected states. Label colors depend on a scene background check, which picks one
 * pair of color resources for white backgrounds and another pair otherwise. A separate focus call
 * changes only the label's opacity.
 */
package com.talvetra.camerax.gui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.talvetra.camerax.R
import com.talvetra.camerax.manager.SceneClassifyHelper
import android.widget.TextView

class LineTabView : FrameLayout {

    /**
     * Looked up by id on every access rather than cached; if the child is missing, the setters
     * below do nothing.
     */
    private val tab_line: View? get() = findViewById<View>(R.id.tab_line)
    private val tab_nick_tv: TextView? get() = findViewById<TextView>(R.id.tab_nick_tv)
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, -1)
    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(context, attr, defStyle){
        init()
    }

    private fun init() {
         // Inflates the layout with this frame as the parent, so the layout's views become
         // children of this tab.
         LayoutInflater.from(context).inflate(R.layout.cax_line_tab_view_layout, this)
    }

    fun setTabTitle(title:String) {
         this.tab_nick_tv?.text = title
    }

    fun setTabIconVisible(isSelect: Boolean) {

        val isWhiteBg = SceneClassifyHelper.instance.isWhiteBg()

        // The selected state shows the underline. The unselected state hides it but keeps its
        // space, since INVISIBLE views still take part in layout.
        if (isSelect) {
            tab_line?.visibility = View.VISIBLE
            tab_nick_tv?.setTextColor(resources.getColor( if(isWhiteBg) R.color.color_000000 else R.color.color_ffffff))

        } else {
            tab_line?.visibility = View.INVISIBLE
            tab_nick_tv?.setTextColor(resources.getColor( if(isWhiteBg) R.color.color_8000000 else R.color.color_7fffffff))
        }
    }

    fun setTabTextFocus(isFocus: Boolean) {
        if (isFocus) {
            // Focus only sets the label to full or half opacity, leaving its color and the
            // underline as they were.
            this.tab_nick_tv?.alpha = 1f
        } else {
            this.tab_nick_tv?.alpha = 0.5f
        }
    }
}
