// Xiaomi push SDK stand-in (MiPushMessage): a pushed message's content.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private String content;

    public MiPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
