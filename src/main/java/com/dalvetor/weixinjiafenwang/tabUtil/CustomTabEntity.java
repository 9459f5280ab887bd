package com.dalvetor.weixinjiafenwang.tabUtil;

/**
 * A tab of CommonTabLayout (declared by MainActivity, not used).
 */
public interface CustomTabEntity {
}
