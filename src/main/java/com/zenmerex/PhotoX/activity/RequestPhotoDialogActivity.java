/*
 * Shows a card as a dialog-like screen: tapping the outer root layout closes it with a fade, and
 * the button calls MiniProgramUtil.open.
 */
package com.zenmerex.PhotoX.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.util.MiniProgramUtil;

public class RequestPhotoDialogActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewGroup card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_photo_dialog);
        initViews();
        initListeners();
    }

    private void initViews() {
        card = (ViewGroup) findViewById(R.id.card);
    }

    private void initListeners() {
        findViewById(R.id.root_layout).setOnClickListener(this);
        findViewById(R.id.btn_wechat).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Root taps go through onBackPressed so they get the same fade and exit transition as the
        // back key.
        switch (view.getId()) {
            case R.id.root_layout:
                onBackPressed();
                break;
            case R.id.btn_wechat: {
                MiniProgramUtil.open("");
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Starts the card's fade-out, lets the system finish the activity, then replaces the
        // default exit transition with the alpha animations.
        Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.anim_fade_out);
        card.startAnimation(fadeOut);
        super.onBackPressed();
        overridePendingTransition(R.anim.layout_alpha_in, R.anim.layout_alpha_out);
    }
}
