/*
 * Shows an animated, swipe-to-dismiss list of contacts plus three action rows: add to local,
 * delete from local, and pay. The host activity supplies data through refreshListData, which
 * indexes the contact beans 0..n-1. Rows hold these indices, so dismissing a row drops only its
 * index while the bean list stays whole. Add and delete requests go back to the activity through
 * SearchBtnClickListener when the activity implements it. Adding is gated by a flag read at
 * creation and otherwise by a two-minute interval stored in default SharedPreferences; inside that
 * interval the pay row replaces the add row.
 */
package com.dalvetor.weifenshenduokai.WecatAddFans;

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

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.WecatAddFans.SearchLoading.AVLoadingIndicatorView;
import com.dalvetor.weifenshenduokai.WecatAddFans.listviewanimations.ArrayAdapter;
import com.dalvetor.weifenshenduokai.WecatAddFans.listviewanimations.itemmanipulation.OnDismissCallback;
import com.dalvetor.weifenshenduokai.WecatAddFans.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;
import com.dalvetor.weifenshenduokai.WecatAddFans.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.dalvetor.weifenshenduokai.WecatAddFans.listviewanimations.util.CircleBitmapDisplayer;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.homepage.PayDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AddContactsFragment extends Fragment implements OnDismissCallback, View.OnClickListener {
    private ListView listView;
    private Context context;

    private RelativeLayout add_contacts_to_local;
    private RelativeLayout delete_contacts_from_local;
    private RelativeLayout add_contacts_pay;
    /**
     * Read once in onCreate from MyApplication. A value of 1 lets every add click through; any
     * other value applies the two-minute limit in isPayConsumer().
     */
    private int isPayConsumer;

    private List<String> nameList = new ArrayList<>();
    /**
     * Set only by refreshListData; getItems and the adapter read it, so neither works before the
     * first refresh.
     */
    private ArrayList<ContactsBean.SingleContactsBean> singlContactsBeans;

    private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
    private GoogleCardsAdapter mGoogleCardsAdapter;

    private List<String> phoneList = new ArrayList<>();
    private RelativeLayout search_loading_layout;
    private AVLoadingIndicatorView loading_view;

    /**
     * Implemented by the host activity. This class calls only insertContactInterface and
     * deleteContactInterface, each after an instanceof check, so a host without the interface
     * simply ignores those clicks.
     */
    public interface SearchBtnClickListener {
        void SearchBtnClick(String s1, String s2, String s3);

        void insertContactInterface();

        void deleteContactInterface();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is the hosting activity, used later for the adapter, PayDialog and
        // SharedPreferences.
        context = getActivity();
        isPayConsumer = MyApplication.getInstance().getTop_ad_edit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // listView is assigned only here, so refreshListData must run after the view is created.
        View view = inflater.inflate(R.layout.add_contacts_fragment_layout, container, false);
        listView = (ListView) view.findViewById(R.id.add_contacts_listview);
        add_contacts_to_local = (RelativeLayout) view.findViewById(R.id.add_contacts_to_local_id);
        delete_contacts_from_local = (RelativeLayout) view.findViewById(R.id.delete_contacts_from_local_id);
        add_contacts_pay = (RelativeLayout) view.findViewById(R.id.add_contacts_pay_id);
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
     * adapter中返回的数据
     */
    private ArrayList<Integer> getItems() {
        // One Integer per bean, from 0 to size-1; e.g. 3 beans give [0, 1, 2].
        ArrayList<Integer> items = new ArrayList<>();
        for (int i = 0; i < singlContactsBeans.size(); i++) {
            items.add(i);
        }
        return items;
    }

    @Override
    public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
        for (int position : reverseSortedPositions) {
            // Only the index list shrinks; singlContactsBeans keeps all entries, and getView reads
            // each row's bean by the index the row holds.
            mGoogleCardsAdapter.remove(position);
        }
    }

    /**
     * adapter数据
     */
    public void refreshListData(ContactsBean contactsBean) {
        // Each call replaces the beans and builds a new adapter chain, so rows dismissed earlier
        // come back for the new data.
        singlContactsBeans = contactsBean.getSinglContactsBeans();
        mGoogleCardsAdapter = new GoogleCardsAdapter(context);
        mGoogleCardsAdapter.addAll(getItems());
        mGoogleCardsAdapter.notifyDataSetChanged();

        // The index adapter feeds SwipeDismissAdapter, which reports dismissals to onDismiss, and
        // the result is wrapped by the bottom-in animation adapter that is set on the list.
        swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(new SwipeDismissAdapter(mGoogleCardsAdapter, this));

        // Delays the first row animation by 300 ms; the animation adapter is also given the list
        // view it animates.
        swingBottomInAnimationAdapter.setInitialDelayMillis(300);
        swingBottomInAnimationAdapter.setAbsListView(listView);
        listView.setAdapter(swingBottomInAnimationAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_contacts_to_local_id:
                // Add goes through the pay and interval check rather than straight to the
                // activity.
                isPayConsumer();
                break;
            case R.id.delete_contacts_from_local_id:
                if (this.getActivity() instanceof SearchBtnClickListener) {
                    ((SearchBtnClickListener) this.getActivity()).deleteContactInterface();
                }
                break;
            case R.id.add_contacts_pay_id:
                // A new PayDialog is built on each click.
                PayDialog dialog = new PayDialog(context);
                dialog.show();
                break;
        }
    }

    /**
     * Time of the last allowed add, in ms. It is reloaded from preferences on every check, so the
     * stored value, not this field, carries across fragment instances.
     */
    private long firstTime = 0;

    public void isPayConsumer() {
        if (isPayConsumer == 1) {
            add_contacts_to_local.setVisibility(View.VISIBLE);
            add_contacts_pay.setVisibility(View.GONE);
            if (this.getActivity() instanceof SearchBtnClickListener) {
                ((SearchBtnClickListener) this.getActivity()).insertContactInterface();
            }
        } else {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // With no saved value the stamp is 0, so the first check passes. E.g. with a save at
            // time t, a click at t+90 s hides the add row and shows the pay row, while a click at
            // t+130 s saves the new time and forwards the add.
            firstTime = sp.getLong("firstTime", 0);
            if (System.currentTimeMillis() - firstTime > 2 * 60 * 1000) {
                firstTime = System.currentTimeMillis();
                SharedPreferences.Editor editor = sp.edit();
                editor.putLong("firstTime", firstTime);
                // commit writes synchronously, so the new stamp is stored before the activity
                // handles the insert.
                editor.commit();
                if (this.getActivity() instanceof SearchBtnClickListener) {
                    ((SearchBtnClickListener) this.getActivity()).insertContactInterface();
                }
            } else {
                // Only the flag-1 branch sets the add row visible again.
                add_contacts_to_local.setVisibility(View.GONE);
                add_contacts_pay.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Items are Integer indices into singlContactsBeans, not the beans themselves.
     */
    private class GoogleCardsAdapter extends ArrayAdapter<Integer> {
        private final Context mContext;

        public GoogleCardsAdapter(final Context context) {
            mContext = context;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // Views are looked up once per inflated row and cached in the ViewHolder stored as its
            // tag, so reused rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.add_layout_list_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.textView1 = (TextView) convertView.findViewById(R.id.activity_googlecards_card_textview);
                viewHolder.textView2 = (TextView) convertView.findViewById(R.id.activity_googlecards_card_textview_info);
                viewHolder.textView4 = (TextView) convertView.findViewById(R.id.description_id);
                convertView.setTag(viewHolder);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.activity_googlecards_card_imageview);
                viewHolder.imageView_sex = (ImageView) convertView.findViewById(R.id.sex_image_id);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The row's item is the index of its bean, which stays right after rows are dismissed.
            position = getItem(position);

            // position now indexes the bean list; e.g. after dismissing row 1 of [0, 1, 2], row 1
            // holds 2 and shows bean 2.
            String lever = singlContactsBeans.get(position).getLever(); // 联系人等级

            viewHolder.textView1.setText(singlContactsBeans.get(position).getName());
            viewHolder.textView2.setText(singlContactsBeans.get(position).getMobile());
            viewHolder.textView4.setText(lever);

            // Four known levels get their own colour; any other value gets lever_5.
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
            // setImageView takes the bean index, not the list position.
            setImageView(viewHolder.imageView, position);

            setImageView_sex(viewHolder.imageView_sex, singlContactsBeans.get(position).getSex());

            return convertView;
        }

        /**
         * 设置联系人头像
         */
        private void setImageView(ImageView imageView, int position) {
            // Options are built on each call. The launcher icon shows while loading, for an empty
            // URI and on failure, and loaded images are cached in memory and on disc and drawn as
            // circles.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_launcher)
                    .showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher)
                    .cacheInMemory(true).cacheOnDisc(true)
                    .considerExifParams(true).displayer(new CircleBitmapDisplayer())
                    .build();
            ImageLoader.getInstance().displayImage(singlContactsBeans.get(position).getLogo(), imageView, options);
        }

        /**
         * 设置联系人性别
         */
        private void setImageView_sex(ImageView imageView, String sex) {
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .considerExifParams(true)
                    .build();
            if (sex.equals("男")){
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_huang_sex_boy_left, imageView, options);
            } else {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.nv, imageView, options);
            }
        }


        private class ViewHolder {
            TextView textView1;
            TextView textView2;
            TextView textView4;
            ImageView imageView;
            ImageView imageView_sex;

        }
    }

}
