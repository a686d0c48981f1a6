/*
 * Shows a fixed-height, non-cancelable dialog with an avatar image and a line saying whether the
 * avatar passed verification, and forwards taps to an AvatarAuthListener. The constructor only
 * stores the listener, URL and flag. onCreate inflates the layout, finds the views, renders them
 * through showAuthResult, and then makes this dialog the click handler for the avatar, the upload
 * text and the close icon. Each listener call is skipped when no listener was given.
 */
package com.business.drifting_bottle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.component.network.ImageLoader;
import com.component.ui.webview.ScreenUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class AvatarAuthDialog extends Dialog implements View.OnClickListener {

    private ImageView avatarImage;
    private TextView uploadText;
    private ImageView closeButton;
    private TextView statusText;
    private TextView hintText;
    private String avatarUrl;
    private boolean verified;

    private AvatarAuthListener listener;

    /**
     * Nothing is drawn here; avatarUrl and verified are held until onCreate, when the views exist.
     */
    public AvatarAuthDialog(Context context, int themeResId, AvatarAuthListener listener, String avatarUrl,
                            boolean verified) {
        super(context, themeResId);
        this.listener = listener;
        this.avatarUrl = avatarUrl;
        this.verified = verified;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_avatar_auth);
        // Height is 334dp converted to pixels; the width stays whatever the theme gives.
        getWindow().getAttributes().height = ScreenUtils.dpToPx(334.0F);
        // Back presses don't close it, so the close icon's dismiss in onClick is how this class
        // itself ends the dialog.
        setCancelable(false);
        statusText = (TextView) findViewById(R.id.tv_avatar_status);
        hintText = (TextView) findViewById(R.id.tv_avatar_hint);
        avatarImage = (ImageView) findViewById(R.id.iv_avatar);
        uploadText = (TextView) findViewById(R.id.tv_upload_img);
        closeButton = (ImageView) findViewById(R.id.iv_close_btn);
        showAuthResult(avatarUrl, verified);
        bindClickListeners();
    }

    private void bindClickListeners() {
        avatarImage.setOnClickListener(this);
        uploadText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Needs the views found in onCreate, so calling it earlier throws. It doesn't update the
     * stored avatarUrl field, so a later avatar tap still reports the constructor's URL.
     */
    public void showAuthResult(String avatarUrl, boolean verified) {
        if (verified) {
            statusText.setText("头像已通过验证");
        } else {
            statusText.setText("头像未通过验证");
        }
        ImageLoader.loadUrlWithDefaults(avatarUrl, avatarImage);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Hands the click to VdsAgent before dispatching on the view id.
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.iv_avatar) {
            if (listener != null) {
                listener.onAvatarClick(avatarUrl);
            }
        } else if (v.getId() == R.id.tv_upload_img) {
            if (listener != null) {
                listener.onUploadClick();
            }
        } else if (v.getId() == R.id.iv_close_btn) {
            // Dismisses before notifying, so onCloseClick runs with the dialog already closing.
            dismiss();
            if (listener != null) {
                listener.onCloseClick();
            }
        }
    }

    public interface AvatarAuthListener {

        void onAvatarClick(String avatarUrl);

        void onUploadClick();

        void onCloseClick();
    }
}
