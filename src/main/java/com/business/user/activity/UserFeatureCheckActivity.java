package com.business.user.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.PopupWindow;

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
 * created; a finished scan reports success to it, a skip, a close or a failed scan its code.
 */
public class UserFeatureCheckActivity extends BaseActivity {

    public UserFeatureChecker featureChecker;
    private boolean scanStarted;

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
                endCheck(8);
            }

            @Override
            public void onSure() {
                startScan();
            }

            @Override
            public void onClose() {
                endCheck(4);
            }
        });
        // Back dismisses the popup without a tap on it; the check then ends as ✕ ends it.
        popup.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && !scanStarted) {
                            endCheck(4);
                        }
                    }
                });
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

    /**
     * 8 when skipped, 4 when closed, 16 when the scan failed (the callers offer a retry).
     */
    private void endCheck(int code) {
        if (featureChecker != null) {
            featureChecker.onCheckResult(code);
        }
        finish();
    }

    private void startScan() {
        scanStarted = true;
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
                visitor.finishUi();
                endCheck(16);
            }
        });
    }
}
