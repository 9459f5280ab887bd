/*
 * Builds the side-bar menu screen. onCreate inflates the layout, finds its views, turns the two
 * parallel arrays into a list of maps through getListItems, and hands that list to a
 * ListViewAdapter on the ListView. Each row map holds an "image" drawable id and a "sideName"
 * label.
 */
package com.dalvetor.weixinjiafenwang.sliding;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.weixinjiafenwang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Side_bar_list extends Activity {

    private ListView listView;
    private ImageView imageView;
    private TextView textView;
    private List<Map<String,Object>> listItems;
    private ListViewAdapter listViewAdapter;
    /**
     * Parallel to sideNames: the icon at index i belongs with the label at index i, so both arrays
     * must keep the same length and order.
     */
    private Integer[] imgeIDs={R.drawable.ksy_mic_index,R.drawable.ksy_hot_article,R.drawable.ksy_data_count,R.drawable.ksy_info_center,R.drawable.ksy_invite_friend,R.drawable.ksy_help_logo};
    private String[] sideNames={"微主页","扩散热文","数据统计","消息中心","推荐给好友","帮助"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_side_bar_list);
        listView = (ListView)findViewById(R.id.sidebar_list);
        imageView = (ImageView)findViewById(R.id.side_picture);
        textView = (TextView)findViewById(R.id.side_title);

        listItems=getListItems();

        listViewAdapter = new ListViewAdapter(this,listItems);

        listView.setAdapter(listViewAdapter);
    }

    /**
     * Walks sideNames by index and reads imgeIDs at the same index, so a shorter imgeIDs would
     * throw ArrayIndexOutOfBoundsException. With six entries in each array it yields six maps in
     * menu order.
     */
    private List<Map<String,Object>> getListItems(){
        List<Map<String,Object>> listItems = new ArrayList<Map<String,Object>>();
        for(int i =0; i<sideNames.length;i++){
            Map<String, Object> map = new HashMap<String,Object>();
            map.put("image",imgeIDs[i]);
            map.put("sideName",sideNames[i]);
            listItems.add(map);
        }
        return listItems;
    }
}
