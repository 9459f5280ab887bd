/*
 * Wraps a BaseAdapter in AnimationAdapter with fixed timing: each item's animation starts after
 * 100 ms and runs for 300 ms. getAnimators contributes no animators of its own, so this class only
 * sets the delay and duration used by the base class.
 */
package com.dalvetor.qiyeweiyingxiao.WecatAddFans.listviewanimations.swinginadapters.prepared;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalvetor.qiyeweiyingxiao.WecatAddFans.listviewanimations.swinginadapters.AnimationAdapter;
import com.nineoldandroids.animation.Animator;

/**
 * A {@link com.dalvetor.qiyeweiyingxiao.WecatAddFans.listviewanimations.swinginadapters.AnimationAdapter}
 * with a 100 ms delay and 300 ms duration that supplies no {@link Animator}s for its items.
 */
public class AlphaInAnimationAdapter extends AnimationAdapter {

    /**
     * Creates a new {@link AlphaInAnimationAdapter} wrapping a {@link BaseAdapter}.
     * @param baseAdapter the {@link BaseAdapter} to be wrapped.
     */
    public AlphaInAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    @Override
    public Animator[] getAnimators(ViewGroup parent, View view) {
        // An empty array rather than null, so the base class always receives a valid array holding
        // zero animators.
        return new Animator[]{};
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
