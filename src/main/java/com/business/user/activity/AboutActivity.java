/*
 * Shows an about screen that displays the app name as version text and has three tappable views.
 * onCreate inflates the layout, then initViews and bindListeners route all three views to one
 * onClick. That handler picks an action by view id: going back, opening this app's store listing,
 * or opening a web page in WebviewActivity.
 */
package com.business.user.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.business.user.R;
import com.component.ui.activity.BaseActivity;
import com.component.ui.webview.WebviewActivity;
import com.component.util.AppUtils;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in initViews and given its listener in bindListeners, so it is null until onCreate
     * has run both.
     */
    private ImageView backView;

    /**
     * initViews must run before bindListeners, because bindListeners attaches the click listener to
     * backView, which is only assigned in initViews.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initViews();
        bindListeners();
    }

    private void initViews() {
        backView = findViewById(R.id.back);
        TextView textView = findViewById(R.id.desc);
        // The label is "V " followed by whatever AppUtils.getAppName returns, e.g. a name "X"
        // shows "V X".
        textView.setText("V " + AppUtils.getAppName());
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.about) {
            try {
                // The market URI names this app's own package, so the store opens its details
                // page. If no installed app handles the intent, startActivity throws, and the
                // catch below shows a toast instead of crashing.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else if (id == R.id.feedback) {
            Intent intent = new Intent(this, WebviewActivity.class);
            Bundle bundle = new Bundle();
            // WebviewActivity is handed the page address under the "url" key of the extras bundle.
            bundle.putString("url", "https://app.example/static/h5/privacypolicy.html");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
