package com.business.chat.presenter;

/**
 * 带有处理聊天信息的标志
 */
public interface ChatMarker {
}
