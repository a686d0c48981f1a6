/*
 * Screen with a back arrow, a title and a RecyclerView from a shared layout, where the back arrow
 * finishes the activity.
 */
package com.component.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.ui.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class BaseTitleListAc extends BaseActivity {

    public ImageView titleBackIv;

    public TextView titleContentTv;

    public RecyclerView listRv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below; without the layout they return null and
        // setOnClickListener throws.
        setContentView(R.layout.layout_common_title_gorup);
        // Called after the content is set, so the status bar set-up sees the final layout.
        initStatusBar();
        titleBackIv = findViewById(R.id.title_back_iv);
        titleContentTv = findViewById(R.id.title_content_tv);
        listRv = findViewById(R.id.list_rl);
        titleBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }
}
