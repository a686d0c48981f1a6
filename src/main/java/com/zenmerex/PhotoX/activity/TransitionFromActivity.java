/*
 * Opens TakePhotoAc with a shared-element scene transition that starts from the clicked button.
 */
package com.zenmerex.PhotoX.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;

public class TransitionFromActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Content transitions must be requested before super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transition_from);

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The clicked view becomes the shared element under the name "abc"; it animates
                // only if the started screen has a view with the same transition name.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(TransitionFromActivity.this,  v, "abc");
                Intent intent = new Intent(TransitionFromActivity.this, TakePhotoAc.class);
                TransitionFromActivity.this.startActivity(intent, options.toBundle());
            }
        });
    }
}
