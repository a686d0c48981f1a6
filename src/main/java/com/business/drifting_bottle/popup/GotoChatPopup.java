/*
 * Shows a sliding panel with a commenter's avatar and a button that greets that user in chat. The
 * constructor stores the comment and loads remote_avatar. showPopup then slides the UpDownBaseView
 * in, and once that view reports it is hidden, the popup dismisses. A button tap shows a progress
 * bar and hands a DriftingBottleMesIM built from the comment to ChatMesManager.fetchUserAndGreet,
 * whose callback dismisses the popup.
 */
package com.business.drifting_bottle.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.business.chat.ChatMesManager;
import com.business.chat.bean.sendbean.DriftingBottleMesIM;
import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.UniverseGroupApi;
import com.component.network.ImageLoader;
import com.component.network.callback.ResultCallback;
import com.component.ui.popup.BasePopup;
import com.component.ui.weights.UpDownBaseView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.ref.WeakReference;

public class GotoChatPopup extends BasePopup implements View.OnClickListener {

    private UpDownBaseView upDownView;
    /**
     * Must be non-null: the constructor reads remote_avatar, and sendGreeting reads the greeting
     * fields.
     */
    protected UniverseGroupApi.Comment comment;
    private ResultCallback greetCallback;

    public GotoChatPopup(Activity activity, UniverseGroupApi.Comment c) {
        super(activity);
        comment = c;
        contentView.findViewById(R.id.goto_chat_btn).setOnClickListener(this);
        ImageView iv = (ImageView) contentView.findViewById(R.id.goto_chat_head_ig);
        ImageLoader.loadUrlWithDefaults(comment.remote_avatar, iv);
    }

    @Override
    public void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_pop_goto_chat, null);
        upDownView = (UpDownBaseView) contentView.findViewById(R.id.updownview);
        upDownView.setOnUpDownListener(new UpDownBaseView.OnHiddenListener() {
            @Override
            public void onHidden() {
                dismiss();
            }
        });
    }

    @Override
    public void showPopup() {
        super.showPopup();
        // Posting queues the slide-in on the view's message queue, so it runs after
        // super.showPopup() has returned.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                upDownView.show();
            }
        });
    }

    @Override
    public void onPopDismiss() {
        upDownView.hideImmediately();
        dismiss();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        sendGreeting(v);
    }

    private void sendGreeting(View v) {
        // The progress bar is looked up in the button's parent, so it must sit in the same
        // ViewGroup as the button.
        ViewGroup vg = (ViewGroup) v.getParent();
        vg.findViewById(R.id.goto_chat_progressbar).setVisibility(View.VISIBLE);

        DriftingBottleMesIM im = new DriftingBottleMesIM(comment.guid, comment.my_img,
                comment.guid_url, comment.my_img_url, comment.score);
        // Assigning the field keeps a strong reference. Without it, the WeakReference handed to
        // fetchUserAndGreet could be cleared by garbage collection, and the dismiss would never
        // run.
        WeakReference<ResultCallback> callback = new WeakReference<ResultCallback>(greetCallback = new ResultCallback() {
            @Override
            public void result(Object object, Object customize) {
                dismiss();
            }
        });
        ChatMesManager.fetchUserAndGreet(comment.uid, null, im, callback);
    }

}
