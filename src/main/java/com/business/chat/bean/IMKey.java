/*
 * Defines two shared string key constants, "url" for an image URL and "text" for text.
 */
package com.business.chat.bean;

public class IMKey {
    public static final String IMAGE_URL = "url";
    public static final String TEXT = "text";
}
