/*
 * Installs a touch listener on the list that follows one row per gesture. On down it records the
 * touched row; on move it decides once whether the gesture is a horizontal swipe, then drags and
 * fades that row. On up it either slides the row off and reports its position to the callback, or
 * slides it back. The listener's fields hold the state of the current gesture and are reset at
 * every down.
 */
package com.dalvetor.weixinjiafenwang.WecatAddFans.listviewanimations.itemmanipulation.swipedismiss;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dalvetor.weixinjiafenwang.WecatAddFans.listviewanimations.BaseAdapterDecorator;
import com.dalvetor.weixinjiafenwang.WecatAddFans.listviewanimations.itemmanipulation.OnDismissCallback;

/**
 * A row swiped sideways past a third of its width slides out and is handed to the
 * OnDismissCallback; a shorter swipe puts it back.
 */
public class SwipeDismissAdapter extends BaseAdapterDecorator {

    private final OnDismissCallback mCallback;

    public SwipeDismissAdapter(BaseAdapter baseAdapter, OnDismissCallback callback) {
        super(baseAdapter);
        mCallback = callback;
    }

    @Override
    public void setAbsListView(AbsListView listView) {
        super.setAbsListView(listView);
        // Replaces any touch listener the list already had, and a new listener is made on every
        // call.
        listView.setOnTouchListener(new SwipeDismissListener(listView));
    }

    private class SwipeDismissListener implements SwipeOnTouchListener {
        private final AbsListView mListView;
        private final int mSlop;
        private float mDownX;
        private float mDownY;
        /**
         * Adapter position of the row under the finger at down, INVALID_POSITION if none; mView is
         * that row's child view, found by subtracting the first visible position, e.g. position 12
         * with first visible 10 is child 2.
         */
        private int mPosition = AbsListView.INVALID_POSITION;
        private View mView;
        private boolean mSwiping;

        SwipeDismissListener(AbsListView listView) {
            mListView = listView;
            mSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
        }

        @Override
        public boolean isSwiping() {
            return mSwiping;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    mDownY = event.getY();
                    mPosition = mListView.pointToPosition((int) mDownX, (int) mDownY);
                    mView = mPosition == AbsListView.INVALID_POSITION ? null
                            : mListView.getChildAt(mPosition - mListView.getFirstVisiblePosition());
                    mSwiping = false;
                    // Returning false on down lets the list still handle taps, long presses and
                    // scrolls that begin with this gesture.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (mView == null) {
                        return false;
                    }
                    float dx = event.getX() - mDownX;
                    // A swipe is decided only once per gesture, and only when horizontal travel
                    // exceeds both the touch slop and the vertical travel; e.g. with slop 16, dx
                    // 30 and dy 10 start a swipe, while dx 30 and dy 40 leave the gesture to the
                    // list.
                    if (!mSwiping && Math.abs(dx) > mSlop && Math.abs(dx) > Math.abs(event.getY() - mDownY)) {
                        mSwiping = true;
                        // From here the list's parents are asked not to take the gesture over.
                        mListView.requestDisallowInterceptTouchEvent(true);
                    }
                    if (mSwiping) {
                        mView.setTranslationX(dx);
                        // Alpha falls linearly with distance and is clamped at zero, e.g. dragging
                        // a 300 px row by 150 px gives 0.5.
                        mView.setAlpha(Math.max(0f, 1f - Math.abs(dx) / mView.getWidth()));
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!mSwiping) {
                        mView = null;
                        return false;
                    }
                    final View view = mView;
                    final int position = mPosition;
                    float moved = event.getX() - mDownX;
                    mSwiping = false;
                    mView = null;
                    // Only an up, never a cancel, can dismiss, and only past a third of the width;
                    // width / 3 is integer division, so a 301 px row needs more than 100 px.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(moved) > view.getWidth() / 3) {
                        view.animate().translationX(moved > 0 ? view.getWidth() : -view.getWidth()).alpha(0)
                                .setDuration(200).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // The view is reset before the callback runs, because the list
                                // recycles row views and this one may next show a different item.
                                view.setTranslationX(0);
                                view.setAlpha(1);
                                mCallback.onDismiss(mListView, new int[]{position});
                            }
                        });
                    } else {
                        view.animate().translationX(0).alpha(1).setDuration(200);
                    }
                    return true;
                default:
                    return false;
            }
        }
    }
}
