/*
 * A Fragment that shows contacts as animated cards the user can swipe away, with buttons to add
 * contacts from local and delete them from local. The host activity passes in data through
 * refreshListData and receives the add and delete actions through SearchBtnClickListener, which it
 * must implement for those buttons to do anything. The adapter holds indices into the bean list
 * rather than the beans, so dismissing a card drops only its index. An unpaid user may add once
 * per 120 seconds, tracked by a timestamp in the default SharedPreferences. Inside that window the
 * add button is swapped for a layout that opens PayDialog.
 */
package com.dalvetor.weidianjin.WecatAddFans;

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

import com.dalvetor.weidianjin.R;
import com.dalvetor.weidianjin.WecatAddFans.SearchLoading.AVLoadingIndicatorView;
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
import java.util.List;

/**
 * 
 * @功能描述：从本地添加联系人Fragment
 * 
 */
public class AddContactsFragment extends Fragment implements OnDismissCallback , View.OnClickListener{

	private ListView listView;
	/**
	 * Beans behind the list; the adapter's items are indices into this list, so it must keep at
	 * least as many entries as the adapter has items while that adapter is shown.
	 */
	private ArrayList<ContactsBean.SingleContactsBean> singlContactsBeans;
	private Context context;
    private GoogleCardsAdapter mGoogleCardsAdapter;
 	private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
	private RelativeLayout search_loading_layout;
	private AVLoadingIndicatorView loading_view;
	/**
	 * Read once in onCreate, so a later change to the application's value is not seen until the
	 * fragment is created again.
	 */
	private int isPayConsumer;
	private RelativeLayout add_contacts_to_local; // 从本地添加按钮对应布局
	private RelativeLayout delete_contacts_from_local;// 从本地删除按钮对应布局
	private RelativeLayout add_contacts_pay;//点击从本地添加, 未付费对应布局
	private List<String> nameList = new ArrayList<String>();
	private List<String> phoneList = new ArrayList<String>();
	/**
	 * Milliseconds of the last allowed unpaid add, loaded from and saved to the default
	 * SharedPreferences under the key "firstTime"; 0 means none has been recorded.
	 */
	private long firstTime = 0;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is the host activity and is used later for the adapter, the preferences and
		// PayDialog; onCreate runs before onCreateView attaches the click listeners, so it is set
		// before any click.
		context = getActivity();
		isPayConsumer =  MyApplication.getInstance().getTop_ad_edit(); // 获取是否付费信息, 1表示已付费
	}

	@Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_contacts_fragment_layout, container, false);
        listView = (ListView)view.findViewById(R.id.add_contacts_listview);

		add_contacts_to_local = (RelativeLayout)view.findViewById(R.id.add_contacts_to_local_id);
		delete_contacts_from_local = (RelativeLayout)view.findViewById(R.id.delete_contacts_from_local_id);
		add_contacts_pay = (RelativeLayout)view.findViewById(R.id.add_contacts_pay_id);
		// All three layouts send clicks to onClick, which switches on the view id.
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
     * Returns the adapter items 0 to size-1, one per bean; three beans give [0, 1, 2].
     * singlContactsBeans must be set first.
     */
    private ArrayList<Integer> getItems() {
        ArrayList<Integer> items = new ArrayList<Integer>();
        for (int i = 0; i < singlContactsBeans.size(); i++) {
            items.add(i);
        }
        return items;
    }

	@Override
	public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
		// Positions arrive largest first, so each removal leaves the positions still to remove
		// unchanged; for [5, 2], removing 5 does not shift 2. Only indices leave the adapter, and
		// singlContactsBeans keeps every bean.
		for (int position : reverseSortedPositions) {
			mGoogleCardsAdapter.remove(position);
		}
	}
	/**
 	*  加载联系人数据
 	*/
	public void refreshListData(ContactsBean contactsBean){
		// Must run after onCreateView, because it sets an adapter on listView. Each call builds
		// new adapters over all the beans, so cards dismissed earlier come back if the same data
		// is passed again.
		singlContactsBeans = contactsBean.getSinglContactsBeans();
		mGoogleCardsAdapter = new GoogleCardsAdapter(context);
		mGoogleCardsAdapter.addAll(getItems());
		mGoogleCardsAdapter.notifyDataSetChanged();
		// SwipeDismissAdapter reports dismissed positions to this fragment's onDismiss, and
		// SwingBottomInAnimationAdapter wraps it to animate the cards in, with an initial delay of
		// 300 ms.
		swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(new SwipeDismissAdapter(mGoogleCardsAdapter, this));
		swingBottomInAnimationAdapter.setInitialDelayMillis(300);
		swingBottomInAnimationAdapter.setAbsListView(listView);
		listView.setAdapter(swingBottomInAnimationAdapter);
	}

	/**
	 * 事件监听处理
	 * @param v
     */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_contacts_to_local_id: //从本地添加按钮
			isPayConsumer();
			break;
		case R.id.delete_contacts_from_local_id://从本地删除按钮

			// Delete reaches the host activity only if it implements SearchBtnClickListener;
			// otherwise the click does nothing.
			if(getActivity() instanceof SearchBtnClickListener){
				((SearchBtnClickListener) getActivity()).deleteContactInterface();
			}
			break;
		case R.id.add_contacts_pay_id: // 点击从本地添加出现的付费窗口
    		// isPayConsumer makes this layout visible when an unpaid add falls inside the
    		// 120-second window.
    		new PayDialog(context).show();
			break;

		default:
			break;
		}

	}

	/**
	 * 付费用户录入联系人展示Dialog的设置
	 */
	public void isPayConsumer() {
		// Here isPayConsumer is the int field, not this method. 1 takes the paid branch, and any
		// other value takes the throttled one.
		if (isPayConsumer == 1) { // 付费用户

			// A paid user gets the add button back and the pay layout hidden, undoing an earlier
			// unpaid swap, and then the add goes to the host activity.
			add_contacts_to_local.setVisibility(View.VISIBLE);
			add_contacts_pay.setVisibility(View.GONE);
			if(getActivity() instanceof SearchBtnClickListener){
				((SearchBtnClickListener) getActivity()).insertContactInterface();
			}

		} else { // 未付费用户
			// 获取上次录入时记录的系统时间

			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(context);
			// With nothing stored, the default 0 makes the gap the whole epoch span, so the first
			// add is allowed.
			firstTime = sp.getLong("firstTime", 0);
			// 判断距上次录入联系人的时间是否大于给定的时间范围(120秒)
			if ((System.currentTimeMillis() - firstTime) > 120000) {
				// Example: a stored value of 1,000,000 and a current time of 1,150,000 give a gap
				// of 150,000 > 120,000, so the add is allowed and 1,150,000 becomes the new stamp.
				// At 1,060,000 the gap is 60,000 and the pay layout is shown.
				firstTime = System.currentTimeMillis();
				SharedPreferences.Editor editor = sp.edit();
				// 更新记录的系统时间
				editor.putLong("firstTime", firstTime);
				// commit saves before the add is forwarded, so a click right after this one reads
				// the new stamp.
				editor.commit();

				// 超过120秒, 允许用户录入
				if(getActivity() instanceof SearchBtnClickListener){
					((SearchBtnClickListener) getActivity()).insertContactInterface();
				}

			} else {
				// 120秒以内, 从本地添加按钮隐藏, 支付信息界面显示.
				add_contacts_to_local.setVisibility(View.GONE);
				// Once swapped, the add button comes back only through the paid branch above.
				add_contacts_pay.setVisibility(View.VISIBLE);
			}

		}
	}

 	/**
 	 * Items are Integer indices into the enclosing fragment's singlContactsBeans, which getView
 	 * and setImageView read directly.
 	 */
 	private class GoogleCardsAdapter extends ArrayAdapter<Integer> {

        private final Context mContext;

        public GoogleCardsAdapter(final Context context) {
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {

            ViewHolder viewHolder;
            // Rows are inflated and their views found only when no recycled view is given; a
            // recycled row reuses the ViewHolder stored as its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.add_layout_list_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.textView1 = (TextView) convertView.findViewById(R.id.activity_googlecards_card_textview);
                viewHolder.textView2 = (TextView) convertView.findViewById(R.id.activity_googlecards_card_textview_info);
				viewHolder.textView4 = (TextView) convertView.findViewById(R.id.description_id);
                convertView.setTag(viewHolder);
                viewHolder.imageView = (ImageView) convertView
                        .findViewById(R.id.activity_googlecards_card_imageview);
				viewHolder.imageView_sex = (ImageView) convertView
						.findViewById(R.id.sex_image_id);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The row's item is the index of its bean, which stays right after rows are dismissed.
            position = getItem(position);

			// The label sets the text colour: the four known labels get lever_1 to lever_4, and
			// any other text gets lever_5.
			String lever = singlContactsBeans.get(position).getLever();
    		viewHolder.textView1.setText(singlContactsBeans.get(position).getName());
    		viewHolder.textView2.setText(singlContactsBeans.get(position).getMobile());
			viewHolder.textView4.setText(lever);
			if(lever.equals("普通网民")){
				viewHolder.textView4.setTextColor(getResources().getColor(R.color.lever_1));
			}else if(lever.equals("高级白领")){
				viewHolder.textView4.setTextColor(getResources().getColor(R.color.lever_2));
			}else if(lever.equals("企业高管")){
				viewHolder.textView4.setTextColor(getResources().getColor(R.color.lever_3));
			}else if(lever.equals("文艺青年")){
				viewHolder.textView4.setTextColor(getResources().getColor(R.color.lever_4));
			}else{
				viewHolder.textView4.setTextColor(getResources().getColor(R.color.lever_5));
			}
			setImageView(viewHolder.imageView,position); // 显示网络头像
			setImageView_sex(viewHolder.imageView_sex,singlContactsBeans.get(position).getSex());


			return convertView;
        }
		private void setImageView(ImageView imageView,int position){
			// The launcher icon shows while loading, for an empty URI and on failure. Images are
			// cached in memory and on disc and drawn as circles.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_launcher)
					.showImageForEmptyUri(R.drawable.ic_launcher)
					.showImageOnFail(R.drawable.ic_launcher)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.displayer(new CircleBitmapDisplayer()).build();
			ImageLoader.getInstance().displayImage(singlContactsBeans.get(position).getLogo(), imageView,options);
		}
		private void setImageView_sex(ImageView imageView,String sex){
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).considerExifParams(true).build();
			// Any value other than "男", an empty string included, gets the second icon.
			if(sex.equals("男")){
				ImageLoader.getInstance().displayImage(
						"drawable://" + R.drawable.icon_huang_sex_boy_left, imageView, options);
			}else{
				ImageLoader.getInstance().displayImage(
						"drawable://" + R.drawable.nv, imageView, options);
			}

		}
        /**
         * Keeps a row's views once they are found, so recycled rows skip findViewById.
         */
        private class ViewHolder {
            TextView textView1;
            TextView textView2;
            TextView textView4;
            ImageView imageView;
            ImageView imageView_sex;
        }
    }

	/**
	 * Implemented by the host activity to receive add and delete requests from this fragment.
	 */
	public interface SearchBtnClickListener{
		public void SearchBtnClick(String str1,String str2,String str3);
		public void insertContactInterface();
		public void deleteContactInterface();
	}


}
