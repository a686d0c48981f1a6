/*
 * Declares completion callbacks for photo matching work: similar-face matching, unlimited search,
 * and tag matching in two forms.
 */
package com.business.router.eventdispatch;

public interface PicTransferEvent {
    /**
     * 找相似 任务执行完毕
     */
    void faceMatch();

    /**
     * 无限搜索匹配完成
     */
    void infiniteMatch();

    /**
     * tag匹配完成
     * @param tag
     */
    void tagMatch(String tag);

    void tagMatchNormalNoMatch(String infinite_tag,String normal_tag);
}
