/*
 * Animates each row the first time its position is shown and never again, so scrolling back shows
 * rows without animation. Before a recycled view is rebound, any animation still running on it is
 * ended. Stagger slots count from the first animated row over the adapter's whole life, so rows
 * shown well after that start without delay.
 */
package com.dalvetor.weixinjiafenwang.WecatAddFans.listviewanimations.swinginadapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalvetor.weixinjiafenwang.WecatAddFans.listviewanimations.BaseAdapterDecorator;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.HashMap;
import java.util.Map;

/**
 * Animates each row the first time it appears: it fades in with the subclass's animators, rows
 * appearing together one getAnimationDelayMillis() after another, the first after the initial delay.
 */
public abstract class AnimationAdapter extends BaseAdapterDecorator {

    private final Map<View, Animator> mAnimators = new HashMap<View, Animator>();
    private long mInitialDelayMillis;
    /**
     * -1 means no row has been animated yet; it is then set to the wall-clock time of the first
     * animation and kept, so every later start delay counts from it.
     */
    private long mAnimationStartMillis = -1;
    /**
     * Highest position animated so far; positions at or below it are not animated again.
     */
    private int mLastAnimatedPosition = -1;
    private int mAnimatedCount;

    public AnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    public void setInitialDelayMillis(long initialDelayMillis) {
        mInitialDelayMillis = initialDelayMillis;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            Animator running = mAnimators.remove(convertView);
            if (running != null) {
                // end() jumps the old animation to its final values, so the reused view is fully
                // visible and in place before it gets new content.
                running.end();
            }
        }
        View view = super.getView(position, convertView, parent);
        if (position > mLastAnimatedPosition) {
            mLastAnimatedPosition = position;
            animateView(parent, view);
        }
        return view;
    }

    private void animateView(ViewGroup parent, View view) {
        long now = System.currentTimeMillis();
        if (mAnimationStartMillis == -1) {
            mAnimationStartMillis = now;
        }
        Animator[] animators = getAnimators(parent, view);
        Animator[] all = new Animator[animators.length + 1];
        System.arraycopy(animators, 0, all, 0, animators.length);
        all[animators.length] = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        view.setAlpha(0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(all);
        // Delay = start + initial delay + count × step − now, clamped at zero; e.g. with initial 0
        // and step 100, the fourth row (count 3) requested 50 ms after start waits 250 ms, while
        // rows requested long after start play at once.
        set.setStartDelay(Math.max(0, mAnimationStartMillis + mInitialDelayMillis
                + mAnimatedCount * getAnimationDelayMillis() - now));
        set.setDuration(getAnimationDurationMillis());
        set.start();
        mAnimatedCount++;
        mAnimators.put(view, set);
    }

    protected abstract long getAnimationDelayMillis();

    protected abstract long getAnimationDurationMillis();

    public abstract Animator[] getAnimators(ViewGroup parent, View view);
}
