/*
 * Declares a single callback through which a caller requests navigation to the home screen.
 */
package com.business.router.eventdispatch;

public interface EventAppLifecycle {
    /**
     * 请求 跳转到首页
     */
    void gotoHome();
}
