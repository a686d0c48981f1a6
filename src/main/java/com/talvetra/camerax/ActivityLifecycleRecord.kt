/*
 * Pairs an activity with the foreground flag the monitor updates.
 */
package com.talvetra.camerax

import android.app.Activity

class ActivityLifecycleRecord(var activity: Activity, var isForeground: Boolean)
