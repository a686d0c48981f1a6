/*
 * Receives message packets on the caller's thread, queues them, batches them on a dedicated
 * dispatcher thread and delivers them on the main thread. matchReceive appends each packet to
 * pendingMessages under lock, acknowledges it and sends what 123 to DispatcherHandler. The handler
 * either drains the queue sorted by mt, or defers with a delayed 234 while five or more are
 * waiting. processNewMessage drops repeated type-and-id pairs, clones the rest and posts them to
 * mainHandler. mainHandler turns each one into a BaseMessage through messageBuilder and passes it
 * to receiveListener according to its action.
 */
package com.talvetra.momomessage.protocol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.talvetra.im.IMJPacket;
import com.talvetra.momomessage.MessageSdk;
import com.talvetra.momomessage.MessageListener;
import com.talvetra.momomessage.a.MessageBuilder;
import com.talvetra.momomessage.imjson.client.IMessageHandler;
import com.talvetra.momomessage.message.BaseMessage;
import com.talvetra.momomessage.message.IMJMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class NewMessageHandler implements IMessageHandler {

    private static final TimeComparator timeComparator = new TimeComparator();
    /**
     * Queue shared between matchReceive callers and the dispatcher thread; every access holds
     * lock.
     */
    private ArrayList<IMJMessage> pendingMessages;
    private Handler dispatcherHandler = null;
    private Handler mainHandler = null;
    private Lock lock = new ReentrantLock();
    /**
     * Set by the dispatcher thread once dispatcherHandler exists.
     */
    private boolean dispatcherReady = false;
    /**
     * Gates processing only. stop does not end the dispatcher thread, and batches drained while
     * this is false are cleared without being delivered.
     */
    private boolean running = false;
    private MessageListener receiveListener;
    private MessageBuilder messageBuilder;
    private AckListener ackListener;

    public NewMessageHandler(AckListener ackListener) {
        pendingMessages = new ArrayList<IMJMessage>(5);
        dispatcherHandler = null;
        mainHandler = null;
        lock = new ReentrantLock();
        dispatcherReady = false;
        running = false;
        this.ackListener = ackListener;

        running = true;
        // dispatcherHandler was set to null just above, so the thread is always started.
        if (dispatcherHandler == null) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // The new thread needs its own Looper before a Handler can be bound to it;
                    // loop() then runs for the life of the thread.
                    Looper.prepare();
                    dispatcherHandler = new DispatcherHandler(Looper.myLooper());
                    dispatcherReady = true;
                    Looper.loop();
                }

            }, "DispatcherThread").start();
        }
        // Delivery runs on the main looper, so listener callbacks happen on the UI thread.
        mainHandler = new Handler(MessageSdk.getAppContext().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj is the cloned list posted by processNewMessage.
                List<IMJMessage> array = (List<IMJMessage>) msg.obj;
                for (IMJMessage message : array) {
                    NewMessageHandler.this.dispatchMessage(message);
                }
            }
        };
    }

    //只停止消息处理
    public void stop() {
        running = false;
    }

    public void setOnMOMessageReceiveListener(MessageListener listener) {
        this.receiveListener = listener;
    }

    public void setMessageBuilder(MessageBuilder builder) {
        this.messageBuilder = builder;
    }

    @Override
    public boolean matchReceive(IMJPacket packet) throws Exception {

        IMJMessage message = new IMJMessage();
        message.setPacket(packet);
        // Blocks the calling thread for 2000 ms, once, if the dispatcher thread has not yet
        // created its handler.
        if (!dispatcherReady) {
            Thread.sleep(2000);
        }
        lock.lock();
        try {
            pendingMessages.add(message);
            // what 123 marks a new arrival; the dispatcher decides whether to drain now or defer.
            dispatcherHandler.sendEmptyMessage(123);
        } finally {
            lock.unlock();
        }

        // 每个消息都做ack
        ackListener.onAck(message.getLt(), message.getLv());
        return true;
    }

    @Override
    public void registerHandler(String s, IMessageHandler h) {
    }

    /**
     * Called by DispatcherHandler on the dispatcher thread with a list already sorted by mt.
     */
    public void processNewMessage(List<IMJMessage> msgArray) {
        if (msgArray == null) {
            return;
        }

        ArrayList<IMJMessage> deleteDuplicates = new ArrayList<IMJMessage>(
                msgArray.size());
        int size = msgArray.size();
        // 根据id及type判断重复
        for (int i = 0; i < size; i++) {
            IMJMessage message = msgArray.get(i);
            if (message == null) {
                continue;
            }
            boolean isDuplicate = false;
            // Compares each message with every earlier entry and keeps the first occurrence. For
            // example, [A(id1), B(id2), C(id1)] of equal type yields [A, B].
            for (int j = i - 1; j >= 0; j--) {
                IMJMessage tmp = msgArray.get(j);
                if (tmp != null && message.getType() == tmp.getType()
                        && TextUtils.equals(tmp.getId(), message.getId())) {
                    isDuplicate = true;
                    break;
                }
            }
            if (isDuplicate) {
                continue;
            }
            deleteDuplicates.add(message);

        }
        // Reached when the batch is empty or holds only nulls.
        if (deleteDuplicates.size() == 0)
            return;

        // 同步到main线程
        if (deleteDuplicates.size() > 0) {
            List<IMJMessage> tmpClone_lv = new ArrayList<>();
            for (IMJMessage tmp : deleteDuplicates) {
                IMJMessage tmpClone;
                try {
                    // If any single clone fails, the whole batch is dropped and nothing is posted.
                    tmpClone = tmp.clone();
                } catch (CloneNotSupportedException e) {
                    return;
                }
                tmpClone_lv.add(tmpClone);
            }
            Message msg = new Message();
            msg.obj = tmpClone_lv;
            mainHandler.sendMessage(msg);
        }

    }

    private void dispatchMessage(IMJMessage message) {
        // Without both a listener and a builder the message is dropped. Otherwise it is filled
        // from its JSON, and actions other than "msg" and "gmsg", as well as JSON errors, are
        // ignored.
        if (receiveListener != null && messageBuilder != null) {
            BaseMessage momMessage = messageBuilder.buildMessage();
            try {
                momMessage.setMessage(message.getJSONObject());
                if (BaseMessage.MESSAGE_SINGLE_CHAT.equals(momMessage.getAction())) {
                    receiveListener.onMOMSingleMessageReceive(momMessage);
                } else if (BaseMessage.MESSAGE_GROUP.equals(momMessage.getAction())) {
                    receiveListener.onMOMGroupMessageReceive(momMessage);
                }
            } catch (JSONException e) {

            }
        }

    }


    /**
     * Raw Comparator that casts to IMJMessage. Collections.sort is stable, so messages with equal
     * mt keep their arrival order.
     */
    private static final class TimeComparator implements Comparator {

        @Override
        public int compare(Object obj, Object obj1) {
            return compareByTime((IMJMessage) obj, (IMJMessage) obj1);
        }

        public int compareByTime(IMJMessage message, IMJMessage tmp) {
            // Equal times compare as 0. Sorting is by ascending mt.
            if (message.getTime() < tmp.getTime()) {
                return -1;
            }
            if (message.getTime() == tmp.getTime()) {
                return 0;
            }
            return 1;
        }

    }


    private class DispatcherHandler extends Handler {

        public DispatcherHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only 123 (new arrival) and 234 (deferred drain) are acted on.
            if(!(msg.what == 123 || msg.what == 234))
                return;

            ArrayList<IMJMessage> tmpClone = null;
            NewMessageHandler.this.lock.lock();
            try {
                // 新消息积压较多时延迟后再统一处理
                if (msg.what != 123 || pendingMessages.size() < 5) {
                    tmpClone = new ArrayList<IMJMessage>(pendingMessages.size());
                    tmpClone.addAll(pendingMessages);
                    Collections.sort(tmpClone, timeComparator);
                    pendingMessages.clear();
                } else {
                    if (pendingMessages.size() > 10)
                        sendEmptyMessageDelayed(234, 2000L);
                    else
                        sendEmptyMessageDelayed(234, 1000L);
                    return;
                }
            } catch(Exception e){
                // If copying or sorting throws, clear is skipped, so the queued messages stay for
                // the next drain.
                tmpClone = null;
            }finally {
                NewMessageHandler.this.lock.unlock();
            }
            // tmpClone is null if copying or sorting threw; processNewMessage returns at once on null.
            // An empty drain also posts nothing.
            if (running) {
                processNewMessage(tmpClone);
            }

        }
    }

}
