package com.talvetra.im;

public interface TaskSender {
    /**
     * Writes the packet and waits for the reply carrying its id; null when none came in time.
     */
    IMJPacket sendPacketSync(IMJPacket packet) throws Exception;
}
