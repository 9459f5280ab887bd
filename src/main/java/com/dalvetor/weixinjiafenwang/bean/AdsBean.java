/*
 * Groups the ad types. Ads holds one ad, with field names equal to the JSON keys it is filled from
 * in KSYEditUserAdActivity. Text fields, including amount, are kept as strings, while type and id
 * are ints read with getInt. Several fields have only setters, so their values can be stored but
 * not read back through this class.
 */
package com.dalvetor.weixinjiafenwang.bean;

/**
 * 用户的广告（/api/ad/models/ 的 data 列表中的一项）
 */
public class AdsBean {

    /**
     * Fields that are never set stay null for strings and 0 for ints.
     */
    public static class Ads {
        private String title;
        private String link_to;
        private String show_image;
        private String mobile;
        private String name;
        private String address;
        private String description;
        private String amount;
        private int advertising_type;
        /**
         * The caller compares this id with its own after turning it into text.
         */
        private int advertising_id;
        /**
         * Not a JSON key; it is filled only through setPageIndex.
         */
        private int pageIndex;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLink_to() {
            return link_to;
        }

        public void setLink_to(String link_to) {
            this.link_to = link_to;
        }

        public String getShow_image() {
            return show_image;
        }

        public void setShow_image(String show_image) {
            this.show_image = show_image;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public int getAdvertising_type() {
            return advertising_type;
        }

        public void setAdvertising_type(int advertising_type) {
            this.advertising_type = advertising_type;
        }

        public int getAdvertising_id() {
            return advertising_id;
        }

        public void setAdvertising_id(int advertising_id) {
            this.advertising_id = advertising_id;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }
    }
}
