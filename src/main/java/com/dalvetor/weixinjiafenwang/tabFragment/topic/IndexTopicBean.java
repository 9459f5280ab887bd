/*
 * Holds one parsed topic-list response. It has getters but no setters, so the private fields can
 * only be filled reflectively, as JSON binding libraries do, and each one stays null while it is
 * unfilled. Every value is kept as a String, status, pv and comment included, so any numeric use
 * needs parsing.
 */
package com.dalvetor.weixinjiafenwang.tabFragment.topic;

import java.util.List;
import java.util.Map;

/** The JSON of /app/topic/list/: status, msg, the image url rewrite map and the topics. */
public class IndexTopicBean {
    /**
     * status is a String, so compare it as text, for example "200", and not as a number.
     */
    private String status;
    private String msg;
    private Map<String, String> image;
    private List<InfoBean> info;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, String> getImage() {
        return image;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String id;
        private String type;
        private String title;
        private String pv;
        private String comment;
        private String time;
        private String avatar;
        private String vip;
        /**
         * A topic carries one img of its own and, inside content, a separate list of images.
         */
        private String img;
        private ContentBean content;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getPv() {
            return pv;
        }

        public String getComment() {
            return comment;
        }

        public String getTime() {
            return time;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getVip() {
            return vip;
        }

        public String getImg() {
            return img;
        }

        public ContentBean getContent() {
            return content;
        }

        public static class ContentBean {
            private String text;
            private List<String> img;

            public String getText() {
                return text;
            }

            public List<String> getImg() {
                return img;
            }
        }
    }
}
