/*
 * Holds what is to be shared: it is filled through its setters and handed to the share window, and
 * TopicDetailActivity fills type, title, text, url and image url. Unset strings stay null and
 * shareType stays 0, so readers must cope with missing values.
 */
package com.dalvetor.weixinjiafenwang.socialShare;

/** 要分享的内容: 类型(4 = 网页), 标题, 描述, 链接, 图片 */
public class ShareModel {
    private int shareType;
    private String title;
    private String text;
    private String url;
    private String imageUrl;
    private String imagePath;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }
}
