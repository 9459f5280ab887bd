/*
 * Gson target for an audience reply: a list of newcomers, each with a head-image url and a stamp,
 * plus a Data block with the total count. Both containers are built at declaration, so a reply
 * that lacks those keys still gives an empty list and a count of 0.
 */
package com.dalvetor.weixinjiafenwang.LiveVideo;

import java.util.ArrayList;

/**
 * 直播间的观众：新进来的头像和总人数
 */
public class AudienceBean {
    private ArrayList<AudienceInfo> info = new ArrayList<>();
    private Data data = new Data();

    public ArrayList<AudienceInfo> getInfo() {
        return info;
    }

    public Data getData() {
        return data;
    }

    public static class AudienceInfo {
        private String headimgurl;
        private long stamp;

        public String getHeadimgurl() {
            return headimgurl;
        }

        public long getStamp() {
            return stamp;
        }
    }

    public static class Data {
        private int count;

        public int getCount() {
            return count;
        }
    }
}
