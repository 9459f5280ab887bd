/*
 * Static screen width, height and scale shared app-wide; all zero until assigned.
 */
package com.dalvetor.weixinjiafenwang.common;

/**
 * Screen size, set by MainActivity at start.
 */
public class Constant {
    public static int displayWidth;
    public static int displayHeight;
    public static float scale;
}
