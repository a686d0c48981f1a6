/*
 * Dialog that adds itself to a lifetime holder when shown and removes itself when dismissed, so
 * the holder's end pass can dismiss it. The holder comes from the lifeHolder field if set,
 * otherwise from the context when it is a LifeHolderOwner.
 */
package com.talvetra.foundation.lifecycle.holder.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.talvetra.foundation.lifecycle.holder.LifeHolderOwner;

/**
 * 继承该Dialog的Dialog，可以被生命周期容器自动管理
 */

public abstract class LifeDialog extends Dialog {

    LifeHolderOwner lifeHolder;

    public LifeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        super.show();
        VdsAgent.showDialog(this);
        attachToLifeHolder();
    }


    @Override
    public void dismiss() {
        // The real dismiss is skipped when the dialog is not showing or its activity is finishing,
        // but the holder entry is always removed.
        if (isDismissable()) {
            super.dismiss();
        }
        detachFromLifeHolder();
    }


    /**
     * With no lifeHolder field set and a context that is not a LifeHolderOwner, the dialog is
     * simply not tracked.
     */
    protected void attachToLifeHolder() {
        if (lifeHolder != null)
            lifeHolder.getLifeHolder().addDialog(this);
        else if (getContext() != null && getContext() instanceof LifeHolderOwner) {
            ((LifeHolderOwner) getContext()).getLifeHolder().addDialog(this);
        }
    }

    protected void detachFromLifeHolder() {
        if (lifeHolder != null)
            lifeHolder.getLifeHolder().removeDialog(this);
        else if (getContext() != null && getContext() instanceof LifeHolderOwner) {
            ((LifeHolderOwner) getContext()).getLifeHolder().removeDialog(this);
        }
    }

    protected boolean isDismissable() {
        if (!isShowing()) return false;
        Activity contextActivity = null;
            if(getContext() instanceof Activity) contextActivity = (Activity)getContext();
        if (null != contextActivity && contextActivity.isFinishing()) return false;
        return true;
    }

}
