/*
 * Shows a centred help dialog on a transparent window background, with one add button. Tapping the
 * button dismisses the dialog and, when the dialog was built with an AddContactsFragment, runs
 * that fragment's payment and time check for adding contacts. The themed constructor leaves the
 * fragment null, so its button only closes the dialog. Both constructors set up the window the
 * same way.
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
import com.dalvetor.qiyeweiyingxiao.common.MyApplication;

public class WecatAddContactsHelpDialog extends Dialog {
    private Context mContext;
    private RelativeLayout addLayout;
    /**
     * Read from the application object when the dialog is constructed.
     */
    private String original_url = MyApplication.getInstance().getUrl();
    /**
     * Set only by the second constructor; null means the add button does nothing beyond closing.
     */
    private AddContactsFragment addContactsFragment;

    /**
     * With this constructor addContactsFragment stays null, so tapping the add button only closes the dialog.
     */
    public WecatAddContactsHelpDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;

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
     * Uses the default dialog theme and keeps the fragment so that the add button can start the
     * fragment's add check.
     */
    public WecatAddContactsHelpDialog(Context context, AddContactsFragment addContactsFragment) {
        super(context);
        mContext = context;
        this.addContactsFragment = addContactsFragment;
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
        setContentView(R.layout.layout_wecat_addfans_help);
        // The button is looked up only after setContentView has inflated the help layout.
        addLayout = (RelativeLayout) findViewById(R.id.add_contact_dialog_id);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first; the check then either adds through the host activity or
                // swaps in the fragment's pay button.
                dismiss();
               if (addContactsFragment != null) {
                   addContactsFragment.isPayConsumer();
               }
            }
        });
    }


}
