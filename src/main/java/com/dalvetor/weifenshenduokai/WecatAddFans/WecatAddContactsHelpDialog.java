/*
 * Help dialog in a transparent, centered window; tapping its one layout dismisses it and then
 * calls isPayConsumer on the AddContactsFragment passed to the second constructor. Both
 * constructors set up the window the same way, but only the second stores the fragment that the
 * tap handler uses.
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
import com.dalvetor.weifenshenduokai.common.MyApplication;

public class WecatAddContactsHelpDialog extends Dialog {
    private Context mContext;
    private String original_url = MyApplication.getInstance().getUrl();
    private RelativeLayout addLayout;
    private  AddContactsFragment  addContactsFragment;



    public WecatAddContactsHelpDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        Window dialogWindow = getWindow();
        // Color 0 is fully transparent, so only the layout's own drawing shows around the content.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Keeps the fragment so the tap handler can call back into it after dismissing.
     */
    public WecatAddContactsHelpDialog(Context context, AddContactsFragment  addContactsFragment) {
        super(context);
        mContext = context;
        this.addContactsFragment = addContactsFragment;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_wecat_addfans_help);

        addLayout  = (RelativeLayout) findViewById(R.id.add_contact_dialog_id);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and then hands control back to the fragment through
                // isPayConsumer.
                dismiss();
               addContactsFragment.isPayConsumer();
            }
        });
    }
}
