package com.business.chat.bean.sendbean;

/**
 * Official message payload (type 10008): a card with icon, title, subtitle and the page it opens.
 */
public class OfficialMesIM {
    private String icon;
    private String title;
    private String subtitle;
    private String url;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUrl() {
        return url;
    }
}
