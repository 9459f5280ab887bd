/*
 * Dialog with two buttons: one opens this package's page through a market: link, the other closes.
 * Either button dismisses the dialog, even when no store app is found.
 */
package com.dalvetor.weixinjiafenwang.helpDialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.dalvetor.weixinjiafenwang.R;

/**
 * 好评提示: opens the app's page in the app store, or closes.
 */
public class GoodsCommentDialog extends Dialog implements View.OnClickListener {
    private Context context;

    public GoodsCommentDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which is why it is the first call after super.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_goods_comment);
        findViewById(R.id.btn_comment_go).setOnClickListener(this);
        findViewById(R.id.btn_comment_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_comment_go) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            // The context may not be an activity, and starting an activity from any other context
            // needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // ActivityNotFoundException is thrown when no installed app handles market: links.
                Toast.makeText(context, "没有找到应用市场", Toast.LENGTH_SHORT).show();
            }
        }
        dismiss();
    }
}
