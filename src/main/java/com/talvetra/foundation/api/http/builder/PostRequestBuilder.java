package com.talvetra.foundation.api.http.builder;

import com.talvetra.foundation.api.http.request.MultipartRequest;
import com.talvetra.foundation.api.http.request.OkHttpCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Builds a POST: a form body, or a multipart body once a file is added. */
public class PostRequestBuilder {

    private String url;
    private Map<String, String> params;
    private Map<String, String> headers;
    private final List<FileField> files = new ArrayList<>();

    public PostRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostRequestBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public PostRequestBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public PostRequestBuilder addFile(String name, String fileName, File file) {
        files.add(new FileField(name, fileName, file, null));
        return this;
    }

    public PostRequestBuilder addFile(String name, String fileName, byte[] data) {
        files.add(new FileField(name, fileName, null, data));
        return this;
    }

    public OkHttpCall build() {
        return new MultipartRequest(url, null, params, headers, files).buildCall();
    }

    /** One file part: the form field name, the file name sent, and the file or its bytes. */
    public static class FileField {
        public String name;
        public String fileName;
        public File file;
        public byte[] data;

        public FileField(String name, String fileName, File file, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.file = file;
            this.data = data;
        }

        @Override
        public String toString() {
            return "FileField{name='" + name + "', fileName='" + fileName + "', file=" + file + "}";
        }
    }
}
