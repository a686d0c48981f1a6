/*
 * Lazily loads string settings from GlobalPreferenceStore into static fields, using "0" both as
 * the initial value and as the default when a key is missing.
 */
package com.talvetra.foundation.device;

import com.talvetra.foundation.preference.GlobalPreferenceStore;

public class DeviceConfigCache {
	private static String cachedFirst = "0";
	private static String cachedSecond = "0";
	private static String cachedThird = "0";
	private static String cachedFourth = "0";
	private static String cachedFifth = "0";

	public static String getCachedFirst() {
		// A stored "0" cannot be told apart from "not loaded yet", so it is re-read from
		// preferences on every call.
		if (cachedFirst.equalsIgnoreCase("0")) {
			cachedFirst = GlobalPreferenceStore.loadString("llll_aaat", "0");
		}
		return cachedFirst;
	}

	public static String getCachedSecond() {
		if (cachedSecond.equalsIgnoreCase("0")) {
			cachedSecond = GlobalPreferenceStore.loadString("llll_lllg", "0");
		}
		return cachedSecond;
	}

	private static double EARTH_RADIUS_KM = 6378.137;
}
