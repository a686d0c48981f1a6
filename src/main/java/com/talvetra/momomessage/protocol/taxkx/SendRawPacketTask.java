/*
 * Sends a ready-made IMJPacket once, synchronously and with no retry, and keeps the reply in
 * response.
 */
package com.talvetra.momomessage.protocol.taxkx;

import android.text.TextUtils;

import com.talvetra.im.IMJPacket;
import com.talvetra.im.SendTask;
import com.talvetra.im.TaskSender;
import com.talvetra.momomessage.imjson.client.a.IdGenerator;

public abstract class SendRawPacketTask extends SendTask {
    protected IMJPacket packet;
    protected IMJPacket response = null;


    public SendRawPacketTask(int taskType, IMJPacket packet) {
        super(taskType);
        this.packet = packet;
    }

    @Override
    public boolean process(TaskSender sender) {
        try {
            // An empty or missing id is filled with a generated one before sending, so the packet
            // itself is changed in place.
            if (TextUtils.isEmpty(packet.optString("id"))) {
                String msgId = IdGenerator.generateId();
                packet.setId(msgId);
            }
            response = sender.sendPacketSync(packet);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        // Any exception counts as failure; otherwise success means a non-null reply.
        return response != null;
    }


}
