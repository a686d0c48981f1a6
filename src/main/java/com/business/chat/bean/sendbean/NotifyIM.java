/*
 * A getter and setter holder for four strings: notice_type, text, a goto target and new_user.
 */
package com.business.chat.bean.sendbean;

import com.google.gson.annotations.SerializedName;

public class NotifyIM {

    private String notice_type;
    private String text;
    /**
     * Maps the JSON key "goto" to gotoX, because goto is a reserved word in Java and can't be used
     * as a field name.
     */
    @SerializedName("goto")
    private String gotoX;
    private String new_user;

    public String getNotice_type() {
        return notice_type;
    }

    public void setNotice_type(String notice_type) {
        this.notice_type = notice_type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getGotoX() {
        return gotoX;
    }

    public void setGotoX(String gotoX) {
        this.gotoX = gotoX;
    }

    public String getNew_user() {
        return new_user;
    }

    public void setNew_user(String new_user) {
        this.new_user = new_user;
    }
}
