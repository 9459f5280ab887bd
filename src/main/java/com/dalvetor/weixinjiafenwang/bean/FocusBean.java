/*
 * Holds the focus image reply: a status code and a list of entries, each with an icon and a link.
 * There are only getters, no setters.
 */
package com.dalvetor.weixinjiafenwang.bean;

import java.util.List;

/**
 * 轮播图 (/api/oem/focus_img/).
 */
public class FocusBean {
    private int status;
    private List<FocusImgBean> focus_img;

    public int getStatus() {
        return status;
    }

    public List<FocusImgBean> getFocus_img() {
        return focus_img;
    }

    public static class FocusImgBean {
        private String icon;
        private String link;

        public String getIcon() {
            return icon;
        }

        public String getLink() {
            return link;
        }
    }
}
