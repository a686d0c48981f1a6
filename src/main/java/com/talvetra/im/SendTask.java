package com.talvetra.im;

/**
 * A unit of work for IMJConnectionManager.send: process runs on the send thread, then success or
 * failed is called with its result.
 */
public abstract class SendTask {
    private int type;
    private String id;

    public SendTask(int type) {
        this(type, null);
    }

    public SendTask(int type, String id) {
        this.type = type;
        this.id = id;
    }

    public abstract boolean process(TaskSender sender);

    public void success() {
    }

    public void failed() {
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
