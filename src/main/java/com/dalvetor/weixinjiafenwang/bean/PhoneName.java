/*
 * Holds one name as a public field, with no other data.
 */
package com.dalvetor.weixinjiafenwang.bean;

/**
 * A contact name kept as fans data.
 */
public class PhoneName {
    public String name;
}
