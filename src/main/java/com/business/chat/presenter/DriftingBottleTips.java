/*
 * A tip bar at the bottom of the screen that offers to send a drifting-bottle match into a
 * conversation. It holds a chain of bottles linked by next, plus a ChatMessage built from the
 * bottle on show and addressed from the current user to the conversation id. TipsManager keys the
 * tip by that pair, shows it on a chat screen and sends getMessage when the user taps send. show
 * inflates the bar into the activity, wires the cancel, send and change buttons, and fills it
 * through refresh. The views are held through soft references, so refresh and dismiss check them
 * first.
 */
package com.business.chat.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.chat.R;
import com.business.chat.bean.sendbean.DriftingBottleMesIM;
import com.business.chat.click.OtherDetailClickListener;
import com.business.chat.data.ChatMessage;
import com.business.router.MeetRouter;
import com.business.router.protocol.ImPersionProvider;
import com.component.ui.util.ImageLoadHelper;
import com.component.ui.webview.ScreenUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.ref.SoftReference;

public class DriftingBottleTips implements TipsManager.TipsView {
    private String conversationId;
    /**
     * Container the tip was added to; held softly, so the garbage collector may clear it under
     * memory pressure, and nulled once dismiss removes the bar.
     */
    private SoftReference<ViewGroup> parentView;
    /**
     * Inflated tip bar, also held softly; null until show runs.
     */
    SoftReference<View> tipsView;
    /**
     * Bottle currently on show; its next field links to the following bottle in the chain.
     */
    DriftingBottleMesIM bottle;

    private String myUid;
    ChatMessage message;

    public DriftingBottleTips(String conversationId, DriftingBottleMesIM bottle) {
        this.myUid = MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId(null).uid;
        this.conversationId = conversationId;
        this.bottle = bottle;
        // The message is built from the bottle passed in here, and rebuilt when the shown bottle changes.
        this.message = new ChatMessage(myUid, conversationId, bottle.toJson(), Integer.valueOf("10009"));
    }

    @Override
    public ChatMessage getMessage() {
        return message;
    }

    @Override
    public void show(Activity activity) {

        // Prefers the screen's root container and falls back to the window's decor view when the
        // layout lacks it.
        parentView = new SoftReference<>(activity.findViewById(R.id.flayout_root));
        if (parentView.get() == null)
            parentView = new SoftReference<>((ViewGroup) activity.getWindow().getDecorView());
        // Inflating against the parent without attaching gives the view that parent's layout
        // params, which are read below as FrameLayout params to pin the bar to the bottom.
        tipsView = new SoftReference<>(LayoutInflater.from(activity).inflate(R.layout.view_driftingbottle_tips, parentView.get(), false));
        tipsView.get().findViewById(R.id.drifting_tips_cancel_ig).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Cancel drops the tip from the manager, which also dismisses it, without sending
                // anything.
                TipsManager.getInstance().remove(DriftingBottleTips.this);
            }
        });
        tipsView.get().findViewById(R.id.drifting_tips_send_ig).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                send();
            }
        });
        // The bar is filled before it is added, so it is never shown empty.
        refresh();
        FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams) tipsView.get().getLayoutParams());
        lp.gravity = Gravity.BOTTOM;
        // The bar sits 60dp above the parent's bottom edge.
        lp.bottomMargin = ScreenUtils.dpToPx(60.0F);
        parentView.get().addView(tipsView.get(), lp);
        // Change is offered only when the starting bottle has a successor.
        tipsView.get().findViewById(R.id.change_group_ll).setVisibility(bottle.next == null ? View.GONE : View.VISIBLE);
        tipsView.get().findViewById(R.id.change_group_ll).setOnClickListener(new View.OnClickListener() {
            // Bottle at show time; the cycle restarts here once next runs out.
            DriftingBottleMesIM initialBottle = bottle;

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Steps to the next bottle and wraps to the first at the end: with A→B→null, the
                // taps show B, A, B, A. The message is rebuilt so that send delivers the bottle on
                // show; its sender and receiver stay the same, so the manager's key still matches.
                bottle = bottle.next;
                if (bottle == null)
                    bottle = initialBottle;
                message = new ChatMessage(myUid, conversationId, bottle.toJson(), Integer.valueOf("10009"));
                refresh();
            }
        });


    }

    private void refresh() {
        // Does nothing before show has run or once the view has been collected.
        if (tipsView == null)
            return;
        if (tipsView.get() == null)
            return;

        // Both avatars use the bottle's gender flag for their default image, and both open the
        // same detail listener for the bottle.
        ImageLoadHelper.loadAvatar(bottle.imageURL, bottle.faceRect, (ImageView) tipsView.get().findViewById(R.id.item_bottle_myimage_ig),
                TextUtils.equals(bottle.gender, "M"));
        ImageLoadHelper.loadAvatar(bottle.myImageURL, bottle.myFaceRect, (ImageView) tipsView.get().findViewById(R.id.item_bottle_matchimage_ig),
                TextUtils.equals(bottle.gender, "M"));
        OtherDetailClickListener otherDetailClickListener = new OtherDetailClickListener(bottle);
        tipsView.get().findViewById(R.id.item_bottle_myimage_ig).setOnClickListener(otherDetailClickListener);
        tipsView.get().findViewById(R.id.item_bottle_matchimage_ig).setOnClickListener(otherDetailClickListener);
        // Below 0.8 the label shows the friend text at 12sp. Otherwise it shows the score as a
        // truncated percent at 19sp, so 0.876 gives 87%.
        if (bottle.score < 0.8) {
            ((TextView) tipsView.get().findViewById(R.id.item_bottle_matchrate_tv)).setText("好友");
            ((TextView) tipsView.get().findViewById(R.id.item_bottle_matchrate_tv)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            ((TextView) tipsView.get().findViewById(R.id.item_bottle_matchrate_tv)).setText((int) (bottle.score * 100) + "%");
            ((TextView) tipsView.get().findViewById(R.id.item_bottle_matchrate_tv)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        }
    }

    /**
     * Goes through the manager, which sends getMessage and then removes and dismisses this tip.
     */
    void send(){
        TipsManager.getInstance().sendAndRemove(this);
    }

    @Override
    public void dismiss() {
        // Removes the bar only while both references still hold, then drops the parent reference.
        if (tipsView == null && parentView == null)
            return;
        if (tipsView.get() != null && parentView.get() != null) {
            parentView.get().removeView(tipsView.get());
            parentView = null;

        }
    }
}
