/*
 * A centered success dialog with a transparent window background; tapping its one button dismisses
 * it and does nothing else. Both constructors set up the window the same way and differ only in
 * whether a theme resource is passed to Dialog.
 */
package com.dalvetor.kuosanyun.WecatAddFans;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dalvetor.kuosanyun.R;

public class WecatAddContactsSuccessDialog extends Dialog {
    private Context mContext;
    private RelativeLayout delectLayout;


    public WecatAddContactsSuccessDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        Window dialogWindow = getWindow();
        // A color of 0 is fully transparent, so only the layout's own background is drawn.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 此处可以设置dialog显示的位置
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    public WecatAddContactsSuccessDialog(Context context) {
        super(context);
        mContext = context;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 此处可以设置dialog显示的位置
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated in onCreate, which Dialog runs on first show, so the close button exists only
        // once the dialog is shown.
        setContentView(R.layout.layout_wecat_addfans_success);
        delectLayout = (RelativeLayout) findViewById(R.id.add_contact_dialog_delect_id);
        delectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
}
