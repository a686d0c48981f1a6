/*
 * Routes the back key to registered OnBackListener objects: fragments add and remove themselves
 * with registerFragment and unregisterFragment, and onBackPressed calls onBack on each in
 * registration order. Only when none is registered does it call onActivityFinish, which runs the
 * platform's default back action.
 */
package com.talvetra.foundation.gui.activity;

import com.talvetra.foundation.gui.fragment.OnBackListener;

import java.util.ArrayList;
import java.util.List;

public class BaseBackActivity extends BasePermissionActivity {
    private List<OnBackListener> mFragmentList = new ArrayList<>();

    public void registerFragment(OnBackListener onBackListener) {
        if (this.mFragmentList == null) {
            this.mFragmentList = new ArrayList<>();
        }

        // No duplicate check: a listener added twice gets onBack twice per press and needs two
        // unregister calls to be removed.
        this.mFragmentList.add(onBackListener);
    }

    public void unregisterFragment(OnBackListener onBackListener) {
        if (this.mFragmentList != null && this.mFragmentList.size() > 0) {
            if (this.mFragmentList.contains(onBackListener)) {
                this.mFragmentList.remove(onBackListener);
            }

        }
    }
    @Override
    public void onBackPressed() {
        if (this.mFragmentList == null || this.mFragmentList.size() <= 0) {
            this.onActivityFinish();
        }
        for (int i = 0; i < this.mFragmentList.size(); ++i) {
            this.mFragmentList.get(i).onBack();
        }
    }

    protected void onActivityFinish() {
        super.onBackPressed();
    }
}
