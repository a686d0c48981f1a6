/*
 * Serializable container that groups preview strings, integer chart values, dated timeline
 * entries, a likeness string and share strings, with a toString that prints them all.
 */
package com.zenmerex.PhotoX.retrospect.beans;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class MemoryData implements Serializable {

    /**
     * Entries are Serializable too, so a MemoryData holding them can be serialized whole; the List
     * fields also need Serializable implementations at runtime.
     */
    public static class MemoryTimeData implements Serializable {
        public String date;
        public String content;
        /**
         * The constructor leaves time at 0 and toString omits it, so it must be set and read
         * separately.
         */
        public long time;

        public MemoryTimeData(String date, String content) {
            this.date = date;
            this.content = content;
        }

        @Override
        public String toString() {
            return "MemoryTimeData{" +
                    "date='" + date + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }
    }

    public List<String> previewList;
    /**
     * toString prints this through Arrays.toString so the values appear rather than the array's
     * identity.
     */
    public Integer[] columnChatData;
    public List<MemoryTimeData> timeList;
    public String likeness;
    public List<String> shareList;

    @Override
    public String toString() {
        return "MemoryData{" +
                "previewList=" + previewList +
                ", columnChatData=" + Arrays.toString(columnChatData) +
                ", timeList=" + timeList +
                ", likeness=" + likeness +
                ", shareList=" + shareList +
                '}';
    }
}
