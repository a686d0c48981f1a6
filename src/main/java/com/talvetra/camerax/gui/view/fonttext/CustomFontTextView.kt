/*
 * Shows text in a font loaded from the app's assets; each constructor chains into the
 * three-argument one, which calls init to load and apply the typeface.
 */
package com.talvetra.camerax.gui.view.fonttext

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

class CustomFontTextView : TextView{

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        // The font file is read from assets again for every view created, so a missing asset fails
        // at construction time.
        typeface = Typeface.createFromAsset(context.assets, "MFXiYue-Noncommercial-Regular.ttf")
        setTypeface(typeface)
    }
}
