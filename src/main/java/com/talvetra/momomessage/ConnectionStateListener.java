package com.talvetra.momomessage;

/**
 * 连接状态
 * <p/>
 * 0 连接关闭（空闲状态）
 * <p/>
 * 1 连接中
 * <p/>
 * 2 连接成功
 * <p/>
 */

public interface ConnectionStateListener {
    void onStateChange(int state, int reason);

}
