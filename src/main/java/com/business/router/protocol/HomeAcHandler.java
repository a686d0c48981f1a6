/*
 * Declares control of a tabbed home screen: finding a tab index from a fragment or its class, tab
 * badges, visibility, selection and count. The nested ClickObserver and PreLoader interfaces
 * declare tab click and preload callbacks.
 */
package com.business.router.protocol;

import android.arch.lifecycle.LifecycleOwner;
import android.support.v4.app.Fragment;

public interface HomeAcHandler {
    int indexForFragment(Fragment fragment);
    int indexForFragment(Class clazz);
    void setTabTips(int index,boolean show,int count);
    void hideTab();
    void showTab();
    void setCurTab(int index);
    int fetchTabCount();


    interface ClickObserver{
        void click(int newIndex,boolean isReSelected);
    }


    interface PreLoader{
        void doPreload(LifecycleOwner activity);
    }
}
