/*
 * Shows a list of contacts as animated, swipe-dismissable cards and lets the user add them to or
 * delete them from the device through the host activity. Contacts arrive through refreshListData,
 * which must run after onCreateView because it needs the ListView. The list adapter holds integer
 * indexes into the contact beans, so dismissing a card removes an index without touching the
 * beans. Adding goes through isPayConsumer: when the paid flag read in onCreate is 1 the add is
 * passed straight on. Otherwise a timestamp in the default SharedPreferences allows one add every
 * two minutes and shows a pay button instead.
 */
package com.dalvetor.tianyumi.WecatAddFans;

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

import com.dalvetor.tianyumi.R;
import com.dalvetor.tianyumi.WecatAddFans.SearchLoading.AVLoadingIndicatorView;
import com.dalvetor.tianyumi.WecatAddFans.listviewanimations.ArrayAdapter;
import com.dalvetor.tianyumi.WecatAddFans.listviewanimations.itemmanipulation.OnDismissCallback;
import com.dalvetor.tianyumi.WecatAddFans.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;
import com.dalvetor.tianyumi.WecatAddFans.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.dalvetor.tianyumi.WecatAddFans.listviewanimations.util.CircleBitmapDisplayer;
import com.dalvetor.tianyumi.common.MyApplication;
import com.dalvetor.tianyumi.homepage.PayDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AddContactsFragment extends Fragment implements OnDismissCallback, View.OnClickListener {
    /**
     * Holds indexes into singlContactsBeans, not the contacts themselves; it is replaced on every
     * refreshListData call.
     */
    private GoogleCardsAdapter mGoogleCardsAdapter;
    private ListView listView;
    private Context context;
    private RelativeLayout add_contacts_to_local;
    private RelativeLayout delete_contacts_from_local;
    private List<String> nameList = new ArrayList<>();
    private List<String> phoneList = new ArrayList<>();
    private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
    private ArrayList<ContactsBean.SingleContactsBean> singlContactsBeans;
    private RelativeLayout search_loading_layout;
    private AVLoadingIndicatorView loading_view;
    private RelativeLayout add_contacts_pay;
    /**
     * Copied from MyApplication once in onCreate; 1 lifts the two-minute limit on adding contacts.
     */
    private int isPayConsumer;
    /**
     * Mirrors the "firstTime" preference, the time in milliseconds of the last allowed add for
     * non-paid users.
     */
    private long firstTime = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Read only here, so a change to the paid state is seen only when the fragment is created
        // again.
        isPayConsumer = MyApplication.getInstance().getTop_ad_edit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
     * Builds the indexes 0 to size minus 1 for the current beans; it needs singlContactsBeans set
     * first, which refreshListData does just before calling it.
     */
    private ArrayList<Integer> getItems() {
        final ArrayList<Integer> items = new ArrayList<Integer>();
        for (int i = 0; i < singlContactsBeans.size(); i++) {
            items.add(Integer.valueOf(i));
        }
        return items;
    }

    @Override
    public void onDismiss(final AbsListView listView, final int[] reverseSortedPositions) {
        for (final int position : reverseSortedPositions) {
            mGoogleCardsAdapter.remove(position);
        }
    }

    /**
     * Rebuilds the adapter chain each time: indexes in GoogleCardsAdapter, wrapped by
     * SwipeDismissAdapter with this fragment as the dismiss callback, wrapped by the bottom-in
     * animation adapter with a 300 ms initial delay.
     */
    public void refreshListData(ContactsBean contactsBean) {
        singlContactsBeans = contactsBean.getSinglContactsBeans();
        mGoogleCardsAdapter = new GoogleCardsAdapter(context);
        mGoogleCardsAdapter.addAll(getItems());
        mGoogleCardsAdapter.notifyDataSetChanged();
        swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(new SwipeDismissAdapter(mGoogleCardsAdapter, this));
        swingBottomInAnimationAdapter.setInitialDelayMillis(300);
        // The animation adapter is given the list before setAdapter, so it can animate the first
        // rows as they are laid out.
        swingBottomInAnimationAdapter.setAbsListView(listView);
        listView.setAdapter(swingBottomInAnimationAdapter);
    }

    //--------------------------------view点击事件---------------------------------------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_contacts_to_local_id:
                isPayConsumer();
                break;
            case R.id.delete_contacts_from_local_id:
                // The host activity is told to delete only if it implements
                // SearchBtnClickListener; otherwise the click does nothing.
                if (getActivity() instanceof SearchBtnClickListener) {
                    ((SearchBtnClickListener) getActivity()).deleteContactInterface();
                }
                break;
            case R.id.add_contacts_pay_id:
                // A new PayDialog is built on every click of the pay button.
                PayDialog payDialog = new PayDialog(context);
                payDialog.show();
                break;
        }
    }
//---------------------------------自定义接口-----------------------------------------

    public interface SearchBtnClickListener {
        void SearchBtnClick(String searchLever, String searchLoc, String searchOther);

        /**
         * Called from isPayConsumer whenever an add is allowed.
         */
        void insertContactInterface();

        /**
         * Called when the delete button is clicked.
         */
        void deleteContactInterface();
    }

    /**
     * 判断是否付费用户
     */
    public void isPayConsumer() {
        // Paid users always get the add button, with the pay button hidden, and each click is
        // passed to the host.
        if (isPayConsumer == 1) {
            add_contacts_to_local.setVisibility(View.VISIBLE);
            add_contacts_pay.setVisibility(View.GONE);
            if (getActivity() instanceof SearchBtnClickListener) {
                ((SearchBtnClickListener) getActivity()).insertContactInterface();
            }
        } else {
            // 两次添加之间至少间隔两分钟
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // A missing key reads as 0, so the first add on a device always passes the two-minute
            // check.
            firstTime = sp.getLong("firstTime", 0);
            // Example: last add stored at T and a click at T + 90 seconds gives 90000, not above
            // 120000, so the pay button is shown instead.
            if (System.currentTimeMillis() - firstTime > 2 * 60 * 1000) {
                // The new time is stored before the host is called, so another click right after
                // is held back even if the insert is still running.
                firstTime = System.currentTimeMillis();
                SharedPreferences.Editor editor = sp.edit();//获取编辑器
                editor.putLong("firstTime", firstTime);
                editor.commit();
                if (getActivity() instanceof SearchBtnClickListener) {
                    ((SearchBtnClickListener) getActivity()).insertContactInterface();
                }
            } else {
                // After this swap, only the paid branch in this file makes the add button visible
                // again.
                add_contacts_to_local.setVisibility(View.GONE);
                add_contacts_pay.setVisibility(View.VISIBLE);
            }
        }
    }


//---------------------------------内部类---------------------------------------------

    private class GoogleCardsAdapter extends ArrayAdapter<Integer> {
        /**
         * Used only to inflate rows; the fragment's own fields supply the data.
         */
        private final Context mContext;

        public GoogleCardsAdapter(final Context context) {
            mContext = context;
        }

        @Override
        public View getView(int position, final View convertView, final ViewGroup parent) {
            View view = convertView;
            ViewHolder viewHolder;
            // Inflates a row and caches its views in a ViewHolder only when no recycled view is
            // given; recycled rows reuse the holder from their tag.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.add_layout_list_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.textView1 = (TextView) view.findViewById(R.id.activity_googlecards_card_textview);
                viewHolder.textView2 = (TextView) view.findViewById(R.id.activity_googlecards_card_textview_info);
                viewHolder.textView4 = (TextView) view.findViewById(R.id.description_id);
                view.setTag(viewHolder);
                viewHolder.imageView = (ImageView) view.findViewById(R.id.activity_googlecards_card_imageview);
                viewHolder.imageView_sex = (ImageView) view.findViewById(R.id.sex_image_id);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The row's item is the index of its bean, which stays right after rows are dismissed.
            position = getItem(position);
            // Every lookup in this method uses the bean index from getItem, not the row position.
            String lever = singlContactsBeans.get(position).getLever();
            viewHolder.textView1.setText(singlContactsBeans.get(position).getName());
            viewHolder.textView2.setText(singlContactsBeans.get(position).getMobile());
            viewHolder.textView4.setText(lever);
            // Text colour follows the level string; any value other than the four listed gets
            // lever_5.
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

            // The avatar is loaded from the bean's logo and the sex icon from its sex field, both
            // by the shared ImageLoader instance.
            setImageView(viewHolder.imageView, position);
            setImageView_sex(viewHolder.imageView_sex, singlContactsBeans.get(position).getSex());
            return view;
        }

        private class ViewHolder {
            TextView textView1;
            TextView textView2;
            TextView textView4;
            ImageView imageView;
            ImageView imageView_sex;
        }

        private void setImageView(ImageView imageView, int position) {
            // Options are rebuilt for each row: the launcher icon stands in while loading, for an
            // empty URI and on failure, and the image is drawn as a circle and cached in memory
            // and on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_launcher) // resource or drawable
                    .showImageForEmptyUri(R.drawable.ic_launcher) // resource or drawable
                    .showImageOnFail(R.drawable.ic_launcher) // resource or drawable
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .considerExifParams(true)
                    .displayer(new CircleBitmapDisplayer())
                    .build();
            ImageLoader.getInstance().displayImage(singlContactsBeans.get(position).getLogo(), imageView, options);
        }

        private void setImageView_sex(ImageView imageView, String sex) {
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
    }


}
