/*
 * Holds the CvInfoParser callback, which turns raw bytes and pts_ref into MMCVInfo.
 */
package com.talvetra.moment.cv;

import com.core.glcore.cv.MMCVInfo;

public class CvInfoHolder {
    /**
     * 描述：CV 信息解析接口
     */
    public interface CvInfoParser {
        /**
         * 描述：由字节数据解析出 CV 信息
         */
        MMCVInfo parse(byte[] cvinfo, long pts_ref);
    }
}
