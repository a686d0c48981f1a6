package com.talvetra.im;

public interface IMessageHandler {
    boolean matchReceive(IMJPacket packet) throws Exception;
}
