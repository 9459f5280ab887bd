/*
 * Gives AnimationAdapter one animator per row, moving it from 500 px below its place up into it,
 * with 100 ms between rows and 300 ms per row.
 */
package com.dalvetor.weixinjiafenwang.WecatAddFans.listviewanimations.swinginadapters.prepared;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalvetor.weixinjiafenwang.WecatAddFans.listviewanimations.swinginadapters.AnimationAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Rows slide in from the bottom.
 */
public class SwingBottomInAnimationAdapter extends AnimationAdapter {

    public SwingBottomInAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    @Override
    public Animator[] getAnimators(ViewGroup parent, View view) {
        // 500 is in pixels, so the distance travelled looks different on screens of different
        // density.
        return new Animator[]{ObjectAnimator.ofFloat(view, "translationY", 500, 0)};
    }

    @Override
    protected long getAnimationDelayMillis() {
        return 100;
    }

    @Override
    protected long getAnimationDurationMillis() {
        return 300;
    }
}
