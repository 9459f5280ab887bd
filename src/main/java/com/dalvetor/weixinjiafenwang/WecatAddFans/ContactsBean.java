/*
 * Holds a parsed fan search reply: a count kept as text and, from the JSON key data, a list of
 * fans. Each fan's name, mobile, lever, logo, sex and count are all strings. The list starts
 * empty, so a reply without data reads as no fans.
 */
package com.dalvetor.weixinjiafenwang.WecatAddFans;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 粉丝列表（服务器的 JSON：count 与 data）
 */
public class ContactsBean {
    private String count;
    /**
     * Maps the JSON key data onto this field's own name.
     */
    @SerializedName("data")
    private ArrayList<SingleContactsBean> singlContactsBeans = new ArrayList<SingleContactsBean>();

    public String getCount() {
        return count;
    }

    public ArrayList<SingleContactsBean> getSinglContactsBeans() {
        return singlContactsBeans;
    }

    public static class SingleContactsBean {
        private String name;
        private String mobile;
        private String lever;
        private String logo;
        private String sex;
        private String count;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getLever() {
            return lever;
        }

        public String getLogo() {
            return logo;
        }

        public String getSex() {
            return sex;
        }

        public String getCount() {
            return count;
        }
    }
}
