/*
 * Shows a full-screen popup grid of share targets that slides in from the bottom, and sends the
 * tapped position either to a ShareSDK platform or to a clipboard copy. Callers prepare it with
 * initShareParams, and optionally setCopyUrl, setPlatformActionListener and setShareListner; then
 * showShareWindow builds the content before the popup is displayed. Every share path reads the
 * shared shareParams, shows a ProgressHUD and sets isloading. Hiding the HUD is left to the
 * caller, as shareToMoments does from its platform callbacks, and shareToMoments also bundles
 * these steps into a direct WeChat Moments share without the grid.
 */
package com.dalvetor.weixinjiafenwang.socialShare;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.customView.ProgressHUD;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

public class SharePopupWindow extends PopupWindow {
	private Context context;
	/**
	 * True from showHUD until hideHUD.
	 */
	public Boolean isloading = false;

	private Platform.ShareParams shareParams;
	ProgressHUD mProgressHUD;
	/**
	 * Invoked by the cancel button, whose click handler calls it without a null check, so it must
	 * be set before the window is shown.
	 */
	private OnShareDismissListener shareListner;
	public OnShareDismissListener getShareListner() {
		return shareListner;
	}

	public void setShareListner(OnShareDismissListener shareListner) {
		this.shareListner = shareListner;

	}

	/**
	 * Attached to the chosen platform before sharing. The generic grid path and sendTimelineMsg
	 * skip it when null, while the qq, qzone and weibo paths pass it as it is.
	 */
	private PlatformActionListener platformActionListener;
	/**
	 * Text copied by the clipboard entry (grid position 5); a null or empty value makes the copy
	 * report failure.
	 */
	public String copyUrl;

	public String getCopyUrl() {
		return copyUrl;
	}

	public void setCopyUrl(String copyUrl) {
		this.copyUrl = copyUrl;
	}

	public SharePopupWindow(Context cx) {
		context = cx;

	}

	public PlatformActionListener getPlatformActionListener() {
		return platformActionListener;
	}

	public void setPlatformActionListener(
			PlatformActionListener platformActionListener) {
		this.platformActionListener = platformActionListener;

	}

	/**
	 * Builds the popup content each time it is called. It inflates share_layout, fills the grid
	 * from ShareAdapter, wires the cancel and item clicks, and sets full-screen size, focus, the
	 * slide animation and a translucent dark background. It does not display the window itself.
	 */
	public void showShareWindow() {
	    View view= LayoutInflater.from(context).inflate(R.layout.share_layout,null);
		GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
		// A transparent selector removes the default highlight on grid taps.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		ShareAdapter adapter = new ShareAdapter(context);
		gridView.setAdapter(adapter);

		ImageButton btn_cancel = (ImageButton)view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareListner.onShareDismiss();
				SharePopupWindow.this.dismiss();
			}
		});
		// 配置弹出窗口
		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);     //设置窗口高和宽
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);     //设置弹出窗口可获得焦点，点击返回键时窗口会被关闭
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);     // 设置弹出窗口的背景
		this.setBackgroundDrawable(dw);

		gridView.setOnItemClickListener(new ShareItemClickListener(this));
	}


	/**
	 * Copies copyUrl to the system clipboard, using android.content.ClipboardManager above API 11
	 * and the older android.text.ClipboardManager otherwise. Both branches show a failure toast
	 * and leave the clipboard untouched when copyUrl is null or empty.
	 */
	private void clipAction() {
		if (Build.VERSION.SDK_INT > 11) {
			ClipboardManager mClipboard = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			if (this.copyUrl == null || this.copyUrl.length() == 0) {
				Toast.makeText(this.context, "复制失败,链接不存在", Toast.LENGTH_SHORT)
						.show();
			} else {
				ClipData clip = ClipData.newPlainText("copyUrl", this.copyUrl);
				mClipboard.setPrimaryClip(clip);
				Toast.makeText(this.context, "复制链接成功", Toast.LENGTH_SHORT).show();
			}
		} else {
			android.text.ClipboardManager cm = (android.text.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			if (this.copyUrl == null || this.copyUrl.length() == 0) {
				Toast.makeText(this.context, "复制失败,链接不存在", Toast.LENGTH_SHORT)
						.show();
			} else {
				cm.setText(this.copyUrl);
				Toast.makeText(this.context, "复制链接成功", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Shares the tapped position and then dismisses the popup it was built with, so the window
	 * closes before any platform result arrives.
	 */
	private class ShareItemClickListener implements AdapterView.OnItemClickListener {
		private PopupWindow pop;

		public ShareItemClickListener(PopupWindow pop) {
			this.pop = pop;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			share(position);
			pop.dismiss();
		}
	}

	public interface OnShareDismissListener {
		public void onShareDismiss();

	}
	/**
	 * Shares shareParams straight to getPlatform(1), which is "WechatMoments". initShareParams
	 * must have run first, and the HUD stays up until something calls hideHUD.
	 */
	public void sendTimelineMsg() {
		Platform plat = ShareSDK.getPlatform(context, getPlatform(1));
		if (platformActionListener != null) {
			plat.setPlatformActionListener(platformActionListener);
		}
		showHUD();
		plat.share(shareParams);

	}


	/** Shares the model straight to WeChat Moments and toasts the outcome (the topic and course screens). */
	public static void shareToMoments(final Context context, ShareModel shareModel) {
		final SharePopupWindow share = new SharePopupWindow(context);
		share.initShareParams(shareModel);
		share.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				done("分享成功");
			}

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				done("分享失败");
			}

			@Override
			public void onCancel(Platform platform, int action) {
				done(null);
			}

			// ShareSDK answers off the main thread
			private void done(final String text) {
				// UIHandler carries the callback onto the main thread, where hiding the HUD and
				// showing a toast are allowed. A cancel only hides the HUD.
				UIHandler.sendMessage(new Message(), new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						share.hideHUD();
						if (text != null) {
							Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
						}
						return false;
					}
				});
			}
		});
		share.sendTimelineMsg();
	}

	/**
	 * Maps grid positions to actions: 2 is QQ, 3 QZone, 4 Sina Weibo and 5 the clipboard copy,
	 * each building its own params. Any other position goes through getPlatform, so 0 gives
	 * "Wechat" and 1 gives "WechatMoments", while positions above 5 get an empty platform name.
	 */
	private void share(int position) {
		System.out.println("position:" + position);

		if (position == 2) {
			qq();
		} else if (position == 3) {
			qzone();
		} else if (position == 5) {
			clipAction();
		} else if (position == 4) {
			weibo();
		} else  {
			Platform plat = ShareSDK.getPlatform(context, getPlatform(position));
			if (platformActionListener != null) {
				plat.setPlatformActionListener(platformActionListener);
			}
			showHUD();
			plat.share(shareParams);
		}
	}

	private void shortMessage() {

	}

	private void showHUD() {
		mProgressHUD =  ProgressHUD.show(context,
				"加载中",true, true, null);
		isloading=true;
	}
	public void hideHUD() {
	    mProgressHUD.dismiss();
		isloading=false;
	}

	/**
	 * Builds a fresh ShareParams from the model and replaces shareParams; a null model leaves the
	 * previous params in place. Share type 2 takes the model's local image path and other types
	 * take its image URL, and the image path is then set in both cases.
	 */
	public void initShareParams(ShareModel shareModel) {
		if (shareModel != null) {
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(shareModel.getShareType());
			sp.setTitle(shareModel.getTitle());
			sp.setText(shareModel.getText());
			sp.setUrl(shareModel.getUrl());
			if (shareModel.getShareType() == 2) {
				sp.setImagePath(shareModel.getImagePath());
				Log.d("Share", "Path:" + shareModel.getImagePath());
			} else {
				sp.setImageUrl(shareModel.getImageUrl());
			}

			sp.setImagePath(shareModel.getImagePath());
			Log.d("Share", "Path:" + shareModel.getImagePath());
			shareParams = sp;
		}
	}

	/**
	 * Returns the ShareSDK platform name for a grid position. Only 0 to 5 have names; any other
	 * position yields an empty string.
	 */
	private String getPlatform(int position) {

		String platform = "";
		switch (position) {
		case 0:
			platform = "Wechat";
			break;
		case 1:
			platform = "WechatMoments";
			break;
		case 2:

			platform = "QQ";

			break;
		case 3:

			platform = "QZone";

			break;
		case 4:

			platform = "SinaWeibo";

			break;
		case 5:

			platform = "ShortMessage";

			break;


		}

		return platform;

	}

	/**
	 * Copies shareParams into Weibo-specific params. Type 2 sends only the image, with blank title
	 * and text. Other types put the URL in the title link and append it to the text, so text "A"
	 * with URL "B" posts "AB".
	 */
	private void weibo() {
		Log.e("weibo", "weibo");
		Platform.ShareParams sp = new Platform.ShareParams();

		if (shareParams.getShareType() == 2) {
			sp.setImagePath(shareParams.getImagePath());
			sp.setTitle("");
			sp.setTitleUrl("");
			sp.setText("");
			Log.d("Share", "Path:" + shareParams.getImagePath());
		} else {
			sp.setTitle(shareParams.getTitle());
			sp.setTitleUrl(shareParams.getUrl()); // 标题的超链接
			String content = shareParams.getText() + shareParams.getUrl();
			Log.e("weibo", "weibo content" + content);
			sp.setText(content);
			sp.setImageUrl(shareParams.getImageUrl());
		}

		sp.setShareType(shareParams.getShareType());
		Platform qzone = ShareSDK.getPlatform(context,
				"SinaWeibo");
		qzone.setPlatformActionListener(platformActionListener); // 设置分享事件回调
		// 执行图文分享
		qzone.share(sp);
		showHUD();
	}

	/**
	 * Sends the title, title link, text and image URL to QZone whatever the share type; no local
	 * image path is passed.
	 */
	private void qzone() {

		Log.i("SharePopup", "qzone");
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shareParams.getTitle());
		sp.setTitleUrl(shareParams.getUrl()); // 标题的超链接
		sp.setText(shareParams.getText());
		sp.setImageUrl(shareParams.getImageUrl());
		sp.setShareType(shareParams.getShareType());
		Platform qzone = ShareSDK.getPlatform(context,
				"QZone");
		qzone.setPlatformActionListener(platformActionListener); // 设置分享事件回调
		// 执行图文分享
		qzone.share(sp);

		showHUD();
	}

	/**
	 * Works like the Weibo path. Share type 2 sends only the local image, with title, title link
	 * and text blanked, while other types send the title link and the image URL.
	 */
	private void qq() {
		Log.i("SharePopup", "qq");
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shareParams.getTitle());
		sp.setTitleUrl(shareParams.getUrl()); // 标题的超链接
		sp.setText(shareParams.getText());
		if (shareParams.getShareType() == 2) {
			sp.setImagePath(shareParams.getImagePath());
			Log.d("QQShare", "Path:" + shareParams.getImagePath());
			sp.setTitle("");
			sp.setTitleUrl("");
			sp.setText("");
		} else {
			sp.setImageUrl(shareParams.getImageUrl());
		}
		sp.setShareType(shareParams.getShareType());
		Platform qq = ShareSDK.getPlatform(context, "QQ");
		qq.setPlatformActionListener(platformActionListener); // 设置分享事件回调
		// 执行图文分享
		qq.share(sp);

		showHUD();
	}

}
