/*
 * Shows the list of contacts who added the user, each with a rank, name, mobile, count, round
 * avatar and sex icon, and picks a pay block or a to-local block from a flag. onCreate reads the
 * context and the flag, and onCreateView inflates the views and chooses which block is visible.
 * refreshListData must come after both: it builds an adapter of indices into the contact list,
 * wraps it in swipe-to-dismiss and slide-in animation adapters, and attaches it to the ListView.
 * Swiped rows come back through onDismiss, which drops their indices from the adapter.
 */
package com.dalvetor.weidianjin.WecatAddFans;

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

import com.dalvetor.weidianjin.R;
import com.dalvetor.weidianjin.WecatAddFans.listviewanimations.ArrayAdapter;
import com.dalvetor.weidianjin.WecatAddFans.listviewanimations.itemmanipulation.OnDismissCallback;
import com.dalvetor.weidianjin.WecatAddFans.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;
import com.dalvetor.weidianjin.WecatAddFans.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.dalvetor.weidianjin.WecatAddFans.listviewanimations.util.CircleBitmapDisplayer;
import com.dalvetor.weidianjin.common.MyApplication;
import com.dalvetor.weidianjin.homepage.PayDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AddedContactsFragment extends Fragment implements OnDismissCallback,View.OnClickListener{
    /**
     * Replaced by a new instance on every non-empty refresh, so the one onDismiss edits is always
     * the adapter currently shown.
     */
    private GoogleCardsAdapter mGoogleCardsAdapter;
    /**
     * Holds 0..n-1 for the current contacts; getItems fills it and getView reads it to compute
     * ranks.
     */
    private ArrayList<Integer> items = new ArrayList<>();
    private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
    private ListView listView;
    /**
     * Null until the first non-empty refreshListData; getView and the image helpers index into it.
     */
    private ArrayList<ContactsBean.SingleContactsBean> singlContactsBeans;
    private Context context;
    private RelativeLayout added_contacts_pay;
    private RelativeLayout added_contacts_to_local;
    private TextView added_text_bottom;
    /**
     * Read once in onCreate; 1 selects the to-local block and any other value the pay block.
     */
    private int isPayConsumer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for inflating rows and opening PayDialog; it is taken in onCreate, so it is set
        // before any view or click code runs.
        context=getActivity();
        isPayConsumer = MyApplication.getInstance().getTop_ad_edit();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.added_contacts_fragment_layout,container,false);
        listView= (ListView) view.findViewById(R.id.added_contacts_listview);
        added_text_bottom= (TextView) view.findViewById(R.id.added_text_bottom);
        added_contacts_pay= (RelativeLayout) view.findViewById(R.id.added_contacts_pay_id);
        // Only the pay block gets this click listener, which matches the single case handled in
        // onClick.
        added_contacts_pay.setOnClickListener(this);
        added_contacts_to_local= (RelativeLayout) view.findViewById(R.id.added_contacts_to_local_id);
        // With the flag at 1 the pay block is hidden and cannot be clicked; with 0 or any other
        // value the to-local block is hidden instead.
        if(isPayConsumer==1){
            added_contacts_to_local.setVisibility(View.VISIBLE);
            added_contacts_pay.setVisibility(View.GONE);
        }else{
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
     * Refills the shared list rather than building a new one: three contacts give [0, 1, 2], and
     * an earlier list of five is cleared first.
     */
    private ArrayList<Integer> getItems() {
        items.clear();
        for (int i=0;i<singlContactsBeans.size();i++){
            items.add(i);
        }
        return items;
    }

    @Override
    public void onDismiss(AbsListView absListView, int[] reverseSortedPositions) {
        for (int position : reverseSortedPositions) {
            // Only the adapter's index list shrinks; singlContactsBeans keeps every contact, and
            // getView reads each row's bean by the index the row holds.
            mGoogleCardsAdapter.remove(position);
        }
    }
    public void refreshListData(ContactsBean contactsBean){
        ArrayList<ContactsBean.SingleContactsBean> newBeans=contactsBean.getSinglContactsBeans();
        // An empty result leaves the current adapter, rows and bottom text as they were.
        if(newBeans.size()>0){
            singlContactsBeans=newBeans;
            mGoogleCardsAdapter=new GoogleCardsAdapter(context);
            mGoogleCardsAdapter.addAll(getItems());
            mGoogleCardsAdapter.notifyDataSetChanged();
            // The wrapping order matters: the swipe layer reports dismissals to this fragment, and
            // the outer layer animates rows in from the bottom.
            swingBottomInAnimationAdapter=new SwingBottomInAnimationAdapter(new SwipeDismissAdapter(mGoogleCardsAdapter, this));
            swingBottomInAnimationAdapter.setInitialDelayMillis(300);
            // The animation adapter needs the list view before it is attached.
            swingBottomInAnimationAdapter.setAbsListView(listView);
            listView.setAdapter(swingBottomInAnimationAdapter);
            // The total shown comes from the ContactsBean count, not from the number of rows.
            added_text_bottom.setText("您已升级为专业版,累计被添加"+contactsBean.getCount()+"次");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.added_contacts_pay_id:
                PayDialog payDialog=new PayDialog(context);
                payDialog.show();
        }
    }


    /**
     * Each item is an index into singlContactsBeans. The rows are bound from that list by
     * the row's item.
     */
    private class GoogleCardsAdapter extends ArrayAdapter<Integer>{
        private final Context mContext;
        public GoogleCardsAdapter(Context context){
            this.mContext=context;
        }
        /**
         * Rows are recycled: a new row stores its ViewHolder as its tag, and a reused row reads
         * the holder back so findViewById runs only once per row.
         */
        public View getView(int position, View view, ViewGroup parent){
            View rowView=view;
            ViewHolder viewHolder;
            if(rowView==null){
                LayoutInflater inflater = LayoutInflater.from(mContext);
                rowView = inflater.inflate(R.layout.added_layout_list_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.rank= (TextView) rowView.findViewById(R.id.rank_id);
                viewHolder.textView1= (TextView) rowView.findViewById(R.id.edded_textview);
                viewHolder.textView2= (TextView) rowView.findViewById(R.id.edded_textview_info);
                viewHolder.count= (TextView) rowView.findViewById(R.id.count_id);
                rowView.setTag(viewHolder);
                viewHolder.imageView= (ImageView) rowView.findViewById(R.id.activity_googlecards_card_imageview);
                viewHolder.imageView_sex= (ImageView) rowView.findViewById(R.id.sex_image_id);
            }else{
                viewHolder = (ViewHolder) rowView.getTag();
            }
            // The row's item is the index of its bean, which stays right after rows are dismissed.
            position = getItem(position);
            // getItems stores i at position i, so the row for bean 2 shows rank 3.
            viewHolder.rank.setText((items.get(position)+1)+"");
            viewHolder.textView1.setText(singlContactsBeans.get(position).getName());
            viewHolder.textView2.setText(singlContactsBeans.get(position).getMobile());
            viewHolder.count.setText(singlContactsBeans.get(position).getCount()+"次");
            setImageView(viewHolder,position);
            setImageView_sex(viewHolder.imageView_sex,singlContactsBeans.get(position).getSex());
            return rowView;

        }
        /**
         * Loads the contact's logo into a circle and shows the launcher icon while loading, for an
         * empty URI or on failure; the bitmap is cached in memory and on disk.
         */
        private void setImageView(ViewHolder viewHolder,int position){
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
        /**
         * Only the exact string "男" selects the man icon; any other value, including an empty
         * string, selects the other icon.
         */
        private void setImageView_sex(ImageView imageView,String sex){
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .build();
            if(sex.equals("男")){
                ImageLoader.getInstance().displayImage("drawable://"+R.drawable.ic_man  , imageView, options);
            }else{
                ImageLoader.getInstance().displayImage("drawable://"+R.drawable.ic_wemen  , imageView, options);

            }
        }
        /**
         * Caches one row's child views so a recycled row can be rebound without searching its
         * layout again.
         */
        private class ViewHolder{
            TextView rank;
            TextView textView1;
            TextView textView2;
            TextView count;
            ImageView imageView;
            ImageView imageView_sex;

        }
    }
}
