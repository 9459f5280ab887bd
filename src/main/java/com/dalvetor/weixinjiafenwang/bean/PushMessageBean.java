/*
 * Holds a pushed message's title, content and url; there are only getters, no setters.
 */
package com.dalvetor.weixinjiafenwang.bean;

/**
 * 推送消息: the payload of a pushed message.
 */
public class PushMessageBean {
    private String title;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
