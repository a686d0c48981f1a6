/*
 * Photo record with type, time, city, path and two person lists, ordered newest first in the same
 * way as PhotoGroup.
 */
package com.zenmerex.PhotoX.bean;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class PhotoItemBean implements Comparable {
	public int type;
	public long time;
	public String city;
	public String path;
	/**
	 * Both lists start empty, so callers can add without null checks.
	 */
	public List<PersonBean> primaryPersons = new ArrayList<>(); // 基准人物
	public List<PersonBean> secondaryPersons = new ArrayList<>(); // 次要人物


	@Override
	public int compareTo(@NonNull Object o) {
		// Casts, so a non-PhotoItemBean argument throws ClassCastException.
		return compareByTime((PhotoItemBean) o);
	}

	// newer items sort first
	public int compareByTime(@NonNull PhotoItemBean o2) {
		// Equal times return 0, so Collections.sort, being stable, keeps such items in their input
		// order.
		if (this.time < o2.time)
			return 1;
		else if (this.time > o2.time)
			return -1;
		return 0;
	}

	@Override
	public String toString() {
		return "PhotoBean{" +
				"type=" + type +
				", time=" + time +
				", city='" + city + '\'' +
				", path='" + path + '\'' +
				", primaryPersons=" + primaryPersons +
				", sencondaryPersons=" + secondaryPersons +
				'}';
	}
}
