/*
 * Plain public-field holder for a parsed response; info stays null until filled, the ints default
 * to 0 and show to false.
 */
package com.dalvetor.weixinjiafenwang.tabFragment.Bean;

/**
 * 加粉活动 (/oem/fans/activity/): fans and groups added today and in all.
 */
public class AddfansBean {
    public Info info;

    public static class Info {
        public int fAdd;
        public int fCount;
        public int gAdd;
        public int gCount;
        public String link;
        public String icon;
        public boolean show;
    }
}
