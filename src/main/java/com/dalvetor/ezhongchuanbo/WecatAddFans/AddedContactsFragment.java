/*
 * Shows the contacts already added as an animated list of cards that can be swiped away, and
 * switches the bottom action between the pay layout and the to_local layout. onCreate stores the
 * context and reads the pay flag. onCreateView binds the views and picks which bottom layout is
 * visible. refreshListData, called from outside, swaps in a new bean list and builds a fresh
 * adapter chain. Rows hold only integer indexes: getView resolves each one against
 * singlContactsBeans, and onDismiss removes rows from the inner adapter.
 */
package com.dalvetor.ezhongchuanbo.WecatAddFans;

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

import com.dalvetor.ezhongchuanbo.R;
import com.dalvetor.ezhongchuanbo.WecatAddFans.listviewanimations.ArrayAdapter;
import com.dalvetor.ezhongchuanbo.WecatAddFans.listviewanimations.itemmanipulation.OnDismissCallback;
import com.dalvetor.ezhongchuanbo.WecatAddFans.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;
import com.dalvetor.ezhongchuanbo.WecatAddFans.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.dalvetor.ezhongchuanbo.WecatAddFans.listviewanimations.util.CircleBitmapDisplayer;
import com.dalvetor.ezhongchuanbo.common.MyApplication;
import com.dalvetor.ezhongchuanbo.homepage.PayDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 已加好友
 */
public class AddedContactsFragment extends Fragment implements OnDismissCallback, View.OnClickListener
{
    /**
     * Set from getActivity() in onCreate and used by refreshListData for the adapter and by
     * onClick for PayDialog, so both need onCreate to have run first.
     */
    private Context context;
    private ListView listView;
    /**
     * Replaced on every non-empty refresh; onDismiss removes rows from this inner adapter
     * directly, beneath the swipe and animation wrappers.
     */
    private GoogleCardsAdapter mGoogleCardsAdapter;

    private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
    private RelativeLayout added_contacts_pay;
    private RelativeLayout added_contacts_to_local;
    /**
     * Source of every row's text and image; each row's item indexes straight into this list.
     */
    private ArrayList<ContactsBean.SingleContactsBean> singlContactsBeans;
    private TextView added_text_bottom;
    /**
     * Shared list refilled by getItems with 0..n-1, so the entry at index i is i; getView reads it
     * to build the rank text.
     */
    private ArrayList<Integer> items = new ArrayList<>();
    /**
     * Read once in onCreate; 1 shows the to_local layout and hides the pay layout, and any other
     * value does the reverse.
     */
    private int isPayConsumer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = getActivity();
        isPayConsumer = MyApplication.getInstance().getTop_ad_edit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.added_contacts_fragment_layout, container, false);
        listView = (ListView) view.findViewById(R.id.added_contacts_listview);
        added_text_bottom = (TextView) view.findViewById(R.id.added_text_bottom);

        added_contacts_pay = (RelativeLayout) view.findViewById(R.id.added_contacts_pay_id);
        // Only the pay layout gets a click listener, which is why onClick handles just its id.
        added_contacts_pay.setOnClickListener(this);
        added_contacts_to_local = (RelativeLayout) view.findViewById(R.id.added_contacts_to_local_id);

        if (isPayConsumer == 1)
        {
            added_contacts_to_local.setVisibility(View.VISIBLE);
            added_contacts_pay.setVisibility(View.GONE);
        } else
        {
            added_contacts_to_local.setVisibility(View.GONE);
            added_contacts_pay.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);


    }


    /**
     * Clears and refills the shared items list so its size matches singlContactsBeans; with three
     * beans it becomes [0, 1, 2]. It must run after singlContactsBeans has been assigned.
     */
    private ArrayList<Integer> getItems()
    {
        items.clear();
        for (int i = 0; i < singlContactsBeans.size(); i++)
        {
            items.add(i);
        }
        return items;
    }

    @Override
    public void onDismiss(AbsListView listView, int[] reverseSortedPositions)
    {
        // Removes positions in the order given; taking a higher position first leaves the lower
        // ones unshifted, so the positions must arrive in descending order.
        for (int position : reverseSortedPositions)
        {
            mGoogleCardsAdapter.remove(position);
        }
    }

    /**
     * Needs onCreateView to have run, because listView and added_text_bottom are used here; a null
     * contactsBean or a null bean list throws at the size check.
     */
    public void refreshListData(final ContactsBean contactsBean)
    {
        ArrayList<ContactsBean.SingleContactsBean> newBeans = contactsBean.getSinglContactsBeans();
        // An empty list leaves the previous rows, adapter and footer text as they were.
        if (newBeans.size() > 0)
        {
            singlContactsBeans = newBeans;
            mGoogleCardsAdapter = new GoogleCardsAdapter(context);
            mGoogleCardsAdapter.addAll(getItems());
            mGoogleCardsAdapter.notifyDataSetChanged();
            // The data adapter is wrapped first for swipe-dismiss, with this fragment as the
            // dismiss callback, and then for the bottom-in animation with a 300 ms initial delay;
            // that outer wrapper is what the ListView receives.
            swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
                    new SwipeDismissAdapter(mGoogleCardsAdapter, this));

            // Assign the ListView to the AnimationAdapter so it can scroll it
            swingBottomInAnimationAdapter.setInitialDelayMillis(300);
            swingBottomInAnimationAdapter.setAbsListView(listView);
            // Set the adapter with the SwingBottomInAnimationAdapter assigned
            listView.setAdapter(swingBottomInAnimationAdapter);
            // The footer embeds the total count from contactsBean and changes only on a non-empty
            // refresh.
            added_text_bottom.setText("您已升级为专业版," + "累计被添加" + contactsBean.getCount() + "次");
        }
    }

    /**
     * The items are indexes into singlContactsBeans; text and images are read from it at the
     * row's item.
     */
    private class GoogleCardsAdapter extends ArrayAdapter<Integer>
    {
        private final Context mContext;

        public GoogleCardsAdapter(Context context)
        {
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final ViewHolder viewHolder;
            // A recycled row reuses the ViewHolder stored in its tag, which skips both inflation
            // and the findViewById lookups.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.added_layout_list_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.rank = (TextView) convertView.findViewById(R.id.rank_id);
                viewHolder.textView1 = (TextView) convertView.findViewById(R.id.edded_textview);
                viewHolder.textView2 = (TextView) convertView.findViewById(R.id.edded_textview_info);
                viewHolder.count = (TextView) convertView.findViewById(R.id.count_id);
                convertView.setTag(viewHolder);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.activity_googlecards_card_imageview);
                viewHolder.imageView_sex = (ImageView) convertView.findViewById(R.id.sex_image_id);
            } else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The row's item is the index of its bean, which stays right after rows are dismissed.
            position = getItem(position);
            // items holds i at index i, so the rank is the bean index plus one; for example, bean
            // index 2 shows rank 3.
            viewHolder.rank.setText((items.get(position) + 1) + "");
            viewHolder.textView1.setText(singlContactsBeans.get(position).getName());
            viewHolder.textView2.setText( singlContactsBeans.get(position).getMobile());
            viewHolder.count.setText("" + singlContactsBeans.get(position).getCount() + "次");
            setImageView(viewHolder, position);
            setImageView_sex(viewHolder.imageView_sex, singlContactsBeans.get(position).getSex());
            return convertView;
        }

        /**
         * Builds new options on every call. The launcher icon shows while loading, for an empty
         * URI and on failure, and the logo is cached in memory and on disc and drawn as a circle.
         */
        private void setImageView(ViewHolder viewHolder, int position)
        {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_launcher)
                    .showImageForEmptyUri(R.drawable.ic_launcher)
                    .showImageOnFail(R.drawable.ic_launcher)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .considerExifParams(true)
                    .displayer(new CircleBitmapDisplayer()).build();
            ImageLoader.getInstance().displayImage(singlContactsBeans.get(position).getLogo(), viewHolder.imageView, options);
        }

        private void setImageView_sex(ImageView imageView, String sex)
        {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .build();
            if (sex.equals("男"))
            {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_huang_sex_boy_left, imageView, options);
            } else
            {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.nv, imageView, options);
            }
        }

        private class ViewHolder
        {
            TextView rank;
            TextView textView1;
            TextView textView2;
            TextView count;
            ImageView imageView;
            ImageView imageView_sex;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.added_contacts_pay_id:
                // A new PayDialog is built and shown on every tap.
                PayDialog imageDeleteDialog = new PayDialog(context);
                imageDeleteDialog.show();

                break;
        }
    }
}
