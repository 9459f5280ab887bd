/*
 * A full-screen popup with a RoundSpinView of share items built from ShareAdapter, plus a cancel
 * button, over a translucent dark background. A caller constructs it and must call init() to build
 * the content, because the constructor sets no view or size. It then sets the action listener,
 * dismiss listener, copy URL and share parameters, and shows it with showMoreWindow. A tapped
 * item's position picks a platform name from PLATFORMS, and positions past that list copy the link
 * instead. Starting a share shows a progress HUD and sets isloading. Only hideHUD clears them, and
 * nothing in this class calls it.
 */
package com.dalvetor.weixinjiafenwang.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dalvetor.weixinjiafenwang.customView.ProgressHUD;
import com.dalvetor.weixinjiafenwang.socialShare.ShareAdapter;
import com.dalvetor.weixinjiafenwang.socialShare.ShareModel;

/** 圆形分享面板: 与 SharePopupWindow 相同的平台和复制链接 */
public class MoreWindow extends PopupWindow {
    /**
     * Item position i shares to PLATFORMS[i]. Any position from 5 upward is treated as the
     * copy-link item.
     */
    private static final String[] PLATFORMS = {"Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo"};
    private Activity mActivity;
    private Platform.ShareParams shareParams;
    private PlatformActionListener platformActionListener;
    private RoundSpinView.OnShareDismissListener shareListner;
    private String copyUrl;
    private ProgressHUD mProgressHUD;
    /**
     * Set by showHUD when a share starts and cleared by hideHUD.
     */
    public boolean isloading;

    public MoreWindow(Activity context) {
        mActivity = context;
    }

    public void init() {
        FrameLayout layout = new FrameLayout(mActivity);
        RoundSpinView spinView = new RoundSpinView(mActivity);
        ShareAdapter adapter = new ShareAdapter(mActivity);
        // Each adapter view gets a click listener that shares for its index and then closes the
        // popup.
        for (int i = 0; i < adapter.getCount(); i++) {
            // The index is copied to a final local so each anonymous listener keeps its own
            // iteration's value.
            final int position = i;
            View item = adapter.getView(i, null, spinView);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(position);
                    dismiss();
                }
            });
            spinView.addView(item);
        }
        layout.addView(spinView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button close = new Button(mActivity);
        close.setText("取消");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the cancel button notifies the dismiss listener. Item taps dismiss without
                // calling it.
                if (shareListner != null) {
                    shareListner.onShareDismiss();
                }
                dismiss();
            }
        });
        layout.addView(close, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(layout);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        // Focusable together with a background drawable lets the back key and outside touches
        // close the popup. 0xb0000000 is black at 176/255, about 69% opacity.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    public void setShareListner(RoundSpinView.OnShareDismissListener shareListner) {
        this.shareListner = shareListner;
    }

    public void setCopyUrl(String copyUrl) {
        this.copyUrl = copyUrl;
    }

    /**
     * A null model leaves the previous parameters in place. The model's url is used both as the
     * title link and as the content link.
     */
    public void initShareParams(ShareModel shareModel) {
        if (shareModel != null) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(shareModel.getShareType());
            sp.setTitle(shareModel.getTitle());
            sp.setTitleUrl(shareModel.getUrl());
            sp.setText(shareModel.getText());
            sp.setUrl(shareModel.getUrl());
            sp.setImageUrl(shareModel.getImageUrl());
            shareParams = sp;
        }
    }

    /** 在 anchor 所在窗口底部弹出, bottom 为离底部的距离 */
    public void showMoreWindow(View anchor, int bottom) {
        // With Gravity.BOTTOM, the y offset moves the window up from the bottom of the anchor's
        // window by that many pixels.
        showAtLocation(anchor, Gravity.BOTTOM, 0, bottom);
    }

    /**
     * copyUrl is read at tap time, so setCopyUrl only has to run before the tap. A null or empty
     * URL shows the failure toast and leaves the clipboard untouched.
     */
    private void share(int position) {
        if (position >= PLATFORMS.length) {
            ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (copyUrl == null || copyUrl.length() == 0) {
                Toast.makeText(mActivity, "复制失败,链接不存在", Toast.LENGTH_SHORT).show();
            } else {
                clipboard.setPrimaryClip(ClipData.newPlainText("copyUrl", copyUrl));
                Toast.makeText(mActivity, "复制链接成功", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        Platform plat = ShareSDK.getPlatform(mActivity, PLATFORMS[position]);
        // The listener is attached before share() so the platform's result callbacks reach it. The
        // HUD stays up until hideHUD is called.
        plat.setPlatformActionListener(platformActionListener);
        showHUD();
        plat.share(shareParams);
    }

    private void showHUD() {
        mProgressHUD = ProgressHUD.show(mActivity, "加载中", true, true, null);
        isloading = true;
    }

    /**
     * This also works when no share has started: the null check skips the dismissal but isloading
     * is still cleared.
     */
    public void hideHUD() {
        if (mProgressHUD != null) {
            mProgressHUD.dismiss();
        }
        isloading = false;
    }
}
