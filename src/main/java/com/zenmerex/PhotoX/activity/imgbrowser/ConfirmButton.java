/*
 * Cover button overlay that only changes its label to the confirm text.
 */
package com.zenmerex.PhotoX.activity.imgbrowser;

import com.zenmerex.PhotoX.callbacks.FaceView;

public class ConfirmButton extends CoverButtonOverlay {
    public ConfirmButton(FaceView faceView) {
        super(faceView);
        coverButton.setText("确认");
    }
}
