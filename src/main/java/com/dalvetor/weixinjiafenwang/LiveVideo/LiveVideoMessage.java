/*
 * Holds the parsed message list of a live room. Each MSG carries the sender, kind, text,
 * description, material, avatar and a stamp. The list starts empty, so a reply without msg gives
 * no entries.
 */
package com.dalvetor.weixinjiafenwang.LiveVideo;

import java.util.ArrayList;

/**
 * 图文直播的消息列表（服务器的 msg 数组）
 */
public class LiveVideoMessage {
    private ArrayList<MSG> msg = new ArrayList<>();

    public ArrayList<MSG> getMsg() {
        return msg;
    }

    public static class MSG {
        private String name;
        /** 1 文字，2 图片说明，其他为素材 */
        private int type;
        private String content;
        private String description;
        /**
         * This field is public with no getter, so callers read material directly.
         */
        public String material;
        private String headimg;
        private long stamp;

        public String getName() {
            return name;
        }

        public int get_type() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getDescription() {
            return description;
        }

        public String getHeadimg() {
            return headimg;
        }

        public long getStamp() {
            return stamp;
        }
    }
}
