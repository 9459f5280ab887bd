/*
 * A centered dialog with a transparent window background that shows the success layout and closes
 * when its delect layout is tapped. The two constructors differ only in whether a theme is passed.
 * Both set the same window options before onCreate inflates the content.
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

public class WecatAddContactsSuccessDialog extends Dialog {
	private RelativeLayout delectLayout;
	private Context mContext;

	public WecatAddContactsSuccessDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		Window dialogWindow = getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
	}
	public WecatAddContactsSuccessDialog(Context context) {
		super(context);
		mContext = context;
		Window dialogWindow = getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_wecat_addfans_success);
		delectLayout = (RelativeLayout) findViewById(R.id.add_contact_dialog_delect_id);
		// The tap only dismisses the dialog; nothing is reported back to whoever showed it.
		delectLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
