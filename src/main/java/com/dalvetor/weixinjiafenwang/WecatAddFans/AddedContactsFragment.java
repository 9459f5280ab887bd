/*
 * Lists the contacts that added the user, one card per contact, and shows a footer line with the
 * total count. onCreate reads a flag from the application singleton, and onCreateView uses it to
 * show either the local-export layout (flag 1) or the pay layout, which opens a PayDialog when
 * tapped. Rows appear only after refreshListData gets a ContactsBean with at least one entry. It
 * then builds an adapter of bean indexes and wraps it for swipe-to-dismiss and a swing-in
 * animation. refreshListData uses views set in onCreateView, so it must be called after that.
 */
package com.dalvetor.weixinjiafenwang.WecatAddFans;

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

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.WecatAddFans.listviewanimations.ArrayAdapter;
import com.dalvetor.weixinjiafenwang.WecatAddFans.listviewanimations.itemmanipulation.OnDismissCallback;
import com.dalvetor.weixinjiafenwang.WecatAddFans.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;
import com.dalvetor.weixinjiafenwang.WecatAddFans.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.dalvetor.weixinjiafenwang.WecatAddFans.listviewanimations.util.CircleBitmapDisplayer;
import com.dalvetor.weixinjiafenwang.common.MyApplication;
import com.dalvetor.weixinjiafenwang.homepage.PayDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AddedContactsFragment extends Fragment implements OnDismissCallback, View.OnClickListener {
    private Context context;
    /**
     * Holds the bean index for each row; for 3 beans it holds [0, 1, 2]. getItems refills it, and
     * getView reads a row's rank from it.
     */
    private ArrayList<Integer> items = new ArrayList<Integer>();
    private ListView listView;
    private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
    private TextView added_text_bottom;
    /**
     * Stays null until refreshListData gets a non-empty list; getItems and getView read it without
     * checking.
     */
    private ArrayList<ContactsBean.SingleContactsBean> singlContactsBeans;
    private GoogleCardsAdapter mGoogleCardsAdapter;
    private RelativeLayout added_contacts_pay;
    private RelativeLayout added_contacts_to_local;
    /**
     * Read once in onCreate. A value of 1 shows the local-export layout and any other value shows
     * the pay layout.
     */
    private int isPayConsumer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Because this is read in onCreate, a later change to the application value is not seen
        // until the fragment is created again.
        isPayConsumer = MyApplication.getInstance().getTop_ad_edit();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.added_contacts_fragment_layout, container, false);
        listView = (ListView) layout.findViewById(R.id.added_contacts_listview);
        added_text_bottom = (TextView) layout.findViewById(R.id.added_text_bottom);
        added_contacts_pay = (RelativeLayout) layout.findViewById(R.id.added_contacts_pay_id);
        // Only the pay layout gets a listener; the local-export layout is shown without one here.
        added_contacts_pay.setOnClickListener(this);
        added_contacts_to_local = (RelativeLayout) layout.findViewById(R.id.added_contacts_to_local_id);

        if (isPayConsumer == 1) {//升级
            added_contacts_to_local.setVisibility(View.VISIBLE);
            added_contacts_pay.setVisibility(View.GONE);
        } else {//不升级
            added_contacts_to_local.setVisibility(View.GONE);
            added_contacts_pay.setVisibility(View.VISIBLE);
        }
        return layout;
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Clears the shared list and fills it with 0 to size-1 of singlContactsBeans. That field must
     * already be set.
     */
    private ArrayList<Integer> getItems() {
        items.clear();
        for (int i = 0; i < singlContactsBeans.size(); i++) {
            items.add(i);
        }
        return items;
    }

    @Override
    public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
        for (int position : reverseSortedPositions) {
            // Only adapter rows are removed; singlContactsBeans keeps its entries, and getView
            // reads each row's bean by the index the row holds.
            mGoogleCardsAdapter.remove(position);
        }
    }

    /**
     * An empty list leaves the old adapter, rows and footer text as they were. Each non-empty call
     * builds a new adapter chain, so rows dismissed before are shown again for the new data.
     */
    public void refreshListData(ContactsBean contactsBean) {
        ArrayList<ContactsBean.SingleContactsBean> newBeans = contactsBean.getSinglContactsBeans();
        if (newBeans.size() > 0) {
            singlContactsBeans = newBeans;
            mGoogleCardsAdapter = new GoogleCardsAdapter(context);
            mGoogleCardsAdapter.addAll(getItems());


            mGoogleCardsAdapter.notifyDataSetChanged();
            // GoogleCardsAdapter is wrapped by SwipeDismissAdapter, which reports dismissed
            // positions to onDismiss. That in turn is wrapped by the animation adapter that the
            // list view uses.
            swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(new SwipeDismissAdapter(mGoogleCardsAdapter, this));

            // The first rows wait 300 ms before their swing-in animation starts.
            swingBottomInAnimationAdapter.setInitialDelayMillis(300);
            // The animation adapter is given the list view. listView is null until onCreateView
            // has run.
            swingBottomInAnimationAdapter.setAbsListView(listView);
            listView.setAdapter(swingBottomInAnimationAdapter);
            added_text_bottom.setText("您已升级为专业版,累计被添加" + contactsBean.getCount() + "次");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the pay layout's id is handled; clicks from other views are ignored.
        switch (v.getId()){
            case R.id.added_contacts_pay_id:
                PayDialog payDialog = new PayDialog(context);
                payDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Its items are bean indexes, not beans; getView looks up each row's bean in
     * singlContactsBeans.
     */
    private class GoogleCardsAdapter extends ArrayAdapter<Integer> {
        private final Context mContext;

        /**
         * Constructor of <code>GoogleCardsAdapter</code>.
         *
         * @param context The current context.
         */
        public GoogleCardsAdapter(Context context) {
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder viewHolder;
            // A new row inflates its layout and keeps its child views in a ViewHolder stored as
            // the tag. A recycled row takes the holder back from its tag.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.added_layout_list_item, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.rank = (TextView) view.findViewById(R.id.rank_id);
                viewHolder.textView1 = (TextView) view.findViewById(R.id.edded_textview);
                viewHolder.textView2 = (TextView) view.findViewById(R.id.edded_textview_info);
                viewHolder.count = (TextView) view.findViewById(R.id.count_id);
                view.setTag(viewHolder);
                // These are set after setTag, but the tag holds this same holder object, so
                // recycled rows still see them.
                viewHolder.imageView = (ImageView) view.findViewById(R.id.activity_googlecards_card_imageview);
                viewHolder.imageView_sex = (ImageView) view.findViewById(R.id.sex_image_id);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The row's item is the index of its bean, which stays right after rows are dismissed.
            position = getItem(position);
            // items holds i at index i, so the rank is the bean index plus one; bean 2 shows rank
            // "3".
            viewHolder.rank.setText(items.get(position) + 1 + "");
            viewHolder.textView1.setText(singlContactsBeans.get(position).getName());
            viewHolder.textView2.setText(singlContactsBeans.get(position).getMobile());
            viewHolder.count.setText(singlContactsBeans.get(position).getCount() + "次");
            setImageView(viewHolder, position);
            setImageView_sex(viewHolder.imageView_sex, singlContactsBeans.get(position).getSex());
            return view;
        }

        /**
         * 设置图片
         *
         * @param viewHolder
         * @param position
         */
        private void setImageView(ViewHolder viewHolder, int position) {
            // The options are built again each time a row is bound. The launcher icon is shown
            // while loading, for an empty URI and on failure, and the loaded image is drawn
            // through CircleBitmapDisplayer.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_launcher) // 在ImageView加载过程中显示图片
                    .showImageForEmptyUri(R.drawable.ic_launcher) // image连接地址为空时
                    .showImageOnFail(R.drawable.ic_launcher) // image加载失败
                    .cacheInMemory(true) // 加载图片时会在内存中加载缓存
                    .cacheOnDisc(true) // 加载图片时会在磁盘中加载缓存
                    .considerExifParams(true)
                    .displayer(new CircleBitmapDisplayer())
                    .build();

            ImageLoader.getInstance().displayImage(singlContactsBeans.get(position).getLogo()
                    , viewHolder.imageView, options);
        }

        /**
         * Only the exact string "男" picks the first icon; every other value gets the second. sex
         * must not be null, or equals throws.
         */
        private void setImageView_sex(ImageView imageView, String sex) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true) // 加载图片时会在内存中加载缓存
                    .considerExifParams(true)//保留exif信息
                    .build();
            if (sex.equals("男")) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_huang_sex_boy_left, imageView, options);
            } else {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.nv, imageView, options);
            }
        }

        private class ViewHolder {
            TextView rank;
            TextView textView1;
            ImageView imageView;
            ImageView imageView_sex;
            TextView textView2;
            TextView count;
        }
    }

}
