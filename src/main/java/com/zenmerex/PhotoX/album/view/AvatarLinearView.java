/*
 * Row of overlapping avatar items, built from a list of image URLs. Each call to setAvatars
 * rebuilds the whole row. It inflates one item per shown avatar, and for lists longer than five it
 * inflates a footer item in place of the fifth and later avatars. The container is looked up once
 * in init, which the constructors call.
 */
package com.zenmerex.PhotoX.album.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.base.image.ImageLoader;
import com.zenmerex.PhotoX.util.DisplayUtils;

import java.util.ArrayList;

public class AvatarLinearView extends FrameLayout {

    private LinearLayout avatarContainer;

    public AvatarLinearView(Context context) {
        this(context, null);
    }

    public AvatarLinearView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarLinearView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_avatar_linear_view, this, true);
        avatarContainer = findViewById(R.id.container);
    }

    /**
     * Shows at most five slots: the first four URLs always, then the fifth URL if the list has
     * exactly five entries, or a footer if it has more. For example 3 URLs give 3 items, 5 give 5
     * items, and 8 give 4 items plus the footer. An empty list leaves the row empty.
     */
    public void setAvatars(ArrayList<String> avatarList) {
        // Clears the previous call's items so repeated calls replace the row rather than append to
        // it.
        avatarContainer.removeAllViews();
        for (int i = 0; i < Math.min(avatarList.size(), 4); i++) {
            FrameLayout frameLayout = createAvatarItem(avatarList.get(i));

            // Items are inflated without a parent, so the size on their XML root is dropped; a
            // fixed 25dp square is set here instead.
            LayoutParams params = new LayoutParams(DisplayUtils.dpToPx(25), DisplayUtils.dpToPx(25));
            if (i > 0) {
                // Each item after the first is pulled 6dp toward the previous one so the two
                // overlap.
                params.setMarginStart(DisplayUtils.dpToPx(-6));
            }
            frameLayout.setLayoutParams(params);

            avatarContainer.addView(frameLayout);
        }

        if (avatarList.size() == 5) {
            FrameLayout frameLayout = createAvatarItem(avatarList.get(4));

            LayoutParams params = new LayoutParams(DisplayUtils.dpToPx(25), DisplayUtils.dpToPx(25));
            params.setMarginStart(DisplayUtils.dpToPx(-6));
            frameLayout.setLayoutParams(params);

            avatarContainer.addView(frameLayout);
        } else if (avatarList.size() > 5) {
            // The footer fills the fifth slot with the same size and overlap as an avatar item.
            FrameLayout frameLayout = getFooterView();

            LayoutParams params = new LayoutParams(DisplayUtils.dpToPx(25), DisplayUtils.dpToPx(25));
            params.setMarginStart(DisplayUtils.dpToPx(-6));
            frameLayout.setLayoutParams(params);

            avatarContainer.addView(frameLayout);
        }
    }

    private FrameLayout createAvatarItem(String url) {
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.item_avatar_linear_view, null);
        ImageView avatarImg = frameLayout.findViewById(R.id.avatar);
        ImageLoader.loadAvatar(getContext(), url, avatarImg);

        return frameLayout;
    }

    private FrameLayout getFooterView() {
        return (FrameLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.item_avatar_linear_footer, null);
    }
}
