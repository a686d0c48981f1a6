/*
 * Switches off automatic upgrade checks and then starts Bugly with the given Context.
 */
package com.jalritec.bugly;

import android.content.Context;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

public class BuglyInitializer{
   public void initialize(Context context){
       Beta.autoCheckUpgrade = false;  //false:必须手动更新 true:自动检查升级
       Bugly.init(context,"YOUR_BUGLY_APP_ID",false);
   }
}
