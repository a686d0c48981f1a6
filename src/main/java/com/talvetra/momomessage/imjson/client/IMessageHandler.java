/*
 * Extends the core packet handler contract with per-packet-type registration and a nested
 * acknowledgement callback.
 */
package com.talvetra.momomessage.imjson.client;

import com.talvetra.im.IMJPacket;

public interface IMessageHandler extends com.talvetra.im.IMessageHandler {

    /**
     * 收到数据包时调用
     */
    @Override
    boolean matchReceive(IMJPacket packet) throws Exception;

    void registerHandler(String packetType, IMessageHandler handler);

    public interface AckListener {
        /**
         * NewMessageHandler calls this once per received packet, passing the packet's lt and lv
         * values.
         */
        public void onAck(String id, long timestamp);
    }
}
