/*
 * Holds one live room message: its text, room and sender, the sender's portrait and name, a time
 * stamp, a type and a red packet id. uid, type and portrait have only setters here, so they can be
 * stored but not read back through this class.
 */
package com.dalvetor.weixinjiafenwang.bean;

/**
 * 直播间的一条消息：评论，或 type 3 的红包
 */
public class LiveBean {
    private String redpack_id;
    private String content;
    private String live_id;
    private int uid;
    /**
     * Stored as a long, so values beyond the int range fit.
     */
    private long stamp;
    private int type;
    private String portrait;
    private String name;

    public String getRedpack_id() {
        return redpack_id;
    }

    public void setRedpack_id(String redpack_id) {
        this.redpack_id = redpack_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLive_id() {
        return live_id;
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
