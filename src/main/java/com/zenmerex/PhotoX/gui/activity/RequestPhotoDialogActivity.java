/*
 * Shows a card-style dialog with two ways out: tapping the root layout dismisses it, and the
 * action button calls MiniProgramUtil.open. Dismissal plays a fade-out on the card and swaps the
 * window transition for alpha animations.
 */
package com.zenmerex.PhotoX.gui.activity;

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

    private ViewGroup cardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_photo_dialog);
        initViews();
        initListeners();
    }

    private void initViews() {
        cardView = findViewById(R.id.card);
    }

    private void initListeners() {
        findViewById(R.id.root_layout).setOnClickListener(this);
        findViewById(R.id.btn_wechat).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // The root layout's click listener acts as the outside-tap dismiss.
            case R.id.root_layout:
                onBackPressed();
                break;
            case R.id.btn_wechat:
                MiniProgramUtil.open("");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_fade_out);
        cardView.startAnimation(animation);
        super.onBackPressed();
        // Placed after super.onBackPressed so the alpha animations replace the default transition
        // of the finishing activity.
        overridePendingTransition(R.anim.layout_alpha_in, R.anim.layout_alpha_out);
    }
}
