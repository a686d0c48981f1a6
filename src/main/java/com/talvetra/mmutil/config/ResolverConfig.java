/*
 * Static settings holder; FileLogger copies its enabled flag when constructed.
 */
package com.talvetra.mmutil.config;

import android.content.ContentResolver;

public class ResolverConfig {
	public static boolean enabled;
	private static String tag;
	private static ContentResolver resolver;
}
