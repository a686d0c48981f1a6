package com.talvetra.foundation.lifecycle.marker;

import com.talvetra.foundation.lifecycle.holder.LifeHolder;
import com.talvetra.foundation.lifecycle.holder.LifeHolderOwner;

import java.lang.ref.WeakReference;

/**
 * A presenter holding its view weakly while attached. Attaching begins its LifeHolder (requests,
 * dialogs and subscribers it holds), detaching ends it.
 */
public class BasePresenter<V> implements LifeHolderOwner {

    private final LifeHolder lifeHolder = new LifeHolder();
    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
        getLifeHolder().begin();
    }

    public void detachView() {
        getLifeHolder().end();
        viewRef = null;
    }

    /** The attached view, or null once it is detached or collected. */
    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    @Override
    public LifeHolder getLifeHolder() {
        return lifeHolder;
    }
}
