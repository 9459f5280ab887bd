/*
 * Hosts a web page whose address arrives in the "posturl" extra and links that page to native
 * features. Page JavaScript calls the "client" object to start the video recorder, to close the
 * screen after a room is created, or to open a share popup. Results go back into the page through
 * calls to its functions upLoading, acceptImg and shareCallBack. A broadcast receiver registered
 * in initdata and unregistered in onDestroy passes upload progress into the page, and ShareSDK
 * outcomes arrive through the PlatformActionListener methods. onCreate must run init before
 * initdata, because init reads the address and initdata loads it.
 */
package com.dalvetor.weixinjiafenwang.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dalvetor.weixinjiafenwang.MovieRecorder.NewRecordVideoActivity;
import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.common.MyApplication;
import com.dalvetor.weixinjiafenwang.common.NetWorkUtil;
import com.dalvetor.weixinjiafenwang.socialShare.ShareModel;
import com.dalvetor.weixinjiafenwang.ui.MoreWindow;
import com.dalvetor.weixinjiafenwang.ui.RoundSpinView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGoodsActivity extends Activity implements
		PlatformActionListener {
			/**
			 * Base address for the share-failure report built in share_fail.
			 */
			private String api = "https://api.upload-service.example";
	private Context context;
	private RelativeLayout top_add_goods, btn_back;
	/**
	 * Stays null if the launching Intent has no "posturl" extra; it is loaded, logged, forwarded
	 * to the recorder and parsed by getMark.
	 */
	private String posturl;// 通过 Intent 传入的页面 url
	private WebView webview_add;
	private SharedPreferences preferences;
	/*分享时的 title与 url等*/
	private String shareUrl, shareImageurl,ShareText,shareTitle;
	/**
	 * Guards postShare so the popup is built only while this is false; it goes back to false when
	 * the popup is dismissed and in onPause.
	 */
	private Boolean showShare;
	/**
	 * Created lazily by showMoreWindow, so each use elsewhere checks it for null first.
	 */
	MoreWindow mMoreWindow;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_goods);
		showShare = false;
		context = this;
		// Must be set before the handler below runs, because the recorder branch edits these
		// preferences.
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// init reads posturl, which initdata then loads, so these two calls must stay in this
		// order.
		init();
		initdata();
		ShareSDK.initSDK(this);
		// The handler is created on the UI thread, so JavaScript bridge calls, which arrive on
		// another thread, post here to start activities safely.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Sent by JsOperation.takePicture. The saved "commitType" is cleared before the
				// recorder opens, and the recorder gets the page address plus a "defaultCamera"
				// flag.
				case 0x42: {
					SharedPreferences.Editor editor = preferences.edit();
					editor.remove("commitType");
					editor.commit();
					Intent intent = new Intent(context,
							NewRecordVideoActivity.class);
					intent.putExtra("url", posturl);
					intent.putExtra("defaultCamera", "defaultCamera");
					Log.i("AddGoodsActivity---", posturl);
					startActivity(intent);
				}
					break;
				}
				super.handleMessage(msg);
			}

		};
	}

	private void init() {
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		top_add_goods = (RelativeLayout) findViewById(R.id.top_add_goods);
		webview_add = (WebView) findViewById(R.id.webView_addgoods);

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		top_add_goods
				.setBackgroundColor(getResources().getColor(R.color.index_top_color));
		// Read here rather than in initdata so that the address exists before loadUrl runs.
		posturl = getIntent().getStringExtra("posturl");
	}

	private void initdata() {
		WebSettings webSetting = webview_add.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webview_add.requestFocus();
		// setMixedContentMode only exists from API 21, so the flag keeps older devices from
		// calling it; compatibility mode lets an HTTPS page load some HTTP content.
		if (MyApplication.IS_ANDROID_21) {
			webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setPluginState(WebSettings.PluginState.ON);
		webSetting.setDefaultFontSize(16);
		// Exposes JsOperation to page scripts as window.client; only its @JavascriptInterface
		// methods can be called.
		webview_add.addJavascriptInterface(new JsOperation(this), "client");
		webview_add.setWebViewClient(new WVClient());
		WebChromeClient wvcc = new WebChromeClient() {
	        @Override
	        public void onReceivedTitle(WebView view, String title) {
	        	super.onReceivedTitle(view, title);
	        }
	        
		};
		
		// Both upload actions share one receiver; onReceive tells them apart by action string.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.live.uploding");
		intentFilter.addAction("android.live.uploding.chatlog");
		// 注册receiver
		this.registerReceiver(mBroadcastReceiver, intentFilter);
		
		// Loads last, after the bridge, the client and the receiver are in place, so early page
		// scripts can use them.
		webview_add.loadUrl(posturl);
		 
	}

 class JsOperation {
		Activity mActivity;

		public JsOperation(Activity activity) {
			mActivity = activity;
		}

		@JavascriptInterface
		public void takePicture() {
			Message msg = new Message();
			msg.what = 0x42;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void shareIntoRoom(String shareIntoRoomUrl, String lb_mark) {
			Intent intent = new Intent("android.create_room_success");
			context.sendBroadcast(intent);
			AddGoodsActivity.this.finish();
		}
		 @JavascriptInterface
		    public void postShare(String wx_title, String wx_description,
		        String wx_imgUrl,String wx_link){
			 Log.d("shareAritcle", "shareAritcle");
				shareUrl = wx_link;
				Log.i("shareUrl", shareUrl);
				ShareText = wx_description;
				shareImageurl = wx_imgUrl.replace("https","http");
				shareTitle = wx_title;
				Log.i("descption", ShareText);
				Log.i("shareImageurl", shareImageurl);
				Log.i("shareTitle", shareTitle);
				Log.i("shareUrl", shareUrl);
				// Popup and view work must run on the UI thread, while this method is called from
				// the bridge thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!showShare) {
							View view = findViewById(R.id.view);
					 
							// Creates the popup on first use and registers this activity as the
							// ShareSDK listener before the share values are set on it.
							showMoreWindow(view);
							ShareModel mShareModel = new ShareModel();
							mShareModel.setImageUrl(shareImageurl);
							mShareModel.setText(ShareText);
							mShareModel.setTitle(shareTitle);
							mShareModel.setUrl(shareUrl);
							// Share type 4 is passed unexplained to ShareModel; share_count sends
							// the same value as "type".
							mShareModel.setShareType(4);
							mMoreWindow.initShareParams(mShareModel);
					
				
							// Stored on the application object as well, so other code can reach
							// the open popup.
							MyApplication.getInstance()
									.setMoreWindow(mMoreWindow);
							mMoreWindow.showMoreWindow(view, 100);
							/* 监听点击分享平台 */

							mMoreWindow.setCopyUrl(shareUrl);

							mMoreWindow

									.setShareListner(new RoundSpinView.OnShareDismissListener() {

										@Override
										public void onShareDismiss() {
											showShare = false;
											Log.d("share shareListner",
													"onShareDismiss");
										}

									});
				 					 
						}
					}
				});
			 
		 }
		 
	}
	class WVClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

	}
		/**
		 * Receives upload broadcasts and forwards them into the page. Every value is placed inside
		 * a JavaScript call string, so the chat-log branch escapes its values first.
		 */
		private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			switch (intent.getAction()) {
			case "android.live.uploding":
				Log.i("mBroadcastReceiver---", "mBroadcastReceiverloding");
				String loading = "正在上传中";
				webview_add.loadUrl(
						"javascript:upLoading('" + loading + "')");
				break;
			case "android.live.uploding.chatlog":
				Log.i("Receiver---", "mBroadcastReceiverchatlog");
				// Both extras are turned to text with toString, so they must be present in the
				// broadcast.
				String liveImgUrl = intent.getExtras().get("description").toString();
				String imgUrl = intent.getExtras().get("murl").toString();
				Log.e("base---", liveImgUrl);
				Log.e("url---", imgUrl);
				// Escaping with jsStringLiteral keeps quotes or backslashes in the addresses from
				// ending the JavaScript string early.
				webview_add.loadUrl(
						"javascript:acceptImg(" + jsStringLiteral(liveImgUrl)
								+ "," + jsStringLiteral(imgUrl) + ")");
				Log.i("czxcz","已经开始了");
				Toast.makeText(context, "上传成功",
						Toast.LENGTH_LONG).show();
				break;
			
			} 
		}
	};
	 
	
	
	

     @Override
     public void onComplete(Platform platform, int action,
     HashMap<String, Object> res) {
         Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
         
         if (mMoreWindow != null)
             mMoreWindow.hideHUD();
         Log.e("acceptImag", "广播已经成功启动");
        
         webview_add.loadUrl("javascript:shareCallBack()");
     }
 
     @Override
     public void onError(Platform platform, int action, Throwable throwable) {
     
         Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        
         int reason = 5;
         share_fail(reason);
         if (mMoreWindow != null)
             mMoreWindow.hideHUD();
      
     }
 
     @Override
     public void onCancel(Platform platform, int action) {
        
         Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
         if (mMoreWindow != null)
             mMoreWindow.hideHUD();
         
     }
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
     
     /**
      * Closing the popup here and resetting showShare lets the next postShare build it again after
      * the screen returns.
      */
     protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (mMoreWindow != null) {
 	        showShare = false;
 	        mMoreWindow.dismiss();
 	    }
	}
	/**
	 * Assigned in onCreate after the page starts loading; bridge calls that arrive before then
	 * would find it null.
	 */
	private Handler handler;
	 @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        ShareSDK.stopSDK(this);
	        // Pairs with registerReceiver in initdata; leaving it out would leak the receiver past
	        // the activity.
	        unregisterReceiver(mBroadcastReceiver);// 解除广播监听
	        KSYCoreWebViewActivity.webviewDestroy(webview_add);
	    }
	 
	private static String jsStringLiteral(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 2);
		sb.append('\'');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	/**
	 * The popup is built and init'ed only once, but the listener is set on every call so that
	 * results always reach this activity.
	 */
	private void showMoreWindow(View parentView) {

		if (mMoreWindow == null) {

			mMoreWindow = new MoreWindow(this);

			mMoreWindow.init();

		}

		 

		mMoreWindow.setPlatformActionListener(this);

		MyApplication.getInstance().setPlatformActionListener(this);

	}
     
 	 /**
 	  * Sends a GET with the page's lb mark and type 4; the reply is only logged.
 	  */
 	 public void share_count(){
	        	AsyncHttpClient client = new AsyncHttpClient();
	        	String url3 = "https://api.live-stats.example/api/count/after/lb/";
	        	RequestParams params = new RequestParams();
	        	params.put("lb_mark", getMark(posturl));  //获取lb_mark的标记
	            params.put("type", 4);
	        	client.get(url3, params, new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						System.out.println("status-----------------"+statusCode);
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						error.printStackTrace();
					}
				});
	        	
	        }
    public String getMark(String posturl){
    	int start = posturl.indexOf("/?lb=");
    	System.out.println(""+start);
    	
        int end = posturl.length();
        String mark = posturl.substring(start + 5, end);
    	
		return mark;
    	
    	
    }
    /**
     * POSTs mark and uid, then reads "rtmp" from the JSON reply. An empty value shows a toast;
     * otherwise BrandPlayerActivity opens with the stream, chat address and "online" count, and
     * this screen finishes.
     */
    private void startPlayerActivity(final String mark, String uid ,final String playurl) {
        AsyncHttpClient client = new AsyncHttpClient();
        String purl = "https://api.live-stats.example/api/rtmp/stream/";
        RequestParams params = new RequestParams();
        params.put("mark", mark);
        params.put("uid", uid);
       
        Log.i("mark---", mark);
        Log.i("uid---", uid);
        Log.i("chat_url---", playurl);
        client.post(purl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
               
                System.out.println("statusCode----------share---------"+statusCode);
				
				String end_data = new String(responseBody);

				try {
					JSONObject json = new JSONObject(end_data);
					String playUrl = json.getString("rtmp");
					Log.e("xie_share", playUrl);// 证明已经请求到了数据
					if (playUrl.equals("")) {

						Toast.makeText(AddGoodsActivity.this, "当前没有直播节目", Toast.LENGTH_LONG).show();
					} else {

					
						Intent intent = new Intent(AddGoodsActivity.this, BrandPlayerActivity.class);
						intent.putExtra("lb_mark", mark);
						intent.putExtra("videoPath", playUrl);
						intent.putExtra("chat_url", playurl);
						// If the reply lacks "online", getInt throws before startActivity, and the
						// catch below only logs it, so nothing opens.
						intent.putExtra("online", json.getInt("online"));
						intent.putExtra("isCreateShop", true);
							
						startActivity(intent);

						Log.e("go_into_brandplayer", playurl);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }

            @Override
            public void onFailure(int statusCode, Header[] headerss, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Toast.makeText(AddGoodsActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Reports a failed share with device, app and network details; "url" is sent empty and "type"
     * is 2.
     */
    public void share_fail(int reason) {
		AsyncHttpClient client = new AsyncHttpClient();
		String purl = api +"/api/record/fetch/fail/";
		String version = NetWorkUtil.getVersionName(context);
		RequestParams params = new RequestParams();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		params.put("uid", sp.getString("userId", ""));
		params.put("os", "android");
		params.put("app_version", version);
		params.put("systemVersion", Build.VERSION.RELEASE);
		params.put("device", Build.MODEL);
		params.put("net_status", NetWorkUtil.GetNetworkType(context));
		params.put("reason", reason);
		params.put("url", "");
		params.put("type", 2);
		Log.i("uid---", sp.getString("userId", ""));
		Log.i("os---", "android");
		Log.i("app_version----", version + "");
		Log.i("system_version---", Build.VERSION.RELEASE);
		Log.i("device---", Build.MODEL);
		Log.i("net_status---", NetWorkUtil.GetNetworkType(context));
		Log.i("reason---", reason + "");
		Log.i("url---", "");
		client.get(purl, params,new AsyncHttpResponseHandler()  {			
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				String end_data = new String(responseBody);
				System.out.println("statusCode-------------------"+statusCode);
				JSONObject json;
				try {
					json = new JSONObject(end_data);
					// A status other than 200, or a reply that is not JSON, is only logged; no
					// retry follows.
					int status = json.getInt("status");
					if (status == 200) {
						Log.i("success", "200");
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}
		});
	}
}
