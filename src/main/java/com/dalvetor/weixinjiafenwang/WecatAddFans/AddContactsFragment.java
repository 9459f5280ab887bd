/*
 * Shows contacts handed in through refreshListData as animated cards that can be swiped away. Add
 * and delete clicks are passed on to the hosting activity when it implements
 * SearchBtnClickListener. The card adapter holds Integer indices into singlContactsBeans, not the
 * beans. Dismissing a card removes an index and leaves the bean list as it is; getListedFans maps
 * the remaining indices back to beans. Adding is gated: when the flag read in onCreate is 1, an
 * insert goes straight through. Otherwise a timestamp in default SharedPreferences allows one
 * insert per two minutes; a blocked click swaps the add button for a pay button that opens
 * PayDialog.
 */
package com.dalvetor.weixinjiafenwang.WecatAddFans;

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

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.WecatAddFans.SearchLoading.AVLoadingIndicatorView;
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
import java.util.List;

public class AddContactsFragment extends Fragment implements OnDismissCallback,
        View.OnClickListener {
    private ListView listView;
    //通信录中的联系人
    private ArrayList<ContactsBean.SingleContactsBean> singlContactsBeans;
    private List<String> nameList = new ArrayList<String>();
    private List<String> phoneList = new ArrayList<String>();
    /**
     * Rebuilt on every refreshListData call. It is null until then, so getListedFans must not run
     * earlier.
     */
    private GoogleCardsAdapter mGoogleCardsAdapter;
    private Context context;
    private AVLoadingIndicatorView loading_view;
    private RelativeLayout search_loading_layout;
    private RelativeLayout add_contacts_to_local;
    private RelativeLayout delete_contacts_from_local;
    private RelativeLayout add_contacts_pay;
    /**
     * A copy taken once in onCreate; 1 means inserts skip the two-minute limit.
     */
    private int isPayConsumer;
    private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
    /**
     * Time in milliseconds of the last allowed insert. It is reloaded from preferences on each
     * click, so the stored value is the one that counts.
     */
    private long firstTime = 0;
    /**
     * The fragment checks instanceof before each call, so a host without this interface silently
     * ignores add and delete clicks. Only the insert and delete methods are called from here.
     */
    public interface SearchBtnClickListener {
        public void SearchBtnClick(String str, String begintime, String endtime);

        //添加联系人
        public void insertContactInterface();

        //删除联系人
        public void deleteContactInterface();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        isPayConsumer = MyApplication.getInstance().getTop_ad_edit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment framework.
        View view = inflater.inflate(R.layout.add_contacts_fragment_layout, container, false);
        listView= (ListView) view.findViewById(R.id.add_contacts_listview);
        add_contacts_to_local = (RelativeLayout) view.findViewById(R.id.add_contacts_to_local_id);
        delete_contacts_from_local = (RelativeLayout) view.findViewById(R.id.delete_contacts_from_local_id);
        add_contacts_pay = (RelativeLayout) view.findViewById(R.id.add_contacts_pay_id);
        // All three buttons share this fragment as listener and are told apart by id in onClick.
        add_contacts_pay.setOnClickListener(this);
        delete_contacts_from_local.setOnClickListener(this);
        add_contacts_to_local.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private ArrayList<Integer> getItems() {
        // Builds the indices 0..n-1 of the current beans; three beans give [0, 1, 2].
        ArrayList<Integer> items = new ArrayList<>();
        for (int i = 0; i < singlContactsBeans.size(); i++) {
            items.add(i);
        }
        return items;
    }

    /** The fans whose rows are still listed, in list order. */
    public ArrayList<ContactsBean.SingleContactsBean> getListedFans() {
        ArrayList<ContactsBean.SingleContactsBean> fans = new ArrayList<>();
        // Example: beans A, B, C with row 1 dismissed leave the adapter holding [0, 2], so this
        // returns [A, C].
        for (int i = 0; i < mGoogleCardsAdapter.getCount(); i++) {
            fans.add(singlContactsBeans.get(mGoogleCardsAdapter.getItem(i)));
        }
        return fans;
    }

    // When an item is dismissed, this method will be called with its reverse-sorted position as parameter.
    @Override
    public void onDismiss(AbsListView listView, final int[] reverseSortedPositions) {
        // Positions arrive in descending order, so each removal leaves the positions still to be
        // removed unshifted. For [3, 1], removing 3 first keeps 1 pointing at the same row.
        for (int position : reverseSortedPositions) {
            mGoogleCardsAdapter.remove(position);
        }
    }

    /**
     * listView must already exist, so this runs only after onCreateView. A fresh adapter is built
     * each time, so rows dismissed earlier come back.
     */
    public void refreshListData(ContactsBean contactsBean) {
        singlContactsBeans = contactsBean.getSinglContactsBeans();
        mGoogleCardsAdapter = new GoogleCardsAdapter(context);
        mGoogleCardsAdapter.addAll(getItems());
        mGoogleCardsAdapter.notifyDataSetChanged();
        // SwipeDismissAdapter reports swipes to onDismiss here. The outer adapter animates rows in
        // from the bottom, starting after the 300 ms delay.
        swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(new SwipeDismissAdapter(mGoogleCardsAdapter, this));
        swingBottomInAnimationAdapter.setInitialDelayMillis(300);
        swingBottomInAnimationAdapter.setAbsListView(listView);
        listView.setAdapter(swingBottomInAnimationAdapter);
    }

    /**
     * Items are bean indices, so getItem(position) gives the index into singlContactsBeans.
     */
    private class GoogleCardsAdapter extends ArrayAdapter<Integer> {
        private final Context mContext;

        public GoogleCardsAdapter(final Context context) {
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            LayoutInflater layoutInflater;
            ViewHolder viewHolder;
            // Views are looked up once per inflated row and kept in the tag. Recycled rows reuse
            // the holder.
            if (convertView == null) {
                layoutInflater = LayoutInflater.from(mContext);
                convertView = layoutInflater.inflate(R.layout.add_layout_list_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.textView1 = (TextView) convertView
                        .findViewById(R.id.activity_googlecards_card_textview);
                viewHolder.textView2 = (TextView) convertView
                        .findViewById(R.id.activity_googlecards_card_textview_info);
                viewHolder.textView4 = (TextView) convertView
                        .findViewById(R.id.description_id);
                convertView.setTag(viewHolder);
                viewHolder.imageView = (ImageView) convertView
                        .findViewById(R.id.activity_googlecards_card_imageview);
                viewHolder.imageView_sex = (ImageView) convertView.findViewById(R.id.sex_image_id);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The row's item is the index of its bean, which stays right after rows are dismissed.
            position = getItem(position);
            String lever = singlContactsBeans.get(position).getLever();
            viewHolder.textView1.setText(singlContactsBeans.get(position)
                    .getName());
            viewHolder.textView2.setText(singlContactsBeans.get(position)
                    .getMobile());
            viewHolder.textView4.setText(lever);
            // The lever text picks the label colour, e.g. 高级白领 uses lever_2. Any other value falls
            // through to lever_5.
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

            // position now holds the bean index, not the row position.
            setImageView(viewHolder.imageView, position);
            setImageView_sex(viewHolder.imageView_sex, singlContactsBeans.get(position).getSex());

            return convertView;
        }

        private void setImageView(ImageView imageView, int position) {
            // Options are built on each call. The launcher icon is shown while loading, for an
            // empty URI and on failure, and the logo is cached in memory and on disk and drawn as
            // a circle.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_launcher) // 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.ic_launcher) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.ic_launcher) // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .displayer(new CircleBitmapDisplayer()) // 以圆形显示图片
                    .build();
            ImageLoader.getInstance().displayImage(singlContactsBeans.get(position).getLogo(), imageView, options);
        }

        private void setImageView_sex(ImageView imageView, String sex) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .build();
            if (sex.equals("男")) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.male, imageView, options);
            } else {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.female, imageView, options);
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
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_contacts_to_local_id:
                isPayConsumer();
                break;
            case R.id.delete_contacts_from_local_id:
                if (getActivity() instanceof SearchBtnClickListener) {
                    ((SearchBtnClickListener) getActivity()).deleteContactInterface();
                }
                break;
            case R.id.add_contacts_pay_id: {
                // Opens PayDialog; control then falls into default, which only breaks.
                PayDialog payDialog = new PayDialog(context);
                payDialog.show();
            }
            default:
                break;
        }
    }

    /**
     * 付费用户可直接添加；其他用户两分钟内只能添加一次，否则显示付费入口
     */
    public void isPayConsumer() {
        // Paying users get the add button back, the pay button hidden, and the insert passed
        // straight on.
        if (isPayConsumer == 1) {
            add_contacts_to_local.setVisibility(View.VISIBLE);
            add_contacts_pay.setVisibility(View.GONE);
            if (getActivity() instanceof SearchBtnClickListener) {
                ((SearchBtnClickListener) getActivity()).insertContactInterface();
            }
        } else {
            //距上次添加超过两分钟才可再次添加
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // A missing key reads as 0, so the first click on a device always passes the check.
            firstTime = sp.getLong("firstTime", 0);
            // Example: last insert at 10:00:00 and a click at 10:01:30 gives 90,000 ms, which is
            // not over 120,000, so the click is blocked; a click at 10:02:01 gives 121,000 ms and
            // passes.
            if (System.currentTimeMillis() - firstTime > 1000 * 60 * 2) {
                firstTime = System.currentTimeMillis();
                SharedPreferences.Editor editor = sp.edit();
                editor.putLong("firstTime", firstTime);
                // commit writes synchronously, so the new timestamp is stored before the insert
                // callback runs.
                editor.commit();
                if (getActivity() instanceof SearchBtnClickListener) {
                    ((SearchBtnClickListener) getActivity()).insertContactInterface();
                }
            } else {
                // Only the paying-user branch makes the add button visible again. After a blocked
                // click it stays hidden while the pay button is shown.
                add_contacts_to_local.setVisibility(View.GONE);
                add_contacts_pay.setVisibility(View.VISIBLE);
            }
        }
    }
}
