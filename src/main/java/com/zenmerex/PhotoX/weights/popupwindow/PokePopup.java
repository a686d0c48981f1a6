/*
 * Shows a slide-up prompt with a user's avatar and one action button, and reports the button tap
 * through a PokeListener. The constructor finds its views in the layout from initView and
 * dismisses the window once the sliding view has hidden. show() opens the window and posts the
 * slide-in, and onPopDismiss resets the sliding view without animation.
 */
package com.zenmerex.PhotoX.weights.popupwindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.component.network.ImageLoader;
import com.component.ui.popup.BasePopup;
import com.component.ui.weights.UpDownBaseView;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.util.AvatarUrlBuilder;

public class PokePopup extends BasePopup implements View.OnClickListener {

    private UpDownBaseView upDownView;
    private ImageView headView;
    private View inviteLayout;
    private PokeListener listener;

    public PokePopup(Activity activity) {
        super(activity);

        upDownView = contentView.findViewById(R.id.updownview);
        headView = contentView.findViewById(R.id.iv_head);
        inviteLayout = contentView.findViewById(R.id.flayout_invite);

        inviteLayout.setOnClickListener(this);

        upDownView.setOnUpDownListener(new UpDownBaseView.OnHiddenListener() {
            @Override
            public void onHidden() {
                dismiss();
            }
        });
    }

    public void loadHead(String avatar) {
        // AvatarUrlBuilder turns the avatar key into a URL, with its flag set to false, before
        // ImageLoader loads it into the head view.
        ImageLoader.loadUrl(AvatarUrlBuilder.getAvatarUrl(avatar, false), headView);
    }

    @Override
    public void initView() {
        contentView = LayoutInflater.from(activity)
                .inflate(R.layout.layout_firstpoke_point, null);
    }

    @Override
    public void onPopDismiss() {
        upDownView.hideImmediately();
    }

    public void setOnPopListener(PokeListener listener) {
        this.listener = listener;
    }

    public void show() {
        showPopup();
        contentView.post(new Runnable() {
            @Override
            public void run() {
                upDownView.show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The listener is notified first, then the slide-out starts, and the window closes through
        // the hidden callback once the animation ends.
        if (view.getId() == R.id.flayout_invite) {
            if (listener != null) {
                listener.onInvite();
            }
            upDownView.hide();
        }
    }

    public interface PokeListener {
        void onInvite();
    }
}
