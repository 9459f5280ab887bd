/*
 * Shows the contacts who added the user as an animated card list, and shows either a save-to-local
 * button or a purchase button based on a paid-user flag read once in onCreate. Data comes in
 * through refreshListData, which stores the bean list, fills a GoogleCardsAdapter with the indices
 * 0..n-1 and wraps it in a swipe-to-dismiss adapter inside a slide-in-from-bottom animation
 * adapter. Each row reads its fields from the stored list by its index item, and a swipe removes
 * that index through onDismiss. onCreateView must run before refreshListData, since the list view
 * and summary text are bound there.
 */
package com.dalvetor.kuosanyun.WecatAddFans;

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

import com.dalvetor.kuosanyun.R;
import com.dalvetor.kuosanyun.WecatAddFans.listviewanimations.ArrayAdapter;
import com.dalvetor.kuosanyun.WecatAddFans.listviewanimations.itemmanipulation.OnDismissCallback;
import com.dalvetor.kuosanyun.WecatAddFans.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;
import com.dalvetor.kuosanyun.WecatAddFans.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.dalvetor.kuosanyun.WecatAddFans.listviewanimations.util.CircleBitmapDisplayer;
import com.dalvetor.kuosanyun.common.MyApplication;
import com.dalvetor.kuosanyun.homepage.PayDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AddedContactsFragment extends Fragment implements OnDismissCallback, View.OnClickListener {

    private ListView listView;
    private GoogleCardsAdapter mGoogleCardsAdapter;
    private TextView added_text_bottom;
    private RelativeLayout added_contacts_pay, added_contacts_to_local;//购买专业版
    private Context context;
    /**
     * Read from the application object in onCreate; 1 means a paid user, and any other value
     * counts as unpaid.
     */
    private int isPayConsumer;
    private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        //判断是否付费用户
        isPayConsumer = MyApplication.getInstance().getTop_ad_edit();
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
        //判断是否付费用户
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

    private ArrayList<ContactsBean.SingleContactsBean> singlContactsBeans;

    /**
     * Rebuilds the shared items list in place as 0, 1, ..., size-1, so three beans give [0, 1, 2];
     * the same list object is returned each time and is also read by getView for the rank text.
     */
    private ArrayList<Integer> getItems() {
        items.clear();
        for (int i = 0; i < singlContactsBeans.size(); i++) {
            items.add(i);
        }
        return items;
    }

    private ArrayList<Integer> items = new ArrayList<>();

    @Override
    public void onDismiss(AbsListView absListView, int[] ints) {
        for (int position : ints) {
            mGoogleCardsAdapter.remove(position);
        }
    }

    public void refreshListData(ContactsBean contactsBean) {
        ArrayList<ContactsBean.SingleContactsBean> newBeans = contactsBean.getSinglContactsBeans();
        // An empty list leaves the previous adapter, rows and summary text in place; only a
        // non-empty list replaces them.
        if (newBeans.size() > 0) {
            singlContactsBeans = newBeans;
            // A fresh adapter is built on each refresh instead of updating the old one, so rows
            // dismissed from an earlier list do not carry over.
            mGoogleCardsAdapter = new GoogleCardsAdapter(context);
            mGoogleCardsAdapter.addAll(getItems());
            mGoogleCardsAdapter.notifyDataSetChanged();
            // Wrapping order matters: the swipe adapter sits on the card adapter and reports
            // dismissals to this fragment, and the animation adapter wraps both and is the one the
            // ListView uses.
            swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(new SwipeDismissAdapter(mGoogleCardsAdapter, this));
            swingBottomInAnimationAdapter.setInitialDelayMillis(300);
            swingBottomInAnimationAdapter.setAbsListView(listView);
            listView.setAdapter(swingBottomInAnimationAdapter);
            // Summary line says the user has upgraded to the professional edition and has been
            // added count times in total.
            added_text_bottom.setText("您已升级为专业版,累计被添加"+contactsBean.getCount()+"次");
        }
    }


    /**
     * Each Integer item is an index into singlContactsBeans; row data is read there by the item.
     */
    private class GoogleCardsAdapter extends ArrayAdapter<Integer> {

        private final Context mContext;

        public GoogleCardsAdapter(Context context) {
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder;
            if (v == null) {
                v = LayoutInflater.from(mContext).inflate(R.layout.added_layout_list_item, parent, false);
                holder = new ViewHolder();
                holder.rank = (TextView) v.findViewById(R.id.rank_id);
                holder.textView1 = (TextView) v.findViewById(R.id.edded_textview);
                holder.textView2 = (TextView) v.findViewById(R.id.edded_textview_info);
                holder.count = (TextView) v.findViewById(R.id.count_id);
                v.setTag(holder);
                holder.imageView = (ImageView) v.findViewById(R.id.activity_googlecards_card_imageview);
                holder.imageView_sex = (ImageView) v.findViewById(R.id.sex_image_id);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            // The row's item is the index of its bean, which stays right after rows are dismissed.
            position = getItem(position);
            // Rank is the bean's index plus one, so the bean at index 0 shows 1 even after rows
            // above it are dismissed.
            holder.rank.setText((items.get(position) + 1) + "");
            holder.textView1.setText(singlContactsBeans.get(position).getName());
            holder.textView2.setText(singlContactsBeans.get(position).getMobile());
            holder.count.setText(singlContactsBeans.get(position).getCount()+"次");
            setImageView(holder, position);
            setImageView_sex(holder.imageView_sex, singlContactsBeans.get(position).getSex());
            return v;
        }

        private void setImageView(ViewHolder holder, int position) {
            // Options are rebuilt for every row; the launcher icon covers loading, a missing URL
            // and a failed load, and the picture is cached in memory and on disk and drawn clipped
            // to a circle.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_launcher) // 加载图片时的图片
                    .showImageForEmptyUri(R.drawable.ic_launcher)  // 没有图片资源时的默认图片
                    .showImageOnFail(R.drawable.ic_launcher) // 加载失败时的图片
                    .cacheInMemory(true) // 启用内存缓存
                    .cacheOnDisc(true).considerExifParams(true)// 启用外存缓存
                    .displayer(new CircleBitmapDisplayer())
                    .build();// 创建配置过得DisplayImageOption对象

            ImageLoader.getInstance().displayImage(singlContactsBeans.get(position).getLogo(), holder.imageView, options);
        }

        private void setImageView_sex(ImageView imageView_sex, String sex) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true) // 启用内存缓存
                    .considerExifParams(true)
                    .build();// 创建配置过得DisplayImageOption对象
            // Only the exact string for male gets the boy icon; every other value gets the other
            // icon.
            if (sex.equals("男")) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_huang_sex_boy_left, imageView_sex, options);
            } else {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.nv, imageView_sex, options);
            }

        }

        /**
         * Holds a row's views, found once when the row is inflated and reused through the view tag
         * when the list recycles the row.
         */
        private class ViewHolder {
            TextView rank;
            TextView textView1;
            TextView textView2;
            TextView count;
            ImageView imageView;
            ImageView imageView_sex;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the purchase button has this listener; tapping it opens the payment dialog.
            case R.id.added_contacts_pay_id:
                PayDialog dialog = new PayDialog(context);
                dialog.show();
                break;
            default:
                break;

        }
    }
}
