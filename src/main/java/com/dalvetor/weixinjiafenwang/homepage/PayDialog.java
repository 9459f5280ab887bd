/*
 * A one-button AlertDialog whose button has no listener, so tapping it only dismisses the dialog;
 * callers create and show it.
 */
package com.dalvetor.weixinjiafenwang.homepage;

import android.app.AlertDialog;
import android.content.Context;

/** Tells the user that the feature is for paying members. */
public class PayDialog extends AlertDialog {

    public PayDialog(Context context) {
        super(context);
        setTitle("升级会员");
        setMessage("此功能为付费会员专享，请升级会员后使用");
        setButton(BUTTON_POSITIVE, "知道了", (OnClickListener) null);
    }
}
