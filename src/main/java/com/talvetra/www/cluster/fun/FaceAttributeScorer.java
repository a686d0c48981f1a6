/*
 * Runs single-face attribute engines over one frame. Gender, age and beauty score read the face's
 * 96-point landmarks, while the text check scans the whole frame. Each method builds fresh params
 * and info objects and sets the caller's rotation, with no restore rotation and no mirroring. It
 * then hands them to the engine instance the caller passes in, such as those ScanFactory caches,
 * and reads the result back from the info object, so the class keeps no state of its own.
 */
package com.talvetra.www.cluster.fun;

import com.welnotec.MMFrame;
import com.welnotec.SingleFaceInfo;
import com.welnotec.aesthetics.Aesthetics;
import com.welnotec.aesthetics.AestheticsInfo;
import com.welnotec.aesthetics.AestheticsParams;
import com.welnotec.beautyscore.BeautyScore;
import com.welnotec.beautyscore.BeautyScoreInfo;
import com.welnotec.beautyscore.BeautyScoreParams;
import com.welnotec.faceattributes.FaceAge;
import com.welnotec.faceattributes.FaceAgeInfo;
import com.welnotec.faceattributes.FaceAgeParams;
import com.welnotec.faceattributes.FaceGender;
import com.welnotec.faceattributes.FaceGenderInfo;
import com.welnotec.faceattributes.FaceGenderParams;

public class FaceAttributeScorer {
    public static int predictGender(MMFrame frame, SingleFaceInfo faceinfo, int degree, FaceGender gender) {
        FaceGenderInfo info = new FaceGenderInfo();
        FaceGenderParams params = new FaceGenderParams();
        params.coord_96pt_ = faceinfo.orig_landmarks_96_;
        params.rotate_degree_ = degree;
        params.restore_degree_ = 0;
        params.fliped_show_ = false;
        // The engine writes its output into info rather than returning it, so the result can only
        // be read after this call.
        gender.ProcessFrame(frame, params, info);
        return info.ret_state_;
    }

    public static int predictAge(MMFrame frame, SingleFaceInfo faceinfo, int degree, FaceAge age) {
        FaceAgeInfo info = new FaceAgeInfo();
        FaceAgeParams params = new FaceAgeParams();
        params.coord_96pt_ = faceinfo.orig_landmarks_96_;
        params.rotate_degree_ = degree;
        params.restore_degree_ = 0;
        params.fliped_show_ = false;
        age.ProcessFrame(frame, params, info);
        return info.ret_age_;
    }

    public static BeautyScoreInfo scoreBeauty(MMFrame frame, SingleFaceInfo faceinfo, int degree, BeautyScore beautyScore) {
        BeautyScoreInfo info = new BeautyScoreInfo();
        BeautyScoreParams params = new BeautyScoreParams();
        params.coord_96pt_ = faceinfo.orig_landmarks_96_;
        params.rotate_degree_ = degree;
        params.restore_degree_ = 0;
        params.fliped_show_ = false;
        beautyScore.ProcessFrame(frame, params, info);
        // Returns the whole info object so the caller can read every score field the engine
        // filled.
        return info;
    }

    public static boolean checkText(MMFrame frame, int degree, Aesthetics textChecker) {
        AestheticsParams params = new AestheticsParams();
        AestheticsInfo info = new AestheticsInfo();
        params.rotate_degree_ = degree;
        params.fliped_show_ = false;
        params.restore_degree_ = 0;
        // Only the text switch is on, with people and aesthetics analysis turned off, so this run
        // does nothing but the text check.
        params.people_switch_ = false;
        params.aesth_switch_ = false;
        params.txt_switch_ = true;
        params.debug_on_ = false;
        textChecker.ProcessFrame(frame, params, info);
        // Any text result other than 2 counts as passing, so only a frame whose result is 2 yields
        // false.
        return info.txt_result_ != 2;
    }
}
