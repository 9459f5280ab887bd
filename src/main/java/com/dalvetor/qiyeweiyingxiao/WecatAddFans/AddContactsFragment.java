/*
 * Shows a list of contacts as animated cards that can be swiped away, with buttons that ask the
 * host activity to add them to or delete them from the device, or that open a pay dialog.
 * refreshListData stores the contact list and installs a chain of adapters: an index adapter with
 * one Integer per contact, a swipe-dismiss wrapper that reports removals to onDismiss, and a
 * slide-in animation wrapper on top. Rows look up their contact by the index they hold, so the
 * contact list itself is never shortened. Users who have not paid may add only once every two
 * minutes, timed through default shared preferences, and are otherwise shown the pay button
 * instead. refreshListData needs onCreate and onCreateView to have run, since it uses the context
 * and list view they set.
 */
package com.dalvetor.qiyeweiyingxiao.WecatAddFans;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetor.qiyeweiyingxiao.R;
import com.dalvetor.qiyeweiyingxiao.WecatAddFans.SearchLoading.AVLoadingIndicatorView;
import com.dalvetor.qiyeweiyingxiao.WecatAddFans.listviewanimations.ArrayAdapter;
import com.dalvetor.qiyeweiyingxiao.WecatAddFans.listviewanimations.itemmanipulation.OnDismissCallback;
import com.dalvetor.qiyeweiyingxiao.WecatAddFans.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;
import com.dalvetor.qiyeweiyingxiao.WecatAddFans.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.dalvetor.qiyeweiyingxiao.WecatAddFans.listviewanimations.util.CircleBitmapDisplayer;
import com.dalvetor.qiyeweiyingxiao.common.MyApplication;
import com.dalvetor.qiyeweiyingxiao.homepage.PayDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AddContactsFragment extends Fragment implements OnDismissCallback, View.OnClickListener {

    private ListView listView;
    private Context context;
    private GoogleCardsAdapter mGoogleCardsAdapter;
    private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
    private RelativeLayout add_contacts_to_local, delete_contacts_from_local, add_contacts_pay;
    /**
     * Contacts from the last refresh, read through the Integer items of the adapter; only
     * refreshListData sets it, so it is null until the first refresh.
     */
    private ArrayList<ContactsBean.SingleContactsBean> singlContactsBeans;
    private AVLoadingIndicatorView loading_view;
    private List<String> nameList = new ArrayList<String>();
    private List<String> phoneList = new ArrayList<String>();
    /**
     * Scratch copy of the last add time in milliseconds; the preference stored under "firstTime"
     * is the real record and is reread on every add attempt.
     */
    private long firstTime = 0;
    private RelativeLayout search_loading_layout;
    /**
     * Read once in onCreate from the application object; only the value 1 takes the add path in
     * isPayConsumer() that has no time limit.
     */
    private int isPayConsumer;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for building adapters and dialogs later; it is the hosting activity at the time of
        // creation.
        context = getActivity();
        isPayConsumer = MyApplication.getInstance().getTop_ad_edit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_contacts_fragment_layout, container, false);
        listView = (ListView) view.findViewById(R.id.add_contacts_listview);

        add_contacts_to_local = (RelativeLayout) view.findViewById(R.id.add_contacts_to_local_id);  // 添加到本地
        delete_contacts_from_local = (RelativeLayout) view.findViewById(R.id.delete_contacts_from_local_id);  // 从本地删除
        add_contacts_pay = (RelativeLayout) view.findViewById(R.id.add_contacts_pay_id);  // 付费

        // All three buttons share this fragment's onClick, which tells them apart by view id.
        add_contacts_pay.setOnClickListener(this);
        delete_contacts_from_local.setOnClickListener(this);
        add_contacts_to_local.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Builds the positions 0 to n-1 for the current contacts, e.g. [0,1,2] for three;
     * singlContactsBeans must already be set, which refreshListData does first.
     */
    private ArrayList<Integer> getItems() {
        ArrayList<Integer> items = new ArrayList<Integer>();
        for (int i = 0; i < singlContactsBeans.size(); i++) {
            items.add(Integer.valueOf(i));
        }
        return items;
    }

    @Override
    public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
        // Only the adapter's index list shrinks; singlContactsBeans keeps every entry, and getView
        // reads each row's bean by the index the row holds.
        for (int position : reverseSortedPositions) {
            // If the positions come highest first, as the parameter name says, removing one never
            // shifts those still to come: for [4,1], row 4 goes, then row 1.
            mGoogleCardsAdapter.remove(position);
        }
    }

    /**
     * Replaces the shown list with the given contacts; each call builds a fresh adapter chain, so
     * earlier dismissals are dropped and every contact appears again.
     */
    public void refreshListData(ContactsBean contactsBean) {
        singlContactsBeans = contactsBean.getSinglContactsBeans();
        mGoogleCardsAdapter = new GoogleCardsAdapter(context);
        mGoogleCardsAdapter.addAll(getItems());
        mGoogleCardsAdapter.notifyDataSetChanged();
        // SwipeDismissAdapter wraps the index adapter and reports swiped positions to this
        // fragment's onDismiss; SwingBottomInAnimationAdapter wraps that, and its row animation
        // starts after a 300 ms delay.
        swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(new SwipeDismissAdapter(mGoogleCardsAdapter, this));
        swingBottomInAnimationAdapter.setInitialDelayMillis(300);
        // The animation adapter is told which list it serves before it becomes that list's
        // adapter.
        swingBottomInAnimationAdapter.setAbsListView(listView);
        listView.setAdapter(swingBottomInAnimationAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_contacts_to_local_id:
                // Adding goes through the payment and time check rather than straight to the host
                // activity.
                isPayConsumer();
                break;
            case R.id.delete_contacts_from_local_id:
                // Deletion is left to the host activity; if the host does not implement
                // SearchBtnClickListener, the tap does nothing.
                if (getActivity() instanceof SearchBtnClickListener) {
                    ((SearchBtnClickListener) getActivity()).deleteContactInterface();  // 删除本地通讯录
                }
                break;
            case R.id.add_contacts_pay_id:
                PayDialog dialog = new PayDialog(context);
                dialog.show();
                break;

        }

    }

    /**
     * Paying users (flag 1) always get the add button and an immediate add. Others may add once
     * per 120000 ms: with the last add stored at T, a tap at T+90000 finds 90000 not above 120000
     * and swaps the add button for the pay button, while a tap at T+130000 stores the new time and
     * adds. A missing preference reads as 0, so the first tap passes.
     */
    public void isPayConsumer() {
        if (isPayConsumer == 1) {
            add_contacts_to_local.setVisibility(View.VISIBLE);
            add_contacts_pay.setVisibility(View.GONE);
            if (getActivity() instanceof SearchBtnClickListener) {
                ((SearchBtnClickListener) getActivity()).insertContactInterface();  // 添加到本地通讯录
            }
        } else {
            //获取实例化SharedPreferences对象
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            firstTime = sp.getLong("firstTime", 0);
            //判断当前时间与上次添加时间间隔，大于2分钟才允许再次添加
            if (System.currentTimeMillis() - firstTime > 2 * 60 * 1000) {
                // The new time is committed with commit() before the host activity is asked to
                // add.
                firstTime = System.currentTimeMillis();
                //获取实例化SharedPreferences.Editor对象
                SharedPreferences.Editor editor = sp.edit();
                //添加键值对（键名，数据）
                editor.putLong("firstTime", firstTime);
                //提交
                editor.commit();
                if (getActivity() instanceof SearchBtnClickListener) {
                    ((SearchBtnClickListener) getActivity()).insertContactInterface();  // 添加到本地通讯录
                }
            } else {
                // In this class only the paid branch makes the add button visible again; the end
                // of the two-minute wait does not.
                add_contacts_to_local.setVisibility(View.GONE);
                add_contacts_pay.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Implemented by the host activity; the fragment checks with instanceof before each call, so a
     * host without it makes the add and delete buttons do nothing.
     */
    public interface SearchBtnClickListener {  // 由宿主Activity实现的按钮回调
        public void insertContactInterface();

        public void deleteContactInterface();

        public void SearchBtnClick(String checkBoxType, String lever, String sex);
    }

    /**
     * Holds one Integer per row: the index of that row's contact in singlContactsBeans.
     */
    private class GoogleCardsAdapter extends ArrayAdapter<Integer> {

        private final Context mContext;

        public GoogleCardsAdapter(Context context) {
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            ViewHolder viewHolder;
            // Only a newly inflated row looks up its child views; a recycled row reuses the
            // ViewHolder kept in its tag.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.add_layout_list_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.textView1 = (TextView) view.findViewById(R.id.activity_googlecards_card_textview);
                viewHolder.textView2 = (TextView) view.findViewById(R.id.activity_googlecards_card_textview_info);
                viewHolder.textView4 = (TextView) view.findViewById(R.id.description_id);  //描述
                view.setTag(viewHolder);
                viewHolder.imageView = (ImageView) view.findViewById(R.id.activity_googlecards_card_imageview);
                viewHolder.imageView_sex = (ImageView) view.findViewById(R.id.sex_image_id);  //性别
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The row's item is the index of its bean, which stays right after rows are dismissed.
            position = getItem(position);
            String lever = singlContactsBeans.get(position).getLever();
            viewHolder.textView1.setText(singlContactsBeans.get(position).getName());
            viewHolder.textView2.setText(singlContactsBeans.get(position).getMobile());
            viewHolder.textView4.setText(lever);
            // Four known level labels each get their own colour, lever_1 to lever_4, and any other
            // label gets lever_5; getLever() must not return null, since equals is called on it.
            if (lever.equals("普通网民")) {
                viewHolder.textView4.setTextColor(getResources().getColor(R.color.lever_1));
            } else if (lever.equals("高级白领")) {
                viewHolder.textView4.setTextColor(getResources().getColor(R.color.lever_2));
            } else if (lever.equals("企业高管")) {
                viewHolder.textView4.setTextColor(getResources().getColor(R.color.lever_3));
            } else if (lever.equals("文艺青年")) {
                viewHolder.textView4.setTextColor(getResources().getColor(R.color.lever_4));
            } else {
                viewHolder.textView4.setTextColor(getResources().getColor(R.color.lever_5));
            }
            setImageView(viewHolder.imageView, position);
            setImageView_sex(viewHolder.imageView_sex, singlContactsBeans.get(position).getSex());
            return view;
        }

        /**
         * Loads the contact's logo cropped to a circle and cached in memory and on disk; the
         * launcher icon is shown while loading, for an empty address and on failure.
         */
        private void setImageView(ImageView imageView, int position) {
            //图片图片展示
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_launcher)
                    .showImageForEmptyUri(R.drawable.ic_launcher)
                    .showImageOnFail(R.drawable.ic_launcher)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .considerExifParams(true)
                    .displayer(new CircleBitmapDisplayer())
                    .build();

            ImageLoader.getInstance().displayImage(singlContactsBeans.get(position).getLogo(), imageView, options);


        }

        private void setImageView_sex(ImageView imageView, String sex) {
            //图片图片展示
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .build();
            if (sex.equals("男")) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_huang_sex_boy_left, imageView, options);
            } else {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.nv, imageView, options);
            }
        }

        private class ViewHolder {
            TextView textView1;
            TextView textView2;
            ImageView imageView;
            TextView textView4;
            ImageView imageView_sex;
        }
    }

}
