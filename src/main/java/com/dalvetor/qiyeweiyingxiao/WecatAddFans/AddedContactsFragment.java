/*
 * Shows a ranked list of contacts, each with its own count, as animated cards that can be swiped
 * away, plus a footer with a total count. The paying flag, read once in onCreate, decides in
 * onCreateView whether the to-local button or the pay button is visible; only the pay button gets
 * a click handler here. refreshListData keeps the new contacts, refills the items list of
 * positions and installs the same chain of index adapter, swipe-dismiss wrapper and slide-in
 * wrapper, which reports swipes to onDismiss. Dismissing a row removes it from the adapter, from
 * the contact list and from items, and rows read contacts by their list position.
 */
package com.dalvetor.qiyeweiyingxiao.WecatAddFans;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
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

public class AddedContactsFragment extends Fragment implements OnDismissCallback, View.OnClickListener {

    private ListView listView;
    private Context context;
    private GoogleCardsAdapter mGoogleCardsAdapter;
    /**
     * Set only by refreshListData from a non-empty list; rows read it by list position, so it must
     * stay in step with the adapter.
     */
    private ArrayList<ContactsBean.SingleContactsBean> singlContactsBeans;
    /**
     * Kept as a field and rebuilt from the current contacts on each refresh.
     */
    private ArrayList<Integer> items = new ArrayList<Integer>();
    private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
    private TextView added_text_bottom;
    private RelativeLayout added_contacts_pay, added_contacts_to_local;
    private int isPayConsumer;  // 是否付费用户

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        isPayConsumer = MyApplication.getInstance().getTop_ad_edit();  // 1是

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.added_contacts_fragment_layout, container, false);
        listView = (ListView) view.findViewById(R.id.added_contacts_listview);
        added_text_bottom = (TextView) view.findViewById(R.id.added_text_bottom);
        added_contacts_pay = (RelativeLayout) view.findViewById(R.id.added_contacts_pay_id);
        added_contacts_pay.setOnClickListener(this);

        added_contacts_to_local = (RelativeLayout) view.findViewById(R.id.added_contacts_to_local_id);
        // Visibility is fixed here from the flag read in onCreate; a later change to the
        // application's flag is not seen until the fragment is created again.
        if (isPayConsumer == 1) {
            added_contacts_to_local.setVisibility(View.VISIBLE);
            added_contacts_pay.setVisibility(View.GONE);
        } else {
            added_contacts_to_local.setVisibility(View.GONE);
            added_contacts_pay.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Refills the shared items list with one position per contact, for example 0,1,2 for three
     * contacts.
     */
    private ArrayList<Integer> getItems() {
        items.clear();
        for (int i = 0; i < singlContactsBeans.size(); i++) {
            items.add(Integer.valueOf(i));
        }
        return items;
    }

    @Override
    public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
        // Each swiped position is removed from all three lists so that positions keep matching; if
        // the positions come highest first, as the name says, earlier removals do not shift later
        // ones.
        for (int position : reverseSortedPositions) {
            mGoogleCardsAdapter.remove(position);
            singlContactsBeans.remove(position);
            items.remove(position);
        }
    }

    /**
     * An empty result is ignored, so the old list, adapters and footer text stay as they were;
     * getSinglContactsBeans() must not return null, since size() is called on it.
     */
    public void refreshListData(ContactsBean contactsBean) {
        ArrayList<ContactsBean.SingleContactsBean> newBeans = contactsBean.getSinglContactsBeans();
        if (newBeans.size() > 0) {
            singlContactsBeans = newBeans;
            mGoogleCardsAdapter = new GoogleCardsAdapter(context);
            // getItems refills the items field and passes that same list object to addAll.
            mGoogleCardsAdapter.addAll(getItems());
            mGoogleCardsAdapter.notifyDataSetChanged();
            swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(new SwipeDismissAdapter(mGoogleCardsAdapter, this));
            swingBottomInAnimationAdapter.setInitialDelayMillis(300);
            swingBottomInAnimationAdapter.setAbsListView(listView);
            listView.setAdapter(swingBottomInAnimationAdapter);
            // The footer shows the total count from the ContactsBean, not the number of rows.
            added_text_bottom.setText("您已升级为专业版,累计被添加" + contactsBean.getCount() + "次");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the pay button is registered with this listener, so only its id is handled.
        switch (v.getId()) {
            case R.id.added_contacts_pay_id:
                PayDialog dialog = new PayDialog(context);
                dialog.show();
                break;
        }

    }

    private class GoogleCardsAdapter extends ArrayAdapter<Integer> {

        private final Context mContext;

        public GoogleCardsAdapter(Context context) {
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.added_layout_list_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.rank = (TextView) view.findViewById(R.id.rank_id);
                viewHolder.textView1 = (TextView) view.findViewById(R.id.edded_textview);
                viewHolder.textView2 = (TextView) view.findViewById(R.id.edded_textview_info);
                viewHolder.count = (TextView) view.findViewById(R.id.count_id);  //次数
                view.setTag(viewHolder);
                viewHolder.imageView = (ImageView) view.findViewById(R.id.activity_googlecards_card_imageview);
                viewHolder.imageView_sex = (ImageView) view.findViewById(R.id.sex_image_id);  //性别
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // The rank is the stored index plus one, e.g. with items [0,1,2], position 1 shows
            // "2"; the addition happens before + "" turns the result into text.
            viewHolder.rank.setText(items.get(position) + 1 + "");
            viewHolder.textView1.setText(singlContactsBeans.get(position).getName());
            viewHolder.textView2.setText(singlContactsBeans.get(position).getMobile());
            // Each row shows its contact's own count, followed by 次.
            viewHolder.count.setText(singlContactsBeans.get(position).getCount() + "次");
            setImageView(viewHolder, position);
            setImageView_sex(viewHolder.imageView_sex, singlContactsBeans.get(position).getSex());

            return view;
        }

        /**
         * Loads the logo as a circle, cached in memory and on disk, with the launcher icon shown
         * while loading, for an empty address and on failure.
         */
        private void setImageView(ViewHolder viewHolder, int position) {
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
            ImageLoader.getInstance().displayImage(singlContactsBeans.get(position).getLogo(), viewHolder.imageView, options);

        }

        private void setImageView_sex(ImageView imageView, String sex) {
            //图片图片展示
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .build();
            // Only the exact value 男 gets the boy icon; any other non-null value gets the other
            // drawable, and a null sex would fail on equals.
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
            TextView count;
            TextView rank;
            ImageView imageView_sex;
        }
    }
}
