/*
 * A centered dialog with a transparent window background that shows the help layout. Tapping its
 * add layout dismisses the dialog and then calls isPayConsumer on the AddContactsFragment it was
 * given. Both constructors set up the window the same way, but only the two-argument one stores
 * the fragment.
 */
package com.dalvetor.ezhongchuanbo.WecatAddFans;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dalvetor.ezhongchuanbo.R;
import com.dalvetor.ezhongchuanbo.common.MyApplication;

public class WecatAddContactsHelpDialog extends Dialog {
	private RelativeLayout addLayout;
	private Context mContext;
	private String original_url = MyApplication.getInstance().getUrl();
	private AddContactsFragment addContactsFragment;

	public WecatAddContactsHelpDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		Window dialogWindow = getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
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
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_wecat_addfans_help);
		addLayout = (RelativeLayout) findViewById(R.id.add_contact_dialog_id);
		addLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog must come from the fragment constructor: if it was built with the
				// theme constructor, addContactsFragment stays null and this call throws after the
				// dismiss.
				dismiss();
				addContactsFragment.isPayConsumer();
			}
		});
	}
}
