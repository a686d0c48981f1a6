/*
 * Detects a deliberate double blink from per-frame eye-closed flags by recording close, open,
 * close and open times in order.
 */
package com.talvetra.www.cluster.fun;

import android.util.Log;

import java.util.Arrays;

public class WinkDetector {
    /**
     * Slots hold the close, open, close and open times; the last slot becoming non-zero marks
     * completion.
     */
    private long[] timestamps = new long[4];

    private int count;

    /**
     * 依次记录闭眼、睁眼的时间，2秒内完成两次闭眼睁眼时返回true
     *
     * @param isWink 当前是否闭眼
     * @return 是否完成眨眼
     */
    public synchronized boolean detectWink(boolean isWink) {
        if (count == 0 && !isWink) {
            reset();
        }
        long current = System.currentTimeMillis();
        if ((count + 1) % 2 != 0 && isWink) {
            timestamps[count] = current;
            count += 1;
        }

        if ((count + 1) % 2 == 0 && !isWink) {
            timestamps[count] = current;
            count += 1;
        }

        // The window is measured from the first close. For example, close at 0 ms, open at 300,
        // close at 600 and open at 900 returns true, but any frame past 2000 ms resets.
        if (current - timestamps[0] > 2000) {
            reset();
        }
        boolean finish = timestamps[timestamps.length - 1] > 0;
        Log.e("WinkExaminer", "isWink: " + isWink + "  " + Arrays.toString(timestamps));
        if (finish) {
            reset();
            return true;
        }
        return false;
    }

    private void reset() {
        for (int i = 0; i < timestamps.length; i++) {
            timestamps[i] = 0;
        }
        count = 0;
    }
}
