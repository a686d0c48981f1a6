// Huawei HMS push stand-in (EnableReceiveNotifyMsgHandler): the result code of the request, 0 for success.
package com.huawei.android.hms.agent.push.handler;

public interface EnableReceiveNotifyMsgHandler {
    void onResult(int rst);
}
