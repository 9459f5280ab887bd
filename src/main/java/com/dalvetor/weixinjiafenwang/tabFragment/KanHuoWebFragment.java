package com.dalvetor.weixinjiafenwang.tabFragment;

/** 看货 tab 的网页 */
public class KanHuoWebFragment extends WebFragment {
}
