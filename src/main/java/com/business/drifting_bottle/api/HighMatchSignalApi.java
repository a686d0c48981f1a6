/*
 * Models replies from two similarity endpoints and sends the requests for them. post sends
 * remoteid, lasttime, uuid and an optional new_guid to /single/index/similar. getPerDayRecData
 * sends only remoteid to /user/hot/similar. Both deliver a HighMatchSignalApi whose HighMatchData
 * carries rank figures, a SignalMore summary, labels and a list of SignalItem entries. Each
 * SignalItem bundles an origin record, a SignalDetail and hi-light info, and derives its
 * DisplayType from that hi-light info on first request, keeping the result.
 */
package com.business.drifting_bottle.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;
import com.component.util.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighMatchSignalApi extends RootApiBean {

	private static final long serialVersionUID = 7792990112416177685L;
	
	private HighMatchData data;

	public HighMatchData getData() {
		return data;
	}

	public void setData(HighMatchData data) {
		this.data = data;
	}

	/**
	 * getDisplayType produces only normal, hi_light or hi_light_dark; no method in this class
	 * yields more.
	 */
	public static enum DisplayType {
		normal, hi_light, hi_light_dark, more
	}

	/**
	 * Its lasttime is an int, whereas HighMatchData.lasttime is a long.
	 */
	public static class SignalPage implements Serializable {
		private static final long serialVersionUID = -5695320643095345611L;
		private int lasttime;
		private int status;
		private List<SignalItem> images;

		/**
		 * One entry in an images list, used by both SignalPage and HighMatchData.
		 */
		public static class SignalItem implements Serializable {
			private static final long serialVersionUID = -3049667465425060306L;
			// Lazily derived from the hi-light info
			private DisplayType displayType;

			/**
			 * Computes once and keeps the answer: after the first call, a later setHilight does
			 * not change the returned value. Example: hilight null gives normal; star 1 gives
			 * hi_light; star 2 gives hi_light_dark.
			 */
			public DisplayType getDisplayType() {
				if (displayType != null)
					return displayType;
				// A missing hilight object and one that isEmpty reports as empty both count as
				// normal.
				if (hilight == null || hilight.isEmpty())
					displayType = DisplayType.normal;
				else {
					// Only a star of exactly 1 gives hi_light. Any other star gives hi_light_dark,
					// including 0 when guid or score is set. getHilight() returns the same field
					// tested above.
					if (getHilight().getStar() == 1)
						displayType = DisplayType.hi_light;
					else
						displayType = DisplayType.hi_light_dark;
				}
				return displayType;
			}

			private int feed_type;
			private SignalOrigin origin;
			private SignalDetail signal;
			/**
			 * The key "hi-light" contains a hyphen, which no Java identifier can hold, so the Gson
			 * annotation maps that key onto hilight.
			 */
			@SerializedName("hi-light")
			private HiLightInfo hilight;

			public static class HiLightInfo implements Serializable {
				private static final long serialVersionUID = -6090770837733095251L;
				private int star;
				private String guid;
				private double score;

				public String getGuid() {
					return guid;
				}

				public void setGuid(String guid) {
					this.guid = guid;
				}

				public double getScore() {
					return score;
				}

				public void setScore(double score) {
					this.score = score;
				}

				public int getStar() {
					return star;
				}

				public void setStar(int star) {
					this.star = star;
				}

				/**
				 * Empty means all three values are unset; any one of them set makes it non-empty.
				 * For example, star 0 and score 0.5 is non-empty, and getDisplayType then gives
				 * hi_light_dark.
				 */
				public boolean isEmpty() {
					return StringUtils.isEmpty(guid) && score == 0 && star == 0;
				}
			}

			public int getFeed_type() {
				return feed_type;
			}

			public void setFeed_type(int feed_type) {
				this.feed_type = feed_type;
			}

			public SignalOrigin getOrigin() {
				return origin;
			}

			public void setOrigin(SignalOrigin origin) {
				this.origin = origin;
			}

			public SignalDetail getSignal() {
				return signal;
			}

			public void setSignal(SignalDetail signal) {
				this.signal = signal;
			}

			public HiLightInfo getHilight() {
				return hilight;
			}

			public void setHilight(HiLightInfo hilight) {
				this.hilight = hilight;
			}

			/**
			 * SignalDetail adds location, label and face fields on top of everything SignalBubble
			 * declares.
			 */
			public static class SignalDetail extends SignalBubbleApi.SignalBubbleData.SignalBubble {

				private static final long serialVersionUID = -8547021071284292594L;
				private double lat;
				private double lng;
				private double distance;
				private double user_distance;
				private String poi;
				private String userCountry;
				private String userCity;
				private String imageCountry;
				private String imageCity;
				private String image_location_label;
				private String image_time_label;
				private String user_location_label;
				private List<String> labels;
				/**
				 * face_rect and face_position are stored and returned as the same array
				 * references, so writes through a getter's result change this object.
				 */
				private float[] face_rect;
				private float[] face_position;
				private List<String> matchedlabel;
				private List<String> alllabel;

				public double getLat() {
					return lat;
				}

				public void setLat(double lat) {
					this.lat = lat;
				}

				public double getLng() {
					return lng;
				}

				public void setLng(double lng) {
					this.lng = lng;
				}

				public double getDistance() {
					return distance;
				}

				public void setDistance(double distance) {
					this.distance = distance;
				}

				public double getUser_distance() {
					return user_distance;
				}

				public void setUser_distance(double user_distance) {
					this.user_distance = user_distance;
				}

				public String getPoi() {
					return poi;
				}

				public void setPoi(String poi) {
					this.poi = poi;
				}

				public String getUserCountry() {
					return userCountry;
				}

				public void setUserCountry(String userCountry) {
					this.userCountry = userCountry;
				}

				public String getUserCity() {
					return userCity;
				}

				public void setUserCity(String userCity) {
					this.userCity = userCity;
				}

				public String getImageCountry() {
					return imageCountry;
				}

				public void setImageCountry(String imageCountry) {
					this.imageCountry = imageCountry;
				}

				public String getImageCity() {
					return imageCity;
				}

				public void setImageCity(String imageCity) {
					this.imageCity = imageCity;
				}

				public String getImage_location_label() {
					return image_location_label;
				}

				public void setImage_location_label(String image_location_label) {
					this.image_location_label = image_location_label;
				}

				public String getImage_time_label() {
					return image_time_label;
				}

				public void setImage_time_label(String image_time_label) {
					this.image_time_label = image_time_label;
				}

				public String getUser_location_label() {
					return user_location_label;
				}

				public void setUser_location_label(String user_location_label) {
					this.user_location_label = user_location_label;
				}

				public List<String> getLabels() {
					return labels;
				}

				public void setLabels(List<String> labels) {
					this.labels = labels;
				}

				public float[] getFace_rect() {
					return face_rect;
				}

				public void setFace_rect(float[] face_rect) {
					this.face_rect = face_rect;
				}

				public float[] getFace_position() {
					return face_position;
				}

				public void setFace_position(float[] face_position) {
					this.face_position = face_position;
				}

				public List<String> getMatchedlabel() {
					return matchedlabel;
				}

				public void setMatchedlabel(List<String> matchedlabel) {
					this.matchedlabel = matchedlabel;
				}

				public List<String> getAlllabel() {
					return alllabel;
				}

				public void setAlllabel(List<String> alllabel) {
					this.alllabel = alllabel;
				}
			}

			/**
			 * Carries the SingleComment-style fields (ids, content, user, times, score, liked,
			 * is_meet) plus location, label lists and face arrays.
			 */
			public static class SignalOrigin implements Serializable {
				private static final long serialVersionUID = -4073868495506840973L;
				private String guid;
				private String uid;
				private String img_url;
				private String content;
				private String avatar;
				private String user_name;
				private int is_meet;
				private long take_time;
				private long pub_time;
				private float score;
				private int liked;
				private double lat;
				private double lng;
				private String poi;
				private String imageCountry;
				private String imageCity;

				private List<String> labels;
				private List<String> alllabel;
				private float[] face_rect;
				private float[] face_position;

				public String getAvatar() {
					return avatar;
				}

				public void setAvatar(String avatar) {
					this.avatar = avatar;
				}

				public String getContent() {
					return content;
				}

				public void setContent(String content) {
					this.content = content;
				}

				public String getGuid() {
					return guid;
				}

				public void setGuid(String guid) {
					this.guid = guid;
				}

				public String getImg_url() {
					return img_url;
				}

				public void setImg_url(String img_url) {
					this.img_url = img_url;
				}

				public float getScore() {
					return score;
				}

				public void setScore(int i) {
					this.score = i;
				}

				public long getTake_time() {
					return take_time;
				}

				public void setTake_time(long take_time) {
					this.take_time = take_time;
				}

				public long getPub_time() {
					return pub_time;
				}

				public void setPub_time(long pub_time) {
					this.pub_time = pub_time;
				}

				public String getUid() {
					return uid;
				}

				public void setUid(String uid) {
					this.uid = uid;
				}

				public int getLiked() {
					return liked;
				}

				public void setLiked(int liked) {
					this.liked = liked;
				}

				public String getUser_name() {
					return user_name;
				}

				public void setUser_name(String user_name) {
					this.user_name = user_name;
				}

				public double getLat() {
					return lat;
				}

				public void setLat(double lat) {
					this.lat = lat;
				}

				public double getLng() {
					return lng;
				}

				public void setLng(double lng) {
					this.lng = lng;
				}

				public int getIs_meet() {
					return is_meet;
				}

				public void setIs_meet(int is_meet) {
					this.is_meet = is_meet;
				}

				public String getPoi() {
					return poi;
				}

				public void setPoi(String poi) {
					this.poi = poi;
				}

				public String getImageCountry() {
					return imageCountry;
				}

				public void setImageCountry(String imageCountry) {
					this.imageCountry = imageCountry;
				}

				public String getImageCity() {
					return imageCity;
				}

				public void setImageCity(String imageCity) {
					this.imageCity = imageCity;
				}

				public List<String> getLabels() {
					return labels;
				}

				public void setLabels(List<String> labels) {
					this.labels = labels;
				}

				public List<String> getAlllabel() {
					return alllabel;
				}

				public void setAlllabel(List<String> alllabel) {
					this.alllabel = alllabel;
				}

				public float[] getFace_rect() {
					return face_rect;
				}

				public void setFace_rect(float[] face_rect) {
					this.face_rect = face_rect;
				}

				public float[] getFace_position() {
					return face_position;
				}

				public void setFace_position(float[] face_position) {
					this.face_position = face_position;
				}

			}
		}

		public int getLasttime() {
			return lasttime;
		}

		public void setLasttime(int lasttime) {
			this.lasttime = lasttime;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		/**
		 * Returns the stored list itself, not a copy.
		 */
		public List<SignalItem> getImages() {
			return images;
		}

		public void setImages(List<SignalItem> images) {
			this.images = images;
		}

	}

	/**
	 * Like CommentTopApi.CommentMore, but stricter in isLegalData.
	 */
	public static class SignalMore implements Serializable {
		private static final long serialVersionUID = 240489050744478863L;
		private int num;
		private String img_url_s;

		/**
		 * Both a positive count and a non-empty url are needed: num 3 with a url passes, num 3
		 * with an empty url fails, and num 0 always fails.
		 */
		public boolean isLegalData() {
			return num > 0 && !StringUtils.isEmpty(img_url_s);
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public String getImg_url_s() {
			return img_url_s;
		}

		public void setImg_url_s(String img_url_s) {
			this.img_url_s = img_url_s;
		}
	}

	/**
	 * Top-level payload of both request methods. It reuses SignalPage.SignalItem for images, so
	 * the same getDisplayType rule applies to these entries.
	 */
	public static class HighMatchData implements Serializable {

		private static final long serialVersionUID = 7210809079040986317L;
		private long lasttime;
		private int status;
		private RankInfo rank;
		private SignalMore more;
		private List<String> labels;
		/**
		 * Each element computes its own DisplayType on first call, so the list itself holds no
		 * display state.
		 */
		private List<SignalPage.SignalItem> images;

		public List<String> getLabels() {
			return labels;
		}

		public void setLabels(List<String> labels) {
			this.labels = labels;
		}

		public RankInfo getRank() {
			return rank;
		}

		public void setRank(RankInfo rank) {
			this.rank = rank;
		}

		public long getLasttime() {
			return lasttime;
		}

		public void setLasttime(long lasttime) {
			this.lasttime = lasttime;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public List<SignalPage.SignalItem> getImages() {
			return images;
		}

		public void setImages(List<SignalPage.SignalItem> images) {
			this.images = images;
		}

		public SignalMore getMore() {
			return more;
		}

		public void setMore(SignalMore more) {
			this.more = more;
		}

	}

	/**
	 * Holds the rank as a double and count and total as ints; none of these are checked against
	 * each other here.
	 */
	public static class RankInfo implements Serializable {
		private static final long serialVersionUID = -4389558710053162636L;

		private double rank;
		private int count;
		private int total;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public double getRank() {
			return rank;
		}

		public void setRank(double rank) {
			this.rank = rank;
		}

	}

	/**
	 * lasttime is a long, so HighMatchData.getLasttime() can be passed straight back in. Both
	 * callbacks go to postAsync without a null guard.
	 */
	public static void post(String remoteid, long lasttime, String uuid, String newGuid,
			ResultCallback<Integer, HighMatchSignalApi> resultCallback, ResultCallback<Integer, String> errorcCallback) {
		Map<String, String> post = new HashMap<>();
		post.put("remoteid", remoteid);
		// Concatenating with an empty string writes the long in decimal, for example 1500 becomes
		// "1500".
		post.put("lasttime", lasttime + "");
		post.put("uuid", uuid);
		// The key new_guid is added only when StringUtils.isEmpty rejects newGuid; otherwise the
		// request has no such key at all rather than an empty value.
		if (!StringUtils.isEmpty(newGuid)) {
			post.put("new_guid", newGuid);
		}
		NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/index/similar"), post, resultCallback,
				errorcCallback);
	}

	/**
	 * Sends remoteId alone, with no paging value, and the reply is parsed into the same
	 * HighMatchSignalApi type as post.
	 */
	public static void getPerDayRecData(String remoteId, ResultCallback<Integer, HighMatchSignalApi> resultCallback,
			ResultCallback<Integer, String> errorcCallback) {
		Map<String, String> post = new HashMap<>();
		post.put("remoteid", remoteId);
		NetworkHelper.postAsync(APIConfigForMeet.getUrl("/user/hot/similar"), post, resultCallback, errorcCallback);

	}

}
