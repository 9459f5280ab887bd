/*
 * A web tab's JavaScript interface object, built entirely on BaseJsOperation; it adds no behaviour
 * of its own.
 */
package com.dalvetor.weixinjiafenwang.shareJs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

/** 主页各网页 tab 的 js 接口 "client" */
public class KanHuoFragmentJsOperation extends BaseJsOperation {

    public KanHuoFragmentJsOperation(Activity activity, Context context, WebView webView, String webUrl) {
        super(activity, context, webView, webUrl);
    }

    /** 所在的 tab 把 activity 的结果转给它(拍照、相册、裁剪) */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to BaseJsOperation.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
