/*
 * Starts Side_bar_list and checks that its sidebar_list adapter has exactly six rows, whose
 * side_item_name texts match the expected names in order.
 */
package com.dalvetor.weixinjiafenwang.sliding;

import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.weixinjiafenwang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class Side_bar_listTest {

    @Test
    public void showsItsSixRows() {
        Side_bar_list activity = Robolectric.setupActivity(Side_bar_list.class);
        ListView list = (ListView) activity.findViewById(R.id.sidebar_list);
        String[] names = {"微主页", "扩散热文", "数据统计", "消息中心", "推荐给好友", "帮助"};
        assertEquals(6, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            // Each row is inflated straight from the adapter with no recycled view, so the list
            // need not have laid out any children on screen.
            TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.side_item_name);
            assertEquals(names[i], name.getText().toString());
        }
    }
}
