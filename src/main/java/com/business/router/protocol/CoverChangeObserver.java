/*
 * Callback that receives the new cover URL after an album cover changes.
 */
package com.business.router.protocol;

public interface CoverChangeObserver {
    /**
     * 相册封面修改
     */
    void coverChange(String coverUrl);
}
