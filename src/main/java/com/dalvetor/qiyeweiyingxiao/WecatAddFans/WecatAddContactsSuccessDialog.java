/*
 * Shows a centred success dialog on a transparent window background whose single button just
 * dismisses it. Both constructors set up the window the same way and differ only in whether a
 * theme resource is given.
 */
package com.dalvetor.qiyeweiyingxiao.WecatAddFans;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dalvetor.qiyeweiyingxiao.R;

public class WecatAddContactsSuccessDialog extends Dialog {
    private Context mContext;
    private RelativeLayout delectLayout;

    /**
     * Applies the given theme resource; otherwise the window setup matches the other constructor.
     */
    public WecatAddContactsSuccessDialog(Context context, int theme) {
        super(context, theme);
        mContext=context;

        //确定窗口的显示位置
        Window dialogWindow = getWindow();
        //把Drawable 设置成透明
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //居中显示
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Uses the default dialog theme.
     */
    public WecatAddContactsSuccessDialog(Context context) {
        super(context);
        mContext=context;

        //确定窗口的显示位置
        Window dialogWindow = getWindow();
        //把Drawable 设置成透明
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //居中显示
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_wecat_addfans_success);
        // The button is looked up only after setContentView has inflated the success layout.
        delectLayout= (RelativeLayout) findViewById(R.id.add_contact_dialog_delect_id);
        delectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing does nothing else; no result is passed back to whoever showed the
                // dialog.
                dismiss();
            }
        });
    }
}
