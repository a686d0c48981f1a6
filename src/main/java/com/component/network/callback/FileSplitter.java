package com.component.network.callback;

import java.io.File;
import java.util.List;

/**
 * Splits a file into ordered chunks, or gives null when the file can't be read; blockSize sets the
 * target chunk size.
 */
public interface FileSplitter {
    List<Chunk> splitFile(File file, int blockSize);

    /**
     * One piece of a split file, with an index that locates data within it.
     */
    class Chunk {
        public int index;
        public byte[] data;

        public Chunk(int index, byte[] data) {
            this.index = index;
            this.data = data;
        }
    }
}
