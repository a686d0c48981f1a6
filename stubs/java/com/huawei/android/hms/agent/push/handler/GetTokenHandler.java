// Huawei HMS push stand-in (GetTokenHandler): the result code of the request, 0 for success.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rst);
}
