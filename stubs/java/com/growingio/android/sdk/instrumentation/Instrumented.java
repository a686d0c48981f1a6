// Stand-in for the GrowingIO marker annotation (com.growingio.android.sdk.instrumentation.Instrumented): plain, it marks nothing for any tool.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Instrumented {
}
