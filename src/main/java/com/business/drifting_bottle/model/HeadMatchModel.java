/*
 * Renders a grid tile of the user's own stored avatar: sharp with a verified badge when the stored
 * avatar_is_auth flag is set, or blurred under a not-verified overlay when it is not. A tap opens
 * the bottle preference screen. The model keeps the last bound holder so that invoke, reached
 * through BooleanCallback, can store the dimmed flag and re-apply the tile's opacity at any time.
 * After unbindHolder clears the holder, invoke only stores the flag, and the next bind applies it.
 */
package com.business.drifting_bottle.model;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.activity.BottlePreferenceActivity;
import com.business.drifting_bottle.callback.BooleanCallback;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ActivityStarter;
import com.component.util.PreferenceHelper;

public class HeadMatchModel extends CementModel implements BooleanCallback {
    /**
     * One cell of the three-column photo grid it sits in, as the tiles beside it: a 4dp gap on
     * each side of every column.
     */
    private int avatarSize = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(4 * (3 + 1))) / 3;
    /**
     * Set in bindHolder and nulled in unbindHolder. While it is null, updateAlpha has no view to
     * change.
     */
    private ViewHolder holder;
    /**
     * Written only by invoke and false until then. When true, the tile is drawn at 60% opacity and
     * taps are ignored.
     */
    private boolean dimmed;

    @Override
    public void bindData(@NonNull CementViewHolder viewHolder) {
        this.bindHolder((ViewHolder) viewHolder);
    }

    @Override
    public void unbind(@NonNull CementViewHolder viewHolder) {
        this.unbindHolder((ViewHolder) viewHolder);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_head_match;
    }

    @Override
    @NonNull
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {

            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    public void bindHolder(@NonNull ViewHolder viewHolder) {
        super.bindData(viewHolder);
        holder = viewHolder;
        String avatarUrl = PreferenceHelper.getInstance().getString("user_avatar");

        // All three overlays are hidden first so that a reused holder drops whatever the last
        // binding showed. Each branch below then turns on only its own views.
        viewHolder.verifyView.setVisibility(View.GONE);
        viewHolder.noCoupleView.setVisibility(View.GONE);
        viewHolder.noVerifyView.setVisibility(View.GONE);

        if (isAvatarAuthed()) {
            ImageLoader.loadUrl(avatarUrl, viewHolder.avatar);
            viewHolder.verifyView.setVisibility(View.VISIBLE);
            // A missing setting reads as 0. Only 0 shows the no-couple marker, and any other
            // stored value hides it.
            int coupleSetting = PreferenceHelper.getInstance().getInt("setting_couple", 0);
            boolean noCouple = coupleSetting == 0;
            viewHolder.noCoupleView.setVisibility(noCouple ? View.VISIBLE : View.GONE);
        } else {
            // An unverified avatar is drawn blurred, with 5.0f passed as the blur amount.
            ImageLoader.loadBlurredBitmap(avatarUrl, viewHolder.avatar, 5.0f);
            viewHolder.noVerifyView.setVisibility(View.VISIBLE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dimmed is read when the tap happens, not when the view is bound, so a later
                // invoke takes effect without a rebind.
                if (!dimmed) {
                    ActivityStarter.startActivity(BottlePreferenceActivity.newIntent());
                }
            }
        });

        // Applies the current dimmed state to the freshly bound view, because invoke may have run
        // while no holder was attached.
        updateAlpha();
    }

    private boolean isAvatarAuthed() {
        return PreferenceHelper.getInstance().getBoolean("avatar_is_auth");
    }

    public void unbindHolder(@NonNull ViewHolder viewHolder) {
        super.unbind(viewHolder);
        this.holder = null;
    }

    public void updateAlpha() {
        // A null holder means the row is unbound. The flag is still kept and is applied by the
        // next bindHolder.
        if (holder != null) {
            holder.itemView.setAlpha(dimmed ? 0.6f : 1f);
        }
    }

    @Override
    public void invoke(boolean isDimmed) {
        this.dimmed = isDimmed;
        updateAlpha();
    }

    public class ViewHolder extends CementViewHolder {
        public ImageView avatar;
        public View noCoupleView;
        public View verifyView;
        public View noVerifyView;

        public ViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.iv_pic);
            // The image and the not-verified overlay both get the same avatarSize square, so the
            // overlay covers the picture exactly. FrameLayout.LayoutParams expects a FrameLayout
            // parent in item_head_match.
            avatar.setLayoutParams(new FrameLayout.LayoutParams(avatarSize, avatarSize));
            noCoupleView = view.findViewById(R.id.iv_no_couple);
            verifyView = view.findViewById(R.id.tv_head_vertify);
            noVerifyView = view.findViewById(R.id.flayout_no_vertify);
            noVerifyView.setLayoutParams(new FrameLayout.LayoutParams(avatarSize, avatarSize));
        }
    }
}
