/*
 * Reads a whole file into memory as a list of chunks of about blockSize bytes. It reads through a
 * buffer of blockSize/100 bytes and cuts a chunk each time the collected bytes reach blockSize.
 * Each Chunk's index holds the byte offset where the chunk starts in the file, not its position in
 * the list.
 */
package com.component.network.helper;

import com.component.network.callback.FileSplitter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileChunkReader implements FileSplitter {

    @Override
    public List<Chunk> splitFile(File file, int blockSize) {
        List<Chunk> chunks = new ArrayList<>();
        try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file))) {
            ByteArrayOutputStream outS = new ByteArrayOutputStream(blockSize);
            // A blockSize under 100 makes this buffer empty. read then returns 0, the loop ends at
            // once, and an empty list comes back.
            byte[] read = new byte[blockSize / 100];
            int index = 0, length;
            while (( length = bis.read(read) ) > 0) {
                outS.write(read, 0, length);
                int s = outS.size();
                // Short reads can carry a chunk past blockSize by less than one buffer. With
                // blockSize 1000 and a 2500-byte file, chunks start at offsets 0, 1000 and 2000,
                // and the last holds 500 bytes.
                if (s >= blockSize) {
                    byte[] bytes = outS.toByteArray();
                    chunks.add(new Chunk(index, bytes));
                    index += s;
                    //重置
                    outS.reset();
                }
            }
            // An empty file gives an empty list, not null.
            if (outS.size() > 0) {
                byte[] bytes = outS.toByteArray();
                chunks.add(new Chunk(index, bytes));
            }
            outS.reset();
            outS.close();
            bis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // A missing file or an I/O error gives null rather than the chunks gathered so far.
        return chunks;
    }

}
