/*
 * Holds a status number and a list of Msg entries; Msg declares no fields, so each entry carries
 * no data.
 */
package com.dalvetor.weixinjiafenwang.bean;

import java.util.List;

/**
 * 故事列表 (/api/list/wcm/story/).
 */
public class UnderTakingBean {
    public int status;
    public List<Msg> msg;

    public static class Msg {
    }
}
