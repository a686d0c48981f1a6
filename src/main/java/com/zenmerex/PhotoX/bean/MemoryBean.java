/*
 * Bundles data for one year: two people's info, a preview list, chart values, timeline entries, a
 * likeness string and share paths. Each timeline entry can build paired value and label lists from
 * its own timestamp.
 */
package com.zenmerex.PhotoX.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MemoryBean implements Serializable {
	public SelfInfo selfInfoBean;
	public MemoryInfoBean friendnfoBean;
	public int year;
	public List<String> previewList;
	/**
	 * Integer[] rather than int[], so slots may be null; toString prints the values through
	 * Arrays.toString.
	 */
	public Integer[] columnChatData; // 图表
	public List<MemoryTimeData> timeList; // 回忆数据
	public String likeness; // 相似度
	public List<String> shareList; // 分享照片

	@Override
	public String toString() {
		return "MemoryData{" +
				"selfInfoBean=" + selfInfoBean +
				", friendnfoBean=" + friendnfoBean +
				", year=" + year +
				", previewList=" + previewList +
				", columnChatData=" + Arrays.toString(columnChatData) +
				", timeList=" + timeList +
				", likeness='" + likeness + '\'' +
				", shareList=" + shareList +
				'}';
	}

	public static class MemoryTimeData implements Serializable {
		public long time;
		public @Deprecated
		String date;
		public String content;
		public String picsPath; // 照片路径
		public String title; // 标题
		public List<String> yellowStrings = new ArrayList<>(); // 黄色str
		public List<String> blackStrings = new ArrayList<>(); // 黑色str


		@Override
		public String toString() {
			return "MemoryTimeData{" +
					"time=" + time +
					", date='" + date + '\'' +
					", content='" + content + '\'' +
					", picsPath='" + picsPath + '\'' +
					", title='" + title + '\'' +
					", yellowStrings=" + yellowStrings +
					", blackStrings=" + blackStrings +
					'}';
		}

		/**
		 * Appends five values and five labels without clearing either list, so a second call
		 * leaves ten entries in each, and the two lists line up index by index.
		 */
		public void generateYellowAndBlackStringsz() {
			// 生成黄黑字
			Calendar cal = Calendar.getInstance();
			// time is read as epoch milliseconds and split into fields in the device's default
			// time zone.
			cal.setTime(new Date(time));
			blackStrings.addAll(Arrays.asList("月", "日", "时", "分", "秒"));
			// Calendar.MONTH counts from 0: for March it is 2, and 2 + 1 + "" gives "3" because
			// the addition runs before the string concatenation.
			yellowStrings.addAll(Arrays.asList(cal.get(Calendar.MONTH) + 1 + "", cal.get(Calendar.DATE) + "", cal.get(Calendar.HOUR_OF_DAY) + "", cal.get(Calendar.MINUTE) + "", cal.get(Calendar.SECOND) + ""));

		}
	}
}
