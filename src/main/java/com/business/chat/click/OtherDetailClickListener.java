/*
 * Opens another user's detail page for a drifting-bottle message. It uses the view's context, the
 * UNIVERSE_MATCH_RESULT source constant and the message's myGuid and guid fields, in that order.
 */
package com.business.chat.click;

import android.view.View;

import com.business.chat.bean.sendbean.DriftingBottleMesIM;
import com.business.router.MeetRouter;
import com.business.router.protocol.GotoActivityProvider;
import com.business.router.protocol.ImSkipUserDetailProvider;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class OtherDetailClickListener implements View.OnClickListener {

    private DriftingBottleMesIM message;

    public OtherDetailClickListener(DriftingBottleMesIM message){
        this.message = message;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        MeetRouter.fetchRouter(GotoActivityProvider.class).skipOtherDetail(v.getContext(), ImSkipUserDetailProvider.UNIVERSE_MATCH_RESULT, message.myGuid, message.guid);
    }
}
