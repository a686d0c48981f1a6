/*
 * Describes one file to upload: its File, its length, a uuid, the bytes sent so far, a content
 * hash, and the bundle and pack it belongs to. The constructors differ in where the uuid and hash
 * come from. The File-based ones create a random uuid and hash the file. The bean-based one reuses
 * the bean's uuid and sha1, and saves a newly computed hash to PhotoDB.
 */
package com.zenmerex.PhotoX.upload;

import android.text.TextUtils;

import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.zenmerex.PhotoX.utils.FileHashUtil;
import com.zenmerex.PhotoX.cluster.db.dao.PhotoDB;

import java.io.File;
import java.util.UUID;

/**
 * model of upload
 */

public class UploadModel {
    public File targetFile;
    public long targetFileLength;
    public String targetFileUuid;
    /**
     * Starts at 0 in every constructor.
     */
    public long currentUploadSize;
    public String fileHash;

    public String bundleId;

    public int lastNum;
    public String packId;
    public UploadModel(File targetFile) {
        this.targetFile = targetFile;
        // Read once here; File.length() gives 0 for a missing file, and the value is not refreshed
        // if the file later changes.
        this.targetFileLength = targetFile.length();
        this.targetFileUuid = UUID.randomUUID().toString();
        this.currentUploadSize = 0;
        this.fileHash = FileHashUtil.computeHash(targetFile.getPath());
    }

    public UploadModel(File targetFile, int lastNum, String bundleid, String packid) {
        this.targetFile = targetFile;
        this.targetFileLength = targetFile.length();
        this.targetFileUuid = UUID.randomUUID().toString();
        this.currentUploadSize = 0;
        this.lastNum = lastNum;
        this.bundleId = bundleid;
        this.packId = packid;
        this.fileHash = FileHashUtil.computeHash(targetFile.getPath());
    }

    public UploadModel(UploadPhotoBean uploadPhotoBean) {
        File targetFile = new File(uploadPhotoBean.path);
        this.targetFile = targetFile;
        this.targetFileLength = targetFile.length();
        this.targetFileUuid = uploadPhotoBean.uuid;
        this.currentUploadSize = 0;
        this.lastNum = uploadPhotoBean.last_num;
        this.bundleId = uploadPhotoBean.bundleId;
        this.packId = uploadPhotoBean.packId;
        // A sha1 already on the bean avoids hashing the file again.
        if (!TextUtils.isEmpty(uploadPhotoBean.sha1)) {
            this.fileHash = uploadPhotoBean.sha1;
        } else {
            this.fileHash = FileHashUtil.computeHash(targetFile.getPath());
            // The computed hash is stored on the PhotoDB row matching the local path when such a
            // row exists; with no matching row, nothing is saved.
            PhotoDB photoDB = PhotoDB.queryByLocalPath(uploadPhotoBean.path);
            if (photoDB != null) {
                photoDB.sha1 = this.fileHash;
                photoDB.save();
            }
        }
    }
}
