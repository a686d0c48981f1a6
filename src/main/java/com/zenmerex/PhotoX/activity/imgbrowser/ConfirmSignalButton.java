/*
 * Confirm button that first passes the current photo's originUrl to
 * SignalSendActivity.checkGuidAndNavigate and runs the inherited setAsCover only when the callback
 * reports true.
 */
package com.zenmerex.PhotoX.activity.imgbrowser;

import com.business.drifting_bottle.activity.SignalSendActivity;
import com.business.router.protocol.Result;
import com.zenmerex.PhotoX.callbacks.FaceView;

public class ConfirmSignalButton extends CoverButtonOverlay {
    public ConfirmSignalButton(FaceView faceView) {
        super(faceView);
        coverButton.setText("确认");
    }

    /**
     * 先交给 SignalSendActivity 检查，结果为 true 时才继续确认
     */
    @Override
    void setAsCover() {
        SignalSendActivity.checkGuidAndNavigate(host.getCurrentPhoto().originUrl, activity,
                new Result<Boolean>() {
                    @Override
                    public void result(Boolean result) {
                        handleResult(result);
                    }

                    public void handleResult(Boolean result) {
                        // A false result leaves the cover unchanged; this check is the only path
                        // to the inherited setAsCover.
                        if (result) {
                            ConfirmSignalButton.super.setAsCover();
                        }
                    }
                }, true);
    }
}
