/*
 * Face detection result carrying feature bytes and floats, landmarks, several rects, euler angles
 * and track ids. generateJson serialises only a subset: feature id, Base64 feature bytes, the main
 * rect, track ids, feature quality and pose angles.
 */
package com.talvetra.www.cluster.bean;

import android.graphics.RectF;

import com.talvetra.www.cluster.support.ArrayUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MNFace implements Serializable {

    private static final long serialVersionUID = 000002L;

    public MNFace() {
        // featureId and trackId start at -1 instead of the int default 0.
        featureId = -1;
        trackId = -1;
    }

    /**
     * 图片特征码
     */
    public byte[] features;
    public float[] feas;
    public float[] landMarks_137;
    public float[] landMarks_96;
    public int featureId;
    public int trackId;
    public String uniqueTrackId;
    public RectF rect;
    public RectF faceRect;
    public RectF stableRect;
    public float[] eulerAngles;
    public List<String> personId;
    public float[] origLandMarks_137_;
    public float[] origLandMarks_96;
    public boolean meanFace;
    public int features_quality_; // 算法特征质量

    public static JSONObject generateJson(MNFace mnFace) throws JSONException, UnsupportedEncodingException {
        // A null face yields null, which MNImage.generateJsonImgs then puts into its faces array
        // as is.
        if (mnFace == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("featureId", mnFace.featureId);
        json.put("feature", ArrayUtils.encodeBase64(mnFace.features));

        // The rect is sent as origin plus size rather than edges; left 10, top 20, right 60,
        // bottom 80 becomes x 10, y 20, w 50, h 60. No rect key is written when rect is null.
        if (mnFace.rect != null) {
            JSONObject rect = new JSONObject();
            rect.put("x", mnFace.rect.left);
            rect.put("y", mnFace.rect.top);
            rect.put("w", mnFace.rect.right - mnFace.rect.left);
            rect.put("h", mnFace.rect.bottom - mnFace.rect.top);
            json.put("rect", rect);
        }
        json.put("trackId", mnFace.trackId);
        json.put("uniqueTrackId", mnFace.uniqueTrackId);
        // 姿态角
        // 姿态信息
        JSONObject eulerAngles = new JSONObject();
        // The eulerAngles object is always added, but stays empty unless the array has at least
        // three values, read by index as pitch, yaw, roll.
        if (mnFace.eulerAngles != null && mnFace.eulerAngles.length >= 3) {
            eulerAngles.put("pitch", mnFace.eulerAngles[0]);
            eulerAngles.put("yaw", mnFace.eulerAngles[1]);
            eulerAngles.put("roll", mnFace.eulerAngles[2]);
        }

        json.put("featuresQuality", mnFace.features_quality_);
        json.put("eulerAngles", eulerAngles);
        return json;
    }

}
