/*
 * Hosts a fixed web page in a WebView and exposes a JavaScript bridge named "client". Through the
 * bridge the page can record microphone audio to an AMR file, open an ad editor, open native share
 * panels and ask for the app version. Bridge methods run on a WebView background thread, so they
 * store their arguments in activity fields and pass UI work to runOnUiThread or to the handler
 * built in initWebView. Sharing SDK results arrive in onComplete, onError and onCancel, which post
 * to handleMessage(Message); that method toasts the outcome and dismisses any open share window.
 * WVClient sends tapped links to system apps, to KSYCoreWebViewActivity, or back into this page.
 */
package com.dalvetor.weidianjin.activitys;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.dalvetor.weidianjin.R;
import com.dalvetor.weidianjin.common.LinkJudge;
import com.dalvetor.weidianjin.common.MyApplication;
import com.dalvetor.weidianjin.socialShare.ShareModel;
import com.dalvetor.weidianjin.socialShare.SharePopupWindow;
import com.dalvetor.weidianjin.ui.MoreWindow;
import com.dalvetor.weidianjin.ui.RoundSpinView;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;

/**
 * Acts as the back-button listener, as the Handler.Callback that receives share results, and as
 * the share SDK's listener for both share windows.
 */
public class BrandShowActivity extends Activity implements View.OnClickListener,Handler.Callback,PlatformActionListener{

	private Context context;
	private WebView webView;
	private RelativeLayout back;
	private TextView titleTextView;
	private int width;
	private int height;

	private String proportion;
	private String version;
	private String webUrl;
	private String price;
	private String subject;
	private String body;
	private boolean urlFlags;
	public static String PARTNER;

	public static String SELLER;

	public static String RSA_PRIVATE;

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;	
	private View alipay_view;
	
	private SharePopupWindow share;
	private Boolean showShare;
	private String shareImageurl;
	private String ShareText;
	private String shareTitle;
	private String shareUrl;
	private boolean isloading;
	MoreWindow mMoreWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_show);
		context = this;
		// Must be set before initWebView, which loads it, and WVClient compares tapped links
		// against it to decide whether to stay on this page.
		webUrl="http://h5.m.app.example/brand/show/";
		init();
		initWebView();
	}
	public void init(){
		webView=(WebView) findViewById(R.id.webView);
		titleTextView=(TextView) findViewById(R.id.titleTextView);
		back=(RelativeLayout) findViewById(R.id.btn_back);
		back.setOnClickListener(this);
	}
	
	public void initWebView(){
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();
		// setMixedContentMode exists only from API level 21, so the call is guarded by the app's
		// flag.
		if (MyApplication.IS_ANDROID_21) {
			webView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setBlockNetworkLoads(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setUseWideViewPort(true);

		// Page scripts reach the JsOperation methods under the global name "client", for example
		// client.getVersion().
		webView.addJavascriptInterface(new JsOperation(this), "client");
	    webView.setWebViewClient(new WVClient());
	    
	    // Keeps the header text in sync with the title of whichever page is currently loaded.
	    WebChromeClient wcc = new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				titleTextView.setText(title);
			}
        	
        };
		webView.setWebChromeClient(wcc);
		webView.loadUrl(webUrl);
		// Created on the UI thread, so bridge methods can post here to touch the WebView safely;
		// only what 12 is acted on, and other codes go to the default handling.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 12: {
					Log.i("setVersion---", "setVersion" + version);
					// The version is placed between single quotes, so the page's setVersion
					// function receives it as a string.
					webView.loadUrl("javascript:setVersion('" + version + "')");
					break;
				}
				
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public boolean handleMessage(Message msg) {
		Log.e("share", "handleMessage");
		int what=msg.what;
		Log.e("handleMessage", " msg.what:"+msg.what);
		Log.e("handleMessage", " msg.what: onComplete:"+msg.obj+" action:"+msg.arg2);
		if(what == 1){
			Toast.makeText(this, "分享失败", 0).show();
		}
		else if(what == 0){
			Log.i("msg.obj", msg.obj+"");
			if(msg.obj != null){
			// A success toast appears only when the platform's string form contains the WeChat
			// Moments class name; completions on other platforms close the window silently.
			if(msg.obj.toString().contains("cn.sharesdk.wechat.moments.WechatMoments")){
				Toast.makeText(this, "分享成功", 0).show();
			}
			}else{
				if(mMoreWindow != null){
					mMoreWindow.hideHUD();
				}
			}	
		}
		// Resetting showShare lets the next shareAritcle call open the panel again.
		if(share != null){
			showShare = false;
		share.dismiss();
		}
		if(mMoreWindow != null){
			showShare = false;
			mMoreWindow.dismiss();
		}
		return false;
	}

	class JsOperation {
		Activity mActivity;

		public JsOperation(Activity activity) {
			mActivity = activity;
		}
		@JavascriptInterface
		public void voiceEnd(){
			// Does nothing if no recording is active, so repeated calls are harmless.
			if (mRecorder != null) {
				try {
					// MediaRecorder.stop throws a RuntimeException when no valid audio was
					// captured, for example when stop comes right after start; the recorder is
					// still released below.
					mRecorder.stop();
				} catch (RuntimeException e) {
					Log.e("page test", "stop() failed");
				}
				mRecorder.release();
				mRecorder = null;
		
				isRecording = false;
			}
		}
		@JavascriptInterface
		public void voiceStart(){			
			isRecording = true;
            FileName="";
			FileName = Environment.getExternalStorageDirectory().getAbsolutePath();
			// A fixed path is used, so each recording overwrites the previous one; the old file is
			// deleted first.
			FileName = FileName + "/brand.amr";								
		    File file=new File(FileName);				
		    if(file.exists()){	
		    	Log.i("file.exists---", "true");
				file.delete();
			}
		    Log.i("file.exists---", "false");
	        // Releases any recorder left over from an earlier voiceStart that never got a
	        // voiceEnd, so the microphone is freed before a new one is built.
	        if (mRecorder != null) {
	        	mRecorder.release();
	        }
	        mRecorder = new MediaRecorder();
	        // MediaRecorder requires this order: audio source, then output format, then output
	        // file and encoder, then prepare, then start.
	        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
	        mRecorder.setOutputFile(FileName);
	        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

	        try {
	            mRecorder.prepare();
	        } catch (IOException e) {
	            // A failed prepare is only logged; the following start then throws and is handled
	            // by the catch below.
	            Log.e("page test", "prepare() failed");
	        }
	        // start() fails when the recording permission is missing
			try {
				mRecorder.start();
			} catch (Exception e) {
				// The toast is posted to the UI thread because this bridge method runs on a
				// background thread.
				mRecorder.release();
				mRecorder = null;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "没有录音权限，请前往设置中开通", 0).show();
					}
				});
			}						
			
		}
		@JavascriptInterface
		public void clickAd(String adId){
			Log.d("JsOperation", "adId:"+adId);
			Intent adIntent = new Intent(BrandShowActivity.this, KSYEditUserAdActivity.class);
			// The id goes under the key "adID", which the target activity reads.
			adIntent.putExtra("adID", adId);
			startActivity(adIntent);
		}
		@JavascriptInterface
		public void alipay(String ali_subject,String ali_body,String ali_price) {
			// The purchase details stay in fields for the handler to read, and what 50 is posted.
			price=ali_price;
			subject=ali_subject;
			body=ali_body;
			Message message=new Message();
			message.what=50;
			handler.sendMessage(message);
		}
		 
		@JavascriptInterface
		public void shareAritcle(String url, String title, String descption, String imageUrl) {
			 Log.d("shareAritcle", "shareAritcle");
			shareUrl=url;
			Log.i("shareUrl", shareUrl);
			ShareText=descption;
			shareImageurl=imageUrl;
			shareTitle = title;
			Log.i("descption", ShareText);
			Log.i("shareImageurl", shareImageurl);
			Log.i("shareTitle", shareTitle);
			Log.i("shareUrl", shareUrl);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Boolean.TRUE.equals also treats the initial null value of showShare as not
					// showing, so the first call opens the panel.
					if(!Boolean.TRUE.equals(showShare)){
						View view = findViewById(R.id.view);
						showMoreWindow(view);
						ShareModel mShareModel=new ShareModel();
						mShareModel.setImageUrl(shareImageurl);
						mShareModel.setText(ShareText);
						mShareModel.setTitle(shareTitle);
						mShareModel.setUrl(shareUrl);
						mShareModel.setShareType(Platform.SHARE_WEBPAGE);
						// Share parameters are set before the window is shown and its copy-link
						// target is set, so the panel opens with this article's data.
						mMoreWindow.initShareParams(mShareModel);
							MyApplication.getInstance().setMoreWindow(mMoreWindow);
						mMoreWindow.showMoreWindow(view, 100);
						mMoreWindow.setCopyUrl(shareUrl);
						mMoreWindow.setShareListner(new RoundSpinView.OnShareDismissListener() {
					
							@Override
							public void onShareDismiss() {
								// Dismissing the panel clears the flag so a later call can open it
								// again.
								showShare = false;
						
								Log.d("share shareListner", "onShareDismiss");
							}
						});
					}
				}
			});
		}
		@JavascriptInterface
		public void shareDirectAritcle(String url, String title,String descption, String imageUrl) {
			 Log.d("shareDirectAritcle", "shareDirectAritcle");
			 shareUrl=url;
			 ShareText=descption;
			 shareImageurl=imageUrl;
			 shareTitle = title;
			 Log.i("descption", ShareText);
			 Log.i("shareImageurl", shareImageurl);
			 Log.i("shareTitle", shareTitle);
			 Log.i("shareUrl", shareUrl);
			 runOnUiThread(new Runnable() {
			 	@Override
			 	public void run() {
					 // A new window is built on every call; the activity is its listener, so
					 // results reach onComplete, onError or onCancel.
					 share = new SharePopupWindow(BrandShowActivity.this);
					 share.setPlatformActionListener(BrandShowActivity.this);	
					 ShareModel mShareModel=new ShareModel();
					 mShareModel.setImageUrl(shareImageurl);
					 mShareModel.setText(ShareText);
					 mShareModel.setTitle(shareTitle);
					 mShareModel.setShareType(Platform.SHARE_WEBPAGE);
						mShareModel.setUrl(shareUrl);
						share.initShareParams(mShareModel);
						share.setCopyUrl(shareUrl);
						// Sends straight to the timeline without showing the share window.
						share.sendTimelineMsg();
			 	}
			 });
		}
		@JavascriptInterface
		public void shareUrl(final String url, final String title,final String descption, final String imageUrl) {
			ShareText=descption;
			shareImageurl=imageUrl;
			shareTitle = title;
			shareUrl = url;
			 Log.i("shareUrl descption", descption);
			 Log.i("shareImageurl", shareImageurl);
			 Log.i("shareTitle", shareTitle);
			 Log.i("shareUrl", shareUrl);
			 runOnUiThread(new Runnable() {
			 	@Override
			 	public void run() {
					 share = new SharePopupWindow(BrandShowActivity.this);
					 share.setPlatformActionListener(BrandShowActivity.this);		
					 ShareModel mShareModel=new ShareModel();
					 mShareModel.setImageUrl(shareImageurl);
					 mShareModel.setText(ShareText);
					 mShareModel.setTitle(shareTitle);
					 mShareModel.setUrl(shareUrl);
					 mShareModel.setShareType(Platform.SHARE_WEBPAGE);
						share.initShareParams(mShareModel);
						share.setCopyUrl(shareUrl);
						share.showShareWindow();
						// Shown anchored to the bottom centre of the root layout.
						share.showAtLocation(findViewById(R.id.mainLayout),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			 	}
			 });
			}
	  
		@JavascriptInterface
		public void takePhoto() {
			Log.e("takePhoto", "takePhoto");
			Message message=new Message();
			// Posts what 22; takePhotoForVhome and top_edit post 23 and 24 in the same way.
			message.what=22;
			handler.sendMessage(message);
		}
		@JavascriptInterface
		public void getVersion() {
			// The version field is filled here, on the bridge thread, before what 12 asks the
			// handler to pass it to the page on the UI thread.
			version=MyApplication.getInstance().getMark();
			Message message=new Message();
			message.what=12;
			handler.sendMessage(message);
			Log.e("getversion", "getversion");
			Log.e("version", version);
			Log.i("top_edit", "top_edit");
		}
		@JavascriptInterface
		public void takePhotoForVhome(String scale) {
			Log.e("takePhotoForVhome", "takePhtoForVhome");
			// The requested scale is kept in proportion before what 23 is posted.
			proportion=scale;
			Message message=new Message();
			message.what=23;
			handler.sendMessage(message);
		}
		@JavascriptInterface
		public void  top_edit() {
			Log.i("top_photo", "top_photo");
			Message message=new Message();
			message.what=24;
			handler.sendMessage(message);
			Log.e("top_edit", "top_edit");
		}
	}
	
	 //   分享回调显示分享成功或者失败
		@Override
		public void onComplete(Platform plat, int action,
				HashMap<String, Object> hashMap) {
			Log.e("share", "onComplete");
			Log.e("onComplete", " msg.what: onComplete:"+plat+"action:"+action);
			// what stays 0, so handleMessage takes the completion branch; obj holds the platform
			// for the Moments check and arg2 holds the action.
			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = plat;
			// Passing this activity as the callback routes the message into handleMessage(Message)
			// above.
			UIHandler.sendMessage(msg, this);
			
		}

		@Override
		public void onError(Platform platform, int errorCode, Throwable throwable) {
			Log.e("share", "onError");
			Log.e("onError", " msg.what: onError arg1："+errorCode);
			Log.e("onError", " msg.what: onError arg0："+platform.getName());	
			Message msg = new Message();
			// what 1 selects the failure toast in handleMessage.
			msg.what=1;
			UIHandler.sendMessage(msg, this);
		}

		@Override
		public void onCancel(Platform platform, int action) {
			Log.e("share", "onCancel");
			Message msg = new Message();
			// what 0 with a null obj makes handleMessage hide the HUD instead of toasting success.
			msg.what = 0;
			UIHandler.sendMessage(msg, this);
		}
		
		private void showMoreWindow(View parent) {

			// The window is built and initialised once, then reused; its listener is set again on
			// every call and also registered app-wide.
			if (mMoreWindow == null) {
				mMoreWindow = new MoreWindow(BrandShowActivity.this);
				mMoreWindow.init();
			}	
			mMoreWindow.setPlatformActionListener(this);
			MyApplication.getInstance().setPlatformActionListener(this);
		}
		// Stops the recorder once the timer count reaches 10
		private Handler mhandler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				

				case 1:
					if (TIME == 10) {
						// The timer is cancelled and the count reset before the recorder is
						// released, so a later count starts again from zero.
						timer.cancel();
						TIME = 0;
						mRecorder.stop();
						mRecorder.release();
						mRecorder = null;

					}
					break;
				
				}
				super.handleMessage(msg);
			}
		};
		private String FileName = "";
		private int TIME = 0;
		private MediaRecorder mRecorder = null;
		private boolean isRecording = false;
		private Timer timer;
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Frees the microphone if the page never called voiceEnd before the screen closed.
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			
			default:
				break;
			}
		};
		private Handler handler;
		final class WVClient extends WebViewClient {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("KSYCoreWebViewActivity ", "shouldOverrideUrlLoading url:"+url);	
				// Matches these schemes anywhere in the URL and hands them to a system app.
				if (url.contains("mailto:") || url.contains("geo:") || url.contains("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;
				}
				
				urlFlags = LinkJudge.judge(url);
				// Accepted links other than the start page open in a new KSYCoreWebViewActivity,
				// and this WebView reloads the start page so it stays there.
				if(urlFlags && !url.equals(webUrl)){	
					
		         	Intent intent = new Intent(BrandShowActivity.this,KSYCoreWebViewActivity.class);
					intent.putExtra("posturl", url);
					startActivity(intent);
					view.loadUrl(webUrl);
					return true;
				}
				
				// Links LinkJudge rejects go to an external viewer; if no app can handle them, the
				// exception is caught and the link is dropped.
				if (!urlFlags) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}
				// Reached only for an accepted URL equal to webUrl, for example a reload of the
				// start page, which then loads in place.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.e("KSYCoreWebViewActivity ","onPageFinished :url:"+url); 
				// Marks the load finished for the isloading flag.
				isloading = false;
				super.onPageFinished(view, url);
			}

			
		};

}
