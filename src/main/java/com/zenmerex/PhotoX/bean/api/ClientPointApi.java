/*
 * Requests point statistics for the client from /log/client/point and holds the reply.
 * fetchNetData turns its two int arguments into decimal strings, posts them asynchronously and
 * hands the outcome to one of two callbacks. On success the reply's data field holds a PointStats
 * with counts such as rank, pending work and uploads. PointStats is a plain holder whose getters
 * and setters only read and write its private fields.
 */
package com.zenmerex.PhotoX.bean.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ClientPointApi extends RootApiBean {
    public PointStats data;
    /**
     * Both ints are sent as decimal text, so local 3 and today 12 go out as "3" and "12"; a fresh
     * map is built on each call.
     */
    public static void fetchNetData(int local, int today,final ResultCallback<Integer, ClientPointApi> suc, final ResultCallback<Integer, String> error) {
        Map<String, String> mParamsMap = new HashMap<>();
        mParamsMap.put("local",local+ "");
        mParamsMap.put("today",today+"");
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/log/client/point"), mParamsMap, suc, error);
    }
    /**
     * Every int field starts at 0 and percent at 0.0, so a PointStats whose fields were never set
     * reports zero for all of them.
     */
    public static class PointStats implements Serializable{
        private int rank;//排名
        private double percent;//超越%的人
        private int total;//总人数
        private int local;//本地待处理
        private int server;//服务器待处理
        private int today;//今日上传
        private int arrange;//待整理
        public int getRank() {
            return rank;
        }
        public void setRank(int rank) {
            this.rank = rank;
        }
        public double getPercent() {
            return percent;
        }
        public void setPercent(double percent) {
            this.percent = percent;
        }
        public int getToday() {
            return today;
        }
        public void setToday(int today) {
            this.today = today;
        }
        public int getUpload() {
            return upload;
        }
        public void setUpload(int upload) {
            this.upload = upload;
        }
        public int getActive() {
            return active;
        }
        public void setActive(int active) {
            this.active = active;
        }
        public int getArrange() {
            return arrange;
        }
        public void setArrange(int arrange) {
            this.arrange = arrange;
        }
        public int getLocal() {
            return local;
        }
        public void setLocal(int local) {
            this.local = local;
        }
        public int getServer() {
            return server;
        }
        public void setServer(int server) {
            this.server = server;
        }
        public int getTotal() {
            return total;
        }
        public void setTotal(int total) {
            this.total = total;
        }
        /**
         * Although these two fields are declared after the accessors, they back getUpload and
         * getActive just as the fields above back theirs.
         */
        private int upload;//已上传
        private int active;//已生效
    }
}
