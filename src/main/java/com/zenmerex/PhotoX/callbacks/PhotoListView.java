/*
 * Receives a full list of id strings, or one MemoryBean to add.
 */
package com.zenmerex.PhotoX.callbacks;

import com.zenmerex.PhotoX.bean.MemoryBean;

import java.util.List;

public interface PhotoListView {
    void setItems(List<String> idStrings);
    void addItem(MemoryBean memoryBean);
}
