/*
 * RecyclerView decoration for linear lists. It adds padding before the first item, a fixed gap
 * between items and padding after the last item, and can paint a divider drawable into those
 * spaces. On its first call, getItemOffsets finds the LinearLayoutManager and caches it with its
 * orientation. onDraw then uses that orientation to choose vertical or horizontal drawing. An item
 * can cancel a gap by carrying an Integer bit mask under the padding_info view tag.
 */
package com.zenmerex.PhotoX.base.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenmerex.PhotoX.R;

/**
 * 边界间距分割线
 */

public class LinearPaddingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * When null, only the spacing applies and nothing is drawn.
     */
    private Drawable divider;
    /**
     * Gap in pixels placed after each item except the last.
     */
    private int dividerSize;
    /**
     * Set lazily from the parent; it stays null, and no offsets are applied, while the parent uses
     * a different manager type.
     */
    private LinearLayoutManager layoutManager;
    private int orientation;
    private int firstItemPadding;
    private int lastItemPadding;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Orientation is read only once, together with the manager, so a later orientation change
        // is not picked up.
        if (layoutManager == null && LinearLayoutManager.class.isInstance(parent.getLayoutManager())) {
            layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            orientation = layoutManager.getOrientation();
        }

        if (layoutManager == null) {
            return;
        }

        // A view can have no adapter position, for example while it is being removed; it then gets
        // no extra offsets.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        switch (orientation) {
            case LinearLayoutManager.HORIZONTAL:
                // The three checks run in order and later ones override earlier ones. With count
                // 3, firstItemPadding 16, dividerSize 8 and lastItemPadding 24, the items get
                // left/right offsets of 16/8, 0/8 and 0/24; a single item gets 16/24.
                if (position == 0) {
                    outRect.set(firstItemPadding, outRect.top, dividerSize, outRect.bottom);
                }
                if (position > 0) {
                    outRect.set(outRect.left, outRect.top, dividerSize, outRect.bottom);
                }
                if (position == count - 1) {
                    outRect.set(outRect.left, outRect.top, lastItemPadding, outRect.bottom);
                }

                // tag flags: 1 = merge with left neighbour, 256 = merge with right neighbour
                Object innerTag = view.getTag(R.id.padding_info);
                if (Integer.class.isInstance(innerTag)) {
                    int curInnerTag = (Integer) innerTag;
                    // Flag 1 sets the left offset to minus the gap, cancelling the previous item's
                    // trailing gap so the two touch. Flag 256 removes this item's own right gap.
                    // Neither flag applies at the matching end of the list.
                    outRect.set(
                            hasFlag(curInnerTag, 1) && position > 0 ? -dividerSize : outRect.left,
                            outRect.top,
                            hasFlag(curInnerTag, 256) && position < count - 1 ? 0 : outRect.right,
                            outRect.bottom
                    );
                }
                break;
            case LinearLayoutManager.VERTICAL:
                // Same rules as the horizontal case, applied to the top and bottom edges.
                if (position == 0) {
                    outRect.set(outRect.left, firstItemPadding, outRect.right, dividerSize);
                }
                if (position > 0) {
                    outRect.set(outRect.left, outRect.top, outRect.right, dividerSize);
                }
                if (position == count - 1) {
                    outRect.set(outRect.left, outRect.top, outRect.right, lastItemPadding);
                }

                // tag flags: 16 = merge with item above, 4096 = merge with item below
                Object innerTagVer = view.getTag(R.id.padding_info);
                if (Integer.class.isInstance(innerTagVer)) {
                    int curInnerTag = (Integer) innerTagVer;
                    // Flag 16 pulls the item up over the previous item's gap, and flag 4096
                    // removes the gap below it.
                    outRect.set(
                            outRect.left,
                            hasFlag(curInnerTag, 16) && position > 0 ? -dividerSize : outRect.top,
                            outRect.right,
                            hasFlag(curInnerTag, 4096) && position < count - 1 ? 0 : outRect.bottom
                    );
                }
                break;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // Without a drawable, only the offsets from getItemOffsets take effect.
        if (divider == null) {
            return;
        }

        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Fills each gap across the parent's padded width. Above the first attached child it paints a
     * band firstItemPadding high. Below every child it paints a band dividerSize high, or
     * lastItemPadding high for the last attached child. With a child bottom of 300, no bottom
     * margin and dividerSize 8, the band spans 300 to 308.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (i == 0) {
                final int top = child.getTop() - params.topMargin;
                final int paddingTop = top - firstItemPadding;
                divider.setBounds(left, paddingTop, right, top);
                divider.draw(c);
            }
            final int bottom = child.getBottom() + params.bottomMargin;
            final int padding;
            if (i < childCount - 1) {
                padding = bottom + dividerSize;
            } else {
                padding = bottom + lastItemPadding;
            }
            divider.setBounds(left, bottom, right, padding);
            divider.draw(c);
        }
    }

    /**
     * Horizontal counterpart of drawVertical, using each child's left and right edges and the
     * parent's padded height.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            if (i == 0) {
                final int left = child.getLeft() - params.leftMargin;
                final int paddingLeft = left - firstItemPadding;
                divider.setBounds(paddingLeft, top, left, bottom);
                divider.draw(c);
            }
            final int left = child.getRight() + params.rightMargin;
            final int right;
            if (i < childCount - 1) {
                right = left + dividerSize;
            } else {
                right = left + lastItemPadding;
            }
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * True only if every bit of tag is set: 257 contains both 1 and 256, while 0 contains neither.
     */
    private static boolean hasFlag(int tags, int tag) {
        return (tags & tag) == tag;
    }
}
