/*
 * Declares callbacks for group join and quit, each with an init flag, and for stranger
 * applications.
 */
package com.business.router.protocol;

public interface ImNotifyObserver {
    void join(String groupId, String userId,boolean init);
    void quit(String groupId, String userId,boolean init);
    void strangeApply(String strangerId, String content);

}
