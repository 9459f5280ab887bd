/*
 * Shows a centred success dialog on a transparent background that closes when its layout is
 * tapped. Either constructor sets up the window the same way; the only difference is whether a
 * theme id is passed or the default theme is used.
 */
package com.dalvetor.weidianjin.WecatAddFans;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dalvetor.weidianjin.R;

public class WecatAddContactsSuccessDialog extends Dialog {
    private Context mContext;
    private RelativeLayout delectLayout;


    public WecatAddContactsSuccessDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;

        // 设置背景透明度
        Window dialogWindow = getWindow();
        // A colour value of 0 is fully transparent, so the window behind the dialog content does
        // not show a frame.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

        // 设置Dialog始终位于中间
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    public WecatAddContactsSuccessDialog(Context context) {
        // Uses the default dialog theme; the window setup is the same as in the theme constructor.
        super(context);
        mContext = context;

        // 设置背景透明度
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

        // 设置Dialog始终位于中间
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_wecat_addfans_success);
        // This layout is the tap target; it can be found only once setContentView has run.
        delectLayout = (RelativeLayout) findViewById(R.id.add_contact_dialog_delect_id);
        delectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }
}
