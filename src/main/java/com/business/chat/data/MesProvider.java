package com.business.chat.data;

import java.util.List;

/**
 * the message provider
 *
 * 消息提供者
 */
public interface MesProvider {

    /*设置消息提供规则*/
    void fetchMes(MesFilter<ChatMessage> filter, int pageSize, Result<List<ChatMessage>> result);

    /*停止设置*/
    void stopFetchMes();
}
