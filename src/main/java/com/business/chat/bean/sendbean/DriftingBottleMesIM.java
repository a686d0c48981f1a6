/*
 * A serializable payload for matched-image messages that holds both users' guids, image URLs, face
 * rectangles, a score and a subtype. It can be sent as one of two chat message types. The instance
 * method sends type 10010 and marks the message read first. The static method sends type 10009 as
 * is. Both turn the object into JSON through toJson, which drops the linked next object.
 */
package com.business.chat.bean.sendbean;

import com.business.chat.ChatMesManager;
import com.business.chat.data.ChatMessage;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Field;

public class DriftingBottleMesIM implements Serializable {

    public String commentID;
    public String guid;
    /**
     * Links to another payload. toJson skips this field, so the chain is never written into the
     * message content.
     */
    public DriftingBottleMesIM next;
    public String myGuid;
    public float[] faceRect;
    public String imageURL;
    public float[] myFaceRect;
    public String myImageURL;
    public int scene;
    public float score;

    public int subType;//匹配类型

    public String imageURL_s;

    public String gender;//上张图片性别

    public String myImageURL_s;

    @SerializedName("uid")
    public String signalOwn;//信号的主人，当前用户

    @SerializedName("senderCommentID")
    public String signalMatchGuid;//信号匹配上的信号的主人guid

    @SerializedName("senderCommentURL")
    public String signalMatchUrl;//信号匹配上了的图片

    /**
     * Sets the guids, image URLs and score. The other fields, subType included, stay at null or 0.
     */
    public DriftingBottleMesIM(String guid, String myGuid, String imageURL, String myImageURL, float score) {
        this.guid = guid;
        this.myGuid = myGuid;
        this.imageURL = imageURL;
        this.myImageURL = myImageURL;
        this.score = score;
    }

    public DriftingBottleMesIM(int subType, float score) {
        this.subType = subType;
        this.score = score;
    }

    public DriftingBottleMesIM() {
    }


    /**
     * Calls read() on the message before it is sent, unlike the static sendMes.
     */
    public void sendSignalLikeMes(String from, String to) {
        ChatMessage chatMessage = new ChatMessage(from, to, toJson(), Integer.valueOf("10010"));
        chatMessage.read();
        ChatMesManager.getMesHandler().sendMes(chatMessage);
    }

    public static void sendMes(String from, String to, DriftingBottleMesIM im) {
        ChatMessage chatMessage = new ChatMessage(from, to, im.toJson(), Integer.valueOf("10009"));
        ChatMesManager.getMesHandler().sendMes(chatMessage);
    }

    /**
     * Builds a new Gson on every call. A field is skipped if its name contains "next" anywhere,
     * not only if it equals it. Subclass fields such as SignalCommentIM.comment are serialized
     * too. Fields that are not renamed keep their Java names, so imageURL_s stays "imageURL_s".
     */
    public String toJson() {
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return (f.getName().contains("next"));
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).setFieldNamingStrategy(new FieldNamingStrategy() {
            @Override
            public String translateName(Field f) {
                if (f.getName().equals("signalOwn")) {
                    return "uid";
                }
                if (f.getName().equals("signalMatchGuid")) {
                    return "senderCommentID";
                }
                if (f.getName().equals("signalMatchUrl")) {
                    return "senderCommentURL";
                }
                return f.getName();
            }
        }).create();

        return gson.toJson(this);
    }
}
