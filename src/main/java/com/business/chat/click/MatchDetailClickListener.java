/*
 * Opens the match detail page for a drifting-bottle message. It forwards both image URLs, the
 * score, the gender and both face rectangles, in that order. The message is captured when the
 * listener is built.
 */
package com.business.chat.click;

import android.view.View;

import com.business.chat.bean.sendbean.DriftingBottleMesIM;
import com.business.router.MeetRouter;
import com.business.router.protocol.GotoActivityProvider;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class MatchDetailClickListener implements View.OnClickListener {
    private DriftingBottleMesIM message;

    public MatchDetailClickListener(DriftingBottleMesIM message){
        this.message = message;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        MeetRouter.fetchRouter(GotoActivityProvider.class).skipMatchDetailPage(
                message.imageURL,
                message.myImageURL,
                message.score,
                message.gender,
                message.faceRect,
                message.myFaceRect
        );
    }
}
