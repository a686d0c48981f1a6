/*
 * Holds a single tipContent string in a public field.
 */
package com.business.chat.bean.sendbean;

public class SignalFirstTipsIM {
    public String tipContent;
}
