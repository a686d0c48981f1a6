/*
 * A photo picker built on SelectPhotoActivity that, when a photo is chosen, passes its guid to
 * tagMatch on the PicTransferEvent observer and finishes, without calling the parent's openPhoto.
 * On setup it adds a right bar icon whose click creates a PrivacyNoticeHelper, and a signal point
 * whose click starts BottlePreferenceActivity.
 */
package com.zenmerex.PhotoX.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.business.drifting_bottle.activity.BottlePreferenceActivity;
import com.business.drifting_bottle.dialog.PrivacyNoticeHelper;
import com.business.router.eventdispatch.PicTransferEvent;
import com.component.network.ImageLoader;
import com.component.util.ActivityStarter;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;

public class FaceSelectPhotoActivity extends SelectPhotoActivity {

    /**
     * The intent has no extras.
     */
    public static Intent getStartIntent() {
        return new Intent(UiUtils.getContext(), FaceSelectPhotoActivity.class);
    }

    @Override
    protected void initData(Bundle indexPath) {
        // The parent's setup runs first. The icon and the listeners set after it replace any the
        // parent put on the same views.
        super.initData(indexPath);
        binding.baseBar.barIvRightIcon.setImageResource(R.drawable.icon_bar_point);
        binding.baseBar.barFlayoutRightClick.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Only the constructor runs, and the instance is not kept.
                new PrivacyNoticeHelper(FaceSelectPhotoActivity.this);
            }
        });
        binding.tvSignalPoint.setVisibility(View.VISIBLE);
        binding.tvSignalPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                ActivityStarter.startActivity(BottlePreferenceActivity.newIntent());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not once, so a changed "user_avatar" value shows when the
        // user comes back to this screen. icon_default_head1 is both the placeholder and the error
        // image.
        ImageLoader.loadUrlWithPlaceholderAndError(PreferenceHelper.getInstance().getString("user_avatar"), binding.ivHead, R.drawable.icon_default_head1);
    }

    @Override
    void openPhoto(View photoLayout, String guid) {
        ObserverFacade.get(PicTransferEvent.class).tagMatch(guid);
        finish();
    }
}
