package com.talvetra.foundation.device;

import java.io.File;

/** One file part of a multipart request: a file on disk or bytes in memory. */
public class UploadFile {

    private final String fileName;
    private final File file;
    private final byte[] data;
    private final String fieldName;
    private final String mimeType;

    public UploadFile(String fileName, File file, String fieldName, String mimeType) {
        this.fileName = fileName;
        this.file = file;
        this.data = null;
        this.fieldName = fieldName;
        this.mimeType = mimeType;
    }

    public UploadFile(String fileName, byte[] data, String fieldName, String mimeType) {
        this.fileName = fileName;
        this.file = null;
        this.data = data;
        this.fieldName = fieldName;
        this.mimeType = mimeType;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFileName() {
        return fileName;
    }

    public File getFile() {
        return file;
    }

    public byte[] getData() {
        return data;
    }

    public String getMimeType() {
        return mimeType;
    }
}
