/*
 * Holds the reply as a list of strings in data and a nested Msg of eight string settings. Only
 * getters exist and nothing here assigns the fields, so every value stays null unless a reflective
 * JSON mapper fills it, and callers must expect null for any field the reply lacks.
 */
package com.dalvetor.weixinjiafenwang.bean;

import java.util.ArrayList;

/**
 * OEM 信息 (/api/oem/total_info/): the white list of links and the app's own settings.
 */
public class SideMenu {
    private ArrayList<String> data;
    private Msg msg;

    public ArrayList<String> getData() {
        return data;
    }

    public Msg getMsg() {
        return msg;
    }

    /**
     * Every Msg value is a string, the two type fields included, so codes in them must be compared
     * as strings.
     */
    public static class Msg {
        private String name;
        private String official_service;
        private String wm_text;
        private String wm_img;
        private String service_tel;
        private String pay_url;
        private String share_type;
        private String pay_type;

        public String getName() {
            return name;
        }

        public String getOfficial_service() {
            return official_service;
        }

        public String getWm_text() {
            return wm_text;
        }

        public String getWm_img() {
            return wm_img;
        }

        public String getService_tel() {
            return service_tel;
        }

        public String getPay_url() {
            return pay_url;
        }

        public String getShare_type() {
            return share_type;
        }

        public String getPay_type() {
            return pay_type;
        }
    }
}
