/*
 * Adds space before the first item, a gap after each item and space after the last item in a
 * RecyclerView laid out by a LinearLayoutManager, and paints a divider drawable into that space
 * when one is set. getItemOffsets stores the layout manager and its orientation the first time it
 * sees one. onDraw then reads that stored orientation to choose vertical or horizontal painting. A
 * view can carry an Integer tag under R.id.padding_info whose bits remove the gap on one side, so
 * that neighbouring items touch.
 */
package com.component.ui.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.component.ui.R;

/**
 * This can be used to apply padding to your {@link RecyclerView}.
 * Can be used with both {@link LinearLayoutManager#HORIZONTAL} and
 * {@link LinearLayoutManager#VERTICAL}
 */

public class LinearPaddingItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private int headPadding;
    private int tailPadding;
    private int spacing;
    /**
     * Stays VERTICAL until getItemOffsets finds a LinearLayoutManager, and onDraw relies on this
     * value even if no offsets have been computed yet.
     */
    private int orientation = LinearLayoutManager.VERTICAL;
    /**
     * Set only while null, so a later change of layout manager or orientation is not picked up.
     */
    private LinearLayoutManager layoutManager;

    /**
     * All three values are used directly as pixel offsets in the item rectangles and as pixel
     * sizes of the divider strips.
     */
    public LinearPaddingItemDecoration(int headPadding, int tailPadding, int spacing) {
        this.headPadding = headPadding;
        this.tailPadding = tailPadding;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // isInstance is false for a null layout manager, and true for subclasses of
        // LinearLayoutManager.
        if (layoutManager == null && LinearLayoutManager.class.isInstance(parent.getLayoutManager())) {
            layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            orientation = layoutManager.getOrientation();
        }
        if (layoutManager == null)
            return;

        int itemPosition = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, keeps whatever offsets super
        // set.
        if (itemPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int itemCount = state.getItemCount();
        switch (orientation) {
            case LinearLayoutManager.HORIZONTAL:
                // The later checks overwrite earlier ones. With head 10, spacing 4, tail 20 and
                // three items: position 0 gets left 10 and right 4, position 1 gets right 4,
                // position 2 gets right 20. A single item gets left 10 and right 20.
                if (itemPosition == 0) {
                    outRect.set(headPadding, outRect.top, spacing, outRect.bottom);
                }
                if (itemPosition > 0) {
                    outRect.set(outRect.left, outRect.top, spacing, outRect.bottom);
                }
                if (itemPosition == itemCount - 1) {
                    outRect.set(outRect.left, outRect.top, tailPadding, outRect.bottom);
                }
                // flag 1 joins the item to its left neighbour, 256 to its right neighbour
                if (Integer.class.isInstance(view.getTag(R.id.padding_info))) {
                    int flag = (Integer) view.getTag(R.id.padding_info);
                    // Bit 1 at any position after the first sets left to -spacing, which pulls the
                    // item back over the previous item's gap. Bit 256 clears right except on the
                    // last item, which keeps its tail padding. Flag 257 on a middle item gives
                    // left -4 and right 0.
                    outRect.set(hasFlag(flag, 1) && (itemPosition > 0) ? -spacing : outRect.left, outRect.top,
                            hasFlag(flag, 256) && (itemPosition < itemCount - 1) ? 0 : outRect.right, outRect.bottom);
                }
                break;
            case LinearLayoutManager.VERTICAL:
                // Same steps as the horizontal case, using top and bottom in place of left and
                // right.
                if (itemPosition == 0) {
                    outRect.set(outRect.left, headPadding, outRect.right, spacing);
                }
                if (itemPosition > 0) {
                    outRect.set(outRect.left, outRect.top, outRect.right, spacing);
                }
                if (itemPosition == itemCount - 1) {
                    outRect.set(outRect.left, outRect.top, outRect.right, tailPadding);
                }
                // flag 16 joins the item to the one above, 4096 to the one below
                if (Integer.class.isInstance(view.getTag(R.id.padding_info))) {
                    int flag = (Integer) view.getTag(R.id.padding_info);
                    outRect.set(outRect.left, hasFlag(flag, 16) && (itemPosition > 0) ? -spacing : outRect.top,
                            outRect.right, hasFlag(flag, 4096) && (itemPosition < itemCount - 1) ? 0 : outRect.bottom);
                }
                break;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        if (divider == null) {
            return;
        }
        // Any orientation other than VERTICAL is painted as horizontal.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(canvas, parent);
        } else {
            drawHorizontal(canvas, parent);
        }

    }

    /**
     * Strips span the parent's width inside its padding. Their heights go by index among the
     * attached children rather than adapter position, so the last attached child gets a
     * tailPadding strip.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            if (i == 0) {
                // Subtracting the margin places the head strip outside the child's top margin.
                final int topHead = child.getTop() - params.topMargin;
                divider.setBounds(left, topHead - headPadding, right,
                        topHead);
                divider.draw(c);
            }
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + (i < (childCount - 1) ? spacing : tailPadding);
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            if (i == 0) {
                final int leftHead = child.getLeft() - params.leftMargin;
                divider.setBounds(leftHead - headPadding, top, leftHead, bottom);
                divider.draw(c);
            }
            final int left = child.getRight() + params.rightMargin;
            final int right = left + (i < (childCount - 1) ? spacing : tailPadding);
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);

        }
    }

    /**
     * True only when every bit of flag is set in allFlags.
     */
    private static boolean hasFlag(int allFlags, int flag) {
        return (allFlags & flag) == flag;
    }
}
