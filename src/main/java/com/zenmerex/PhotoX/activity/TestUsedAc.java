/*
 * Runs a feature check for the current user when created and only logs the outcome: the first
 * callback logs success, the second logs failure together with the integer it receives.
 */
package com.zenmerex.PhotoX.activity;

import android.os.Bundle;
import android.util.Log;

import com.business.router.protocol.Result;
import com.business.user.globalbusiness.UserFeatureChecker;
import com.component.ui.activity.BaseActivity;

public class TestUsedAc extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserFeatureChecker.obtain(this).startCheck(new Result<Void>() {
            @Override
            public void result(Void aBoolean) {
              Log.e("TestUsedAc", "result: sucess");
            }
        }, new Result<Integer>() {
            @Override
            public void result(Integer integer) {
                Log.e("TestUsedAc", "result: fail "+integer);
            }
        });
    }
}
