/*
 * Weak reference whose equality and hash come from the referent's identity, so a fresh wrapper
 * matches a stored one and hash-set lookups keep working after the referent is collected.
 */
package com.talvetra.foundation.lifecycle.holder;

import java.lang.ref.WeakReference;

/**
 * 弱引用容器，用于维护生命周期的弱引用
 */

public class WeakLifecycleRef<T> extends WeakReference<T> {

    // 按引用对象的身份计算，被回收后保持不变
    private final int hash;

    public WeakLifecycleRef(T referent) {
        super(referent);
        this.hash = System.identityHashCode(referent);
    }

    @Override
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        WeakLifecycleRef wr = (WeakLifecycleRef) obj;
        // Once both referents are cleared, only the stored identity hashes remain to compare.
        if (this.get() == null && wr.get() == null) {
            return this.hashCode() == wr.hashCode();
        }
        return this.get() == wr.get();
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
