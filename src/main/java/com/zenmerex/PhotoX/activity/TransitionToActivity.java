/*
 * Requests window content transitions before the window content exists, then shows the
 * transition_to layout.
 */
package com.zenmerex.PhotoX.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.zenmerex.PhotoX.R;

public class TransitionToActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transition_to);
    }
}
