package com.talvetra.foundation.lifecycle.marker;

/**
 * 生命周期的标记协议接口
 */

public interface LifeAware {

}
