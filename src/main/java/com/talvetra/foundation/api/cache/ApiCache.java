package com.talvetra.foundation.api.cache;

import com.talvetra.foundation.device.DeviceInfo;
import com.talvetra.foundation.device.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Last answers of API requests by key, kept in memory and in files under the app's files
 * directory, so they are there again after a restart. get/put are the same as read/write.
 */
public class ApiCache {

    private static final ApiCache INSTANCE = new ApiCache();

    private final Map<String, String> memory = new ConcurrentHashMap<>();

    public static ApiCache getInstance() {
        return INSTANCE;
    }

    /** The text last written under the key, or null. */
    public String read(String key) {
        String text = memory.get(key);
        if (text == null) {
            text = FileUtils.readFileText(file(key));
            if (text != null) {
                memory.put(key, text);
            }
        }
        return text;
    }

    public void write(String key, String text) {
        if (text == null) {
            memory.remove(key);
            file(key).delete();
            return;
        }
        memory.put(key, text);
        File file = file(key);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private File file(String key) {
        String name = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
        return new File(new File(FileUtils.getFileDirectory(DeviceInfo.getContext()), "api_cache"), name);
    }
}
