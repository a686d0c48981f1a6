/*
 * A packet that doubles as the handler for its own reply: it carries an id, and when the reply
 * arrives matchReceive stores it and signals resultReady while holding lock. Every constructor
 * sets priority 1, timeout 20, no result and not cancelled, then creates a fresh lock and
 * condition. The parcel constructor overwrites the first four with the parcelled values. Lock and
 * condition are never parcelled, so a parcelled copy gets its own and shares no waiters with the
 * original.
 */
package com.talvetra.momomessage.imjson.client.packet;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talvetra.im.IMJPacket;
import com.talvetra.momomessage.imjson.client.IMessageHandler;
import com.talvetra.momomessage.imjson.client.a.IdGenerator;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class WaitResultPacket extends IMJPacket implements IMessageHandler {

    private int timeout;
    private boolean resultReceived;
    private boolean cancelled;
    /**
     * Reply packet handed to matchReceive; it is null until a reply arrives.
     */
    private IMJPacket result;
    private int priority;
    private Lock lock;
    /**
     * Condition of lock. A thread awaiting it must hold lock, as matchReceive does when it
     * signals.
     */
    private Condition resultReady;

    public WaitResultPacket() {
        priority = 1;
        timeout = 20;
        resultReceived = false;
        cancelled = false;
        result = null;
        lock = null;
        resultReady = null;

        // Takes a fresh id from IdGenerator, which is what pairs this packet with its reply.
        this.setId(IdGenerator.generateId());
        lock = new ReentrantLock();
        resultReady = lock.newCondition();
    }

    public WaitResultPacket(String packetId, String text)
            throws JSONException {
        super(text);
        priority = 1;
        timeout = 20;
        resultReceived = false;
        cancelled = false;
        result = null;
        lock = null;
        resultReady = null;

        // With an empty packetId, the id parsed from text by the superclass constructor is kept.
        if (!TextUtils.isEmpty(packetId))
            setId(packetId);

        lock = new ReentrantLock();
        resultReady = lock.newCondition();
    }

    protected WaitResultPacket(Parcel parcel) {
        super(parcel);
        priority = 1;
        timeout = 20;
        resultReceived = false;
        cancelled = false;
        result = null;
        lock = null;
        resultReady = null;

        // Read order must mirror writeToParcel: priority, timeout, two flags stored as 0/1 ints,
        // then result.
        priority = parcel.readInt();
        timeout = parcel.readInt();
        resultReceived = parcel.readInt() == 1;
        cancelled = parcel.readInt() == 1;
        result = parcel.readParcelable(IMJPacket.class.getClassLoader());
        lock = new ReentrantLock();
        resultReady = lock.newCondition();
    }

    public WaitResultPacket(String id) {
        priority = 1;
        timeout = 20;
        resultReceived = false;
        cancelled = false;
        result = null;
        lock = null;
        resultReady = null;

        setId(id);
        lock = new ReentrantLock();
        resultReady = lock.newCondition();
    }

    @Override
    public boolean matchReceive(IMJPacket responsePacket)
            throws Exception {
        lock.lock();

        try {
            result = responsePacket;
            resultReceived = true;
            // signal wakes one thread awaiting resultReady; resultReceived stays true afterwards
            // for any later check.
            resultReady.signal();
        } catch (Exception ex) {
        } finally {
            lock.unlock();
        }
        // Always reports the packet as handled, even if storing it threw.
        return true;
    }


    @Override
    public void read(IMJPacket text) throws JSONException {
        super.read(text);
        setId(getId());
    }

    @Override
    public void setId(String packetId) {
        super.setId(packetId);
    }

    @Override
    public void registerHandler(String s, IMessageHandler imessagehandler) {
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(priority);
        parcel.writeInt(timeout);
        parcel.writeInt(resultReceived ? 1 : 0);
        parcel.writeInt(cancelled ? 1 : 0);
        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE. A null result is written as null and
        // read back as null.
        parcel.writeParcelable(result, 1);
    }

    public static final Parcelable.Creator<WaitResultPacket> CREATOR = new Parcelable.Creator<WaitResultPacket>() {

        @Override
        public WaitResultPacket createFromParcel(Parcel parcel) {
            return new WaitResultPacket(parcel);
        }

        @Override
        public WaitResultPacket[] newArray(int i) {
            return new WaitResultPacket[i];
        }

    };
}
