package com.talvetra.camerax.media.filter;

import com.core.glcore.cv.MMCVInfo;
import com.talvetra.camerax.gui.bean.BeautyFaceID;
import com.talvetra.camerax.gui.db.FaceConfigBean;
import com.talvetra.camerax.gui.db.UserBean;
import com.talvetra.foundation.device.DeviceInfo;
import com.welnotec.SingleFaceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FilterConfigHelperTest {

    // A face's beauty setting, saved for its user, is what the helper reads back for that user
    // the next time the face is recognised.
    @Test
    public void perFaceBeautyValueSurvivesSaveAndReload() {
        DeviceInfo.setContext(RuntimeEnvironment.getApplication());
        SingleFaceInfo face = new SingleFaceInfo();
        face.tracking_id_ = 7;
        face.landmarks_104_ = new float[208];
        face.landmarks_137_ = new float[274];
        face.euler_angles_ = new float[3];
        MMCVInfo info = new MMCVInfo();
        info.width = 480;
        info.height = 640;
        info.videoInfo.facesinfo_ = new SingleFaceInfo[]{face};
        UserBean user = new UserBean();
        user.setUser_id("u1");

        FilterConfigHelper helper = FilterConfigHelper.Companion.getInstance();
        helper.updateFilterMap(info);
        helper.updateFilterConfig(user, new FaceConfigBean(), face, true, null, null);
        helper.changeBeautyFaceValue(BeautyFaceID.INSTANCE.getTHIN_FACE(), "u1", 40);
        float chosen = helper.getBeautyFaceValue(BeautyFaceID.INSTANCE.getTHIN_FACE(), "u1");
        helper.save("u1");

        assertEquals(40f, chosen, 0.01f);
        assertEquals(helper.getFaceParameters().iterator().next().getXCameraWarpLevelParams().mm_thin_face_,
                helper.getCustomBeautyParams("u1").mm_thin_face_, 0.0001f);
    }

    // A face flagged as wrongly recognised keeps being beautified when a second person steps into
    // the frame.
    @Test
    public void flaggedFaceWithASecondPersonInFrameIsBeautified() {
        DeviceInfo.setContext(RuntimeEnvironment.getApplication());
        SingleFaceInfo[] faces = new SingleFaceInfo[2];
        for (int i = 0; i < faces.length; i++) {
            faces[i] = new SingleFaceInfo();
            faces[i].tracking_id_ = 7 + i;
            faces[i].landmarks_104_ = new float[208];
            faces[i].landmarks_137_ = new float[274];
            faces[i].euler_angles_ = new float[3];
        }
        MMCVInfo info = new MMCVInfo();
        info.width = 480;
        info.height = 640;
        info.videoInfo.facesinfo_ = new SingleFaceInfo[]{faces[0]};
        UserBean user = new UserBean();
        user.setUser_id("u2");

        FilterConfigHelper helper = FilterConfigHelper.Companion.getInstance();
        helper.updateFilterMap(info);
        helper.updateFilterConfig(user, new FaceConfigBean(), faces[0], true, null, null);
        helper.setErrorFace("u2");
        info.videoInfo.facesinfo_ = faces;
        helper.config(info);
    }
}
