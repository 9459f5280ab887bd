/*
 * Plain holder of one prize entry: three public string fields, the kind code included, with no
 * checks or defaults.
 */
package com.dalvetor.weixinjiafenwang.bean;

/**
 * 红包雨: one prize of the red packet rain list (red_rain_list): touch_style is its kind ("1" cash,
 * "2" coupon, "3" nothing, whose texts are red_rain_conf.touch_style), content what is won.
 */
public class RedRainBean {
    public String id;
    public String touch_style;
    public String content;
}
