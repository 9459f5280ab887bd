/*
 * Holds the user info reply in public fields: Msg with the profile and Right with the permission
 * flags. The two authentication values are Integer and may be null, while the Right flags are
 * plain ints that default to 0.
 */
package com.dalvetor.weixinjiafenwang.bean;

/**
 * 个人中心数据 (/api/new/user/info/): the user's profile and rights.
 */
public class PersonCenterBean {
    public Msg msg;
    public Right right;

    public static class Msg {
        public String portrait;
        public String mobile;
        public String name;
        public Integer user_authentic;
        public Integer com_authentic;
    }

    public static class Right {
        public int is_company_mem;
        public int top_ad_edit;
        public int bottom_ad_edit;
        public int article_edit;
        public int can_paste_link;
    }
}
