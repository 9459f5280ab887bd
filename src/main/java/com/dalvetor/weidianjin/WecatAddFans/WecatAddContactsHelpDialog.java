/*
 * Shows a centred help dialog on a transparent background. Tapping its layout closes the dialog,
 * and when it was built with an AddContactsFragment it also calls that fragment's isPayConsumer.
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
import com.dalvetor.weidianjin.common.MyApplication;

public class WecatAddContactsHelpDialog extends Dialog {

    private Context mContext;
    private RelativeLayout addLayout;
    private AddContactsFragment addContactsFragment;
    /**
     * Read from MyApplication once, when the dialog is constructed.
     */
    private String original_url= MyApplication.getInstance().getUrl();

    /**
     * This constructor does not set addContactsFragment, so tapping the layout after opening the
     * dialog this way only closes it.
     */
    public WecatAddContactsHelpDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        // 设置背景透明度
        Window dialogWindow = getWindow();
        // A ColorDrawable of 0 is fully transparent, so only the layout's own shapes are visible.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

        // 设置Dialog始终位于中间
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // The window is given its attributes back after the gravity change so that they take
        // effect together.
        dialogWindow.setAttributes(lp);
    }

    public WecatAddContactsHelpDialog(Context context,AddContactsFragment addContactsFragment) {
        // Uses the default dialog theme, unlike the other constructor, which takes a theme id.
        super(context);
        mContext = context;
        this.addContactsFragment = addContactsFragment;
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
        // The layout must be set here before findViewById, because the view does not exist until
        // then.
        setContentView(R.layout.layout_wecat_addfans_help);
        addLayout = (RelativeLayout) findViewById(R.id.add_contact_dialog_id);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed first, so anything the fragment then opens is not drawn
                // under it.
                dismiss();
                // The check is needed because the theme constructor leaves the fragment null.
                if (addContactsFragment != null) {
                    addContactsFragment.isPayConsumer();
                }
            }
        });

    }
}
