/*
 * Supplies count identical rows of the dot layout. Binding sets nothing, so position makes no
 * difference and only setCount changes what is shown.
 */
package com.zenmerex.PhotoX.weights.gallery;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenmerex.PhotoX.R;

public class GalleryDotAdapter extends RecyclerView.Adapter<GalleryDotAdapter.GalleryViewHolder> {
    private Context context;

    private int count;

    public GalleryDotAdapter(Context c) {
        this.context = c;
    }

    @NonNull
    @Override
    public GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_of_gallery_rv_dot, parent, false);
        return new GalleryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return count;
    }

    /**
     * Replaces the count rather than adding to it, and redraws all rows; 0 shows an empty list.
     */
    public void setCount(int count) {
        this.count = count;
        notifyDataSetChanged();
    }

    public static class GalleryViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;

        public GalleryViewHolder(View rootView) {
            super(rootView);
            avatar = (ImageView) rootView.findViewById(R.id.iv_user_avatar);
        }
    }
}
