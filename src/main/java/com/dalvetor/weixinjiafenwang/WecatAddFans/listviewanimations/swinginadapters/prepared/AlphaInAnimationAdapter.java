/*
 * Wraps a BaseAdapter in AnimationAdapter and overrides that class's hooks with fixed values. The
 * delay hook returns 100 and the duration hook returns 300. The animator hook supplies no
 * animators.
 */
package com.dalvetor.weixinjiafenwang.WecatAddFans.listviewanimations.swinginadapters.prepared;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalvetor.weixinjiafenwang.WecatAddFans.listviewanimations.swinginadapters.AnimationAdapter;
import com.nineoldandroids.animation.Animator;

public class AlphaInAnimationAdapter extends AnimationAdapter {

	public AlphaInAnimationAdapter(BaseAdapter baseAdapter) {
		super(baseAdapter);
	}

	@Override
	public Animator[] getAnimators(ViewGroup parent, View view) {
		// The array is empty, so this class adds no animators of its own for any view.
		return new Animator[0];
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
