package com.dalvetor.weixinjiafenwang.customView;

import android.widget.PopupWindow;

/** 拍照/相册选择弹窗 */
public class SelectPicPopupWindow extends PopupWindow {
}
