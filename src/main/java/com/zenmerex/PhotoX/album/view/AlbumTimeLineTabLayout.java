/*
 * Tab strip for an album timeline with a left text tab and two avatar tabs: one shows the
 * signed-in user's stored avatar, the other an avatar URL passed in by the caller. The
 * constructors inflate the layout and wire the three click areas. The host then calls setTabData
 * to choose the left label, which avatar tabs are visible and the first highlight. A click
 * highlights the touched tab and then forwards to the optional TabClickListener. Highlight indices
 * are fixed: 0 is the left tab, 1 the other-avatar tab and 2 the self-avatar tab.
 */
package com.zenmerex.PhotoX.album.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.component.util.SharedPreferenceHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.base.CommonPreferenceForMeet;
import com.zenmerex.PhotoX.base.image.ImageLoader;
import com.zenmerex.PhotoX.util.DisplayUtils;

public class AlbumTimeLineTabLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Optional and null until setOnTabClickListener is called; while null, clicks only move the
     * highlight.
     */
    private TabClickListener tabClickListener;
    /**
     * Last value given to setTabData; 0, 1 and 2 are the cases that method handles.
     */
    private int tabType;
    /**
     * Index last passed to highlightTab, using the same 0/1/2 mapping.
     */
    private int highlightedTab;

    private View leftClickView;
    private TextView leftContent;
    private View leftPoint;

    private View rightSelfClickView;
    private ImageView rightSelfAvatar;
    private View rightSelfPoint;

    private View rightOtherClickView;
    private ImageView rightOtherAvatar;
    private View rightOtherPoint;

    public AlbumTimeLineTabLayout(Context context) {
        this(context, null);
    }

    public AlbumTimeLineTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the views are found and wired whichever constructor
     * creates the view.
     */
    public AlbumTimeLineTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Attaches the inflated layout to this view, so the findViewById calls below search its
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_album_time_line_tab, this, true);

        rightSelfClickView = findViewById(R.id.flayout_right_self_click);
        rightSelfAvatar = findViewById(R.id.iv_right_self_avatar);
        rightSelfPoint = findViewById(R.id.view_right_self_point);

        rightOtherClickView = findViewById(R.id.flayout_right_other_click);
        rightOtherAvatar = findViewById(R.id.iv_right_other_avatar);
        rightOtherPoint = findViewById(R.id.view_right_other_point);

        leftClickView = findViewById(R.id.flayout_left_click);
        leftContent = findViewById(R.id.tv_left_content);
        leftPoint = findViewById(R.id.view_left_point);

        // Must follow the lookups above, because the listeners are set on the fields those lookups
        // fill.
        setClickListeners();

        // The self tab's avatar URL comes from stored preferences, with an empty string when none
        // was saved, and is loaded at a fixed 35dp square.
        String avatar = SharedPreferenceHelper.getInstance().getString(CommonPreferenceForMeet.USER_AVATAR, "");
        ImageLoader.loadImage(getContext(), avatar, rightSelfAvatar,
                DisplayUtils.dpToPx(35), DisplayUtils.dpToPx(35));
    }

    private void setClickListeners() {
        leftClickView.setOnClickListener(this);
        rightSelfClickView.setOnClickListener(this);
        rightOtherClickView.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO analytics agent before the tab logic runs.
        VdsAgent.onClick(this, v);
        // Each case highlights first and then notifies, so a listener that reads this view sees
        // the new state; the self tab maps to index 2 and the other tab to index 1.
        switch (v.getId()) {
            case R.id.flayout_left_click:
                highlightTab(0);
                if (tabClickListener != null) {
                    tabClickListener.onLeftClick();
                }
                break;
            case R.id.flayout_right_self_click:
                highlightTab(2);
                if (tabClickListener != null) {
                    tabClickListener.onRightSelfClick();
                }
                break;
            case R.id.flayout_right_other_click:
                highlightTab(1);
                if (tabClickListener != null) {
                    tabClickListener.onRightOtherClick();
                }
                break;
        }
    }

    /**
     * 设置tab相关数据
     */
    public void setTabData(int tabType, String avatar) {
        // Type 2 shows only the self avatar beside an "all photos" label and ignores the avatar
        // argument. Types 1 and 0 show both avatars with a "story" label and load the passed
        // avatar into the other tab; they differ only in the first highlight (1 selects the other
        // tab, 0 the left tab). Any other value only records tabType.
        this.tabType = tabType;
        switch (tabType) {
            case 2:
                leftContent.setText("所有照片");

                rightOtherClickView.setVisibility(View.GONE);
                rightSelfClickView.setVisibility(View.VISIBLE);

                highlightTab(0);
                break;
            case 1:
                leftContent.setText("故事");

                rightOtherClickView.setVisibility(View.VISIBLE);
                rightSelfClickView.setVisibility(View.VISIBLE);

                ImageLoader.loadImage(getContext(), avatar, rightOtherAvatar,
                        DisplayUtils.dpToPx(35), DisplayUtils.dpToPx(35));

                highlightTab(1);
                break;
            case 0:
                leftContent.setText("故事");

                rightOtherClickView.setVisibility(View.VISIBLE);
                rightSelfClickView.setVisibility(View.VISIBLE);

                ImageLoader.loadImage(getContext(), avatar, rightOtherAvatar,
                        DisplayUtils.dpToPx(35), DisplayUtils.dpToPx(35));

                highlightTab(0);
                break;
        }
    }

    /**
     * Shows exactly one dot, draws the chosen tab fully opaque and drops the other two to 60%
     * alpha; an index outside 0 to 2 changes only highlightedTab.
     */
    private void highlightTab(int type) {
        highlightedTab = type;
        if (type == 0) {
            leftPoint.setVisibility(View.VISIBLE);
            rightOtherPoint.setVisibility(View.GONE);
            rightSelfPoint.setVisibility(View.GONE);

            leftContent.setAlpha(1f);
            rightSelfAvatar.setAlpha(0.6f);
            rightOtherAvatar.setAlpha(0.6f);
        } else if (type == 1) {
            leftPoint.setVisibility(View.GONE);
            rightOtherPoint.setVisibility(View.VISIBLE);
            rightSelfPoint.setVisibility(View.GONE);

            leftContent.setAlpha(0.6f);
            rightSelfAvatar.setAlpha(0.6f);
            rightOtherAvatar.setAlpha(1f);
        } else if (type == 2) {
            leftPoint.setVisibility(View.GONE);
            rightOtherPoint.setVisibility(View.GONE);
            rightSelfPoint.setVisibility(View.VISIBLE);

            leftContent.setAlpha(0.6f);
            rightSelfAvatar.setAlpha(1f);
            rightOtherAvatar.setAlpha(0.6f);
        }
    }

    public void setOnTabClickListener(TabClickListener listener) {
        this.tabClickListener = listener;
    }

    /**
     * Callbacks that fire after the matching tab has been highlighted.
     */
    public interface TabClickListener {
        void onLeftClick();

        void onRightSelfClick();

        void onRightOtherClick();
    }
}
