package com.dalvetor.weixinjiafenwang.helpDialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.util.showImage;

/**
 * 分享帮助：给出的图片（或视频地址）和分享到朋友圈的步骤
 */
public class NewShareHelpDialog extends Dialog {
    private String url;

    public NewShareHelpDialog(Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_share_help);
        ImageView iv_share_help = (ImageView) findViewById(R.id.iv_share_help);
        TextView tv_share_help = (TextView) findViewById(R.id.tv_share_help);
        // url must not be null, since startsWith is called on it.
        if (url.startsWith("android.resource://")) {
            iv_share_help.setImageURI(Uri.parse(url));
            tv_share_help.setText("图片已保存到相册，打开微信发朋友圈，从相册选择这张图片即可分享");
        } else {
            showImage.show(url, iv_share_help, false, true, 0);
            tv_share_help.setText("视频已保存到相册，打开微信发朋友圈，从相册选择这段视频即可分享\n" + url);
        }
        findViewById(R.id.btn_share_help_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
