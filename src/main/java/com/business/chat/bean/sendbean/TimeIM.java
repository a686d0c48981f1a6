/*
 * Wraps a long timestamp and turns it into display text through ChatTimeFormatter.
 */
package com.business.chat.bean.sendbean;

import com.business.chat.helper.ChatTimeFormatter;

/**
 * 发送时间
 */
public class TimeIM {
    public long time;

    public TimeIM(long time) {
        this.time = time;
    }

    public String toShowTime() {
        // Appending "" turns the formatter's result into a String, whatever type that result has.
        return ChatTimeFormatter.formatMessageTime(time) + "";
    }
}
