// Huawei HMS push stand-in (DeleteTokenHandler): the result code of the request, 0 for success.
package com.huawei.android.hms.agent.push.handler;

public interface DeleteTokenHandler {
    void onResult(int rst);
}
