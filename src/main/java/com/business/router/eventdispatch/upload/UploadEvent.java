/*
 * Carries one upload status notification: an int type code taken from the constants below, plus
 * the bundle id, first photo path, counts and progress of an upload task. Each constructor sets
 * only the fields it takes, and the rest keep Java defaults (null, 0 or 0.0f), so the
 * single-argument form yields an event with only type set.
 */
package com.business.router.eventdispatch.upload;

public class UploadEvent {

    /**
     * Type codes run from 1 to 11 with no duplicates, so each code names exactly one kind of
     * event; any new code must stay distinct from these.
     */
    public static final int EVENT_GET_DATA = 11;
    public static final int EVENT_SINGLE_PROGRESS = 10;


    public static final int EVENT_REGISTER = 1;
    public static final int EVENT_ALBUM_START = 2;
    public static final int EVENT_ALBUM_END = 3;
    public static final int EVENT_PIC_START = 4;
    public static final int EVENT_PIC_SUC = 5;
    public static final int EVENT_PIC_FAIL = 6;
    public static final int EVENT_SERVICE_STOP = 7;
    public static final int EVENT_PIC_PAUSE = 8;
    public static final int EVENT_Album_PAUSE = 9;

    /**
     * Holds one of the EVENT_ codes; the constructors do not check it, so any int is accepted.
     */
    public int type;
    public String to_id;//上传到某人
    public String firstPhotoPath;
    public int totalNum;
    public int successNum;
    public int failNum;
    public String bundleId;
    public int albumType;
    public float totalProgress;

    public UploadEvent(int msg) {
        type = msg;
    }

    /**
     * Leaves totalProgress at 0.0f; the next overload is the one that reports progress.
     */
    public UploadEvent(int type, String bundleId, String firstPhotoPath, int totalNum, int successNum, int failNum, String to_id, int albumType) {
        this.type = type;
        this.bundleId = bundleId;
        this.firstPhotoPath = firstPhotoPath;
        this.totalNum = totalNum;
        this.successNum = successNum;
        this.failNum = failNum;
        this.to_id = to_id;
        this.albumType = albumType;
    }

    /**
     * Same as the previous overload plus totalProgress, which sits between failNum and to_id in
     * the argument order.
     */
    public UploadEvent(int type, String bundleId, String firstPhotoPath, int totalNum, int successNum, int failNum, float totalProgress, String to_id, int albumType) {
        this.type = type;
        this.bundleId = bundleId;
        this.firstPhotoPath = firstPhotoPath;
        this.totalNum = totalNum;
        this.successNum = successNum;
        this.failNum = failNum;
        this.to_id = to_id;
        this.albumType = albumType;
        this.totalProgress = totalProgress;
    }

    @Override
    public String toString() {
        // Includes every field; null string fields print as null.
        return "UploadEvent{" +
                "type=" + type +
                ", to_id='" + to_id + '\'' +
                ", firstPhotoPath='" + firstPhotoPath + '\'' +
                ", totalNum=" + totalNum +
                ", successNum=" + successNum +
                ", failNum=" + failNum +
                ", bundleId='" + bundleId + '\'' +
                ", albumType=" + albumType +
                ", totalProgress=" + totalProgress +
                '}';
    }
}
