/*
 * A centered help dialog with a transparent window background whose single button closes it and
 * then, if the dialog was built with a fragment, calls that fragment's isPayConsumer. The theme
 * constructor sets up the same window but takes no fragment.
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
import com.dalvetor.kuosanyun.common.MyApplication;

public class WecatAddContactsHelpDialog extends Dialog {
    private Context mContext;
    private String original_url = MyApplication.getInstance().getUrl();
    private RelativeLayout addLayout;
    private AddContactsFragment addContactsFragment;


    /**
     * With this constructor no fragment is set, so the button only dismisses the dialog.
     */
    public WecatAddContactsHelpDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        Window dialogWindow = getWindow();
        // A color of 0 is fully transparent, so only the inflated layout's own background shows
        // around the content.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 此处可以设置dialog显示的位置
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    public WecatAddContactsHelpDialog(Context context, AddContactsFragment addContactsFragment) {
        super(context);
        mContext = context;
        this.addContactsFragment = addContactsFragment;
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
        // The layout is inflated in onCreate, which Dialog runs on first show, so the button
        // exists only after show is called.
        setContentView(R.layout.layout_wecat_addfans_help);
        addLayout = (RelativeLayout) findViewById(R.id.add_contact_dialog_id);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing comes first, so the dialog is already closing when the fragment
                // callback runs.
                dismiss();
                if (addContactsFragment != null) {
                    addContactsFragment.isPayConsumer();
                }
            }
        });

    }
}
