/*
 * Plain public-field holder for a parsed response, with one nested type per section. Any list or
 * info2 stays null if it is never filled, so callers must check before iterating. Info3, Info5 and
 * Info6 share the same icon-plus-link shape, and every int defaults to 0.
 */
package com.dalvetor.weixinjiafenwang.tabFragment.Bean;

import java.util.List;

/**
 * 首页活动 (/app/oem/activity/): the four entries, the red packet countdown, the live images,
 * the community images and the round images.
 */
public class HomeActivityBean {
    public List<Info1> info1;
    public Info2 info2;
    public List<Info3> info3;
    public List<Info5> info5;
    public List<Info6> info6;

    public static class Info1 {
        public String icon;
        public String link;
        public String text;
        public int red;
    }

    public static class Info2 {
        public int nIndex;
        public List<String> lottery;
        public String icon;
        public String next;
        public String link;
        public int remainder;
    }

    public static class Info3 {
        public String icon;
        public String link;
    }

    public static class Info5 {
        public String icon;
        public String link;
    }

    public static class Info6 {
        public String icon;
        public String link;
    }
}
