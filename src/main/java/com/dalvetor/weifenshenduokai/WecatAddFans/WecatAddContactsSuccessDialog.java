/*
 * Success notice shown as a dialog in a transparent, centered window, whose one clickable layout
 * only dismisses it. Both constructors prepare the window identically; the first also passes a
 * theme to Dialog.
 */
package com.dalvetor.weifenshenduokai.WecatAddFans;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dalvetor.weifenshenduokai.R;

public class WecatAddContactsSuccessDialog extends Dialog {
    private Context mContext;

    private RelativeLayout delectLayout;



    public WecatAddContactsSuccessDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        Window dialogWindow = getWindow();
        // Color 0 is fully transparent, so the dialog's default frame background does not show
        // behind the layout.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    public WecatAddContactsSuccessDialog(Context context) {
        super(context);
        mContext = context;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_wecat_addfans_success);

        // Tapping this layout dismisses the dialog and does nothing else.
        delectLayout  = (RelativeLayout) findViewById(R.id.add_contact_dialog_delect_id);
        delectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               dismiss();
            }
        });
    }
}
