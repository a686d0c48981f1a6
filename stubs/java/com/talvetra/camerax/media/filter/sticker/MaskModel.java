// Stand-in for the vendor sticker engine (filter.sticker): a sticker pack read from a folder.
package com.talvetra.camerax.media.filter.sticker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MaskModel {
    private final String folderPath;
    private final List<String> imagePaths = new ArrayList<>();

    public MaskModel(String folderPath) {
        this.folderPath = folderPath;
        File[] files = new File(folderPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".png")) {
                    imagePaths.add(file.getAbsolutePath());
                }
            }
        }
    }

    public String getFolderPath() {
        return folderPath;
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }
}
