/*
 * Named, timestamped list of photo nodes with a selection flag, ordered newest first.
 */
package com.zenmerex.PhotoX.bean;

import android.support.annotation.NonNull;

import com.business.router.bean.PhotoNode;

import java.util.List;

public class PhotoGroup implements Comparable {
	public String name;
	public long time;
	public List<PhotoNode> nodes;
	public boolean selected;

	public PhotoGroup(String name, long time, List<PhotoNode> nodes) {
		this.name = name;
		this.time = time;
		this.nodes = nodes;
	}

	@Override
	public int compareTo(@NonNull Object o) {
		// Casts its argument, so comparing against anything but a PhotoGroup throws
		// ClassCastException.
		return compareByTime((PhotoGroup) o);
	}

	// newer groups sort first
	public int compareByTime(@NonNull PhotoGroup o2) {
		// Example: times 200 and 100 give -1 for the 200 group, placing it ahead.
		if (this.time < o2.time)
			return 1;
		else if (this.time > o2.time)
			return -1;
		return 0;
	}
}
