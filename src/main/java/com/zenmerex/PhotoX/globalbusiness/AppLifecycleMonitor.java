/*
 * Counts started activities through one lifecycle listener registered on the Application, as a
 * signal for the app entering and leaving the foreground. When the count rises from zero to one,
 * push is resumed and its enabled flag is set to false. When the count drops to zero or below, the
 * flag is set to true and a gotoHome event is dispatched.
 */
package com.zenmerex.PhotoX.globalbusiness;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.business.push.PushHelper;
import com.business.router.eventdispatch.EventAppLifecycle;
import com.component.util.Logger;
import com.component.util.ObserverFacade;

public class AppLifecycleMonitor {
    /**
     * Incremented on each activity start and decremented on each stop; it is public and static, so
     * other code can read it too.
     */
    public static int startedCount;


    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;

                // Only the step from 0 to 1 runs this, e.g. a second activity starting at count 1
                // reaches 2 and skips it.
                if (startedCount == 1) {
                    Logger.logWithTag("applifecyclestart", "" + startedCount);
                    PushHelper.resumePush();
                    PushHelper.setPushEnabled(false);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {


            }

            @Override
            public void onActivityPaused(Activity activity) {


            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;

                // The check uses <= so a count that has gone negative still takes this path.
                if (startedCount <= 0) {
                    Logger.logWithTag("applifecyclestop", "" + startedCount);
                    PushHelper.setPushEnabled(true);
                    ObserverFacade.get(EventAppLifecycle.class).gotoHome();
                }

            }


            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }


}
