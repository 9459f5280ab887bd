/*
 * A ListView that measures to the full height of all its rows instead of scrolling, so an
 * enclosing ScrollView does the scrolling.
 */
package com.dalvetor.weixinjiafenwang.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that is as tall as all its rows, for use inside a ScrollView.
 */
public class MyListViewForScrollview extends ListView {

    public MyListViewForScrollview(Context context) {
        super(context);
    }

    public MyListViewForScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size makes ListView measure and add up every row. The value is
        // shifted right by two because MeasureSpec keeps its mode in the top two bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
