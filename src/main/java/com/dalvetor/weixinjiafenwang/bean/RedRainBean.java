package com.dalvetor.weixinjiafenwang.bean;

/**
 * 红包雨: one prize of the red packet rain list (red_rain_list); touch_style is the kind of
 * prize ("1" cash, "2" coupon, "3" no prize), content what the user gets.
 */
public class RedRainBean {
    public String touch_style;
    public String content;
}
