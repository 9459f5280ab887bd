/*
 * Shows the success layout in a centered window with a transparent background. The dialog closes
 * itself when the add_contact_dialog_delect_id layout is tapped.
 */
package com.dalvetor.weixinjiafenwang.WecatAddFans;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dalvetor.weixinjiafenwang.R;

/**
 * 添加微信通讯录成功的dialog;
 */
public class WecatAddContactsSuccessDialog extends Dialog {
    private RelativeLayout  delectLayout;
    private Context mContext;

    /**
     * Uses the given theme. The window set-up is the same as the default-theme constructor below.
     */
    public WecatAddContactsSuccessDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Uses the default dialog theme, and ColorDrawable(0) makes the window background transparent.
     */
    public WecatAddContactsSuccessDialog(Context context) {
        super(context);
        mContext = context;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_wecat_addfans_success);

        // This view exists only after setContentView above. Tapping it is the only way this code
        // closes the dialog.
        delectLayout = (RelativeLayout) findViewById(R.id.add_contact_dialog_delect_id);
        delectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
