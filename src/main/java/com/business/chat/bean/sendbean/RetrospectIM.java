/*
 * Holds a content string, an int drawableRecId and a View click listener in public fields.
 */
package com.business.chat.bean.sendbean;

import android.view.View;

public class RetrospectIM {
    public String content;
    public int drawableRecId;

    public View.OnClickListener skipEvent;
}
