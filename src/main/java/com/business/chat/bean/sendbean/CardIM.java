/*
 * A public-field holder for a head string, a name, a count, des and an isNewPhoto flag, on top of
 * RootApiBean.
 */
package com.business.chat.bean.sendbean;

import com.component.network.bean.RootApiBean;

/**
 * 发送名片bean
 */
public class CardIM extends RootApiBean {
    public String head;
    public String name;
    public int count;
    public String des;
    public boolean isNewPhoto;
}
