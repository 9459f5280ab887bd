/*
 * Infers the soft keyboard from the root layout's height and reports it to the single listener set
 * by setKeyBordStateListener: a shrink is KEYBORD_SHOW and a growth is KEYBORD_HIDE.
 */
package com.dalvetor.weixinjiafenwang.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根布局：高度变小是软键盘弹出，变回是收起，告诉监听者
 */
public class LoginAndRegisterLayout extends RelativeLayout {
    public static final int KEYBORD_HIDE = 0;
    public static final int KEYBORD_SHOW = 1;
    private KeyBordStateListener keyBordStateListener;

    public interface KeyBordStateListener {
        void stateChange(int key);
    }

    public LoginAndRegisterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyBordStateListener(KeyBordStateListener keyBordStateListener) {
        this.keyBordStateListener = keyBordStateListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 on the first layout, which is not a keyboard change, and width-only changes
        // are ignored. Any other height change, e.g. 1200 to 700, is reported, whatever caused it.
        if (keyBordStateListener == null || oldh == 0 || h == oldh) {
            return;
        }
        keyBordStateListener.stateChange(h < oldh ? KEYBORD_SHOW : KEYBORD_HIDE);
    }
}
