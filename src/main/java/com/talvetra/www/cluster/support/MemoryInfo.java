/*
 * Reads the Linux /proc/meminfo pseudo-file and returns the MemTotal value converted from kB to
 * MB. getTotalMemoryMb opens the file and closes it, readMeminfoField finds the line that starts
 * with the field name, and parseLeadingInt turns the first run of digits on that line into an int;
 * each step reports failure as -1.
 */
package com.talvetra.www.cluster.support;

import java.io.FileInputStream;
import java.io.IOException;

public class MemoryInfo {

    /**
     * Read /proc/meminfo in Linux/Android system, pick out "MemTotal" value.
     * This value is total physical memory the system owns.
     *
     * @return total physical memory in MB, or -1 if /proc/meminfo cannot be read.
     */
    public static float getTotalMemoryMb() {
        FileInputStream meminfoStream;
        // Stays -1 when the file cannot be opened or read, or when the field is not found.
        float totalMemoryMb = -1f;
        try {
            meminfoStream = new FileInputStream("/proc/meminfo");
            try {
                int memTotalKb = readMeminfoField("MemTotal", meminfoStream);
                if (memTotalKb != -1) {
                    // The kB figure is divided by 1024, so "MemTotal: 3882356 kB" gives 3882356 /
                    // 1024 ≈ 3791.4 MB.
                    totalMemoryMb = memTotalKb / 1024f;
                }
            } finally {
                // The close runs even when parsing returns early. An IOException from close is
                // swallowed by the outer catch, and the value already computed is still returned.
                meminfoStream.close();
            }
        } catch (IOException ignore) {
        }

        return totalMemoryMb;
    }


    private static int readMeminfoField(String field, FileInputStream meminfoStream) {
        byte[] line = new byte[1024];
        int bytesRead;
        try {
            // A single read of at most 1024 bytes is made, so only fields within that first chunk
            // of the file can be found.
            bytesRead = meminfoStream.read(line);
            for (int i = 0; i < bytesRead; i++) {
                // A match is only tried at the start of the buffer or right after a newline, so
                // the name must begin a line.
                if (line[i] != '\n' && i != 0) {
                    continue;
                }
                if (line[i] == '\n') {
                    i++;
                }
                for (int j = i; j < bytesRead; j++) {
                    // Compares byte by byte against the field name. For "MemTotal", a match
                    // completes at offset 7 from the line start, and parsing begins from that last
                    // matched byte.
                    if (line[j] != field.charAt(j - i)) {
                        break;
                    }
                    if (j - i == field.length() - 1) {
                        return parseLeadingInt(line, j);
                    }
                }
            }
        } catch (IOException | NumberFormatException ignore) {
        }
        return -1;
    }

    /**
     * Scans forward to the end of the line for the first digit and takes the whole digit run. For
     * "MemTotal:        3882356 kB" it returns 3882356, and it returns -1 if the line has no
     * digit.
     */
    private static int parseLeadingInt(byte[] line, int fromPos) {
        for (int i = fromPos; i < line.length && line[i] != '\n'; i++) {
            if (Character.isDigit(line[i])) {
                int startPos = i;
                while (i + 1 < line.length && Character.isDigit(line[i + 1])) {
                    i++;
                }
                // The hibyte-0 String constructor maps each byte straight to a char. A digit run
                // too long for an int throws NumberFormatException, which the caller catches and
                // turns into -1.
                return Integer.parseInt(new String(line, 0, startPos, i - startPos + 1));
            }
        }
        return -1;
    }
}
