/*
 * Reads and publishes comments on a single item. getTopCommentData posts three ids to
 * /single/comment/top and yields a CommentTopApi whose data holds a list of SingleComment entries
 * plus a CommentMore summary. commitSingleComment posts a new comment to /single/comment/pub and
 * yields a LeaveMsgApi instead. Both methods wrap the success callback in an anonymous
 * ResultCallback that forwards only when the caller's callback is non-null. The error callback
 * reaches NetworkHelper.postAsync unchanged.
 */
package com.business.drifting_bottle.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentTopApi extends RootApiBean {

	private static final long serialVersionUID = 8599072300023143785L;

	private CommentTopData data;

	/**
	 * Pairs a count with an image url, held next to the listed comments in CommentTopData.
	 */
	public static class CommentMore implements Serializable {
		private static final long serialVersionUID = 240489050744478863L;
		private int num;
		private String img_url_s;

		/**
		 * Only the count decides validity: num 2 passes whatever img_url_s holds, and num 0 fails.
		 * HighMatchSignalApi.SignalMore, by contrast, also checks the url.
		 */
		public boolean isLegalData() {
			return num > 0;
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

	public static class CommentTopData implements Serializable {
		private static final long serialVersionUID = 8935038047917843752L;
		private List<SingleComment> singles;
		private CommentMore more;

		/**
		 * score is a float, and liked and is_meet are ints, so these values arrive as numbers
		 * rather than booleans; take_time and pub_time are longs.
		 */
		public static class SingleComment implements Serializable {

			private static final long serialVersionUID = -2924538739142304542L;
			private String guid;
			private String uid;
			private String content;
			private String avatar;
			private String img_url;
			private String user_name;
			private String img_url_s;
			private long take_time;
			private long pub_time;
			private float score;
			private int liked;
			private int is_meet;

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

			public void setScore(float score) {
				this.score = score;
			}

			public long getTake_time() {
				return take_time;
			}

			public void setTake_time(long take_time) {
				this.take_time = take_time;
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

			public String getImg_url_s() {
				return img_url_s;
			}

			public void setImg_url_s(String img_url_s) {
				this.img_url_s = img_url_s;
			}

			public long getPub_time() {
				return pub_time;
			}

			public void setPub_time(long pub_time) {
				this.pub_time = pub_time;
			}

			public int getIs_meet() {
				return is_meet;
			}

			public void setIs_meet(int is_meet) {
				this.is_meet = is_meet;
			}
		}

		public CommentMore getMore() {
			return more;
		}

		public void setMore(CommentMore more) {
			this.more = more;
		}

		/**
		 * Returns the stored list itself, so changes a caller makes to it show up in this object.
		 */
		public List<SingleComment> getSingles() {
			return singles;
		}

		public void setSingles(List<SingleComment> singles) {
			this.singles = singles;
		}

	}

	public CommentTopData getData() {
		return data;
	}

	public void setData(CommentTopData data) {
		this.data = data;
	}

	/**
	 * matchLike is sent under the key "match_guid", not under its own name; guid and uuid go under
	 * keys of the same name.
	 */
	public static void getTopCommentData(String matchLike, String guid, String uuid,
			ResultCallback<Integer, CommentTopApi> resultCallback, ResultCallback<Integer, String> errorcCallback) {
		Map<String, String> post = new HashMap<>();
		post.put("match_guid", matchLike);
		post.put("guid", guid);
		post.put("uuid", uuid);

		// With this wrapper a caller may pass null for resultCallback: the successful reply is
		// then dropped instead of being delivered to a null reference.
		NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/comment/top"), post, new ResultCallback<Integer, CommentTopApi>() {
			@Override
			public void result(Integer code, CommentTopApi api) {
				if (resultCallback != null) {
					resultCallback.result(code, api);
				}
			}
		}, errorcCallback);
	}

	/**
	 * The uuid argument is sent under the key "my_img"; remoteid, friend and content go under
	 * their own names. The reply is typed as LeaveMsgApi, not CommentTopApi.
	 */
	public static void commitSingleComment(String guid, String uuid, String content, String remoteid, String friend,
			ResultCallback<Integer, LeaveMsgApi> resultCallback, ResultCallback<Integer, String> errorcCallback) {
		Map<String, String> post = new HashMap<>();
		post.put("guid", guid);
		post.put("my_img", uuid);
		post.put("content", content);
		post.put("remoteid", remoteid);
		post.put("friend", friend);

		// Same null guard as getTopCommentData; only the success path is guarded, and
		// errorcCallback is passed through as given.
		NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/comment/pub"), post, new ResultCallback<Integer, LeaveMsgApi>() {
			@Override
			public void result(Integer code, LeaveMsgApi api) {
				if (resultCallback != null) {
					resultCallback.result(code, api);
				}
			}
		}, errorcCallback);
	}
}
