/*
 * Hosts a WebView page given by the "url" intent extra and exposes native features to it through a
 * JavaScript object named "client". Page calls arrive on a WebView background thread, store their
 * arguments in activity fields, then post a message code (50, 12 or 23) to a main-thread Handler
 * that starts the payment, returns the app mark to the page, or opens the photo dialog. Photos go
 * either through a crop activity and showImage.cropPhotoToServer, or through base64 encoding and
 * an upload whose reply is passed back to the page's acceptImg. Payment fetches partner data from
 * the server, builds and signs an order string, runs Alipay's PayTask on a worker thread, and
 * reports the outcome with the same trade number. Sharing fills a MoreWindow from page data, and
 * ShareSDK results return through handleMessage.
 */
package com.dalvetor.ezhongchuanbo.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.alipay.sdk.app.PayTask;
import com.dalvetor.ezhongchuanbo.R;
import com.dalvetor.ezhongchuanbo.alipaySDK.PayResult;
import com.dalvetor.ezhongchuanbo.alipaySDK.SignUtils;
import com.dalvetor.ezhongchuanbo.common.CookieHelper;
import com.dalvetor.ezhongchuanbo.common.LinkJudge;
import com.dalvetor.ezhongchuanbo.common.MyApplication;
import com.dalvetor.ezhongchuanbo.customView.SelectPicPopupWindow;
import com.dalvetor.ezhongchuanbo.socialShare.ShareModel;
import com.dalvetor.ezhongchuanbo.ui.MoreWindow;
import com.dalvetor.ezhongchuanbo.ui.RoundSpinView;
import com.dalvetor.ezhongchuanbo.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mob.tools.utils.UIHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the back and share buttons, ShareSDK's
 * PlatformActionListener, and the Handler.Callback that UIHandler delivers share results to.
 */
public class End_WebActivity extends Activity implements View.OnClickListener,PlatformActionListener,Handler.Callback{
	private RelativeLayout btn_back;
	private TextView index_title;
	private WebView webView;
	private ProgressBar bar;
	/**
	 * Starts true and becomes false at onPageFinished; while true, shouldOverrideUrlLoading does
	 * not call loadUrl itself for accepted links.
	 */
	private Boolean isloading = true;
	private String webUrl;
	private Button btn_share;
	private boolean urlFlags;
	/**
	 * Base address for every server request made here: image upload, payment info and payment
	 * record.
	 */
	private String api ="https://api.app.example";
	private String version;
	private Context context;
	private String ShareText;
	private String shareImageurl;
	private String shareTitle;
	private String shareUrl;
	/**
	 * A result returning under this request code either swaps the id in webUrl for the returned
	 * "postadId" or reloads the page.
	 */
	private static int editRequestCode = 1;
	/**
	 * Guards shareAritcle, which opens the share window only while this is false; onPause,
	 * handleMessage and the window's dismiss listener set it back to false.
	 */
	private Boolean showShare;
	/**
	 * The page's scale string, passed on to the crop activity as "scale"; width and height are the
	 * target size handed to cropPhotoToServer.
	 */
	private String proportion;
	private int width;
	private int height;
	public static final int TOP_EDIT=13;
	public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";
	/**
	 * Kept in a field because the camera writes to this EXTRA_OUTPUT file and onActivityResult
	 * needs the same Uri afterwards for REQ_CODE_CAMERA.
	 */
	public Uri mCameraImageUri;
	public static final String IMAGE_URI = "iamge_uri";
	public static final String TMP_PATH = "clip_temp.jpg";
	public static final int REQ_CODE_PHOTO_CROP = 102;
	public static final int REQ_CODE_CAMERA = 203;
	public static final int REQ_CODE_GALLERY = 201;
	public static final int REQ_CODE_CROPPhOTO = 204;
	/**
	 * Request codes for the menuWindow flow, kept apart from the REQ_CODE_* values used by the
	 * page's photo dialog.
	 */
	private final int CAMERA_WITH_DATA = 2;
	private final int START_ALBUM_REQUESTCODE = 4;
	private final int CROP_RESULT_CODE = 3;
	/**
	 * Starts at 1, which makes both base64 paths call uploadEditImg; the branch for 3 does
	 * nothing.
	 */
	private int takePhotoType = 1;
	private String base64;
	/**
	 * Created in onCreate on the main thread; bridge methods and the pay thread post to it so UI
	 * and WebView work runs there.
	 */
	private Handler handler;
	MoreWindow mMoreWindow;
	SelectPicPopupWindow menuWindow;
	private View alipay_view;
	private String price;
	private String subject;
	private String body;
	private String trade_no;
	
	/**
	 * Filled from the payment-info response in get_alipay_account and read by pay, getOrderInfo
	 * and sign; being static, they are shared by all instances of this activity.
	 */
	public static String PARTNER;
	public static String SELLER;
	public static String RSA_PRIVATE;
	/**
	 * These what values share the handler with the codes 12, 23 and 50 sent by the bridge methods.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Dismisses menuWindow first, then starts the camera flow (CAMERA_WITH_DATA) or the album flow
	 * (START_ALBUM_REQUESTCODE).
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				startCapture();
				break;
			case R.id.btn_pick_photo:
				startAlbum();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onStart() {
		Log.d("KSYCoreWebViewActivity", "onStart");
		super.onStart();
	}

	 @Override
	    protected void onResume() {
	        super.onResume();
	        // Paired with ShareSDK.stopSDK in onDestroy.
	        ShareSDK.initSDK(this);
	    }

	    @Override
	    protected void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(this);
	        // Resetting showShare lets the page open the share window again once the activity
	        // comes back.
	        if (mMoreWindow != null) {
	        	showShare=false;
	        	mMoreWindow.dismiss();
	        }
	    }

	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        ShareSDK.stopSDK(this);
	    }
	    @Override
		protected void onRestart() {
			Log.d("End_WebActivity", "onRestart");
	    	if(null!=mMoreWindow)
	    	{
	    	// When the app-wide loading flag is set, the share window's HUD is hidden as the
	    	// activity returns to the foreground.
	    	boolean mloadflsg = MyApplication.getInstance().isloading();
	    	if(mloadflsg)
	    	{
	    		mMoreWindow.hideHUD();
	    	}
	    	}
	    	
			super.onRestart();
		}
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_end__web);
		// Starts false so that the first shareAritcle call can open the share window.
		showShare=false;
		context = this;
		// init must run before initItem and before the settings below, since both use the views it
		// looks up.
		init();
		initItem();
		webUrl = getIntent().getStringExtra("url");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();

		// Guarded because setMixedContentMode exists only from API 21.
		if (MyApplication.IS_ANDROID_21) {
			webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);

		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setDefaultFontSize(16);

		// The page reaches JsOperation as window.client; its methods run on a WebView background
		// thread, not the main thread.
		webView.addJavascriptInterface(new JsOperation(this), "client");
		webView.setWebViewClient(new WVClient());	
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The header shows the loaded page's own title.
				index_title.setText(title);
			}
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress 0 shows the bar and 100 hides it (GONE); any value in between shows the
				// bar if it is INVISIBLE and sets it, e.g. 40 sets the bar to 40.
				if(newProgress == 0){
					bar.setVisibility(View.VISIBLE);
				}
				if (newProgress == 100) {
					bar.setVisibility(View.GONE);
				} else {
					if (View.INVISIBLE == bar.getVisibility()) {
						bar.setVisibility(View.VISIBLE);
					}
					bar.setProgress(newProgress);
				}
			}
		};
		webView.setWebChromeClient(wvcc);
		webView.loadUrl(webUrl);
		// The stored "cookie" string, empty if none was saved, is handed with webUrl to
		// CookieHelper.synCookies.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		String  cookie = sp.getString("cookie", "");
		Log.i("cookie---", cookie);
		CookieHelper.synCookies(context, webUrl, cookie);
		
		// Codes: 50 starts the payment lookup, 12 passes version to the page's setVersion, 23
		// opens the camera/album dialog, SDK_PAY_FLAG carries PayTask's result string,
		// SDK_CHECK_FLAG toasts a check result.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 50:
					get_alipay_account();
					break;
				case 12:
					webView.loadUrl("javascript:setVersion('"+ version + "')");
					break;
				case 23:
					vhomePickPhotoAction();
					
					break;
				case SDK_PAY_FLAG:{
					// PayResult parses the raw string that PayTask.pay returned on the pay thread.
					PayResult payResult = new PayResult((String) msg.obj);
					
					
					String resultInfo = payResult.getResult();
					Log.i("payresult---", payResult.toString());
					 
					Log.i("resultInfo---", resultInfo);
					Log.i("memo---", payResult.getMemo());
					Log.i("status---", payResult.getResultStatus());
					
					String resultStatus = payResult.getResultStatus();
					// The outcome is reported to the server for every status, before any toast is
					// shown.
					alipay_sell(payResult.getResultStatus(),payResult.getMemo());
					

					// "9000" shows the success toast and closes the activity; "8000" shows the
					// pending-confirmation toast and stays; any other status shows the failure
					// toast.
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(End_WebActivity.this, "支付成功,请重新登录", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(End_WebActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
							

						} else {
							Toast.makeText(End_WebActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

						}
					}
					break;
				}
				case SDK_CHECK_FLAG: {
					Toast.makeText(End_WebActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * what is left at its default 0, so handleMessage takes the success branch; arg1 is 1, arg2
	 * the action and obj the platform.
	 */
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		Log.e("share","onComplete");
		Log.e("onComplete", " msg.what: onComplete:" + platform + "action:"
				+ action);

		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * what = 1 makes handleMessage show the share-failure toast.
	 */
	public void onError(Platform platform, int action, Throwable t) {
		Log.e("share","onError");
		Log.e("onError", " msg.what: onError arg1：" + action);
		Log.e("onError", " msg.what: onError arg0：" + platform.getName());
		Message msg = new Message();
		msg.what = 1;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * what = 0 with a null obj makes handleMessage hide the share HUD instead of toasting.
	 */
	public void onCancel(Platform platform, int action) {
		Log.e("share","onCancel");
		Message msg = new Message();
		msg.what = 0;
		UIHandler.sendMessage(msg, this);
	}
		@SuppressLint("ShowToast")
		public boolean handleMessage(Message msg) {
			Log.e("share","handleMessage");
			int what = msg.what;

			Log.e("handleMessage", " msg.what:" + msg.what);
			Log.e("handleMessage", " msg.what: onComplete:" + msg.obj
					+ " action:" + msg.arg2);
			if (what == 1) {
				Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
			} else if (what == 0) {
				Log.i("msg.obj", msg.obj + "");
				if (msg.obj != null) {
					if (msg.obj.toString().contains(
							"cn.sharesdk.wechat.moments.WechatMoments")) {
						Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
					} 
				}else
				{
					if(null!=mMoreWindow)
					{
						mMoreWindow.hideHUD();
					}
					
				}
				
			}
			if (mMoreWindow != null) {
				showShare=false;
	        	mMoreWindow.dismiss();
	        }
			return false;
		}
	
	/**
	 * The ids must exist in activity_end__web; each later use of these fields depends on this
	 * lookup.
	 */
	public void init() {
		this.btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		this.webView = (WebView) findViewById(R.id.webview);
		this.bar = (ProgressBar) findViewById(R.id.progress);
		this.index_title = (TextView) findViewById(R.id.tvTitle);
		this.btn_share = (Button) findViewById(R.id.btn_share);
	}


	public void initItem() {
		this.btn_back.setOnClickListener(this);
		this.btn_share.setOnClickListener(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_share:
			shareCard();
			break;
		default:
			break;
		}
	}
	public void shareCard() {
		// This only calls the page's share_card function; nothing native happens here.
		webView.loadUrl("javascript:share_card()");
	}
	
	/**
	 * Each method stores page arguments in activity fields, then posts to handler or uses
	 * runOnUiThread, so view and WebView work happens on the main thread.
	 */
	class JsOperation {
		Activity mActivity;

		public JsOperation(Activity activity) {
			this.mActivity = activity;
		}
		@JavascriptInterface
		public void alipay(String ali_subject,String ali_body,String ali_price)
		{
			// Kept for getOrderInfo and alipay_sell, which read them after the payment-info
			// request returns.
			price = ali_price;
			subject = ali_subject;
			body = ali_body;
			Message message = new Message();
			message.what = 50;
			handler.sendMessage(message);
		}
		@JavascriptInterface
		public void getVersion() 
		{
			// version is set before posting 12 so the handler sends the new value to setVersion.
			version = MyApplication.getInstance().getMark();
			Message message = new Message();
			message.what = 12;
			handler.sendMessage(message);
			Log.e("getversion", "getversion");
			Log.e("version", version);
		}
		@JavascriptInterface
		public void shareAritcle(String url,String title,String descption,String imageUrl)
		{
			Log.d("shareAritcle", "shareAritcle");
			shareUrl = url;
			
			Log.i("shareUrl", shareUrl);
			ShareText = descption;
			shareImageurl = imageUrl;
			shareTitle = title;
			Log.i("descption", ShareText);
			Log.i("shareImageurl", shareImageurl);
			Log.i("shareTitle", shareTitle);
			Log.i("shareUrl", shareUrl);
			if (!showShare)
			{
				// The popup is built on the UI thread because this bridge method runs on a WebView
				// background thread.
				End_WebActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				View view= End_WebActivity.this.findViewById(R.id.share_view);
				// showMoreWindow creates mMoreWindow on first use, so it must run before
				// initShareParams and the calls after it.
				showMoreWindow(view);
				
				ShareModel model = new ShareModel();
				model.setImageUrl(shareImageurl);
				model.setText(ShareText);
				model.setTitle(shareTitle);
				model.setUrl(shareUrl);
				model.setShareType(4);
				mMoreWindow.initShareParams(model);

				// Makes this window reachable through MyApplication as well.
				MyApplication.getInstance().setMoreWindow(mMoreWindow);

				mMoreWindow.showMoreWindow(view, 100);
				
				mMoreWindow.setCopyUrl(shareUrl);
				
				mMoreWindow.setShareListner(new RoundSpinView.OnShareDismissListener()
				{

					@Override
					public void onShareDismiss() {
						showShare=false;
						Log.d("share shareListner","onShareDismiss" );
					}
								
				});
				
				}
				});
			}
		}
		@JavascriptInterface
		public void takePhotoForVhome(String scale)
		{
			
			Log.e("takePhotoForVhome", "takePhtoForVhome");
			proportion = scale;
			if (proportion.equals("1")) {
				width = 400;
				height = 400;
			} else if (proportion.equals("2")) {
				width = 400;
				height = 200;
			} else if (proportion.equals("0.5")) {
				width = 200;
				height = 400;
			} else {
				width = 200;
				height = 200;
			}
			Message message = new Message();
			message.what = 23;
			handler.sendMessage(message);
		}
		@JavascriptInterface
		public void takePhotoForVhome(String scale,String widthText,String heightText)
		{
			
			Log.e("takePhotoForVhome", "takePhtoForVhome");
			proportion = scale;
			
			width = Integer.parseInt(widthText);
			height = Integer.parseInt(heightText);
			
			Message message = new Message();
			message.what = 23;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Creates and inits mMoreWindow once and reuses it afterwards; the listener is registered on
	 * the window and on MyApplication at every call.
	 */
	private void showMoreWindow(View view) {
		if (mMoreWindow == null)
		{
			mMoreWindow = new MoreWindow(this);
			mMoreWindow.init();	
		}
		mMoreWindow.setPlatformActionListener(this);
		MyApplication.getInstance().setPlatformActionListener(this);
	}
	class WVClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("KSYCoreWebViewActivity ", "shouldOverrideUrlLoading url:" + url);

			boolean result = false;
			// contains matches the scheme text anywhere in the URL, not only at its start.
			if (url.contains("mailto:") || url.contains("geo:") || url.contains("tel:")) {
				result = true;
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);
			}else {
				urlFlags = LinkJudge.judge(url);
				if(urlFlags){
					// Before the first page has finished, no explicit loadUrl is made and the
					// method falls through to the default result.
					if (!isloading ) {
						view.loadUrl(url);
					}
				}
				if (!urlFlags) {
					// If no app can open the link, the exception is logged and the link is
					// dropped; returning true still keeps the WebView from loading it.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}
				result = super.shouldOverrideUrlLoading(view, url);
			}
			
			return result;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.e("KSYCoreWebViewActivity ", "onPageFinished :url:" + url);

			isloading = false;
		}

	}
	private void vhomePickPhotoAction() {
		new AlertDialog.Builder(this)
				.setItems(
						new String[] { 
								 "拍照", "相册" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								if (which == 0) {
									Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									mCameraImageUri = Uri.fromFile(new File(IMAGE_SAVE, new SimpleDateFormat(
											"yyyyMMdd-HHmmss").format(new Date()) + ".jpg"));
									cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
									Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
									startActivityForResult(cameraIntent, REQ_CODE_CAMERA);
								} else {
									Intent pickIntent = new Intent();
									pickIntent.setType("image/*");
									pickIntent.setAction(Intent.ACTION_GET_CONTENT);
									startActivityForResult(Intent.createChooser(pickIntent,
											"选择照片"), REQ_CODE_GALLERY); 
								}
							}
						}).show();
	}
	
	/**
	 * Writes to a fixed clip_temp.jpg in the external storage root, overwritten each time; the
	 * CAMERA_WITH_DATA case reads this same path.
	 */
	private void startCapture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "clip_temp.jpg")));
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}
	/**
	 * Tries ACTION_GET_CONTENT first and falls back to ACTION_PICK on MediaStore images if no app
	 * handles the first intent.
	 */
	private void startAlbum() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			startActivityForResult(intent, START_ALBUM_REQUESTCODE);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			try {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, START_ALBUM_REQUESTCODE);
			} catch (Exception ex) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("QRCodeFragment", "requestCode:" + requestCode);
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == editRequestCode){
			
			if(data != null && !TextUtils.isEmpty(data.getStringExtra("postadId"))){
				String postadId = data.getStringExtra("postadId");
				// Swap the id between "index/" and "?vl" in the page URL for the edited one
				int indx = webUrl.indexOf("index/");
				Log.e("Index", "indx:" + indx);
				int endindex = webUrl.indexOf("?vl");
				Log.e("Index", "endindex:" + endindex);
				// E.g. ".../index/37?vl=2": indx + 6 skips "index/", so sub is "37", and replace
				// puts postadId wherever "37" appears in the URL.
				String sub = webUrl.substring(indx + 6, endindex);
				Log.e("Index", "sub:" + sub);
				webUrl = webUrl.replace(sub, postadId);
				webView.loadUrl(webUrl);
			}else{
				webView.reload();
			}
		}
		
		if(requestCode == REQ_CODE_CROPPhOTO && data != null)
		{
			Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
			// The crop activity returns image bytes in "bitmap"; they are decoded only to check
			// they form an image, then the raw bytes are sent with width and height.
			byte[] cropBytes = data.getByteArrayExtra("bitmap");
			if(cropBytes != null ){
				Bitmap bitmap = BitmapFactory.decodeByteArray(cropBytes, 0, cropBytes.length);
				if(bitmap != null){
					showImage.cropPhotoToServer(cropBytes,width,height,webView);
				}
			}
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TOP_EDIT:
				webView.reload();
				break;
			case REQ_CODE_CAMERA:
				Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
				// The camera wrote to mCameraImageUri, so the Uri comes from the field rather than
				// from data.
				readLocalImage(mCameraImageUri);
				break;
			case REQ_CODE_GALLERY:
				Uri uri = data.getData();
				if (uri != null) {
					readLocalImage(uri);
				}
				break;
			case CAMERA_WITH_DATA:
				Log.e("CAMERA_WITH_DATA", "CAMERA_WITH_DATA");
				String paths = Environment.getExternalStorageDirectory() + "/clip_temp.jpg";
				BitmapFactory.Options mp = new BitmapFactory.Options();    
	            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
	            mp.inJustDecodeBounds = true;
	            Bitmap mm = BitmapFactory.decodeFile(paths, mp);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 4;

				// Estimates size at 4 bytes per pixel; e.g. 4000x3000 gives 48,000,000 >
				// 10,000,000, so it decodes at 1/4 per side, while 1280x960 gives 4,915,200 and
				// decodes at full size. The long cast keeps the product from overflowing int.
				if ((long) mp.outWidth * mp.outHeight * 4 > 10000000) {
					opts.inSampleSize = 4;
					Log.d("big", (long) mp.outWidth * mp.outHeight * 4 + "");
				} else {
					opts.inSampleSize = 1;
					Log.d("small", (long) mp.outWidth * mp.outHeight * 4 + "");
				}
				opts.inTempStorage = new byte[5 * 1024];
				Bitmap bitMap = BitmapFactory.decodeFile(paths, opts);
				// An unreadable file ends this case without uploading anything.
				if (bitMap == null) {
					break;
				}
				String base64 = bitmapToBase64(bitMap);
				base64 = "data:image/jpeg;base64," + base64;
				Log.d("base64", "base64:" + base64);
				if(takePhotoType==1)
				{
					uploadEditImg(base64);
				}
				else if(takePhotoType==3)
				{
					
				}
				
				Log.e("CAMERA_WITH_DATA", "end");
				break;
			case START_ALBUM_REQUESTCODE:
				Log.e("START_ALBUM_REQUESTCODE", "START_ALBUM_REQUESTCODE");

				// The album result is decoded, encoded and uploaded by decodeUri.
				decodeUri(data.getData());
			}
		}
	}
	private void readLocalImage(Uri uri) {
		// A null uri does nothing; otherwise the crop activity gets the uri under IMAGE_URI, type
		// 3 and the page's scale, and its result returns as REQ_CODE_CROPPhOTO.
		if (uri != null) {
			Intent intent = new Intent(End_WebActivity.this, KSYCropPhotoActivity.class);
			intent.putExtra(IMAGE_URI, uri);
			intent.putExtra("type", 3);
			intent.putExtra("scale", proportion);
			Log.i("scale", proportion);
			startActivityForResult(intent, REQ_CODE_CROPPhOTO);
		}
	}

	 /**
	  * Bytes held by the pixel data (row stride times rows); used here only for logging.
	  */
	 public long getBitmapsize(Bitmap bitmap) {
	        return bitmap.getRowBytes() * bitmap.getHeight();
	    }

	    /**
	     * Compresses to PNG, where the quality value has no effect, then encodes with
	     * Base64.DEFAULT, which wraps lines; returns null for a null bitmap or an IOException.
	     */
	    public static String bitmapToBase64(Bitmap bitmap) {
	    	
	        String result = null;
	        ByteArrayOutputStream baos = null;
	        try {
	            if (bitmap != null) {
	                baos = new ByteArrayOutputStream();
	                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

	                baos.flush();
	                baos.close();

	                byte[] bitmapBytes = baos.toByteArray();
	                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        } finally {
	            try {
	                if (baos != null) {
	                    baos.flush();
	                    baos.close();
	                }
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	        return result;
	    }
	    
	    
	    /**
	     * Reads the image bounds, picks a power-of-two scale, decodes at that scale, then
	     * base64-encodes the bitmap and uploads it like the camera path.
	     */
	    public void decodeUri(Uri uri){ 
	    	   ParcelFileDescriptor parcelFD = null; 
	    	   try { 
	    	     parcelFD = getContentResolver().openFileDescriptor(uri, "r");         
	    	     FileDescriptor imageSource = parcelFD.getFileDescriptor(); 
	    	     BitmapFactory.Options o = new BitmapFactory.Options(); 
	    	        o.inJustDecodeBounds = true; 
	    	        BitmapFactory.decodeFileDescriptor(imageSource, null, o); 
	    	        int width_tmp = o.outWidth; 
	    	        int height_tmp = o.outHeight; 
	    	        int scale = 1; 
	    	        // Halves both sides until both are under 1024: 3000x2000 goes to 1500x1000
	    	        // then 750x500, giving scale 4; 1600x1200 gives 800x600 and scale 2.
	    	        while (true) { 
	    	            if (width_tmp < 1024 
	    	                    && height_tmp < 1024) { 
	    	                break; 
	    	            } 
	    	            width_tmp /= 2; 
	    	            height_tmp /= 2; 
	    	            scale *= 2; 
	    	        } 
	    	         BitmapFactory.Options opt = new BitmapFactory.Options(); 
	    	         BitmapFactory.Options o2 = new BitmapFactory.Options(); 
	    	         o2.inJustDecodeBounds = true;
	    	         Bitmap omap = BitmapFactory.decodeFileDescriptor(imageSource, null, o2);
	    	         // 1600x1200 gives 7,680,000 and keeps scale 2; 3000x2000 gives 24,000,000, so
	    	         // the sample size is max(4, 4) = 4, never smaller than 4 for such images.
	    	         if ((long) o.outWidth * o.outHeight * 4 > 10000000) {
	    	 				opt.inSampleSize = Math.max(4, scale);
	    	 				Log.d("big", (long) o.outWidth * o.outHeight * 4 + "");
	    	 			} else {
	    	 				opt.inSampleSize = scale;
	    	 				Log.d("small", (long) o.outWidth * o.outHeight * 4 + "");
	    	 			}
	    	 			opt.inTempStorage = new byte[5 * 1024];
	    	        
	    	        // The same descriptor is read again for the full decode, after the bounds-only
	    	        // passes.
	    	        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(imageSource, null, opt); 
	    	        
	    	        Log.d("size:", getBitmapsize(bitmap) + "");
		   			String base64img = bitmapToBase64(bitmap);
		   			base64img = "data:image/jpeg;base64," + base64img;
		   			Log.d("base64", "base64:" + base64img);
		   			if(takePhotoType==1)
		   			{
		   				uploadEditImg(base64img);
		   			}
		   			else if(takePhotoType==3)
		   			{
		   				
		   			}
		   			
		   			Log.e("START_ALBUM_REQUESTCODE", "end");
	    	   } catch (IOException e) { 
	    	      e.printStackTrace(); 
	    	   } finally{ 
	    	      // Closing the descriptor always runs; a failure to close is ignored.
	    	      if (parcelFD != null){ 
	    	         try { 
	    	            parcelFD.close(); 
	    	         } catch (IOException e) { 
	    	         } 
	    	      } 
	    	     }
	    	}
	    public  void uploadEditImg(String base64img){
			// Posts the data URL as the "base64" field; on success the reply's "msg" value is
			// passed into the page's acceptImg.
			AsyncHttpClient client=new AsyncHttpClient();
			String url=api+"/api/android/img/";
			RequestParams params = new RequestParams();
			params.put("base64", base64img);
			Log.i("base64img", base64img);
			client.post(url, params, new AsyncHttpResponseHandler(){
	
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					System.out.println("statusCode-------------------"+statusCode);
					for (int i = 0; i < headers.length; i++) {
						Header header = headers[i];
						System.out.println("header------------"
								+ "Name:" + header.getName() + "," + "--Value:"
								+ header.getValue());

					}

					String data=new String(responseBody);
					Log.e("dsdsdsd", data);
					JSONObject dataJson;
					try {
						dataJson = new JSONObject(data);
						
						String msg=dataJson.getString("msg");
						Log.i("msg", msg);
						webView.loadUrl("javascript:acceptImg('"+ msg + "')");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					
					error.printStackTrace();
				}
				
			});
		}
	  public void get_alipay_account()
	  {
		  	// Posts the app mark with type 1; a status of 200 stores the partner data and starts
		  	// pay, and any other status does nothing further.
		  	String url = api +"/api/payment/info/";
		  	AsyncHttpClient client=new AsyncHttpClient();
		  	RequestParams params = new RequestParams();
		  	params.put("mark",MyApplication.getInstance().getMark());
		  	params.put("type", 1);
		  	
		  	client.post(url, params, new AsyncHttpResponseHandler(){


				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					
					
					System.out.println("statusCode------------------"+statusCode);
						String data=new String(responseBody);
				  
					JSONObject datajson;
					JSONObject infojson;
					try {
						datajson=new JSONObject(data);
						Log.i("status---", datajson.getInt("status")+"");
						if (datajson.getInt("status")==200) {
							// "info" holds a JSON string that is parsed again; SELLER is read from
							// its "count" key.
							infojson=new JSONObject(datajson.getString("info"));
							PARTNER=infojson.getString("partner");
							SELLER =infojson.getString("count");
							RSA_PRIVATE =infojson.getString("private");
							Log.i("PARTNER----", PARTNER);
							Log.i("SELLER----", SELLER);
							alipay_view = findViewById(
									R.id.alipay_view);
							// alipay_view is shown before pay starts; pay does not use the view it
							// receives.
							alipay_view.setVisibility(View.VISIBLE);
							pay(alipay_view);
						}
					} catch (JSONException e) {
							e.printStackTrace();
					 }
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					error.printStackTrace();
				}
			});
  }
	  public void pay(View v) {

		  // If any credential is empty, a warning dialog appears and its OK button closes the
		  // activity.
		  if (TextUtils.isEmpty(PARTNER) || TextUtils.isEmpty(RSA_PRIVATE) || TextUtils.isEmpty(SELLER)) {
			  new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
			  .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialoginterface, int i) {
					  finish();
				  }
			  }).show();
			  return;
		  }
		  String orderInfo = getOrderInfo();
	
		  String sign = sign(orderInfo);
		  try {
			  // The signature is URL-encoded so its characters cannot break the key="value" order
			  // string.
			  sign = URLEncoder.encode(sign, "UTF-8");
		  } catch (UnsupportedEncodingException e) {
			  e.printStackTrace();
		  }
	
		  // Final form: orderInfo&sign="<sign>"&sign_type="RSA".
		  final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
	
		  Runnable payRunnable = new Runnable() {
	
			  public void run() {
				  PayTask alipay = new PayTask(End_WebActivity.this);
				  // PayTask.pay blocks until the payment finishes, so it runs on its own thread;
				  // the result string returns to the main thread through handler as SDK_PAY_FLAG.
				  String result = alipay.pay(payInfo,true);
				  Message msg = new Message();
				  msg.what = SDK_PAY_FLAG;
				  msg.obj = result;
				  Log.i("Result-----", "" + msg.obj);
				  handler.sendMessage(msg);
			  }
		  };
		  Thread payThread = new Thread(payRunnable);
		  payThread.start();
	  }
		
		  private String sign(String content) {
			  return SignUtils.sign(content, RSA_PRIVATE);
		  }
			
		  private String getSignType() {
			  return "sign_type=\"RSA\"";
		  }
		
		  /**
		   * Fields are joined as key="value" pairs separated by &; getOutTradeNo also stores
		   * trade_no, so alipay_sell later reports the same number.
		   */
		  private String getOrderInfo() {
			  String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		
			  orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		
			  orderInfo += "&out_trade_no=\"" + getOutTradeNo() + "\"";
			  
			  orderInfo += "&subject=\"" + subject + "\"";
			  
			  orderInfo += "&body=\"" + body + "\"";
			  
			  orderInfo += "&total_fee=\"" + price + "\"";
		
			  orderInfo += "&notify_url=\"http://notify.msp.hk/notify.htm\"";
		
			  orderInfo += "&service=\"mobile.securitypay.pay\"";
		
			  orderInfo += "&payment_type=\"1\"";
		
			  orderInfo += "&_input_charset=\"utf-8\"";
		
			  orderInfo += "&it_b_pay=\"30m\"";
		
		
			  orderInfo += "&return_url=\"m.alipay.com\"";
		
		
			  return orderInfo;
		  }
		
		  @SuppressLint("SimpleDateFormat") 
		  private String getOutTradeNo() {
			  // A 10-character timestamp followed by the random int, cut to 15 characters; e.g.
			  // timestamp T with 123456789 gives T + "12345".
			  SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
			  Date date = new Date();
			  String key = format.format(date);
		
			  Random r = new Random();
			  key = key + r.nextInt();
			  key = key.substring(0, 15);
			  trade_no = key;
			  Log.i("key----", key);
			  return key;
		  }
		
			/**
			 * Records the payment attempt with the user id from preferences (empty if none is
			 * saved), the order fields, trade_no, the status code and the memo; the reply is only
			 * logged.
			 */
			private void alipay_sell(String resultStatus,String message) {
				String url = api + "/api/record/payment/";
				RequestParams params = new RequestParams();
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
				AsyncHttpClient client=new AsyncHttpClient();
				params.put("mark", MyApplication.getInstance().getMark());
				params.put("uid", sp.getString("userId",""));
				params.put("money", price);
				params.put("subject", subject);
				params.put("body", body);
				params.put("sell_type", 2);
				params.put("time", 365);
				params.put("type", 1);
				params.put("trade_no", trade_no);
				params.put("code", resultStatus);
				params.put("message", message);
				
				Log.i("mark", MyApplication.getInstance().getMark());
				Log.i("uid", sp.getString("userId",""));
				Log.i("money", price);
				Log.i("subject", subject);
				Log.i("body", body);
				Log.i("trade_no", trade_no);
				Log.i("code", resultStatus);
				Log.i("message", message);
				
				client.post(url, params, new AsyncHttpResponseHandler(){
	
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						System.out.println("statusCode------------------"+statusCode);
						
						String data=new String(responseBody);
						
						JSONObject dataJson;
						try {
							dataJson = new JSONObject(data);
							
							Log.i("status---", dataJson.getInt("status")+"");
							if (dataJson.getInt("status")==200)
							{
								Log.i("success---", "success");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
	
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						
						error.printStackTrace();
					}
				});
			}
	
}
