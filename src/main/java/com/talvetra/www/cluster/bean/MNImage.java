/*
 * Image with its detected faces, plus JSON builders for an upload body. generatePostJson adds an
 * optional location and an imgs array. Without a feature list each image is serialised whole; with
 * one, every feature id is paired with every image and a filtered copy keeping only faces with
 * that featureId is serialised.
 */
package com.talvetra.www.cluster.bean;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MNImage implements Serializable {

    private static final long serialVersionUID = 000003L;

    /**
     * 图片ID
     */
    public String imgId;
    public List<MNFace> faces;
    public Bitmap bitmap;
    public byte[] datas;

    /**
     * Returns the same object unchanged when it has no faces; otherwise a new MNImage sharing
     * imgId and bitmap, without datas, whose face list may end up empty.
     */
    private static MNImage findImageByFeatureId(MNImage big, int featureId) {
        if (big == null) {
            return null;
        }
        if (big.faces == null || big.faces.isEmpty()) {
            return big;
        }
        List<MNFace> faces = new ArrayList<>();
        for (MNFace face : big.faces) {
            if (face.featureId == featureId) {
                faces.add(face);
            }
        }
        MNImage mnImage = new MNImage();
        mnImage.faces = faces;
        mnImage.imgId = big.imgId;
        mnImage.bitmap = big.bitmap;
        return mnImage;
    }

    public static JSONObject generateJsonImgs(MNImage mnImage) throws JSONException, UnsupportedEncodingException {
        if (mnImage == null) {
            return null;
        }
        JSONObject imgsJson = new JSONObject();

        // imgSize is written only when a bitmap is attached, so an image carrying only bytes has
        // no size entry.
        if (mnImage.bitmap != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("w", mnImage.bitmap.getWidth());
            jsonObject.put("h", mnImage.bitmap.getHeight());
            imgsJson.put("imgSize", jsonObject);
        }
        imgsJson.put("imgId", mnImage.imgId);
        JSONArray faceCrops = new JSONArray();

        // The faces key is always present, as an empty array when there are no faces.
        if (mnImage.faces != null && !mnImage.faces.isEmpty()) {
            for (MNFace face : mnImage.faces) {
                faceCrops.put(MNFace.generateJson(face));
            }
        }
        imgsJson.put("faces", faceCrops);
        return imgsJson;
    }

    public static JSONObject generatePostJson(List<MNImage> mnImages, List<Integer> featureList, MNLocation location) throws UnsupportedEncodingException, JSONException {
        JSONObject jsonObject = new JSONObject();
        // 位置信息
        if (location != null) {
            JSONObject locationJson = MNLocation.generateJson(location);
            jsonObject.put("location", locationJson);
        }
        if (mnImages != null) {
            JSONArray jsonArray = new JSONArray();
            // Feature ids form the outer loop, so features [3, 5] and images A, B give entries
            // A(3), B(3), A(5), B(5). A face-less image is returned unfiltered, so it appears once
            // per feature id.
            if (featureList != null && !featureList.isEmpty()) {
                for (Integer feature : featureList) {
                    for (MNImage big : mnImages) {
                        MNImage bigImage = findImageByFeatureId(big, feature);
                        // findImageByFeatureId returns null only for a null image in the list, so
                        // such entries are skipped here but not in the branch below.
                        if (bigImage != null) {
                            jsonArray.put(generateJsonImgs(bigImage));
                        }
                    }
                }
            } else {
                for (MNImage big : mnImages) {
                    jsonArray.put(generateJsonImgs(big));
                }
            }

            // imgs is left out when mnImages is null and is an empty array when the list is empty.
            jsonObject.put("imgs", jsonArray);
        }
        return jsonObject;
    }
}
