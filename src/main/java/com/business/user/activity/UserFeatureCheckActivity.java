package com.business.user.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.business.router.MeetRouter;
import com.business.router.eventdispatch.FaceScanProcressEvent;
import com.business.router.eventdispatch.FaceScanVisitor;
import com.business.router.protocol.GotoActivityProvider;
import com.business.user.globalbusiness.UserFeatureChecker;
import com.business.user.headverify.HeadVerifyPopup;
import com.component.ui.activity.BaseActivity;

/**
 * The face check UserFeatureChecker opens when no face is stored: its check info in the head
 * verify popup, then the face scan. featureChecker is set by the checker while this screen is
 * created; a finished scan reports success to it.
 */
public class UserFeatureCheckActivity extends BaseActivity {

    public UserFeatureChecker featureChecker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final UserFeatureChecker.CheckInfo checkInfo = featureChecker == null ? null : featureChecker.getCheckInfo();
        if (checkInfo == null) {
            startScan();
            return;
        }
        final HeadVerifyPopup popup = new HeadVerifyPopup(this);
        popup.setOnPopListener(new HeadVerifyPopup.HeadVerifyListener() {
            @Override
            public void onPass() {
                finish();
            }

            @Override
            public void onSure() {
                startScan();
            }

            @Override
            public void onClose() {
                finish();
            }
        });
        // The popup needs the window attached, so it is shown once the decor view is laid out.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    popup.setVerifyState(checkInfo.userId, checkInfo.realName, checkInfo.idCard);
                }
            }
        });
    }

    private void startScan() {
        MeetRouter.fetchRouter(GotoActivityProvider.class).toFaceScanAc(this, new FaceScanProcressEvent() {
            @Override
            public void completeProcressing(FaceScanVisitor visitor) {
                if (featureChecker != null) {
                    featureChecker.onScanSuccess();
                }
                visitor.finishUi();
                finish();
            }

            @Override
            public void failProcressing(FaceScanVisitor visitor) {
                visitor.showFail();
            }
        });
    }
}
