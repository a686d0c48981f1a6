package com.talvetra.foundation.lifecycle.holder;

/**
 * 生命周期容器的持有人，主要持有LifeHolder
 *
 */
public interface LifeHolderOwner {

    /**
     * 返回一个生命周期容器
     */
    LifeHolder getLifeHolder();

}
