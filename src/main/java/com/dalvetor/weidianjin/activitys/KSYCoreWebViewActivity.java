/*
 * Hosts a web page chosen by the "posturl" extra and wires it to native features: the URL decides
 * whether this instance hands off to another activity, which toolbar buttons appear and which of
 * the two WebViews shows the page. Pages call back through the JsOperation bridge registered as
 * "client"; bridge methods store their arguments in fields, then post to the main-thread handler
 * or use runOnUiThread. The handler then picks or captures photos, starts payment, or injects the
 * app mark into the page. Photos come back through onActivityResult and are Base64-encoded and
 * uploaded, and the server reply goes to the page via acceptImg. Payment runs in this order:
 * alipay() on the bridge, then get_alipay_account, pay, and a background PayTask whose result
 * returns as SDK_PAY_FLAG and is reported by alipay_sell.
 */
package com.dalvetor.weidianjin.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.alipay.sdk.app.PayTask;
import com.dalvetor.weidianjin.R;
import com.dalvetor.weidianjin.WecatAddFans.WecatAddFansActivity;
import com.dalvetor.weidianjin.alipaySDK.PayResult;
import com.dalvetor.weidianjin.alipaySDK.SignUtils;
import com.dalvetor.weidianjin.bean.AdsBean;
import com.dalvetor.weidianjin.bottomAD.BottomAD;
import com.dalvetor.weidianjin.common.CookieHelper;
import com.dalvetor.weidianjin.common.LinkJudge;
import com.dalvetor.weidianjin.common.MyApplication;
import com.dalvetor.weidianjin.common.NetWorkUtil;
import com.dalvetor.weidianjin.customView.SelectPicPopupWindow;
import com.dalvetor.weidianjin.homepage.PayDialog;
import com.dalvetor.weidianjin.socialShare.ShareModel;
import com.dalvetor.weidianjin.socialShare.SharePopupWindow;
import com.dalvetor.weidianjin.ui.MoreWindow;
import com.dalvetor.weidianjin.ui.RoundSpinView;
import com.dalvetor.weidianjin.util.showImage;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own button click listener, ShareSDK PlatformActionListener, and
 * Handler.Callback, so share results posted through UIHandler land in handleMessage below.
 */
@SuppressLint("SetJavaScriptEnabled")
public class KSYCoreWebViewActivity extends Activity implements View.OnClickListener, PlatformActionListener, Handler.Callback{

	/**
	 * File name under the external storage root where startCapture asks the camera to write; the
	 * CAMERA_WITH_DATA result reads the same path, and each capture overwrites it.
	 */
	public static final String TMP_PATH = "clip_temp.jpg";
	/**
	 * readLocalImage passes the image URI to the cropper under this same literal key.
	 */
	public static final String IMAGE_URI = "iamge_uri";

	/**
	 * Set in vhomePickPhotoAction just before the camera starts and read when REQ_CODE_CAMERA
	 * returns. It has to be a field because the result arrives in a later callback.
	 */
	public Uri mCameraImageUri;
	/**
	 * Computed once when the class loads: the public DCIM directory plus "/Camera", where vhome
	 * camera shots are saved.
	 */
	public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
			+ "/Camera";
	/**
	 * Request code for opening a vhomeEdit page in another instance of this activity; a returned
	 * "flag" of "true" reloads webView.
	 */
	private static final int WEB_SKIP = 11;
	/**
	 * Request code for EditTopAdActivity started from the top-ad edit button; an OK result
	 * refetches the top ad.
	 */
	private static final int TOP_UPDATE = 15;

	/**
	 * Request code for EditTopAdActivity started by the page's top_edit bridge call; an OK result
	 * reloads webView.
	 */
	public static final int TOP_EDIT = 13;
	public static final int REQ_CODE_CAMERA = 203;
	public static final int REQ_CODE_GALLERY = 201;
	public static final int REQ_CODE_CROPPhOTO = 204;
	public static final int REQ_CODE_PHOTO_CROP = 102;

	/**
	 * Checked in onActivityResult before the resultCode switch, so an edit result is handled even
	 * when the editor was cancelled.
	 */
	private static int editRequestCode = 1;

	private final int START_ALBUM_REQUESTCODE = 4;
	private final int CAMERA_WITH_DATA = 2;
	private final int CROP_RESULT_CODE = 3;
	/**
	 * Only 1 triggers an upload of decoded photos; it is assigned nowhere else in this class.
	 */
	private int takePhotoType = 1;

	private View alipay_view; // 支付窗口对象

	/**
	 * Base for every endpoint here except loadUserAds, which uses its own full literal.
	 */
	private String api = "https://api.m.service.example";

	/**
	 * webView shows ordinary pages; webView_index shows "/index/" pages inside scrollView_index,
	 * above the native top and bottom ads. Both get the same settings, bridge and clients.
	 */
	private WebView webView, webView_index;
	private LinearLayout top_ad_layout;
	private TextView titleTextView;
	private ProgressBar bar;
	private String webUrl;

	private Context context;

	/**
	 * The share* fields are written by bridge methods on the WebView's bridge thread and read
	 * inside runOnUiThread runnables, so they carry a page's share data across threads.
	 */
	private String shareUrl;
	private String ShareText;
	private String shareTitle;
	private String shareImageurl;
	private String proportion;
	/**
	 * Gates shareAritcle: the share window opens only while this is false; dismissal, pause and
	 * every share result reset it to false.
	 */
	private Boolean showShare;
	private Boolean flag;

	private SharePopupWindow share;
	/**
	 * Created at the end of onCreate, and only when posturl is non-empty. The bridge methods and
	 * the payment thread post here to get onto the main thread.
	 */
	private Handler handler;

	// 商户PID
	public static String PARTNER;
	// 商户收款账号
	public static String SELLER;
	// 商户私钥
	public static String RSA_PRIVATE;

	/**
	 * Message codes in the handler's switch: SDK_PAY_FLAG carries the PayTask result string; 12,
	 * 22, 23, 24 and 50 come from bridge calls.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Filled by getOutTradeNo while the order string is built, so alipay_sell reports the same
	 * number that was signed.
	 */
	private String trade_no;

	/**
	 * price, subject and body come from the page's alipay() call and feed both the order string
	 * and the payment record.
	 */
	private String price;
	private String subject;
	private String body;
	private String version;

	/**
	 * Holds the latest LinkJudge.judge result; onCreate, onClick and WVClient all overwrite it
	 * before reading it.
	 */
	private boolean urlFlags;

	private BottomAD bottomAD;

	private String base64;

	SelectPicPopupWindow menuWindow;

	// 首页
	private ScrollView scrollView_index;
	private Button top_edit;
	private ImageView top;
	int top_ad_edit = 0;
	int bottom_ad_edit = 0;
	private int is_member = 0;
	/**
	 * Filled asynchronously by getTopAd and put unquoted into the postShare and
	 * share_to_friendsCircle calls; it stays empty until that response arrives.
	 */
	private String top_ad_id = "";
	private String bottom_ad_id = "";
	private String bottom_ad_type = "";
	private LinearLayout layout;

	private Boolean isloading = true;
	/**
	 * Gates the share button on index pages: the click sets it false and calls shareAction, which
	 * sets it back to true.
	 */
	private boolean touchFlag = true;

	/**
	 * When non-empty, loadUserAds moves the ad with this id to the front; every successful load
	 * clears it.
	 */
	private String locAdID = "";

	@Override
	protected void onStart() {
		Log.d("KSYCoreWebViewActivity", "onStart");
		super.onStart();
	}

	/**
	 * The share SDK is initialised on every resume and stopped in onDestroy.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ShareSDK.initSDK(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
		// Balances the registerReceiver call in onCreate.
		unregisterReceiver(myBroadcastReceiver);
	}

	/**
	 * When the user comes back from a share target app, loading HUDs left visible by either share
	 * window are hidden.
	 */
	@Override
	protected void onRestart() {
		Log.d("KSYCoreWebViewActivity", "onRestart");
		if (share != null) {
			if (share.isloading) {
				share.hideHUD();
			}
		}
		if (mMoreWindow != null) {
			if (MyApplication.getInstance().isloading()) {
				mMoreWindow.hideHUD();
			}
		}

		super.onRestart();
	}
	
	/**
	 * Reloads the bottom ads when the "updata_bottom_ad" broadcast arrives, so edits made
	 * elsewhere show up here.
	 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context arg0, Intent intent) {
			if(intent.getAction().equals("updata_bottom_ad")){
				loadUserAds();
			}
						
		}
		
	};

	// 拍照/相册选择菜单的点击处理
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Closes the menu first so it is gone before the camera or picker activity covers the
			// screen.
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

	/**
	 * Reads posturl, may hand off to a dedicated activity, configures both WebViews, chooses
	 * buttons and the visible view by URL substrings, syncs cookies, loads the page and creates
	 * the message handler. With an empty or missing URL, only a toast is shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ksycore_webview);
		context = this;
		
		// Registered here and unregistered in onDestroy; the receiver only reacts to this action.
		IntentFilter intentFilter = new IntentFilter("updata_bottom_ad");
		this.registerReceiver(myBroadcastReceiver, intentFilter);

		// 首页
		bottomAD = (BottomAD) findViewById(R.id.bottom_ad);
		layout = (LinearLayout) findViewById(R.id.bottom_id_layout);
		top_ad_layout = (LinearLayout) findViewById(R.id.top_ad_layout);
		scrollView_index = (ScrollView) findViewById(R.id.scrollView_id);
		webView = (WebView) findViewById(R.id.webview);
		webView_index = (WebView) findViewById(R.id.webview_index);
		// Default layout: the plain webView is shown, and the index scroll area and bottom-ad
		// strip are hidden; the "/index/" branch below reverses this.
		webView.setVisibility(View.VISIBLE);
		scrollView_index.setVisibility(View.GONE);
		layout.setVisibility(View.GONE);
		showShare = false;
		Intent intent3 = getIntent();
		webUrl = intent3.getStringExtra("posturl");
		if (webUrl != null && webUrl.length() != 0) {
			// Each hand-off branch starts another activity and calls finish() when LinkJudge
			// accepts the URL. finish() only schedules teardown, so the rest of onCreate still
			// runs for this instance.
			if (webUrl.contains("KSYImageAD")) {
				urlFlags = LinkJudge.judge(webUrl);
				if (urlFlags == true) {
					Log.i("flag", "true");
					startActivity(new Intent(this, AddImageActivity.class));
				    finish();
				}
			}
			if (webUrl.contains("WecatAddFans")) {
				urlFlags = LinkJudge.judge(webUrl);
				if (urlFlags == true) {
					Log.i("flag", "true");
					startActivity(new Intent(this, WecatAddFansActivity.class));
					finish();
				}
			}
			if (webUrl.contains("/card/cardedit/list/")) {
				urlFlags = LinkJudge.judge(webUrl);
				if (urlFlags == true) {
					Intent intent1 = new Intent(this, End_WebActivity.class);
					intent1.putExtra("url", webUrl);
					startActivity(intent1);
					finish();
				}
			}
			// Opens a two-tab screen: the statistics URL and a coupon log page, each with its own
			// tab name.
			if (webUrl.contains("history")) {
				urlFlags = LinkJudge.judge(webUrl);
				if (urlFlags == true) {
					Bundle bundle = new Bundle();
					bundle.putString("sideName", "数据统计");
					bundle.putString("url", webUrl);
					bundle.putString("url2", "https://h5.m.service.example/ad/coupon/log/?vl=1");
					bundle.putString("name2", "优惠券领取");
					Intent intent = new Intent(this, KSYSegmentWebActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
			}
			RelativeLayout btnBack = (RelativeLayout) findViewById(R.id.btn_back);
			btnBack.setOnClickListener(this);
			bar = (ProgressBar) findViewById(R.id.ksy_core_progress);
			titleTextView = (TextView) findViewById(R.id.tvTitle);

			// Both WebViews get JavaScript, DOM storage, wide viewport, zoom and network images,
			// so pages behave the same in either one.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.requestFocus();
			// Mixed-content mode exists only from API 21, so the call is guarded by the app's
			// version flag.
			if (MyApplication.IS_ANDROID_21)
				webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setBlockNetworkImage(false);
			webView.getSettings().setBlockNetworkLoads(false);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setUseWideViewPort(true);
			// Each WebView gets its own JsOperation, but both write the same activity fields and
			// post to the same handler.
			webView.addJavascriptInterface(new JsOperation(this), "client");
			webView.setWebViewClient(new WVClient());

			// One chrome client is shared by both WebViews, so the title and progress bar follow
			// whichever view reports last.
			WebChromeClient wvcc = new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					titleTextView.setText(title);
				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					// Progress trace: 0 shows the bar, 100 hides it as GONE, and other values
					// update it. A bar in the INVISIBLE state is made visible again first, while a
					// GONE bar reappears only when a load reports 0.
					if (newProgress == 0) {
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

			// 加载首页
			webView_index.getSettings().setJavaScriptEnabled(true);
			webView_index.requestFocus();
			if (MyApplication.IS_ANDROID_21)
				webView_index.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			webView_index.getSettings().setLoadsImagesAutomatically(true);
			// 设置是否下载图片资源并在网页加载完
			// 成后再进行加载（用于加快网页加载速度）
			webView_index.getSettings().setBlockNetworkImage(false);
			// 设置是否允许webview从网络加载资源
			webView_index.getSettings().setBlockNetworkLoads(false);
			webView_index.getSettings().setLoadWithOverviewMode(true);
			// 设置WebView是否支持使用屏幕控件或手势进行缩放。
			webView_index.getSettings().setSupportZoom(true);
			webView_index.getSettings().setBuiltInZoomControls(true);
			webView_index.getSettings().setDomStorageEnabled(true);
			//自适应屏幕
			webView_index.getSettings().setUseWideViewPort(true);
			// 设置WebView连接js脚本
			webView_index.addJavascriptInterface(new JsOperation(this), "client");
			webView_index.setWebViewClient(new WVClient());

			webView_index.setWebChromeClient(wvcc);
			// The first matching substring wins, so the order of these checks matters; for
			// example, a URL containing both "yunCard" and "/index/" gets only the share button.
			if (webUrl.contains("yunCard")) {
				Button btn = (Button) findViewById(R.id.btn_share);
				btn.setVisibility(View.VISIBLE);
				Button btnShare = (Button) findViewById(R.id.btn_share);
				btnShare.setOnClickListener(this);
			} else if (webUrl.contains("/to_hot_article/")) {
				Log.i("to_hot_article", "to_hot_article");
			} else if (webUrl.contains("/index/")) {
				// Appends with "&", so the URL is expected to already carry a query string.
				webUrl = webUrl + "&hidead=1";
				Button btn = (Button) findViewById(R.id.btn_share);
				btn.setVisibility(View.VISIBLE);
				Button btnShare = (Button) findViewById(R.id.btn_share);
				btnShare.setOnClickListener(this);
				// Focus is moved to the native top-ad area rather than the embedded index page.
				top_ad_layout.setFocusable(true);
				webView_index.setFocusable(false);
				final Button btnEdit = (Button) findViewById(R.id.btn_edit);
				btnEdit.setVisibility(View.VISIBLE);
				btnEdit.setOnClickListener(this);
				final Button btnShares = (Button) findViewById(R.id.btn_directshare);
				btnShares.setVisibility(View.VISIBLE);
				btnShares.setOnClickListener(this);
				layout.setVisibility(View.VISIBLE);
				scrollView_index.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				top = (ImageView) findViewById(R.id.top_ads);
				top_edit = (Button) findViewById(R.id.top_edit);
				// Fetches the top ad image and top_ad_id asynchronously; the share calls read that
				// id later.
				getTopAd();
				top_edit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The flags are read from the application singleton at click time, so a
						// successful payment (which sets them to 1) takes effect without
						// rebuilding this screen.
						top_can_edit(MyApplication.getInstance().getTop_ad_edit(), MyApplication.getInstance().getIs_member());
					}
				});
				loadUserAds();
			} else if (webUrl.contains("/vhome/")) {
				Button btn = (Button) findViewById(R.id.btn_share);
				btn.setVisibility(View.VISIBLE);
				Button btnShare = (Button) findViewById(R.id.btn_share);
				btnShare.setOnClickListener(this);
				// This local layout shadows the bottom-ad field of the same name; it is the vhome
				// add-button container.
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_btn_add);
				layout.setVisibility(View.VISIBLE);
				Button btnAdd_s = (Button) findViewById(R.id.btn_add_s);
				btnAdd_s.setOnClickListener(this);
			} else if (webUrl.contains("/edit_top_gg/")) {
				Button btn = (Button) findViewById(R.id.btn_share);
				btn.setVisibility(View.GONE);
				Button btnAdd = (Button) findViewById(R.id.btn_save_ad);
				btnAdd.setVisibility(View.VISIBLE);
				btnAdd.setOnClickListener(this);
			} else if (webUrl.contains("/help/")) {
				Button btn = (Button) findViewById(R.id.btn_share);
				btn.setVisibility(View.VISIBLE);
				Button btnShare = (Button) findViewById(R.id.btn_share);
				btnShare.setOnClickListener(this);
			}
			else if (webUrl.contains("/invite_friend/")) {
				RelativeLayout invite_btn = (RelativeLayout) findViewById(R.id.invite_btn);
				invite_btn.setVisibility(View.VISIBLE);
				invite_btn.setOnClickListener(this);
			}
			else if (webUrl.contains("/test/invite")) {
				RelativeLayout invite_btn = (RelativeLayout) findViewById(R.id.invite_btn);
				invite_btn.setVisibility(View.VISIBLE);
				invite_btn.setOnClickListener(this);
			} else {
				Button btn = (Button) findViewById(R.id.btn_share);
				btn.setVisibility(View.GONE);
			}
			// Cookies stored at login are pushed into the WebView cookie store before the first
			// load, so the page request carries the session.
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			// sync cookies
			String cookie = sp.getString("cookie", "");
			CookieHelper.synCookies(context, webUrl, cookie);

			// Index pages load into webView_index and everything else into webView, matching the
			// visibility chosen above.
			if (webUrl.contains("/index/")) {
				webView_index.loadUrl(webUrl);
			} else {
				webView.loadUrl(webUrl);
			}
			
			handler = new Handler() {
				@SuppressWarnings("unused")
				@Override
				public void handleMessage(android.os.Message msg) {
					switch (msg.what) {
					// Parses the PayTask result and reports it to the server through alipay_sell
					// before branching on the status.
					case SDK_PAY_FLAG: {
						PayResult payResult = new PayResult((String) msg.obj);
						String resultInfo = payResult.getResult();
						Log.i("payresult---", payResult.toString());
						Log.i("resultInfo---", resultInfo);
						Log.i("memo---", payResult.getMemo());
						Log.i("status---", payResult.getResultStatus());
						String resultStatus = payResult.getResultStatus();
						alipay_sell(payResult.getResultStatus(),payResult.getMemo());
						// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
						if (TextUtils.equals(resultStatus, "9000")) {
							// On status "9000", article editing and top-ad editing are unlocked in
							// the app singleton before this screen closes.
							MyApplication.getInstance().setArticle_edit(1);
							MyApplication.getInstance().setTop_ad_edit(1);
							Toast.makeText(KSYCoreWebViewActivity.this, "支付成功,请重新登录", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							// 判断resultStatus 为非“9000”则代表可能支付失败
							// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
							if (TextUtils.equals(resultStatus, "8000")) {
								Toast.makeText(KSYCoreWebViewActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

							} else {
								// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
								Toast.makeText(KSYCoreWebViewActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

							}
						}
						break;
					}
					case SDK_CHECK_FLAG: {
						Toast.makeText(KSYCoreWebViewActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
						break;
					}
					// Pushes the stored value into both WebViews because either one may be hosting
					// the page that asked.
					case 12:
						Log.i("setVersion---", "setVersion" + version);
						webView.loadUrl("javascript:setVersion('" + version + "')");
						webView_index.loadUrl("javascript:setVersion('" + version + "')");
						break;
					// Generic upload flow: the chosen photo is encoded and uploaded, and the reply
					// is passed to acceptImg.
					case 22:
						String userEmail = (String) msg.obj;
						// 选择拍照或相册
						doPickPhotoAction();
						break;
					// vhome flow: the chosen photo goes through the crop screen with the page's
					// aspect ratio before upload.
					case 23:
						vhomePickPhotoAction();
						break;
					// An OK result from this editor arrives as TOP_EDIT and reloads webView.
					case 24:
						Log.i("top_edit", "top_edit");
						Intent intent = new Intent(KSYCoreWebViewActivity.this, EditTopAdActivity.class);
						startActivityForResult(intent, TOP_EDIT);
						break;
					// Payment first needs the merchant parameters from the server;
					// get_alipay_account calls pay only when they arrive.
					case 50:
						get_alipay_account();
						break;
					}
					super.handleMessage(msg);
				}
			};

		} else {
			Toast.makeText(context, "网络不稳定，请升级网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A cancelled share is posted as SUCCESS with no platform object. handleMessage then hides the
	 * more-window HUD, or reports failure reason 5 when no more-window exists.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		Log.e("share", "onCancel");
		Message msg = new Message();
		msg.what = SUCCESS;
		// 发送消息，通知刷新界面
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Values of msg.what that handleMessage tests; a fresh Message already has what 0, which
	 * equals SUCCESS.
	 */
	static final int FAIL = 1;// 失败
	static final int SUCCESS = 0;// 成功

	/**
	 * what is left at 0 (SUCCESS) and obj carries the platform, so handleMessage can tell which
	 * target completed.
	 */
	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		Log.e("share", "onComplete");
		Log.e("onComplete", " msg.what: onComplete:" + plat + "action:" + action);
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		// 发送消息，通知刷新界面
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Posted as FAIL, which makes handleMessage show a toast and report failure reason 5.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Log.e("share", "onError");
		Log.e("onError", " msg.what: onError arg1：" + action);
		Log.e("onError", " msg.what: onError arg0：" + platform.getName());
		Message msg = new Message();
		msg.what = FAIL;
		// 发送消息，通知刷新界面
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Runs on the main thread via UIHandler for every share callback. Whatever the outcome, it
	 * closes any open share window and clears showShare, then returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		Log.e("share", "handleMessage");
		int what = msg.what;
		Log.e("handleMessage", " msg.what:" + msg.what);
		Log.e("handleMessage", " msg.what: onComplete:" + msg.obj + " action:" + msg.arg2);

		if (what == FAIL) {
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
			share_fail(5);
		} else if (what == SUCCESS) {
			Log.i("msg.obj", "" + msg.obj);
			if (msg.obj != null) {

				// Matches the platform's string form against the moments class name, so only a
				// moments share shows the success toast.
				if (msg.obj.toString().contains("cn.sharesdk.wechat.moments.WechatMoments")) {
					// 微信朋友圈
					Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (mMoreWindow != null) {
					mMoreWindow.hideHUD();
				} else {
					share_fail(5);
				}
			}
		}
		if (share != null) {
			showShare = false;
			share.dismiss();
		}
		if (mMoreWindow != null) {
			showShare = false;
			mMoreWindow.dismiss();
		}
		return false;
	}

	/**
	 * Share popups are closed when the activity leaves the foreground, so they do not outlive the
	 * screen they belong to.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (share != null) {
			showShare = false;
			share.dismiss();
		}
		if (mMoreWindow != null) {
			showShare = false;
			mMoreWindow.dismiss();
		}
	}

	/**
	 * Dispatches toolbar and page buttons by view id; several branches decide what to do from
	 * substrings of webUrl.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Returns "false" under "flag" to the caller, the same as the hardware back key; a parent
		// waiting on WEB_SKIP reloads only on "true".
		case R.id.btn_back:
			Log.d("CoreWeb", "btnBackClick");
			Intent intent2 = getIntent();
			Bundle bundle2 = new Bundle();
			bundle2.putString("flag", "false");
			intent2.putExtras(bundle2);
			setResult(RESULT_OK, intent2);
			finish();
			break;
		case R.id.btn_share:
			// Snapshots the bottom ad currently shown by BottomAD; on index pages these ids are
			// passed to the page's postShare.
			bottom_ad_id = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_id());
			bottom_ad_type = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_type());
			if (webUrl.contains("yunCard")) {
				shareYunCard();
			} else if (webUrl.contains("/to_hot_article/")) {
				shareHistory();
			} else if (webUrl.contains("/index/")) {
					if(touchFlag){
						touchFlag = false;
						shareAction();
					} else {
						touchFlag = true;
					}
			} else if (webUrl.contains("/vhome/")) {
				shareWeiHome();
			} else if (webUrl.contains("/help/")) {
				shareHelp();
			}
			break;
		case R.id.btn_add_s:
			final Intent intent1 = new Intent(this, KSYCoreWebViewActivity.class);
			// Turns a vhome URL into its editor, for example ".../vhome/7" into ".../vhomeEdit/7",
			// and opens it in a new instance of this activity with WEB_SKIP.
			String url = webUrl.replace("vhome", "vhomeEdit");
			Log.i("vhomeedit", "" + url);
			urlFlags = LinkJudge.judge(url);
			Log.i("add-----", "add");
			Log.i("posturl-----", url);
			if (urlFlags == true) {
				intent1.putExtra("posturl", url); 
				startActivityForResult(intent1, WEB_SKIP);
			}
			break;
		case R.id.btn_save_ad:
			if (webUrl.contains("/edit_top_gg/")) {
				saveTopAds();
			}
			break;
		case R.id.invite_btn:
			share_invite_friend();
			break;
		case R.id.btn_directshare:
			Log.d("CoreWeb", "btn_directshare");
			directShare();
			break;
		case R.id.btn_edit:
			// Editing is allowed only when the app flag is 1; otherwise the payment dialog is
			// offered.
			if (MyApplication.getInstance().getArticle_edit() == 1) {
				Intent intent = new Intent(this, KSYEditAriticleActivity.class);
				// Replaces every "index" in the URL, for example ".../index/42?vl=1" becomes
				// ".../post/edit/42?vl=1".
				String editUrl = webUrl.replace("index", "post/edit");
				urlFlags = LinkJudge.judge(editUrl);
				if (urlFlags == true) {
					 intent.putExtra("posturl", editUrl);
					 startActivityForResult(intent,editRequestCode);
				}
			} else {
				new PayDialog(context).show();
			}
			break;
		}
	}
	
	
	/**
	 * Handles results from the article editor, the cropper, camera, gallery and child pages. The
	 * editor and cropper results are checked before the RESULT_OK switch, so they do not depend on
	 * the result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("QRCodeFragment", "requestCode:" + requestCode);
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == editRequestCode){
			if(data != null && !TextUtils.isEmpty(data.getStringExtra("postadId"))){
				String postadId = data.getStringExtra("postadId");
				Log.i("webUrl----", webUrl);
				Log.i("postadId", postadId);
				// Takes the text between "index/" and "?vl" as the current post id and swaps in
				// the returned id. For example, ".../index/42?vl=1" gives sub "42". Both markers
				// must be present in that order, or substring throws.
				int indx = webUrl.indexOf("index/");
				Log.e("Index", "indx:" + indx);
				int endindex = webUrl.indexOf("?vl");
				Log.e("Index", "endindex:" + endindex);
				String sub = webUrl.substring(indx+6, endindex);
				Log.e("Index", "sub:" + sub);
				
				// String.replace swaps every occurrence of sub in the URL, not just the one in the
				// path.
				webUrl = webUrl.replace(sub, postadId);
				   
				// Both views load the new URL, since either could be the visible one.
				webView.loadUrl(webUrl);
				webView_index.loadUrl(webUrl);
			} else {
				webView.reload();
			}
		}
		
		// The cropper returns PNG bytes under "bitmap"; they are decoded and re-encoded into a
		// data URI for upload.
		if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
			Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
			byte[] b = data.getByteArrayExtra("bitmap");
			if (b != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				if (bitmap != null) {
					Log.i("size:", "" + getBitmapsize(bitmap));
					base64 = bitmapToBase64(bitmap);
					// The prefix says PNG because bitmapToBase64 always compresses as PNG.
					base64 = "data:image/png;base64," + base64;
					Log.d("base64", "base64:" + base64);
					uploadEditImg(base64);
				}
			}

		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case START_ALBUM_REQUESTCODE:
				Log.e("START_ALBUM_REQUESTCODE", "START_ALBUM_REQUESTCODE");
				decodeUri(data.getData());
				break;

			case CAMERA_WITH_DATA:

				Log.e("CAMERA_WITH_DATA", "CAMERA_WITH_DATA");
				// The camera wrote the full-size photo here because startCapture set it as the
				// output file.
				String paths = Environment.getExternalStorageDirectory() + "/" + TMP_PATH;
				BitmapFactory.Options ops = new BitmapFactory.Options();
				// Bounds-only pass: the size is estimated at 4 bytes per pixel. For example,
				// 4000×3000 gives 48,000,000, which is above 10,000,000, so the image is sampled
				// by 4 to 1000×750; a 2000×1000 photo (8,000,000) is decoded at full size.
				ops.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(paths, ops);
				long bitmapSize = (long) ops.outWidth * ops.outHeight * 4;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;
				if (bitmapSize > 10000000) {
					options.inSampleSize = 4;
					Log.d("big", "" + bitmapSize);
				} else {
					options.inSampleSize = 1;
					Log.d("small", "" + bitmapSize);
				}
				// A fixed 5 KB scratch buffer is handed to the decoder.
				options.inTempStorage = new byte[5 * 1024];// 设置5KB的临时存储空间
				Bitmap bitMap = BitmapFactory.decodeFile(paths, options);
				// If the file cannot be decoded, nothing is uploaded.
				if (bitMap == null) {
					break;
				}
				String base64 = bitmapToBase64(bitMap);

				base64 = "data:image/jpeg;base64," + base64;
				Log.d("base64", "base64:" + base64);
				if (takePhotoType == 1) {
					uploadEditImg(base64);
				} else if (takePhotoType == 3) {
				}

				Log.e("CAMERA_WITH_DATA", "end");

				break;
			// The URI comes from the field set before the camera started, because this result
			// carries no data; the image then goes to the cropper.
			case REQ_CODE_CAMERA:
				Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
				readLocalImage(mCameraImageUri);
				break;
			// Gallery results carry the picked URI in data; a null URI skips cropping.
			case REQ_CODE_GALLERY:
				// 获取图库返回的数据
				Uri localUri = data.getData();
				if (localUri != null) {
					readLocalImage(localUri);
				}
				break;
				// 获取编辑页返回的数据
			case TOP_UPDATE:
				getTopAd();
				break;

			// The child activity always returns a "flag" extra, "true" from saveTopAds and "false"
			// from back, and only "true" reloads.
			case WEB_SKIP:
				Bundle bundle = data.getExtras();
				String flag = bundle.getString("flag");
				if (flag.equals("true")) {
					webView.reload();
				}
				break;
			case TOP_EDIT:
				webView.reload();
				break;
			}
		}
	}
	
	/**
	 * Calls the page's share_to_friendsCircle with the current bottom ad ids and top_ad_id
	 * concatenated unquoted, so they must be numeric strings.
	 */
	private void directShare(){
		bottom_ad_id = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_id());
		bottom_ad_type = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_type());
		webView_index.loadUrl("javascript:share_to_friendsCircle(" + bottom_ad_id + "," + bottom_ad_type + "," + top_ad_id + ")");
		
	}

	/**
	 * Uses the bottom-ad ids captured in onClick just before this call, together with the latest
	 * top_ad_id.
	 */
	private void shareAction() {
		touchFlag = true;
		Log.e("xie", "bottom_ad_id" + bottom_ad_id + "bottom_ad_type" + bottom_ad_type + "top_ad_id" + top_ad_id);
		webView_index.loadUrl("javascript:postShare(" + bottom_ad_id + "," + bottom_ad_type + "," + top_ad_id + ")");
	}

	/**
	 * Each of these methods runs a named function of the page in webView; the page decides what
	 * sharing follows.
	 */
	public void shareYunCard() {
		webView.loadUrl("javascript:shareYuncard()");
	}

	public void shareWeiHome() {
		webView.loadUrl("javascript:shareWeiHome()");
	}

	/**
	 * The user id is inserted unquoted; with no stored id the call becomes "shareFriend()".
	 */
	public void share_invite_friend() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String uid = sp.getString("userId", "");
		webView.loadUrl("javascript:shareFriend(" + uid + ")");
	}

	public void shareHistory() {
		
		String domain = MyApplication.getInstance().getDomain();
		// Unlike share_invite_friend, this passes the app domain quoted as a string argument.
		webView.loadUrl("javascript:shareFriend('" + domain + "')");
	}

	public void shareHelp() {
		
		webView.loadUrl("javascript:dataShare()");
	}

	/**
	 * Queues the page's save_top call, then immediately returns "flag" "true" and closes. The
	 * parent reloads on "true" without waiting for the page to confirm the save.
	 */
	public void saveTopAds() {
		webView.loadUrl("javascript:save_top()");
		Toast toast = Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT);
		toast.show();
		
		Intent intent1 = getIntent();
		Bundle bundle1 = new Bundle();
		bundle1.putString("flag", "true");
		intent1.putExtras(bundle1);
		setResult(RESULT_OK, intent1);
		finish();
	}

	private void doPickPhotoAction() {
		showPostMenu();
	}

	/*
	 * 显示提交照片方式的菜单
	 */

	public void showPostMenu() {

		// Item 0 starts the camera and any other choice opens the album; both end in an upload
		// through onActivityResult.
		new AlertDialog.Builder(context).setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					startCapture();
				} else {
					startAlbum();
				}

			}
		}).show();
	}

	/**
	 * Camera shots are saved in DCIM/Camera, named by a yyyyMMdd-HHmmss timestamp, so two shots in
	 * the same second share a file name. Gallery picks use a chooser with GET_CONTENT; both paths
	 * lead to the cropper.
	 */
	private void vhomePickPhotoAction() {
		new AlertDialog.Builder(this).setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					Intent localIntent1 = new Intent("android.media.action.IMAGE_CAPTURE");
					String str = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
					mCameraImageUri = Uri.fromFile(new File(IMAGE_SAVE, str + ".jpg"));
					// "output" is the literal value of MediaStore.EXTRA_OUTPUT, so the camera
					// writes the full image to this file.
					localIntent1.putExtra("output", mCameraImageUri);
					Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
					startActivityForResult(localIntent1, REQ_CODE_CAMERA);
				} else {
					Intent localIntent2 = new Intent();
					localIntent2.setType("image/*");
					localIntent2.setAction("android.intent.action.GET_CONTENT");
					startActivityForResult(Intent.createChooser(localIntent2, "选择照片"), REQ_CODE_GALLERY);
				}

			}
		}).show();
	}

	/**
	 * Captures into the fixed TMP_PATH file instead of returning a thumbnail, so the
	 * full-resolution image can be read back.
	 */
	private void startCapture() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
				TMP_PATH)));
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	/**
	 * Tries GET_CONTENT first and falls back to ACTION_PICK on the media store only if no activity
	 * handles GET_CONTENT.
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
			} catch (Exception e1) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Opens the picked image through a read-only descriptor and decodes its bounds. It uses the
	 * same 10,000,000-byte estimate as the camera path to choose a sample size of 4 or 1, then
	 * encodes and uploads the result. The descriptor is closed in finally, even when decoding
	 * fails.
	 */
	public void decodeUri(Uri selectedImage) {

		ParcelFileDescriptor parcelFD = null;
		try {
			parcelFD = getContentResolver().openFileDescriptor(selectedImage, "r");
			FileDescriptor imageSource = parcelFD.getFileDescriptor();
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(imageSource, null, o);

			// The new size we want to scale to
			final int REQUIRED_SIZE = 1024;

			// Find the correct scale value. It should be the power of 2.

			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();

			// The threshold matches the camera path: width × height × 4 bytes against 10,000,000.
			BitmapFactory.Options ops = new BitmapFactory.Options();
			ops.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(imageSource, null, ops);
			long bitmapSize = (long) ops.outWidth * ops.outHeight * 4;
			if (bitmapSize > 10000000) {
				o2.inSampleSize = 4;
				Log.d("big", "" + bitmapSize);
			} else {
				o2.inSampleSize = 1;
				Log.d("small", "" + bitmapSize);
			}
			o2.inTempStorage = new byte[5 * 1024];// 设置5KB的临时存储空间
			Bitmap bitmap1 = BitmapFactory.decodeFileDescriptor(imageSource, null, o2);
			Log.d("size:", "" + getBitmapsize(bitmap1));
			String base64 = bitmapToBase64(bitmap1);
			base64 = "data:image/jpeg;base64," + base64;
			Log.d("base64", "base64:" + base64);
			if (takePhotoType == 1) {
				uploadEditImg(base64);
			} else if (takePhotoType == 3) {
			}

			Log.e("START_ALBUM_REQUESTCODE", "end");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (parcelFD != null) {
				try {
					parcelFD.close();
				} catch (IOException e) {
				}
			}
		}

	}

	/**
	 * Bytes per row times row count, computed in int before being widened to long.
	 */
	public long getBitmapsize(Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight(); // 计算图片的位图大小
	}

	/**
	 * 把bitmap转换成String
	 * 
	 * @param bitmap
	 * @return
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		// Returns null for a null bitmap or when the stream fails. With PNG the quality argument
		// has no effect, and Base64.DEFAULT wraps the output with line breaks.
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
	 * Posts the data URI in the "base64" form field. On success, the reply's "msg" is passed to
	 * the page's acceptImg in webView only, wrapped in single quotes; a reply without "msg" is
	 * only logged.
	 */
	public void uploadEditImg(String base64img) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = api + "/api/android/img/";
		RequestParams params = new RequestParams();
		params.put("base64", base64img);
		Log.i("base64img", base64img);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				for (int i = 0; i < headers.length; i++) {
					Header header = headers[i];
				}
				String data = new String(responseBody);
				Log.e("dsdsdsd",data);
				try {
					JSONObject object = new JSONObject(data);
					String msg = object.getString("msg");
					webView.loadUrl("javascript:acceptImg('" + msg + "')");

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}
		});
	}

	/**
	 * Sends the image to the crop screen with type 3 and the aspect ratio last given by
	 * takePhotoForVhome; the PNG result comes back as REQ_CODE_CROPPhOTO.
	 */
	private void readLocalImage(Uri paramUri) {

		if (paramUri != null) {

			Intent localIntent3 = new Intent(this, KSYCropPhotoActivity.class);
			localIntent3.putExtra("iamge_uri", paramUri);
			localIntent3.putExtra("type", 3);
			localIntent3.putExtra("scale", proportion);
			Log.i("scale",proportion);
			startActivityForResult(localIntent3, REQ_CODE_CROPPhOTO);
		}
	}

	/**
	 * Keeps navigation to the page this activity was opened for: accepted links to other pages
	 * open in a new instance, and all other links go to external apps.
	 */
	final class WVClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("KSYCoreWebViewActivity ", "shouldOverrideUrlLoading url:" + url);
			boolean bl = true;
			// mailto, geo and tel links are handed to the system, and the WebView does not load
			// them.
			if (url.contains("mailto:") || url.contains("geo:") || url.contains("tel:")) {
				// ACTION_VIEW
				Intent newIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
				KSYCoreWebViewActivity.this.startActivity(newIntent);
				bl = true;
			} else {
				urlFlags = LinkJudge.judge(url);
				if (urlFlags == true) {
					
					// For an accepted link other than the current page, say a link to
					// ".../vhome/7" from an index page, a new instance opens it while this view
					// reloads webUrl, and true stops the WebView's own load.
					if(!url.equals(webUrl)){
						Intent intent = new Intent(KSYCoreWebViewActivity.this, KSYCoreWebViewActivity.class);
						intent.putExtra("posturl", url);
						startActivity(intent);
						
						view.loadUrl(webUrl);
						return true;
					}
					
				}
				// Links LinkJudge rejects open in an external viewer; if no app can handle them,
				// the WebView still does not load them.
				if (!urlFlags) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}
				// Reached only for an accepted link equal to webUrl, which is then left to the
				// default WebView handling.
				bl = super.shouldOverrideUrlLoading(view, url);
			}

			return bl;

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.e("KSYCoreWebViewActivity ", "onPageFinished :url:" + url);
			// Cleared when any page in either view finishes loading.
			isloading = false;
			super.onPageFinished(view, url);

		}

	}

	/* 返回键处理 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled; it returns "false" under "flag" and closes.
		// Repeated events from a held key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			Intent intent2 = getIntent();
			Bundle bundle2 = new Bundle();
			bundle2.putString("flag", "false");
			intent2.putExtras(bundle2);
			setResult(RESULT_OK, intent2);
			finish();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/* 显示更多分享对象 */

	MoreWindow mMoreWindow;

	/**
	 * The more-window is created once and reused. Every call registers this activity as the share
	 * listener on the window and on the application singleton.
	 */
	private void showMoreWindow(View paramView) {

		if (null == mMoreWindow) {
			mMoreWindow = new MoreWindow(this);
			mMoreWindow.init();
		}
		mMoreWindow.setPlatformActionListener(this);
		MyApplication.getInstance().setPlatformActionListener(this);
	}

	/*
	 * 分享失败
	 */
	public void share_fail(int num) {
		// Reports a failed share with a GET that carries the user id, app and system version,
		// device model and network type. handleMessage always passes reason 5; type is 2.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = api + "/api/record/fetch/fail/";

		String version = NetWorkUtil.getVersionName(this);
		RequestParams params = new RequestParams();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		params.put("uid", sp.getString("userId", ""));
		params.put("os", "android");
		params.put("app_version", version);
		params.put("systemVersion", android.os.Build.VERSION.RELEASE);
		params.put("device", android.os.Build.MODEL);
		params.put("net_status", NetWorkUtil.GetNetworkType(this));
		params.put("reason", num);
		params.put("url", "");
		params.put("type", 2);

		Log.i("uid---", sp.getString("userId", ""));
		Log.i("os---", "android");
		Log.i("app_version----", "" + version);
		Log.i("system_version---", android.os.Build.VERSION.RELEASE);
		Log.i("device---", android.os.Build.MODEL);
		Log.i("net_status---", NetWorkUtil.GetNetworkType(this));
		Log.i("reason---", "" + num);
		Log.i("url---", "");
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				System.out.println("statusCode-------------------" + i);
				String data = new String(bytes);
				try {
					JSONObject object = new JSONObject(data);
					if (object.getInt("status") == 200) {
						Log.i("success", "200");
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
			}
		});

	}

	/*
	 * 获取支付宝支付 账号
	 */
	public void get_alipay_account() {
		// Fetches merchant parameters for the app mark. On status 200, "info" holds a JSON string
		// whose "partner", "count" and "private" fill PARTNER, SELLER and RSA_PRIVATE. The payment
		// view is then shown and pay starts.
		String url = api + "/api/payment/info/";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("mark", MyApplication.getInstance().getMark());
		params.put("type", 1);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				System.out.println("statusCode------------------" + i);
				String data = new String(bytes);
				try {
					JSONObject object = new JSONObject(data);
					Log.i("status---", "" + object.getInt("status"));
					if (object.getInt("status") == 200) {
						JSONObject object2 = new JSONObject(object.getString("info"));
						PARTNER = object2.getString("partner");
						SELLER = object2.getString("count");
						RSA_PRIVATE = object2.getString("private");
						Log.i("PARTNER----", PARTNER);
						Log.i("SELLER----", SELLER);

						alipay_view = findViewById(R.id.alipay_view);
						alipay_view.setVisibility(View.VISIBLE);
						pay(alipay_view);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
			}
		});
	}

	/*
	 * 支付
	 */
	public void pay(View v) {
		// If any merchant parameter is empty, a warning dialog is shown and the screen closes when
		// it is confirmed.
		if (TextUtils.isEmpty(PARTNER) || TextUtils.isEmpty(RSA_PRIVATE) || TextUtils.isEmpty(SELLER)) {
			new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {
							finish();
						}
					}).show();
			return;
		}
		// The order string is signed as built, and only the signature is URL-encoded before it is
		// appended with the sign type.
		String orderInfo = getOrderInfo();

		String sign = sign(orderInfo);
		try {
			/**
			 * 仅需对sign 做URL编码
			 */
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		/**
		 * 完整的符合支付宝参数规范的订单信息
		 */
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

		// PayTask.pay blocks while the payment UI runs, so it runs on its own thread, and the
		// result reaches the main thread as SDK_PAY_FLAG through the handler.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(KSYCoreWebViewActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				Log.i("Result-----", "" + msg.obj);
				handler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Records the payment attempt with the status code and memo from the SDK result, along with
	 * the same price, subject, body and trade number used in the signed order; it runs for every
	 * outcome, including failures.
	 */
	private void alipay_sell(String status, String memo) {
		String url = api + "/api/record/payment/";
		RequestParams params = new RequestParams();

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		AsyncHttpClient client = new AsyncHttpClient();
		params.put("mark", MyApplication.getInstance().getMark());
		params.put("uid", sp.getString("userId", ""));
		params.put("money", price);
		params.put("subject", subject);
		params.put("body", body);
		params.put("sell_type", 2);
		params.put("time", 365);
		params.put("type", 1);
		params.put("trade_no", trade_no);
		params.put("code", status);
		params.put("message", memo);
		Log.i("mark", MyApplication.getInstance().getMark());
		Log.i("uid", sp.getString("userId", ""));
		Log.i("money", price);
		Log.i("subject", subject);
		Log.i("body", body);
		Log.i("trade_no", trade_no);
		Log.i("code", status);
		Log.i("message", memo);

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				System.out.println("statusCode------------------" + i);
				String data = new String(bytes);
				try {
					JSONObject object = new JSONObject(data);
					Log.i("status---", "" + object.getInt("status"));
					if (object.getInt("status") == 200) {
						Log.i("success---", "success");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
			}
		});

	}

	/**
	 * get the sdk version. 获取SDK版本号
	 * 
	 */
	@SuppressWarnings("unused")
	public void getSDKVersion() {
		// Shows the payment SDK's version string in a toast.
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String getOrderInfo() {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + "http://notify.msp.hk/notify.htm" + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（1c-当天的情况下，无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点，如1.5h，可转换为90m。
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Every value is wrapped in double quotes and joined with "&"; subject, body and price are
		// inserted as given by the page, without escaping.
		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 生成商户订单号，该值在商户端应保持唯一（可自定义格式规范）
	 * 
	 */
	private String getOutTradeNo() {
		// Builds 10 timestamp digits (MMddHHmmss) followed by the random int as text, keeps the
		// first 15 characters and stores them in trade_no. For example, timestamp digits followed
		// by "123456789" keep only "12345" of the random part.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		trade_no = key;
		Log.i("key----", trade_no);
		return key;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	private String sign(String content) {
		// The key is the RSA_PRIVATE value received from the server.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		// Appended after the signature so that it is not part of the signed content.
		return "sign_type=\"RSA\"";
	}

	/*
	 * 加载用户自定义广告
	 */
	public void loadUserAds() {
		// Loads the user's bottom ads into the static BottomAD.adData list, then rebuilds the
		// strip. The list is cleared before the array is parsed, so a malformed array leaves it
		// empty. An ad whose id equals locAdID is inserted first with page index 0; the others
		// keep their array position as page index.
		Log.e("loadUserAds", "loadUserAds");
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://api.m.service.example/api/ad/models/";
		RequestParams params = new RequestParams();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		params.put("uid", sp.getString("userId", ""));
		client.get(url, params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("statusCode-------------------" + statusCode);
				String data = new String(responseBody);
				Log.e("dsdsdsd",data);
				try {
					JSONObject object = new JSONObject(data);
					String adslist = object.getString("data");
					Log.d("SampleCircles", "adslist:" + adslist);
					BottomAD.adData.clear();
					
					JSONArray jsonAr = new JSONArray(adslist);
					for (int i = 0; i < jsonAr.length(); i++) {
						JSONObject myjObject = jsonAr.getJSONObject(i);
						AdsBean.Ads userAd = new AdsBean.Ads();
						userAd.setTitle(myjObject.getString("title"));
						userAd.setLink_to(myjObject.getString("link_to"));
						userAd.setShow_image(myjObject.getString("show_image"));
						userAd.setMobile(myjObject.getString("mobile"));
						userAd.setName(myjObject.getString("name"));
						userAd.setAdvertising_type(myjObject.getInt("advertising_type"));
						userAd.setAddress(myjObject.getString("address"));
						userAd.setDescription(myjObject.getString("description"));
						userAd.setAdvertising_id(myjObject.getInt("advertising_id"));
						userAd.setAmount(myjObject.getString("amount"));
						if(locAdID.length() > 0){
							if(userAd.getAdvertising_id() == Integer.parseInt(locAdID)){
								userAd.setPageIndex(0);
								BottomAD.adData.add(0, userAd);
							} else {
								userAd.setPageIndex(i);
								BottomAD.adData.add(userAd);
							}
						} else {
							userAd.setPageIndex(i);
							BottomAD.adData.add(userAd);
						}
						
					}
					locAdID = "";
					refreshBottomAD();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}
		});
	}

	/**
	 * Builds a fresh BottomAD view, which draws from the static adData, and puts it in place of
	 * whatever the strip held; the local names shadow the fields.
	 */
	private void refreshBottomAD() {

		BottomAD bottomAD = new BottomAD(context);
		LinearLayout layout = (LinearLayout) findViewById(R.id.bottom_id_layout);
		layout.removeAllViews();
		layout.addView(bottomAD);
	}

	/**
	 * 获取用户顶部广告
	 */
	public void getTopAd() {
		// On status 200, "msg" holds a JSON string with ad_id and ad_img. Image paths without
		// "http" are prefixed with the app's base URL before being shown in the top image view.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = api + "/api/user/top_ad/";
		RequestParams params = new RequestParams();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		params.put("uid", sp.getString("userId", ""));
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String data = new String(bytes);
				try {
					JSONObject object = new JSONObject(data);
					if (object.getInt("status") == 200) {
						String msg = new String(object.getString("msg"));
						JSONObject object2 = new JSONObject(msg);
						top_ad_id = Integer.toString(object2.getInt("ad_id"));
						String top_url;
						if (object2.getString("ad_img").contains("http")) {
							top_url = "" + object2.get("ad_img");
						} else {
							top_url = MyApplication.getInstance().getUrl() + object2.getString("ad_img");
						}
						showImage.top_show(top_url, top);
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
			}
		});
	}

	/**
	 * Checks in priority order: unlocked editing opens the editor (result TOP_UPDATE), an
	 * owner-locked member gets a toast, and everyone else gets the payment dialog.
	 */
	public void top_can_edit(int top_ad_edit, int is_member) {
		if (top_ad_edit == 1) {
			Intent localIntent3 = new Intent(context, EditTopAdActivity.class);
			startActivityForResult(localIntent3, TOP_UPDATE);
		} else if (is_member == 1) {
			Toast toast = Toast.makeText(context, "您的广告已被企业主锁定", Toast.LENGTH_SHORT);
			toast.show();
		} else {
			new PayDialog(context).show();
			return;
		}
	}

	/**
	 * Bridge methods run on a WebView thread rather than the main thread. Each one stores its
	 * arguments in activity fields first, then hands UI work to the handler or runOnUiThread, so
	 * the main thread sees the new values.
	 */
	class JsOperation {
		Activity mActivity;

		public JsOperation(Activity activity) {
			this.mActivity = activity;
		}

		/**
		 * Opens the user-ad editor for the ad id the page passes.
		 */
		@JavascriptInterface
		public void clickAd(String adId) {
			Log.d("JsOperation", "adId:" + adId);
			Intent adIntent = new Intent(KSYCoreWebViewActivity.this, KSYEditUserAdActivity.class);
			adIntent.putExtra("adID", adId);
			startActivity(adIntent);
		}

		/**
		 * Stores the order details, then asks the handler (code 50) to fetch merchant parameters
		 * and start payment.
		 */
		@JavascriptInterface
		public void alipay(String ali_subject, String ali_body, String ali_price) {
			price = ali_price;
			subject = ali_subject;
			body = ali_body;
			Message message = new Message();
			message.what = 50;
			handler.sendMessage(message);
		}

		 /**
		  * Opens the shared more-window with web-page share data, but only when no share is
		  * already in progress (showShare false); its dismiss listener resets the flag.
		  */
		 @JavascriptInterface
		 public void shareAritcle(String url, String title, String descption, String imageUrl) {
			 Log.d("shareAritcle", "shareAritcle");
		 shareUrl = url;
		 Log.i("shareUrl",shareUrl);
		 ShareText = descption;
		 shareImageurl = imageUrl;
		 shareTitle = title;
		 Log.i("descption",ShareText);
		 Log.i("shareImageurl",shareImageurl);
		 Log.i("shareTitle",shareTitle);
		 Log.i("shareUrl",shareUrl);
		 runOnUiThread(new Runnable() {
		 	@Override
		 	public void run() {
				 if(showShare == false){
					 View view = findViewById(R.id.view);
				 showMoreWindow(view);

				 ShareModel model = new ShareModel();
				 model.setImageUrl(shareImageurl);
				 model.setText(ShareText);
				 model.setTitle(shareTitle);
				 model.setUrl(shareUrl);
				 model.setShareType(Platform.SHARE_WEBPAGE);
				 mMoreWindow.initShareParams(model);
				 MyApplication.getInstance().setMoreWindow(mMoreWindow);
				 mMoreWindow.showMoreWindow(view, 100);
				 mMoreWindow.setCopyUrl(shareUrl);
				 mMoreWindow.setShareListner(new RoundSpinView.OnShareDismissListener() {
			 
					 @Override
					 public void onShareDismiss() {
						 showShare = false;
						 Log.d("share shareListner", "onShareDismiss");
				 
					 }
				 });
				 }
		 	}
		 });
		 }
		 
		 /**
		  * Builds a new share popup each time and sends straight to the timeline without showing a
		  * picker.
		  */
		 @JavascriptInterface
		 public void shareDirectAritcle(String url, String title, String descption, String imageUrl) {
			 Log.d("shareDirectAritcle", "shareDirectAritcle");
			 shareUrl = url;
			 ShareText = descption;
			 shareImageurl = imageUrl;
			 shareTitle = title;
			 Log.i("descption",ShareText);
			 Log.i("shareImageurl",shareImageurl);
			 Log.i("shareTitle",shareTitle);
			 Log.i("shareUrl",shareUrl);
			 runOnUiThread(new Runnable() {
			 	@Override
			 	public void run() {
					 share = new SharePopupWindow(KSYCoreWebViewActivity.this);
					 share.setPlatformActionListener(KSYCoreWebViewActivity.this);
					 ShareModel model = new ShareModel();
						model.setImageUrl(shareImageurl);
						model.setText(ShareText);
						model.setTitle(shareTitle);
						model.setShareType(Platform.SHARE_WEBPAGE);
						model.setUrl(shareUrl);
						share.initShareParams(model);
						share.setCopyUrl(shareUrl);
						share.sendTimelineMsg();
			 	}
			 });
		 }

		/**
		 * Builds a new share popup each time and shows it anchored at the bottom centre of
		 * mainLayout.
		 */
		@JavascriptInterface
		public void shareUrl(String url, String title,String descption, String imageUrl) {
		ShareText = descption;
		shareImageurl=imageUrl;
		shareTitle=title;
		shareUrl=url;
			Log.i("shareUrl descption",descption);
			Log.i("shareImageurl",shareImageurl);
			Log.i("shareTitle",shareTitle);
			Log.i("shareUrl",shareUrl);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				share = new SharePopupWindow(KSYCoreWebViewActivity.this);
				share.setPlatformActionListener(KSYCoreWebViewActivity.this);

				 ShareModel model = new ShareModel();
					model.setImageUrl(shareImageurl);
					model.setText(ShareText);
					model.setTitle(shareTitle);
					model.setUrl(shareUrl);
					model.setShareType(Platform.SHARE_WEBPAGE);
					share.initShareParams(model);
					share.setCopyUrl(shareUrl);
			
					share.showShareWindow();
					share.showAtLocation(findViewById(R.id.mainLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);
			}
		});
		}

		/**
		 * Asks the handler (code 22) to show the camera-or-album chooser for the generic upload
		 * flow.
		 */
		@JavascriptInterface
		public void takePhoto() {
			Log.e("takePhoto", "takePhoto");

			Message message = new Message();
			message.what = 22;
			handler.sendMessage(message);

		}

		/**
		 * 把应用标识传给网页
		 */
		@JavascriptInterface
		public void getVersion() {
			// Despite the method name, the value sent is the app mark; handler code 12 passes it
			// to the page's setVersion in both views.
			version=MyApplication.getInstance().getMark();
			Message message = new Message();
			message.what = 12;
			handler.sendMessage(message);
			Log.e("getversion", "getversion");
			Log.e("version", version);

			Log.i("top_edit", "top_edit");
		}

		/**
		 * The page's aspect ratio is kept for the crop screen before the vhome photo chooser opens
		 * (code 23).
		 */
		@JavascriptInterface
		public void takePhotoForVhome(String scale) {
			Log.e("takePhotoForVhome", "takePhtoForVhome");
			proportion=scale;
			Message message = new Message();
			message.what = 23;
			handler.sendMessage(message);

		}

		/**
		 * Asks the handler (code 24) to open the top-ad editor; its OK result reloads webView.
		 */
		@JavascriptInterface
		public void top_edit() {

			Log.i("top_photo", "top_photo");
			Message message = new Message();
			message.what = 24;
			handler.sendMessage(message);
			Log.e("top_edit", "top_edit");
		}

		
	}
}
