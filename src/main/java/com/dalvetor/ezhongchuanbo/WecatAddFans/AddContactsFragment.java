/*
 * Shows a list of contacts as animated cards that can be swiped away, and passes add and delete
 * requests for the phone's contacts to the host activity. A caller gives refreshListData a
 * ContactsBean, which stores its contacts and fills an adapter with their indices. Each row maps
 * its index back into that shared list to show name, mobile, level label, avatar and sex icon.
 * Swiping removes indices through onDismiss and leaves the contact list unchanged. Of the bars
 * onClick handles, delete goes to the activity, the pay bar opens a PayDialog, and add goes
 * through isPayConsumer, which forwards it directly or at most once per two minutes.
 */
package com.dalvetor.ezhongchuanbo.WecatAddFans;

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

import com.dalvetor.ezhongchuanbo.R;
import com.dalvetor.ezhongchuanbo.WecatAddFans.SearchLoading.AVLoadingIndicatorView;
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
import java.util.List;

/**
 * 成功移动添加联系人的UI界面。
 */
public class AddContactsFragment extends Fragment implements OnDismissCallback, View.OnClickListener {
	private Context context;
	private GoogleCardsAdapter mGoogleCardsAdapter;
	private ListView listView;
	/**
	 * Contacts from the last refreshListData call; adapter items are indices into this list, so it
	 * must be set before rows are drawn.
	 */
	private ArrayList<ContactsBean.SingleContactsBean> singlContactsBeans;
	private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
	private AVLoadingIndicatorView loading_view;
	private RelativeLayout search_loading_layout;
	
	private List<String> nameList = new ArrayList<String>();
	private List<String> phoneList = new ArrayList<String>();
	private RelativeLayout add_contacts_to_local;
	private RelativeLayout add_contacts_pay;
	private RelativeLayout delete_contacts_from_local;
	/**
	 * Copied once in onCreate from MyApplication; only the value 1 bypasses the two-minute limit
	 * in isPayConsumer.
	 */
	private int isPayConsumer;
	/**
	 * Time in ms of the last add let through on the limited path, loaded from and saved to default
	 * preferences under the key "firstTime".
	 */
	private long firstTime=0;
	
	@Override
	
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		isPayConsumer = MyApplication.getInstance().getTop_ad_edit();
	}

	@android.support.annotation.Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Each action bar gets this fragment as its listener, so onClick tells them apart by view
		// id.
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
	public void onActivityCreated(@android.support.annotation.Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	/**
	 * Builds 0 to size-1, so three contacts give [0, 1, 2]; the adapter holds these indices, not
	 * the beans themselves.
	 */
	private ArrayList<Integer> getItems() {
		ArrayList<Integer> listItems = new ArrayList<Integer>();
		for (int i = 0; i < singlContactsBeans.size(); i++) {
			listItems.add(i);
		}
		return listItems;
	}


	@Override
	public void onDismiss(final AbsListView listView, final int[] reverseSortedPositions) {
		// Positions arrive highest first, so [5, 2] removes 5 then 2; removing 2 first would shift
		// the card at 5 to 4 and remove the wrong one.
		for (final int position : reverseSortedPositions) {
			mGoogleCardsAdapter.remove(position);
		}
	}

	

	
	/**
	 * 用传入的联系人数据刷新列表。
	 * @param contactsBean
	 */
	public void refreshListData(final ContactsBean contactsBean) {
	
		// Needs onCreateView to have run, because listView below comes from the inflated layout.
		singlContactsBeans = contactsBean.getSinglContactsBeans();
		
		// A new adapter on every call replaces any earlier rows instead of adding to them.
		mGoogleCardsAdapter = new GoogleCardsAdapter(context);
		mGoogleCardsAdapter.addAll(getItems());
		mGoogleCardsAdapter.notifyDataSetChanged();
		// SwipeDismissAdapter reports swipes to this fragment's onDismiss, and the outer adapter
		// animates rows in from the bottom, with an initial delay of 300 ms; it is given the list
		// view before becoming its adapter.
		swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(new SwipeDismissAdapter(mGoogleCardsAdapter,
				this));
		swingBottomInAnimationAdapter.setInitialDelayMillis(300);
		swingBottomInAnimationAdapter.setAbsListView(listView);
		listView.setAdapter(swingBottomInAnimationAdapter);
	
		
	}

	private class GoogleCardsAdapter extends ArrayAdapter<Integer> {
		private final Context mContext;

		public GoogleCardsAdapter(final Context context) {
			mContext = context;
		}


		@Override
		public View getView(int position, final View convertView, final ViewGroup parent) {
			// A recycled row keeps its ViewHolder in its tag, so the child lookups run only when a
			// row is first inflated.
			View v = convertView;
			ViewHolder viewHolder;
			if (v == null) {
				v = LayoutInflater.from(mContext).inflate(R.layout.add_layout_list_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.textView1 = (TextView)v.findViewById(R.id.activity_googlecards_card_textview);
				viewHolder.textView2 = (TextView)v.findViewById(R.id.activity_googlecards_card_textview_info);
				viewHolder.textView4 = (TextView)v.findViewById(R.id.description_id);
				v.setTag(viewHolder);
				viewHolder.imageView = (ImageView)v.findViewById(R.id.activity_googlecards_card_imageview);
				viewHolder.imageView_sex = (ImageView)v.findViewById(R.id.sex_image_id);
				
			} else {
				viewHolder = (ViewHolder)v.getTag();
			}
			// The row's item is the index of its bean, which stays right after rows are dismissed.
			position = getItem(position);
			
				String text = singlContactsBeans.get(position).getLever();
				viewHolder.textView1.setText(singlContactsBeans.get(position).getName());
				viewHolder.textView2.setText(singlContactsBeans.get(position).getMobile());
				viewHolder.textView4.setText(text);
			
				// Each of four known level labels gets its own colour, lever_1 to lever_4; any
				// other text falls through to lever_5.
				if(text.equals("普通网民")){
					viewHolder.textView4.setTextColor(getResources().getColor(R.color.lever_1));
				}else if(text.equals("高级白领")){
					viewHolder.textView4.setTextColor(getResources().getColor(R.color.lever_2));
				}
				else if(text.equals("企业高管")){
					viewHolder.textView4.setTextColor(getResources().getColor(R.color.lever_3));
				}
				else if(text.equals("文艺青年")){
					viewHolder.textView4.setTextColor(getResources().getColor(R.color.lever_4));
				}
				else {
					viewHolder.textView4.setTextColor(getResources().getColor(R.color.lever_5));
				}
				setImageView(viewHolder.imageView,position);
				setImageView_sex(viewHolder.imageView_sex,singlContactsBeans.get(position).getSex());
					
			return v;
		}
		
		/**
		 * The placeholder icon shows while loading, for an empty logo URI and on failure; a loaded
		 * logo is cached in memory and on disk and drawn as a circle.
		 */
		private void setImageView(ImageView imageView, int position2) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_launcher)	// 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.ic_launcher)	// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.ic_launcher)		// 设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true)							// 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true)							// 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true)						// 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.displayer(new CircleBitmapDisplayer())							// 设置为圆形显示
			.build();
			
			ImageLoader.getInstance().displayImage(singlContactsBeans.get(position2).getLogo(), imageView, options);
		}

		private void setImageView_sex(ImageView imageView, String sex) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)							// 设置下载的图片是否缓存在内存中
			.considerExifParams(true)						// 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.build();
			if(sex.equals("男")){
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_huang_sex_boy_left, imageView, options);
			}
			else{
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_contacts_to_local_id:
			isPayConsumer();		
			break;
			
		case R.id.delete_contacts_from_local_id:
			// Acts only when the host activity implements SearchBtnClickListener; otherwise the
			// click does nothing.
			if(getActivity() instanceof SearchBtnClickListener) {
				((SearchBtnClickListener)getActivity()).deleteContactInterface();
			}
			break;
			
		case R.id.add_contacts_pay_id:
			PayDialog payDialog = new PayDialog(context);
			payDialog.show();
			break;

		default:
			break;
		}
		

	}


	
	/**
	 * 判断用户是否是付费用户，用于决定是否执行导入手机联系人操作。
	 */
	public void isPayConsumer(){
		// With the flag at 1 the add bar is shown, the pay bar hidden, and every click forwards an
		// insert.
		if(isPayConsumer==1){
			add_contacts_to_local.setVisibility(View.VISIBLE);
			add_contacts_pay.setVisibility(View.GONE);
			if(getActivity() instanceof SearchBtnClickListener){
				((SearchBtnClickListener)getActivity()).insertContactInterface();
			}
		}
		else{
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			firstTime = sp.getLong("firstTime", 0);
			long secondTime = System.currentTimeMillis();
			// The window is 2*60*1000 = 120000 ms. With nothing stored the default 0 makes the gap
			// large, so the first click passes; a click 60000 ms after the last passing one fails
			// and swaps the add bar for the pay bar.
			if(secondTime-firstTime>2*60*1000){
				// The time is saved before forwarding, and commit writes it synchronously, so the
				// window starts even when the activity does not take the request.
				firstTime = System.currentTimeMillis();
				SharedPreferences.Editor editor= sp.edit();
				editor.putLong("firstTime", firstTime);
				editor.commit();
				if(getActivity() instanceof SearchBtnClickListener){
					((SearchBtnClickListener)getActivity()).insertContactInterface();
				}
			}
			else{				
				add_contacts_to_local.setVisibility(View.GONE);
				add_contacts_pay.setVisibility(View.VISIBLE);
			}
			
		}
		
		
	}
	
	
	/**
	 * Contract the host activity implements; in the code shown this fragment calls
	 * insertContactInterface and deleteContactInterface, each after an instanceof check.
	 */
	public interface SearchBtnClickListener {
		public void SearchBtnClick(String str1, String str2,String str3);
		public void insertContactInterface();
		public void deleteContactInterface();
		
	}
}
