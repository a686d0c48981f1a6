package com.zenmerex.PhotoX.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.business.drifting_bottle.activity.BottlePreferenceActivity;
import com.business.drifting_bottle.b.c_2;
import com.business.router.eventdispatch.PicTransferEvent;
import com.component.util.UiUtils;
import com.component.util.aa;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.a.an;

/**
 * Photo picker whose selection is reported back as a tag match for the chosen guid.
 */
public class FaceSelectPhotoActivity extends SelectPhotoActivity {

    public static Intent getStartIntent() {
        return new Intent(UiUtils.a(), FaceSelectPhotoActivity.class);
    }

    @Override
    protected void initView(Bundle indexPath) {
        super.initView(indexPath);
        ((an) binding).c.f.setImageResource(R.drawable.icon_bar_point);
        ((an) binding).c.d.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                new c_2(FaceSelectPhotoActivity.this);
            }
        });
        ((an) binding).f.setVisibility(View.VISIBLE);
        ((an) binding).f.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                com.component.util.a_2.a(BottlePreferenceActivity.getStartIntent());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the avatar on every resume, so a change made on another screen shows up when the
        // user comes back here.
        com.component.network.c_2.a(aa.a().a("user_avatar"), ((an) binding).e, R.drawable.icon_default_head1);
    }

    @Override
    void onPhotoSelected(View photoLayout, String guid) {
        // The guid is posted as a PicTransferEvent tag match before finish(), so the event is sent
        // while this screen still exists. Selecting a photo always closes the screen.
        com.component.util.f_2.b(PicTransferEvent.class).tagMatch(guid);
        finish();
    }
}
