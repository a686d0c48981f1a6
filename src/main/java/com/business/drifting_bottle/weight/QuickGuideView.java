/*
 * Shows a one-time quick guide. On construction it reads a stored boolean keyed by the guide image
 * URL and hides itself at once if it is set. Otherwise it inflates the guide layout and wires the
 * use button to open the guide image through the router's image display provider. It also
 * registers an ActionCallback that, when invoked, stores the flag, hides the view and unregisters
 * itself. isGuideUrl lets other code recognise the same URL.
 */
package com.business.drifting_bottle.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.callback.ActionCallback;
import com.business.router.MeetRouter;
import com.business.router.bean.PhotoItem;
import com.business.router.protocol.ImageDisplayProvider;
import com.component.util.PreferenceHelper;
import com.component.util.ObserverFacade;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class QuickGuideView extends FrameLayout {

    /**
     * Serves both as the preference key for the shown flag and as the image address handed to the
     * viewer.
     */
    private static final String KEY_URL =
            "https://img.example/single/quick_guide_20190726_L.jpg?e=1564134989&token=TOKEN_PLACEHOLDER";

    public QuickGuideView(Context context) {
        super(context);
        initViews();
    }

    public QuickGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public QuickGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Once the flag is stored, later instances skip inflating and stay GONE, so they have no
        // children.
        boolean showed = PreferenceHelper.getInstance().getBoolean(KEY_URL);
        if (showed) {
            setVisibility(GONE);
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.layout_quick_guide, this);
        findViewById(R.id.tv_use).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                PhotoItem photoItem = new PhotoItem(KEY_URL);
                MeetRouter.fetchRouter(ImageDisplayProvider.class).imgQuickGuide(photoItem);
            }
        });
        ObserverFacade.register(new ActionCallback() {
            @Override
            public void invoke() {
                PreferenceHelper.getInstance().putBoolean(KEY_URL, true);
                setVisibility(GONE);
                // Removes this callback from ObserverFacade so that later notifications no longer
                // reach it.
                ObserverFacade.unregister(this);
            }
        });
    }

    /**
     * 是否为快速引导图片的url
     */
    public static boolean isGuideUrl(String url) {
        // TextUtils.equals treats two nulls as equal, but KEY_URL is a non-null constant, so a
        // null url gives false.
        return TextUtils.equals(url, KEY_URL);
    }
}
