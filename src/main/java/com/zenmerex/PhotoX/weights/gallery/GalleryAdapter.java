/*
 * Shows a horizontally scrolled row of user avatars. A tap on the selected item reports that user,
 * while a tap on any other item scrolls the list toward it. The adapter keeps its own
 * selectedPosition, which both the click handler and setSelectedPosition update. Before calling
 * the listener, it writes the tapped user's score into the FaceCropBean given to setScoreInfo.
 * addItems appends items and clear empties them, and each redraws every row.
 */
package com.zenmerex.PhotoX.weights.gallery;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.component.network.ImageLoader;
import com.component.ui.webview.ScreenUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.bean.FaceCropBean;
import com.zenmerex.PhotoX.bean.api.RadarRelationApi;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {
    private List<RadarRelationApi.RadarUser> items = new ArrayList<>();
    private Context context;
    private final RecyclerView recyclerView;
    private FaceCropBean scoreInfo;

    /**
     * The click handler compares taps against this index and moves it itself after scrolling;
     * other changes come through setSelectedPosition or direct writes to this public field.
     */
    public int selectedPosition = 0;
    private String selectedId;
    private final ItemClickListener itemClickListener;

    public GalleryAdapter(Context c, RecyclerView recyclerView, ItemClickListener itemClickListener) {
        this.recyclerView = recyclerView;
        this.context = c;
        this.itemClickListener = itemClickListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends without removing duplicates, then rebinds every row so each click handler captures
     * its current position.
     */
    public void addItems(List<RadarRelationApi.RadarUser> moreItems) {
        items.addAll(moreItems);
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onItemClick(RadarRelationApi.RadarUser item);
    }

    @NonNull
    @Override
    public GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_of_gallery_rv, parent, false);
        return new GalleryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryViewHolder holder, int position) {
        final RadarRelationApi.RadarUser user = items.get(position);
        // A null entry is shown empty, with the avatar and click listener cleared.
        if (user == null) {
            holder.avatar.setImageDrawable(null);
            holder.avatar.setOnClickListener(null);
            return;
        }
        ImageLoader.loadUrlWithDefaults(user.avatar, holder.avatar);

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // position is the index captured when this row was bound; a match means the tapped
                // item is the one treated as centered.
                if (selectedPosition == position) {
                    // Requires setScoreInfo to have been called, since the score is written into
                    // that shared object before the listener sees the user.
                    scoreInfo.score = user.score;
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(user);
                    }
                } else {
                    // Tapping a side item scrolls it to the center instead of selecting it
                    if (recyclerView != null) {
                        // Each step between items is taken as 120dp. Tapping index 3 while 1 is
                        // selected scrolls right by 240dp in pixels, and a tap left of the
                        // selection gives a negative distance and scrolls left.
                        int distance = (position - selectedPosition) * ScreenUtils.dpToPx(120.0F);
                        recyclerView.smoothScrollBy(distance, 0);
                        // Updated as soon as the scroll starts, not when it ends, so a second tap
                        // on the same item during the scroll already counts as a selection tap.
                        selectedPosition = position;
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setScoreInfo(FaceCropBean scoreInfo) {
        this.scoreInfo = scoreInfo;
    }

    public static class GalleryViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;

        public GalleryViewHolder(View rootView) {
            super(rootView);
            // This is the same view id the page transformers scale, so they act on this avatar.
            avatar = (ImageView) rootView.findViewById(R.id.iv_user_avatar);
        }
    }
}
