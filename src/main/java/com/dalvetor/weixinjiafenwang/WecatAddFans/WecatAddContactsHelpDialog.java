/*
 * Shows the add-contacts help layout in a centered window with a transparent background. Tapping
 * the add area closes the dialog. If the dialog was built with a fragment, the tap then calls that
 * fragment's isPayConsumer. The two constructors differ only in the theme and in whether a
 * fragment is kept.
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
import com.dalvetor.weixinjiafenwang.common.MyApplication;

/**
 * 添加通讯录的帮助页面
 */
public class WecatAddContactsHelpDialog extends Dialog {
    private Context mContext;
    private RelativeLayout addLayout;
    private AddContactsFragment addContactsFragment;
    private String original_url = MyApplication.getInstance().getUrl();
    public WecatAddContactsHelpDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        Window dialogWindow = getWindow();
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows around
        // the content.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Uses the default dialog theme and keeps the fragment that the add-area click calls back.
     */
    public WecatAddContactsHelpDialog(Context context,AddContactsFragment addContactsFragment) {
        super(context);
        mContext = context;
        this.addContactsFragment = addContactsFragment;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    /**
     * The content view is set here, so the lookup below finds add_contact_dialog_id only after
     * this step. The layout must contain that view, or the listener call throws.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_wecat_addfans_help);

        addLayout = (RelativeLayout) findViewById(R.id.add_contact_dialog_id);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // With the theme constructor addContactsFragment stays null, and this click only
                // dismisses the dialog. The dialog is dismissed before the fragment check runs.
                if (addContactsFragment != null) {
                    addContactsFragment.isPayConsumer();
                }
            }
        });
    }
}
