package com.zenmerex.PhotoX.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's own year summary: the counts of the year rule and the highlight pages. Sent as JSON
 * to /log/activity/own.
 */
public class SelfInfo implements Serializable {
	private int photoCount;
	private int matchCount;
	private int diffCount;
	private int selfMatchCount;
	private List<String> placeNames;
	private List<Integer> monthCounts;
	private List<HighlightPage> pages = new ArrayList<>();

	public void setPhotoCount(int photoCount) {
		this.photoCount = photoCount;
	}

	public void setMatchCount(int matchCount) {
		this.matchCount = matchCount;
	}

	public void setDiffCount(int diffCount) {
		this.diffCount = diffCount;
	}

	public void setSelfMatchCount(int selfMatchCount) {
		this.selfMatchCount = selfMatchCount;
	}

	public void setPlaceNames(List<String> placeNames) {
		this.placeNames = placeNames;
	}

	public void setMonthCounts(List<Integer> monthCounts) {
		this.monthCounts = monthCounts;
	}

	public void addPage(HighlightPage page) {
		pages.add(page);
	}

	/**
	 * The number of people of the other sex met in the user's photos.
	 */
	public int getCount() {
		return diffCount;
	}

	@Override
	public String toString() {
		return "SelfInfo{" +
				"photoCount=" + photoCount +
				", matchCount=" + matchCount +
				", diffCount=" + diffCount +
				", selfMatchCount=" + selfMatchCount +
				", placeNames=" + placeNames +
				", monthCounts=" + monthCounts +
				", pages=" + pages +
				'}';
	}

	public static class HighlightPage implements Serializable {
		private String title;
		private String content;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setContent(String content) {
			this.content = content;
		}

		@Override
		public String toString() {
			return "HighlightPage{" +
					"title='" + title + '\'' +
					", content='" + content + '\'' +
					'}';
		}
	}
}
