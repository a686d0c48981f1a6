/*
 * Stateless click listener shared through the single INSTANCE, since the constructor is private;
 * each click is reported to VdsAgent and then handed to EnergyLeaderBoardActivity.ignoreClick.
 */
package com.zenmerex.PhotoX.activity;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class LeaderBoardClickListener implements View.OnClickListener {

    static final View.OnClickListener INSTANCE = new LeaderBoardClickListener();

    private LeaderBoardClickListener() {
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        EnergyLeaderBoardActivity.ignoreClick(view);
    }
}
