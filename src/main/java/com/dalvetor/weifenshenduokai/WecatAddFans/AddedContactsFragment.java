/*
 * Shows the contacts that added the user as animated cards, with a summary line at the bottom, and
 * a footer whose action depends on a flag read from MyApplication. onCreate must run before
 * onCreateView, which picks between the to-local and pay layouts. Both must run before
 * refreshListData, which needs the context, list view and bottom text view. refreshListData fills
 * items with indices into singlContactsBeans and wraps the card adapter in a swipe-to-dismiss
 * adapter and a bottom-in animation adapter. Swiped rows come back through onDismiss, and taps on
 * the pay layout open PayDialog.
 */
package com.dalvetor.weifenshenduokai.WecatAddFans;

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

import com.dalvetor.weifenshenduokai.R;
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

public class AddedContactsFragment extends Fragment implements OnDismissCallback ,View.OnClickListener{



    private Context context;
    private ListView listView;
    private TextView added_text_bottom;

    private GoogleCardsAdapter mGoogleCardsAdapter;
    /**
     * Holds the indices 0..n-1 given to the card adapter; getItems refills it and getView reads it
     * to compute each row's rank.
     */
    private ArrayList<Integer> items = new ArrayList<Integer>();
    /**
     * Contact beans from the last non-empty refresh; the adapter's Integer items are indices into
     * this list.
     */
    private ArrayList<ContactsBean.SingleContactsBean> singlContactsBeans;
    private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
    private int isPayConsumer;  //是否为专业版

    private RelativeLayout added_contacts_to_local;
    private RelativeLayout added_contacts_pay;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Stored only here, so onCreateView sees the flag as it was when the fragment was created.
        isPayConsumer = MyApplication.getInstance().getTop_ad_edit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.added_contacts_fragment_layout,container,false);
        listView = (ListView) view.findViewById(R.id.added_contacts_listview);
        added_text_bottom = (TextView) view.findViewById(R.id.added_text_bottom);

        added_contacts_pay = (RelativeLayout) view.findViewById(R.id.added_contacts_pay_id);
        added_contacts_pay.setOnClickListener(this);
        added_contacts_to_local = (RelativeLayout) view.findViewById(R.id.added_contacts_to_local_id);
        // Exactly one footer layout is visible: a value of 1 shows the to-local layout, and any
        // other value shows the pay layout, the only one given a click listener.
        if (isPayConsumer == 1){
            added_contacts_to_local.setVisibility(View.VISIBLE);
            added_contacts_pay.setVisibility(View.GONE);
        }else {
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
     * Clears and refills the shared items field with 0 through size-1, so three beans give [0, 1,
     * 2]; it returns that same field, and singlContactsBeans must already be set.
     */
    private ArrayList<Integer> getItems() {
        items.clear();
        for (int i=0;i<singlContactsBeans.size();i++){
            items.add(i);
        }
        return items;
    }

    /**
     * The SwipeDismissAdapter calls this with the positions of swiped rows; each one is removed
     * from the card adapter in the order received.
     */
    @Override
    public void onDismiss(AbsListView absListView, int[] ints) {
        for (int i : ints) {
            mGoogleCardsAdapter.remove(i);
        }
    }


    //x刷新数据
    public void refreshListData(ContactsBean  contactsBean){
        ArrayList<ContactsBean.SingleContactsBean> newBeans = contactsBean.getSinglContactsBeans();
        if (newBeans.size()>0){
            // Replaces the backing list that getView reads by index, so it must be set before the
            // adapter is built.
            singlContactsBeans = newBeans;
            mGoogleCardsAdapter = new GoogleCardsAdapter(context);
            mGoogleCardsAdapter.addAll(getItems());
            mGoogleCardsAdapter.notifyDataSetChanged();
            // The card adapter is wrapped first by SwipeDismissAdapter, which reports swipes to
            // onDismiss, then by SwingBottomInAnimationAdapter, which animates rows in from the
            // bottom; the list view uses the outer one.
            swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(new SwipeDismissAdapter(mGoogleCardsAdapter,this));
            // Rows start animating after a 300 ms delay, and the animation adapter is given the
            // list view before it becomes that list's adapter.
            swingBottomInAnimationAdapter.setInitialDelayMillis(300);
            swingBottomInAnimationAdapter.setAbsListView(listView);
            listView.setAdapter(swingBottomInAnimationAdapter);
            // Shows the total add count carried by contactsBean, which is not the number of rows.
            added_text_bottom.setText("您已升级为专业版,累计被添加"+contactsBean.getCount()+"次");

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.added_contacts_pay_id:

                // Only the pay layout registers this listener, so its id is the only case handled.
                new PayDialog(context).show();
                break;
            default:
                break;
        }
    }


    /**
     * Items are Integers holding indices; the contact data itself is looked up in
     * singlContactsBeans by the row's item.
     */
    private class GoogleCardsAdapter extends ArrayAdapter<Integer> {

        private final Context mContext;

        public GoogleCardsAdapter(Context context) {
            mContext = context;
        }

        /**
         * Reuses convertView through a ViewHolder kept in the view's tag, so the child lookups run
         * only when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            ViewHolder viewHolder;
            if (view == null) {

                LayoutInflater inflater = LayoutInflater.from(mContext);
                view = inflater.inflate(R.layout.added_layout_list_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.rank = (TextView) view.findViewById(R.id.rank_id);
                viewHolder.textView1 = (TextView) view.findViewById(R.id.edded_textview);
                viewHolder.textView2 = (TextView) view.findViewById(R.id.edded_textview_info);
                viewHolder.count = (TextView) view.findViewById(R.id.count_id);
                view.setTag(viewHolder);
                viewHolder.imageView = (ImageView) view.findViewById(R.id.activity_googlecards_card_imageview);
                viewHolder.imageView_sex = (ImageView) view.findViewById(R.id.sex_image_id);
            }else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The row's item is the index of its bean, which stays right after rows are dismissed.
            position = getItem(position);
            // The rank is the index's entry in items plus one, so index 0 shows as 1.
            viewHolder.rank.setText(""+(items.get(position)+1));
            viewHolder.textView1.setText(singlContactsBeans.get(position).getName());
            viewHolder.textView2.setText(singlContactsBeans.get(position).getMobile());
            viewHolder.count.setText(singlContactsBeans.get(position).getCount()+"次");

            setImageView(viewHolder,position);
            setImageView_sex(viewHolder.imageView_sex,singlContactsBeans.get(position).getSex() );
            return view;
        }

        /**
         * Loads the logo URL of the bean at the given index into the round image view, with the
         * options rebuilt on each call.
         */
        private void setImageView(ViewHolder viewHolder, int position) {
            DisplayImageOptions options= new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_launcher) 	//设置图片在下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.ic_launcher)//设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.ic_launcher)  //设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true)//是否緩存都內存中
                    .cacheOnDisc(true)//是否緩存到sd卡上
                    .considerExifParams(true)//是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .displayer(new CircleBitmapDisplayer())//以圆形显示图片
                    .build();//创建配置过得DisplayImageOption对象
            ImageLoader.getInstance().displayImage(singlContactsBeans.get(position).getLogo(), viewHolder.imageView,options);

        }
        private void setImageView_sex(ImageView imageview,String  sex) {

            DisplayImageOptions options= new DisplayImageOptions.Builder()
                    .cacheInMemory(true)//是否緩存都內存中
                    .considerExifParams(true)//是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .build();//创建配置过得DisplayImageOption对象
            if (sex.equals("男")){
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_huang_sex_boy_left, imageview, options);
            }else {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.nv, imageview, options);
            }

        }

        /**
         * Keeps the row's six child views, so recycled rows skip the findViewById calls.
         */
        private class ViewHolder{
             TextView rank;
             TextView count;
             TextView textView1;
             TextView textView2;
             ImageView imageView_sex;
             ImageView imageView;
        }
    }
}
