/*
 * Provides a timeline header placeholder that can be stretched in height and that forwards taps to
 * a separate head view. The first bind records the item's layout height as the base. While a
 * holder is bound, applyTransform sets the height to that base plus a vertical offset. The touch
 * listener consumes all events and calls performClick on headView only for a short tap whose raw
 * position lies inside headView's visible area. setHeadView must be called before a tap ends,
 * because the listener reads headView directly.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;

public class TimeLineHeadModel extends CementModel<TimeLineHeadModel.ViewHolder> {
    //debug
    private static final String TAG = TimeLineHeadModel.class.getSimpleName();

    /**
     * Base height from the bound layout params, the value applyTransform adds its offset to.
     */
    private int layoutHeight;
    public boolean sticky;
    private HeadCallback callback;
    /**
     * Current holder. It is null before the first bind and after unbind, which makes
     * applyTransform return without changes.
     */
    private ViewHolder holder;

    public TimeLineHeadModel(){
        this.id(TimeLineHeadModel.class.getName().hashCode());
    }
    /**
     * Unlike the no-argument constructor, this one sets no id.
     */
    public TimeLineHeadModel(boolean sticky,HeadCallback callback) {
        this.sticky = sticky;
        this.callback = callback;
    }
    private View headView;
    public interface HeadCallback{

    }
    /**
     * The view that receives forwarded taps. It must be set before the first tap ends.
     */
    public void setHeadView(View view){
        headView = view;
    }
    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator() {
            @NonNull
            @Override
            public CementViewHolder create(@NonNull View view) {
                return new ViewHolder(view);
            }
        };
    }
    @Override
    public void bindData(@NonNull ViewHolder viewHolder) {
        bindHolder(viewHolder);
    }
    public void bindHolder(@NonNull ViewHolder viewHolder) {
        super.bindData(viewHolder);
        this.holder = viewHolder;
        // A layoutHeight of 0 counts as unset. The first bind stores the height, and every bind
        // installs the listener.
        if (layoutHeight==0)
        layoutHeight = viewHolder.itemView.getLayoutParams().height;
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            // Down position in view-local coordinates, kept in the listener for the matching up
            // event.
            float touchDownX, touchDownY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float x = event.getX();
                        float y = event.getY();
                        // The platform's scaled touch slop is the distance that separates a tap
                        // from a drag.
                        int mTouchSlop = ViewConfiguration.get(viewHolder.itemView.getContext()).getScaledTouchSlop();
                        Rect visibleRect = new Rect();
                        headView.getGlobalVisibleRect(visibleRect);
                        // Example: down at (10, 10) and up at (14, 12) with a slop of 8 moves 4
                        // and 2, both within slop. That counts as a tap if the raw screen point
                        // lies inside headView's rect.
                        if (Math.abs(x - touchDownX) <= mTouchSlop && Math.abs(y - touchDownY) <= mTouchSlop&&visibleRect.contains((int)event.getRawX(),(int)event.getRawY())) {
                            // click
                            headView.performClick();
                        }
                        break;
                }
                // Returning true for every action claims the whole gesture, so the item view's own
                // touch handling never runs.
                return true;
            }
        });
    }
    public void applyTransform(float transformX,float transformY){
        if (holder==null){
            return;
        }

        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Example: a base of 200 px and transformY 50.7 gives 250 after the int cast. A negative
        // offset shrinks the header.
        params.height=(int) (layoutHeight+transformY);
        holder.itemView.setLayoutParams(params);

        Log.e(TAG, "setTransform: "+transformY+" "+layoutHeight+" "+params.height);
    }

    @Override
    public void unbind(@NonNull ViewHolder holder) {
        unbindHolder(holder);
    }

    public void unbindHolder(@NonNull ViewHolder holder) {
        super.unbind(holder);
        // Clearing the holder stops applyTransform from resizing a view that has been handed to
        // another item.
        this.holder = null;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_time_line_empty;
    }

    public static class ViewHolder extends CementViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
