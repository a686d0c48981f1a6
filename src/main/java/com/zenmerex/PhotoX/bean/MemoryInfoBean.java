/*
 * Mutable summary record with name, total, score, tags, year and a list of title and content
 * entries; it exposes only setters and an add method.
 */
package com.zenmerex.PhotoX.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MemoryInfoBean implements Serializable {
	private String name;
	private int total;
	private int score;
	private List<String> tags;
	private int year;
	/**
	 * Stays null until the first addItem call creates it.
	 */
	private List<MemoryEntry> items;

	public void setScore(int score) {
		this.score = score;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void addItem(MemoryEntry item) {
		// Lazy creation means an instance that never receives an item keeps a null list, not an
		// empty one, including when serialized.
		if (items == null) items = new ArrayList<>();
		items.add(item);
	}

	public static class MemoryEntry implements Serializable {
		private String title;
		private String content;

		public MemoryEntry(String title, String content) {
			this.title = title;
			this.content = content;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
