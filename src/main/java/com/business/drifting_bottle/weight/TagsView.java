/*
 * Shows a horizontal row of tags, each a single-line TextView on a coloured background.
 * addPlaceholders first builds showMax hidden TextViews from the current style fields. setTags
 * later fills them in order, showing one child per list entry and hiding the rest. Each background
 * comes from bgDrawables, picked by the tag's position in a built-in name list, with the slot
 * index as fallback. onLayout hides any visible tag that would run past the measured width.
 */
package com.business.drifting_bottle.weight;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.component.ui.webview.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class TagsView extends LinearLayout {

    // tag背景
    private int[] bgDrawables = {
            R.drawable.bg_solid_9_9cffc7,
            R.drawable.bg_solid_9_ffdbc7,
            R.drawable.bg_solid_9_b8f8ff,
            R.drawable.bg_solid_9_fff4b8,
            R.drawable.bg_solid_9_ffc7ff,
            R.drawable.bg_solid_9_c7cbff
    };

    /**
     * The index of a name in this list picks its background, so a known tag keeps the same colour
     * whatever slot it lands in.
     */
    private ArrayList<String> tagNames = new ArrayList<>();

    // 最多显示的tag数量
    private int showMax = 4;

    // tag之间的边距
    private int margin = ScreenUtils.dpToPx(4);

    // tag字体大小
    private int textSize = 9;

    // tag字体颜色
    private int textColor = getResources().getColor(R.color.color_333333);

    // tag内容左右间距
    private int paddingLeft = ScreenUtils.dpToPx(7);

    // tag内容上下间距
    private int paddingTop = ScreenUtils.dpToPx(1.5f);

    public TagsView(Context context) {
        this(context, null);
    }

    public TagsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets only the orientation and the name list; no tag views exist until addPlaceholders runs.
     */
    public TagsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.HORIZONTAL);
        tagNames.add("附近的人");
        tagNames.add("兴趣匹配");
        tagNames.add("拍摄地点");
        tagNames.add("照片相似");
        tagNames.add("今日活跃");
        tagNames.add("拍照时间");
    }

    /** 添加占位View 作为背景，内容后续在更新I */
    public void addPlaceholders() {
        // The row is rebuilt from scratch, so changes made through setShowMax or the style setters
        // show only on the next call.
        removeAllViews();
        for (int i = 0; i < showMax; i++) {
            // With empty text, indexOf yields -1 and the colour comes from the slot. With the
            // default 4 slots and 6 colours, slots 0 to 3 take colours 0 to 3.
            TextView textView = createTag("", i);
            textView.setVisibility(GONE);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = margin;
            addView(textView, layoutParams);
        }
    }

    public void setTags(List<String> tagList) {
        // Loops over existing children, not over the list, so extra entries are dropped: five tags
        // into four placeholders shows only the first four. A null list hides every child.
        for (int i = 0; i < getChildCount(); i++) {
            TextView textView = (TextView) getChildAt(i);

            if (tagList == null || i >= tagList.size()) {
                textView.setVisibility(GONE);
            } else {
                textView.setVisibility(VISIBLE);
                // Setting VISIBLE also brings back a child that onLayout hid for overflow, so each
                // call starts from the full list.
                bindTag(textView, tagList.get(i), i);
            }
        }
    }

    /** 设置背景+文字 初始化Tag */
    private TextView createTag(String tag, int index) {
        TextView tagView = new TextView(getContext());
        tagView.setText(tag);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tagView.setTextColor(textColor);
        tagView.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
        tagView.setGravity(Gravity.CENTER);
        tagView.setMaxLines(1);
        tagView.setEllipsize(TextUtils.TruncateAt.END);
        // indexOf returns -1 for an unknown name, and the <= 0 test sends index 0 to the slot
        // index as well. So only names at positions 1 to 5 keep their own colour: for example, the
        // third name (index 2) in slot 0 uses bgDrawables[2].
        int i = tagNames.indexOf(tag);
        if (i <= 0) {
            i = index;
        }
        // The modulo keeps the index inside bgDrawables. With a one-colour style (array length 1),
        // every tag gets that single background.
        tagView.setBackground(getResources().getDrawable(bgDrawables[i % bgDrawables.length]));
        return tagView;
    }

    /** 只换背景+文字 */
    private void bindTag(TextView tagView, String tag, int index) {
        tagView.setText(tag);
        // Uses the same colour rule as createTag, so a re-bound placeholder can change colour
        // along with its text.
        int i = tagNames.indexOf(tag);
        if (i <= 0) {
            i = index;
        }
        tagView.setBackground(getResources().getDrawable(bgDrawables[i % bgDrawables.length]));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures each child, then adds the widths of visible children, margins included. A child
        // that would push the running width past widthSize starts a new row. GONE children add no
        // width, but their height is still computed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        // 保存每行的View的宽度 和 高度
        int tempViewWidth = 0;
        int tempViewHeight = 0;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int count = getChildCount();
        // 测量内部View的宽高，并记录下测量的宽高
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) child.getLayoutParams();

            int childTotalWidth = child.getVisibility() == GONE ? 0 : child.getMeasuredWidth() + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            int childTotalheight = child.getMeasuredHeight() + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
            // 换行
            if (tempViewWidth + childTotalWidth > widthSize) {
                width = Math.max(tempViewWidth, childTotalWidth);
                tempViewWidth = childTotalWidth;
            } else {
                childTotalheight = Math.max(tempViewHeight, childTotalheight);
                tempViewWidth += childTotalWidth;
            }
            // 说明现在正在测量最后一个子VIew,记录最后一个子View的宽度
            if (i == count - 1) {
                width = Math.max(width, tempViewWidth);
                // tempViewHeight stays 0 until this last step. Outside EXACTLY mode, the height is
                // therefore the last child's step height: on a single row, that is the last
                // child's height plus its vertical margins. With no children it is 0.
                tempViewHeight += childTotalheight;
            }
        }
        // EXACTLY takes the parent's size; other modes use the computed width. For example,
        // children 40 and 50 px wide, each with a 4 px right margin, in a 200 px spec give 44 + 54
        // = 98.
        int measuredWidth = widthMode == MeasureSpec.EXACTLY ? widthSize : width;
        int measuredHeight = heightMode == MeasureSpec.EXACTLY ? heightSize : tempViewHeight;
        // 保存测量的结果
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setBgDrawables(int[] bgDrawables) {
        this.bgDrawables = bgDrawables;
    }

    public void setShowMax(int showMax) {
        this.showMax = showMax;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setPadingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPadingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    private static final int lightBgRes = R.drawable.bg_solid_9_f7f7f7;

    /**
     * The style presets only change fields. Call them before addPlaceholders: tags that already
     * exist keep their old padding, size and colour, while bindTag takes backgrounds from the new
     * array.
     */
    public void useLightStyle() {
        setBgDrawables(new int[] {lightBgRes});
        setMargin(ScreenUtils.dpToPx(5));
        setPadingLeft(ScreenUtils.dpToPx(9));
        setPadingTop(ScreenUtils.dpToPx(1.5f));
        setTextColor(Color.parseColor("#ff666666"));
        setTextSize(10);
    }

    private static final int grayBgRes = R.drawable.bg_solid_9_19f7f7f7;

    public void useGrayStyle() {
        setBgDrawables(new int[] {grayBgRes});
        setMargin(ScreenUtils.dpToPx(5));
        setPadingLeft(ScreenUtils.dpToPx(9));
        setPadingTop(ScreenUtils.dpToPx(1.5f));
        setTextColor(Color.parseColor("#878b94"));
        setTextSize(10);
    }

    /** 某些情况设置删除Tag */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // After the normal layout, adds up the widths of visible children, plus a margin after
        // each one that fits. With width 100, margin 4 and tags 40, 40 and 30: 44, then 88, then
        // 118 overflows, so the third tag is set GONE. The total never shrinks, so every later
        // visible tag is hidden too.
        super.onLayout(changed, l, t, r, b);

        int width = getMeasuredWidth();
        int tempViewWidth = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                tempViewWidth += child.getMeasuredWidth();
                if (tempViewWidth > width) {
                    child.setVisibility(GONE);
                } else {
                    tempViewWidth += margin;
                }
            }
        }
    }
}
