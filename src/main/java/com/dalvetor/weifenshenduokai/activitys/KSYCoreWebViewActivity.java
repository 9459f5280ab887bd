package com.dalvetor.weifenshenduokai.activitys;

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
import android.os.Build;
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
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.WecatAddFans.WecatAddFansActivity;
import com.dalvetor.weifenshenduokai.alipaySDK.PayResult;
import com.dalvetor.weifenshenduokai.alipaySDK.SignUtils;
import com.dalvetor.weifenshenduokai.bean.AdsBean;
import com.dalvetor.weifenshenduokai.bottomAD.BottomAD;
import com.dalvetor.weifenshenduokai.common.CookieHelper;
import com.dalvetor.weifenshenduokai.common.LinkJudge;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.common.NetWorkUtil;
import com.dalvetor.weifenshenduokai.customView.SelectPicPopupWindow;
import com.dalvetor.weifenshenduokai.homepage.PayDialog;
import com.dalvetor.weifenshenduokai.socialShare.ShareModel;
import com.dalvetor.weifenshenduokai.socialShare.SharePopupWindow;
import com.dalvetor.weifenshenduokai.ui.MoreWindow;
import com.dalvetor.weifenshenduokai.ui.RoundSpinView;
import com.dalvetor.weifenshenduokai.util.showImage;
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

public class KSYCoreWebViewActivity extends Activity  implements View.OnClickListener,PlatformActionListener,Handler.Callback {

    public final static int REQ_CODE_PHOTO_CROP = 0x66;
    private ProgressBar bar;
    private Context context;
    /**
     * Shown for every URL except those containing "/index/"; in that case it is hidden and
     * webView_index is loaded instead, inside the scroll view beneath the top ad.
     */
    private WebView webView; //公用webview
    private WebView webView_index;  //首页webview

    /**
     * Set from the "posturl" extra. For "/index/" pages "&hidead=1" is appended, and
     * onActivityResult may swap in a new post id. WVClient compares each clicked link against this
     * value to decide whether the link is a different page.
     */
    private String webUrl;
    /**
     * Scratch result of the latest LinkJudge.judge call; onCreate, onClick and WVClient all
     * overwrite it before reading it.
     */
    private boolean urlFlags;
    /**
     * Used only by the "/index/" share button: it is set false just before shareAction runs, and
     * shareAction sets it back to true.
     */
    private boolean touchFlag = true;
    private TextView titleTextView;

    /**
     * Only the crop-result branch of onActivityResult writes this field. The camera and album
     * branches use local variables of the same name, which shadow it.
     */
    private String base64; //文件流数据
    /**
     * Public DCIM/Camera folder. vhomePickPhotoAction asks the camera to write a file here with a
     * timestamped name.
     */
    public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            + "/Camera";
    /**
     * Request codes for the editor-photo flow started by showPostMenu. Results are decoded in
     * onActivityResult and uploaded when takePhotoType is 1.
     */
    private final int START_ALBUM_REQUESTCODE = 4;
    private final int CAMERA_WITH_DATA = 2;
    private final int CROP_RESULT_CODE = 3;
    /**
     * File name in the external storage root that startCapture asks the camera to write and the
     * CAMERA_WITH_DATA branch reads back. Each capture overwrites the previous file.
     */
    public static final String TMP_PATH = "clip_temp.jpg";
    /**
     * Controls what happens to a decoded photo: 1 uploads it through uploadEditImg, 3 does
     * nothing. Nothing in this class assigns a different value.
     */
    private int takePhotoType = 1;

    SelectPicPopupWindow menuWindow;

    /**
     * Set by vhomePickPhotoAction just before the camera is launched with this URI as its output.
     * The REQ_CODE_CAMERA branch reads the captured file from this field rather than from the
     * returned intent.
     */
    public Uri mCameraImageUri;

    /**
     * Extra key under which readLocalImage passes the picked or captured image Uri to
     * KSYCropPhotoActivity.
     */
    public static final String IMAGE_URI = "iamge_uri";


    /**
     * Request codes for the vhome picture flow. The gallery or camera result goes through
     * readLocalImage to the crop screen, and the cropped bytes return under REQ_CODE_CROPPhOTO.
     */
    public static final int REQ_CODE_GALLERY = 201;
    public static final int REQ_CODE_CAMERA = 203;

    public static final int REQ_CODE_CROPPhOTO = 204;

    /**
     * Base URL prefixed to the upload, failure-report, payment and top-ad endpoints. loadUserAds
     * writes the same host inline instead of using this field.
     */
    private String api = "https://api.m.app.example";


    /**
     * Aspect value received from takePhotoForVhome and forwarded to the crop screen as the "scale"
     * extra.
     */
    private String proportion;
    private Boolean isloading = true;
    private Boolean flag;

    /**
     * Built at the end of onCreate, and only when a URL was supplied. It is created on the main
     * thread, so messages posted from bridge methods and from the payment thread are handled
     * there.
     */
    private Handler handler;
    /**
     * Written by getVersion on the bridge thread before it posts message 12; the handler then
     * inserts it into setVersion calls.
     */
    private String version;

    /**
     * Replaced by a new popup on each shareDirectAritcle or shareUrl call. onPause, onRestart and
     * handleMessage dismiss it or hide its loading indicator.
     */
    private SharePopupWindow share;
    /**
     * These four share fields are filled by the JsOperation share methods on the bridge thread,
     * then read inside the runOnUiThread runnables they post.
     */
    private String shareUrl;
    private String ShareText;
    private String shareImageurl;
    private String shareTitle;
    /**
     * shareAritcle opens the more-window only while this is false. The dismiss listener, onPause
     * and handleMessage reset it to false.
     */
    private Boolean showShare;

    private ScrollView scrollView_index;
    private LinearLayout layout;
    private LinearLayout top_ad_layout;
    private ImageView top;
    private Button top_edit;
    int top_ad_edit = 0;  //定义顶部广告编辑权限
    int bottom_ad_edit = 0;
    private int is_member = 0;
    /**
     * Filled from the "ad_id" returned by getTopAd and stays empty until that request succeeds. It
     * is inserted into the postShare and share_to_friendsCircle script calls as a bare argument.
     */
    private String top_ad_id = "";
    /**
     * Both bottom-ad values are re-read from bottomAD.getCurrentBottomAD() on each share tap, just
     * before a script call uses them.
     */
    private String bottom_ad_id = ""; //定义底部广告广告ID
    private String bottom_ad_type = ""; //定义底部广告类型

    /**
     * Request code used when btn_add_s opens the vhomeEdit page in a new instance of this
     * activity. A returned "flag" of "true" reloads webView.
     */
    private static final int WEB_SKIP = 11;
    //第一个参数为请求码，可以通过这个码进行获取返回的数据

    private static int editRequestCode = 1;

    /**
     * View from the layout whose adData list loadUserAds rebuilds. The share buttons read the ad
     * it currently shows.
     */
    private BottomAD bottomAD;
    /**
     * Request code for the editor opened from page script through top_edit (handler case 24); its
     * result reloads webView.
     */
    public static final int TOP_EDIT = 13;
    /**
     * Request code for the editor opened by top_can_edit; its result refetches the top image
     * through getTopAd.
     */
    private static final int TOP_UPDATE = 15;

    /*-----广播接收器-----*/
    private BroadcastReceiver myBroadcastReceiver=new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            // Other screens send the "updata_bottom_ad" broadcast after ads change. It reloads the
            // bottom ad list, even for pages that never show the bottom bar.
            if(intent.getAction().equals("updata_bottom_ad")){
                loadUserAds();
            }
        }

    };

    /*-----选图菜单点击-----*/
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The menu is dismissed before the camera or album starts, so it is not left open
            // behind the launched activity.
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
    protected void onStart(){
        Log.d("KSYCoreWebViewActivity","onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Initialised on every resume and stopped once in onDestroy.
        ShareSDK.initSDK(this);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        ShareSDK.stopSDK(this);
        // onCreate registers the receiver unconditionally, before any URL check, so this
        // unregister always has a matching registration.
        unregisterReceiver(myBroadcastReceiver);
    }
    @Override
    protected void onRestart(){
        Log.d("KSYCoreWebViewActivity","onRestart");
        // When the user returns from an external share target, any loading indicator still shown
        // on either share popup is cleared.
        if (share!=null&&share.isloading){
            share.hideHUD();
        }
        if (mMoreWindow!=null&&MyApplication.getInstance().isloading()){
            mMoreWindow.hideHUD();
        }
        super.onRestart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ksycore_webview);

        context = this;

        // Registered before the URL checks so that the unregister in onDestroy always matches,
        // even when onCreate only shows the empty-URL toast or forwards to another activity.
        IntentFilter intentFilter=new IntentFilter("updata_bottom_ad");
        registerReceiver(myBroadcastReceiver, intentFilter);

        bottomAD = (BottomAD) findViewById(R.id.bottom_ad);
        layout = (LinearLayout) findViewById(R.id.bottom_id_layout);
        top_ad_layout = (LinearLayout) findViewById(R.id.top_ad_layout);
        scrollView_index = (ScrollView) findViewById(R.id.scrollView_id);
        webView = (WebView) findViewById(R.id.webview);
        webView_index = (WebView) findViewById(R.id.webview_index);

        // Default layout: plain WebView visible, and the index scroll view and bottom ad bar
        // hidden. Only the "/index/" branch below reverses this.
        webView.setVisibility(View.VISIBLE);
        scrollView_index.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);

        showShare =false;

        //获取url
        Intent intent3 = this.getIntent();
        String posturl = intent3.getStringExtra("posturl");
        webUrl = posturl;

        // With no URL the activity only shows a toast. No WebView is configured or loaded and no
        // handler is created, so the screen stays empty.
        if (webUrl==null||webUrl.length()==0){
            Toast toast = Toast.makeText(context, "网络不稳定，请升级网络",Toast.LENGTH_SHORT);
            toast.show();
        }else {
            //判断跳转url类型，图片处理跳转动态生成广告编辑页面
            if (webUrl.contains("KSYImageAD")) {
                // These forwarding checks are independent, not else-if. finish() only schedules
                // the close, so the rest of onCreate still runs after a forward and every later
                // check is still evaluated.
                urlFlags = LinkJudge.judge(webUrl);
                if (urlFlags) {
                    Log.i("flag", "true");
                    startActivity(new Intent(this, AddImageActivity.class));
                    KSYCoreWebViewActivity.this.finish();
                }
            }

            if (webUrl.contains("WecatAddFans")) {
                urlFlags = LinkJudge.judge(webUrl);
                if (urlFlags) {
                    Log.i("flag", "true");
                    startActivity(new Intent(this, WecatAddFansActivity.class));
                    KSYCoreWebViewActivity.this.finish();
                }
            }


            // Card-edit list URLs are passed unchanged to End_WebActivity under the "url" extra.
            if (webUrl.contains("/card/cardedit/list/")) {
                urlFlags = LinkJudge.judge(webUrl);
                if (urlFlags) {
                    Intent intent = new Intent(this,End_WebActivity.class);
                    intent.putExtra("url",webUrl);
                    startActivity(intent);
                    KSYCoreWebViewActivity.this.finish();
                }
            }

            // Any URL containing "history" opens the two-tab KSYSegmentWebActivity: the given URL
            // with a statistics label, and a fixed coupon-log page as the second tab.
            if (webUrl.contains("history")) {
                urlFlags = LinkJudge.judge(webUrl);
                if (urlFlags) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sideName", "数据统计");
                    bundle.putString("url", webUrl);
                    bundle.putString("url2", "https://h5.m.app.example/ad/coupon/log/?vl=1");
                    bundle.putString("name2", "优惠券领取");
                    Intent _intent = new Intent(this, KSYSegmentWebActivity.class);
                    _intent.putExtras(bundle);
                    startActivity(_intent);
                    KSYCoreWebViewActivity.this.finish();
                }
            }

            RelativeLayout btn_back = (RelativeLayout) findViewById(R.id.btn_back);
            btn_back.setOnClickListener(this);

            this.bar = (ProgressBar) findViewById(R.id.ksy_core_progress);

            titleTextView = (TextView) findViewById(R.id.tvTitle);

            // webView_index receives the same settings further down, so a settings change must be
            // made to both views.
            WebSettings wsSetting = webView.getSettings();
            wsSetting.setJavaScriptEnabled(true);
            webView.requestFocus();


            // Guarded because setMixedContentMode exists only from API 21. Compatibility mode lets
            // a secure page load some insecure sub-resources such as images.
            if (MyApplication.IS_ANDROID_21)
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            wsSetting.setLoadsImagesAutomatically(true);
            wsSetting.setBlockNetworkImage(false);
            wsSetting.setBlockNetworkLoads(false);
            wsSetting.setLoadWithOverviewMode(true);
            wsSetting.setSupportZoom(true);
            wsSetting.setBuiltInZoomControls(true);
            // 开启 DOM storage API 功能
            wsSetting.setDomStorageEnabled(true);
            //自适应显示页面
            wsSetting.setUseWideViewPort(true);

            // The bridge is visible to page script as window.client, so a page calls, for example,
            // client.takePhoto(). webView_index receives its own JsOperation instance that writes
            // the same activity fields.
            webView.addJavascriptInterface(new JsOperation(this), "client");
            webView.setWebViewClient(new WVClient());

            // One WebChromeClient instance is shared by both WebViews, so whichever page is
            // loading drives the same title text and progress bar.
            WebChromeClient wvcc = new WebChromeClient() {

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    titleTextView.setText(title);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // Progress runs from 0 to 100 (0x64). At 100 the bar is hidden. Any other
                    // value, including 0, makes an invisible bar visible and sets its progress;
                    // for example 40 shows the bar at 40.
                    if (newProgress == 0x00)
                        bar.setVisibility(View.VISIBLE);
                    if (newProgress == 0x64)
                        bar.setVisibility(View.GONE);
                    else {
                        if (View.INVISIBLE == bar.getVisibility())
                            bar.setVisibility(View.VISIBLE);
                        bar.setProgress(newProgress);
                    }
                }

            };
            webView.setWebChromeClient(wvcc);

            webView_index.getSettings().setJavaScriptEnabled(true);
            webView_index.requestFocus();


            if (MyApplication.IS_ANDROID_21)
                webView_index.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webView_index.getSettings().setLoadsImagesAutomatically(true);
            webView_index.getSettings().setBlockNetworkImage(false);
            webView_index.getSettings().setBlockNetworkLoads(false);
            webView_index.getSettings().setLoadWithOverviewMode(true);
            webView_index.getSettings().setSupportZoom(true);
            webView_index.getSettings().setBuiltInZoomControls(true);
            // 开启 DOM storage API 功能
            webView_index.getSettings().setDomStorageEnabled(true);
            //自适应显示页面
            webView_index.getSettings().setUseWideViewPort(true);

            webView_index.addJavascriptInterface(new JsOperation(this), "client");
            webView_index.setWebViewClient(new WVClient());
            webView_index.setWebChromeClient(wvcc);

            // The first substring match in this chain decides the toolbar. For example, a URL
            // containing both "yunCard" and "/index/" gets only the yunCard share button and never
            // loads the ads.
            if (webUrl.contains("yunCard")) {
                Button btn = (Button) findViewById(R.id.btn_share);
                btn.setVisibility(View.VISIBLE);
                Button btn_share = (Button) findViewById(R.id.btn_share);
                btn_share.setOnClickListener(this);
            }else if (webUrl.contains("/to_hot_article/")) {
                Log.i("to_hot_article","to_hot_article");
            }else if (webUrl.contains("/index/")) {

                // Appended with "&", so it extends the query string already in the URL. This
                // altered webUrl is the one that receives the cookie, is loaded, and is compared
                // in WVClient.
                webUrl = webUrl + "&hidead=1";

                Button btn = (Button) findViewById(R.id.btn_share);
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(this);

                top_ad_layout.setFocusable(true);
                webView_index.setFocusable(false);

                Button btn_edit = (Button) findViewById(R.id.btn_edit);
                btn_edit.setVisibility(View.VISIBLE);
                btn_edit.setOnClickListener(this);

                Button btn_directshare = (Button) findViewById(R.id.btn_directshare);
                btn_directshare.setVisibility(View.VISIBLE);
                btn_directshare.setOnClickListener(this);
                layout.setVisibility(View.VISIBLE);
                scrollView_index.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                // top and top_edit are only looked up on index pages; getTopAd and top_can_edit
                // are only reached from here or from results started here.
                top = (ImageView) findViewById(R.id.top_ads);
                top_edit = (Button) findViewById(R.id.top_edit);
                // Both requests are asynchronous. getTopAd fills the top image and top_ad_id, and
                // loadUserAds rebuilds the bottom carousel when it responds.
                getTopAd();
                top_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Permissions are read from MyApplication at click time, so a payment that
                        // sets the edit flag takes effect without reopening this screen.
                        top_can_edit(MyApplication.getInstance().getTop_ad_edit(), MyApplication.getInstance().getIs_member());
                    }
                });
                loadUserAds();
            }else if (webUrl.contains("/vhome/")) {
                Button btn = (Button) findViewById(R.id.btn_share);
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(this);
                // This local variable hides the LinearLayout field of the same name for the rest
                // of the branch.
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_btn_add);
                layout.setVisibility(View.VISIBLE);

                Button btn_add_s = (Button) findViewById(R.id.btn_add_s);
                btn_add_s.setOnClickListener(this);

            }else if (webUrl.contains("/edit_top_gg/")) {
                Button btn = (Button)findViewById(R.id.btn_share);
                btn.setVisibility(View.GONE);

                Button btn_save = (Button)findViewById(R.id.btn_save_ad);
                btn_save.setVisibility(View.VISIBLE);
                btn_save.setOnClickListener(this);
            }else if (webUrl.contains("/help/")) {
                Button btn = (Button)findViewById(R.id.btn_share);
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(this);
            }else if (webUrl.contains("/invite_friend/"))  {
                RelativeLayout invite_btn = (RelativeLayout) findViewById(R.id.invite_btn);
                invite_btn.setVisibility(View.VISIBLE);
                invite_btn.setOnClickListener(this);
            } else if (webUrl.contains("/test/invite")){
                RelativeLayout invite_btn = (RelativeLayout) findViewById(R.id.invite_btn);
                invite_btn.setVisibility(View.VISIBLE);
                invite_btn.setOnClickListener(this);
            }else{
                Button btn = (Button)findViewById(R.id.btn_share);
                btn.setVisibility(View.GONE);
            }

            //设置cookies
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            // Defaults to an empty string when no cookie is stored. The sync happens before
            // loadUrl so the first request already carries the cookie.
            String cookie = sp.getString("cookie", "");
            CookieHelper.synCookies(context, webUrl, cookie);

            // The page is loaded into whichever view the branch above made visible.
            if (webUrl.contains("/index/")){
                webView_index.loadUrl(webUrl);
            }else{
                webView.loadUrl(webUrl);
            }
            // Message codes: SDK_PAY_FLAG comes from the payment thread; 22, 23, 12, 50 and 24
            // come from JsOperation methods.
            handler = new Handler() {
                @SuppressWarnings("unused")
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case SDK_PAY_FLAG: {
                            // PayResult parses the SDK's result string. alipay_sell reports status
                            // and memo to the server for every outcome, before the status branch
                            // below.
                            PayResult payResult = new PayResult((String) msg.obj);
                            String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                            Log.i("payresult---",payResult.toString());
                            Log.i("resultInfo---",resultInfo);
                            Log.i("memo---",payResult.getMemo());
                            Log.i("status---",payResult.getResultStatus());
                            String resultStatus = payResult.getResultStatus();
                            alipay_sell(payResult.getResultStatus(),payResult.getMemo());
                            // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                            if (TextUtils.equals(resultStatus, "9000")) {
                                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                                MyApplication.getInstance().setArticle_edit(1);
                                // Setting both edit flags unlocks btn_edit and top_can_edit in
                                // this run of the app. The activity then closes.
                                MyApplication.getInstance().setTop_ad_edit(1);
                                Toast.makeText(KSYCoreWebViewActivity.this, "支付成功,请重新登录", Toast.LENGTH_SHORT).show();
                                KSYCoreWebViewActivity.this.finish();

                            } else if (TextUtils.equals(resultStatus, "8000")) {
                                // Status "8000" only shows an in-progress toast, and the screen
                                // stays open.
                                Toast.makeText(KSYCoreWebViewActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                            } else {
                                // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                                Toast.makeText(KSYCoreWebViewActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }
                        case SDK_CHECK_FLAG: {
                            Toast.makeText(KSYCoreWebViewActivity.this, "检查结果为：" + msg.obj,
                                    Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // Sent by takePhoto: opens the camera/album menu whose result is uploaded
                        // without cropping.
                        case 22:
                            String text = (String) msg.obj;
                            doPickPhotoAction();
                            break;

                        // Sent by takePhotoForVhome: opens the menu whose result goes through the
                        // crop screen using the stored proportion.
                        case 23:
                            vhomePickPhotoAction();
                            break;

                        case 12:
                            Log.i("setVersion---","setVersion"+version);
                            // version is wrapped in single quotes as a string literal and pushed
                            // to both pages, whichever one is visible.
                            webView.loadUrl("javascript:setVersion('"+version+"')");
                            webView_index.loadUrl("javascript:setVersion('"+version+"')");
                            break;
                        case 50:
                            // Sent by the alipay bridge method after price, subject and body have
                            // been stored.
                            get_alipay_account();
                            break;
                        case 24:
                            Log.i("top_edit","top_edit");
                            Intent intent = new Intent(KSYCoreWebViewActivity.this,EditTopAdActivity.class);
                            // Sent by the page's top_edit call. The editor result arrives as
                            // TOP_EDIT and reloads webView.
                            startActivityForResult(intent,TOP_EDIT);
                            break;

                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }


    }

    //微信分享回调
    @Override
    public void onCancel(Platform arg0, int arg1) {
        // ShareSDK callbacks are re-posted through UIHandler with this activity as the callback,
        // so handleMessage runs on the main thread. Cancel uses what 0 with no obj.
        Log.e("share", "onCancel");
        Message msg = new Message();
        msg.what = 0;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform plat, int action,
                           HashMap<String, Object> res) {
        Log.e("share", "onComplete");
        Log.e("onComplete", " msg.what: " + "onComplete" + ":" + plat + "action" + ":" + action);
        // what keeps its default of 0 and obj carries the platform, so handleMessage tells
        // completion from cancel by whether obj is null.
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);

    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        Log.e("share", "onError");
        Log.e("onError", " msg.what: " + "onError" + " arg1：" + arg1);
        Log.e("onError", " msg.what: " + "onError" + " arg0：" + arg0.getName());
        // what 1 makes handleMessage show the failure toast and report reason 5 through
        // share_fail.
        Message msg = new Message();
        msg.what = 1;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        Log.e("share", "handleMessage");
        int what = msg.what;
        Log.e("handleMessage", " msg.what:" + msg.what);
        Log.e("handleMessage", " msg.what: " + "onComplete" + ":" + msg.obj + " action:" + msg.arg2);

        if (what == 1) {
            Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
            share_fail(5);

        } else if (what == 0) {
            Log.i("msg.obj",""+msg.obj);
            if (msg.obj != null) {
                if (msg.obj.toString().contains("cn.sharesdk.wechat.moments.WechatMoments")) {
                    Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();

                }
            }else {
                if (mMoreWindow!=null){
                    mMoreWindow.hideHUD();
                }else {
                    share_fail(5);
                }
            }

        }
        if (share != null) {
            showShare = false;
            share.dismiss();
        }
        if (mMoreWindow!=null){
            showShare = false;
            mMoreWindow.dismiss();
        }
        // Returning false tells the caller the message was not fully consumed.
        return false;
    }


    @Override
    protected void onPause() {
        // Pausing records the analytics pause and closes any open share popup, so none is left
        // showing when the user comes back.
        super.onPause();
        MobclickAgent.onPause(this); // 友盟统计
        if (share != null) {
            showShare = false;
            share.dismiss();
        }    if (mMoreWindow != null) {
            showShare = false;
            mMoreWindow.dismiss();
        }

    }


    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.btn_back:

                // The back button returns RESULT_OK with flag "false", so a caller waiting under
                // WEB_SKIP does not reload. onKeyDown does the same for the hardware back key.
                Log.d("CoreWeb", "btnBackClick");
                Intent intent2 = this.getIntent();
                Bundle bundle2 = new Bundle();
                bundle2.putString("flag", "false");
                intent2.putExtras(bundle2);
                this.setResult(RESULT_OK, intent2);
                this.finish();
                break;
            case R.id.btn_share:
                // The current bottom ad is read for every page type, though only the index path
                // uses the values.
                bottom_ad_id = Integer.toString(bottomAD.getCurrentBottomAD().getAdvertising_id());
                bottom_ad_type = Integer.toString(bottomAD.getCurrentBottomAD().getAdvertising_type());
                if (webUrl.contains("yunCard")) {
                    shareYunCard();
                }else if (webUrl.contains("/to_hot_article/")) {
                    shareHistory();
                }else if (webUrl.contains("/index/")) {

                    // For index pages the share tap lowers touchFlag and calls shareAction, which
                    // raises it again.
                    if (touchFlag){
                       touchFlag=false;
                        shareAction();
                   }else {
                        touchFlag = true;
                    }

                }else if (webUrl.contains("/vhome/")){
                    shareWeiHome();
                }else if (webUrl.contains("/help/")){
                    shareHelp();
                }
                break;

            case R.id.btn_add_s:
                // String.replace changes every "vhome" in the URL; for example ".../vhome/5/"
                // becomes ".../vhomeEdit/5/". The page opens only if LinkJudge accepts the new
                // URL.
                Intent intent1 = new Intent(this, KSYCoreWebViewActivity.class);
                String url = webUrl.replace("vhome","vhomeEdit");
                Log.i("vhomeedit",""+url);
                urlFlags = LinkJudge.judge(url);
                Log.i("add-----","add");
                Log.i("posturl-----",url);
                if (urlFlags) {
                    intent1.putExtra("posturl",url);
                    startActivityForResult(intent1, WEB_SKIP);
                }
                break;
            case R.id.btn_save_ad:
                // Saving is only acted on for the top-ad edit page; saveTopAds returns flag "true"
                // and closes.
                if (webUrl.contains("/edit_top_gg/")){
                    saveTopAds();

                }
                break;
            case R.id.invite_btn:

                // Invite pages have no share button; this separate button calls the page's
                // shareFriend with the stored user id.
                share_invite_friend();
                break;

            case R.id.btn_directshare:
                Log.d("CoreWeb", "btn_directshare");
                directShare();
                break;
            case R.id.btn_edit:

                // With edit permission, every "index" in the URL becomes "post/edit"; for example
                // ".../index/12?vl=1" becomes ".../post/edit/12?vl=1". Without permission the
                // payment dialog is shown.
                if (MyApplication.getInstance().getArticle_edit() ==1) {
                    Intent intent = new Intent(this, KSYEditAriticleActivity.class);
                    String url1 = webUrl.replace("index", "post/edit");
                    urlFlags = LinkJudge.judge(url1);
                    if (urlFlags) {
                        intent.putExtra("posturl", url1);
                        startActivityForResult(intent, editRequestCode);

                    }

                } else {
                    PayDialog payDialog = new PayDialog(context);
                    payDialog.show();
                }
                break;
            default:break;
        }
    }


    /**
     * Three separate checks run in sequence: the article-editor code, the crop result regardless
     * of resultCode, then a switch used only when resultCode is RESULT_OK.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("QRCodeFragment","requestCode:"+requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == editRequestCode) {
            // When the editor returns no new post id, the page is simply reloaded.
            if (data == null || TextUtils.isEmpty(data.getStringExtra("postadId"))) {
                webView.reload();
            } else {
                String postadId = data.getStringExtra("postadId");
                Log.i("webUrl----", webUrl);
                Log.i("postadId", postadId);
                // Requires webUrl to contain both "index/" and "?vl". Trace: for
                // ".../index/12?vl=1&hidead=1", indx+6 is the start of "12" and endindex is "?vl",
                // so sub is "12" and becomes the returned id, such as "15".
                int indx = webUrl.indexOf("index/");
                Log.e("Index","indx:"+indx);
                int endindex = webUrl.indexOf("?vl");
                Log.e("Index","endindex:"+endindex);
                String sub = webUrl.substring(indx+6, endindex);
                Log.e("Index","sub:"+sub);

                webUrl = webUrl.replace(sub, postadId);

                // Both views get the new URL so whichever one is shown displays the edited post.
                webView.loadUrl(webUrl);

                webView_index.loadUrl(webUrl);

            }
        }
        // The crop screen returns raw image bytes in the "bitmap" extra. They are decoded,
        // re-encoded as PNG base64 with a PNG data-URI prefix, stored in the field and uploaded.
        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            byte[] b = data.getByteArrayExtra("bitmap");
            if (b != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);

                if (bitmap != null) {
                    Log.i("size:",""+getBitmapsize(bitmap));
                    base64 = bitmapToBase64(bitmap);
                    base64 = "data:image/png;base64," + base64;
                    Log.d("base64","base64:"+base64);
                   uploadEditImg(base64);

                }
            }
        }


        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_WITH_DATA:
                    Log.e("CAMERA_WITH_DATA", "CAMERA_WITH_DATA");
                    // First pass: with inJustDecodeBounds only the dimensions are read. Memory is
                    // estimated at 4 bytes per pixel, so 4000x3000 gives 48,000,000.
                    String path = Environment.getExternalStorageDirectory() + "/" + TMP_PATH;
                    BitmapFactory.Options ops = new BitmapFactory.Options();
                    ops.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, ops);
                    long bitmapSize = (long) ops.outWidth * ops.outHeight * 4;

                    BitmapFactory.Options options=new BitmapFactory.Options();
                    options.inSampleSize = 4;


                    // Above 10,000,000 bytes the image is decoded at quarter width and height; for
                    // example 4000x3000 becomes 1000x750. A 1500x1500 photo (9,000,000) is decoded
                    // at full size. This overwrites the earlier 4 in either case.
                    if (bitmapSize > 10000000) {
                        options.inSampleSize = 4;
                        Log.d("big",""+bitmapSize);
                    }else {
                        options.inSampleSize = 1;
                        Log.d("small",""+bitmapSize);
                    }
                    // A 5 KB scratch buffer that the decoder uses while reading the file.
                    options.inTempStorage = new byte[5 * 1024];
                    Bitmap bitMap = BitmapFactory.decodeFile(path,options);
                    // A missing or unreadable temp file ends this branch with no upload.
                    if (bitMap == null) {
                        break;
                    }
                    String base64 = bitmapToBase64(bitMap);
                    base64 = "data:image/jpeg;base64,"+base64;
                    Log.d("base64","base64:"+base64);


                    if (takePhotoType == 1) {
                        uploadEditImg(base64);
                    } else if (takePhotoType == 3) {
                    }
                    Log.e("CAMERA_WITH_DATA", "end");
                    break;
                case START_ALBUM_REQUESTCODE:
                    Log.e("START_ALBUM_REQUESTCODE", "START_ALBUM_REQUESTCODE");
                    // The album result Uri is decoded, scaled and uploaded in decodeUri.
                    decodeUri(data.getData());

                    break;

                case WEB_SKIP:
                    Bundle bundle = data.getExtras();
                    // Only "true", which saveTopAds returns, triggers a reload; the back paths
                    // return "false".
                    String flag = bundle.getString("flag");
                    if (flag.equals("true")){
                         webView.reload();
                    }
                    break;

                case TOP_EDIT:
                    webView.reload();
                    break;

                case TOP_UPDATE:
                    getTopAd();
                    break;

                //打开选择图片
                case REQ_CODE_GALLERY:
                    //取得返回的Uri,基于数据库的Uri;
                    Uri localUri = data.getData();

                    if (localUri != null) {
                        // Gallery and camera results are not uploaded directly; readLocalImage
                        // sends them to the crop screen first.
                        readLocalImage(localUri);
                    }
                    break;

                case REQ_CODE_CAMERA:

                    Log.d("CardAd", "mCameraImageUri:"+mCameraImageUri);
                    // The captured file is found through the URI stored before launch rather than
                    // through data.
                    readLocalImage(mCameraImageUri);
                    break;

                default:
                    break;
            }
        }
        }


    private void directShare(){


        // The current bottom ad and the top ad id are passed to the page's share_to_friendsCircle
        // as bare script arguments.
        bottom_ad_id = Integer.toString(bottomAD.getCurrentBottomAD().getAdvertising_id());
        bottom_ad_type = Integer.toString(bottomAD.getCurrentBottomAD().getAdvertising_type());

        webView_index.loadUrl("javascript:share_to_friendsCircle("+bottom_ad_id+","+bottom_ad_type+","+top_ad_id+")");

    }


    private void shareAction(){
        touchFlag = true;
        // Uses the bottom-ad values set by the share click and the top_ad_id set by getTopAd.
        Log.e("xie","bottom_ad_id"+bottom_ad_id+"bottom_ad_type"+bottom_ad_type+"top_ad_id"+top_ad_id);
        webView_index.loadUrl("javascript:postShare("+bottom_ad_id+","+bottom_ad_type+","+top_ad_id+")");
    }


    public void shareYunCard() {
        // Each of these share helpers only calls a named function in the page loaded in webView;
        // the page does the sharing.
        webView.loadUrl("javascript:shareYuncard()");
    }

    public void shareWeiHome() {
        webView.loadUrl("javascript:shareWeiHome()");
    }

    public void share_invite_friend() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored user id is inserted as a bare script argument and is empty when none is
        // stored.
        String uid = sp.getString("userId", "");
        webView.loadUrl("javascript:shareFriend(" + uid + ")");
    }

    public void shareHistory() {
        String domain  = MyApplication.getInstance().getDomain();
        // Unlike the invite call, the domain is quoted, so the page receives it as a string.
        webView.loadUrl("javascript:shareFriend('" + domain + "')");
    }
    public void shareHelp() {
        webView.loadUrl("javascript:dataShare()");
    }
    public void saveTopAds(){
        // Asks the page to save, then immediately reports success and closes with flag "true" so
        // the caller reloads.
        webView.loadUrl("javascript:save_top()");
        Toast toast = Toast.makeText(context,"保存成功",Toast.LENGTH_SHORT);
        toast.show();
        Intent intent2 = this.getIntent();
        Bundle bundle2 = new Bundle();
        bundle2.putString("flag", "true");
        intent2.putExtras(bundle2);
        this.setResult(RESULT_OK, intent2);
        this.finish();
    }




    private void doPickPhotoAction() {

        // Kept separate so the handler's case 22 has one entry point for the editor photo menu.
        showPostMenu();

    }


    public void showPostMenu()
    {
        // Item 0 starts the camera; any other index opens the album. Both paths end in the editor
        // upload.
        final String[] arrayOfString = new String[2];
        arrayOfString[0] = "拍照";
        arrayOfString[1] = "相册";
        new AlertDialog.Builder(context).setItems(arrayOfString, new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface paramDialogInterface, int paramInt)
            {
                if(paramInt == 0)
                {
					startCapture();
                }
                else
                {
					startAlbum();
                }
            }
        }).show();
    }


    private void vhomePickPhotoAction() {
        final String[] arrayOfString = new String[2];
        arrayOfString[0] = "拍照";
        arrayOfString[1] = "相册";
        new AlertDialog.Builder(this).setItems(arrayOfString, new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface paramDialogInterface, int paramInt)
            {
                if(paramInt == 0)
                {
                    // Same capture action as startCapture, but the output is a new timestamped
                    // file in IMAGE_SAVE, named in yyyyMMdd-HHmmss form, so earlier captures are
                    // kept.
                    Intent localIntent1 = new Intent("android.media.action.IMAGE_CAPTURE");
                    mCameraImageUri = Uri.fromFile(new File(IMAGE_SAVE,
                            new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date())
                                    + ".jpg"));
                    localIntent1.putExtra("output", mCameraImageUri);
                    Log.d("IMG", "mCameraImageUri:"+mCameraImageUri);
                    startActivityForResult(localIntent1, REQ_CODE_CAMERA);
                }
                else
                {
                    Intent localIntent2 = new Intent();
                    localIntent2.setType("image/*");
                    localIntent2.setAction("android.intent.action.GET_CONTENT");
                    // The chooser lets the user pick any app that returns an image; the result
                    // comes back under REQ_CODE_GALLERY.
                    startActivityForResult(Intent.createChooser(localIntent2, "选择照片"), REQ_CODE_GALLERY);
                }
            }
        }).show();
    }


    /**
     * 启动拍照
     */
    private void startCapture()
    {
        // The camera writes the full-size photo to TMP_PATH in the external storage root, where
        // the CAMERA_WITH_DATA branch reads it.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), TMP_PATH)));
        startActivityForResult(intent, CAMERA_WITH_DATA);
    }


    /**
     * 打开相册
     */
    private void startAlbum()
    {
        // GET_CONTENT is tried first. If no app handles it, the code falls back to ACTION_PICK on
        // the media store's images; if that also fails, the error is only logged.
        try
        {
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
     * 解析图片，由相册里选择的
     * @param selectedImage
     */
    public void decodeUri(Uri selectedImage)
    {
        // The image is read through a read-only file descriptor. A failure to open it is an
        // IOException, which is logged; the finally block closes the descriptor if it was opened.
        ParcelFileDescriptor parcelFD = null;
        try {

            parcelFD = getContentResolver().openFileDescriptor(selectedImage, "r");
            FileDescriptor imageSource = parcelFD.getFileDescriptor();

            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(imageSource, null, o);

            // the new size we want to scale to
            int REQUIRED_SIZE = 1024;

            // Find the correct scale value. It should be the power of 2.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while(true) {
                if(width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            //判断压缩比
            BitmapFactory.Options ops=new BitmapFactory.Options();

            // The sampling choice repeats the camera branch: width times height times 4 bytes,
            // quarter size above 10,000,000, otherwise full size.
            ops.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(imageSource, null, ops);
            long bitmapSize = (long) ops.outWidth * ops.outHeight * 4;

            if (bitmapSize > 10000000) {
                o2.inSampleSize = 4;
                Log.d("big",""+bitmapSize);
            }else {
                o2.inSampleSize = 1;
                Log.d("small",""+bitmapSize);
            }
            o2.inTempStorage = new byte[5 * 1024];
            // The decoded bitmap is encoded and uploaded when takePhotoType is 1, as in the camera
            // branch.
            Bitmap bitmap1 = BitmapFactory.decodeFileDescriptor(imageSource, null, o2);

            Log.d("size:",""+getBitmapsize(bitmap1));

            String base64 = bitmapToBase64(bitmap1);
            base64 = "data:image/jpeg;base64,"+base64;
            Log.d("base64","base64:"+base64);


            if(takePhotoType == 1)
            {
                uploadEditImg(base64);
            }
            else if(takePhotoType == 3)
            {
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
     * @param bitmap
     *
     * 判断图片大小
     */
    public long getBitmapsize(Bitmap bitmap){

        // rowBytes covers one row including padding; for example a 1000-pixel ARGB_8888 row is
        // 4000 bytes, and times 750 rows gives 3,000,000. The product is computed as an int before
        // being widened to long.
        return bitmap.getRowBytes() * bitmap.getHeight();

    }

    /**
     * bitmap转base64
     * @param bitmap
     * @return
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        // A null bitmap gives a null result. PNG ignores the quality argument because it is
        // lossless, and Base64.DEFAULT inserts line breaks in the output.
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
            // Closing a ByteArrayOutputStream has no effect, so this second flush and close only
            // run the cleanup pattern again.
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
     * 上传图片文件流
     *
     * @param base64img
     */
    public void uploadEditImg(String base64img) {

        // The data-URI string is posted as form field "base64". On success the reply's "msg" value
        // is handed to the page's acceptImg inside single quotes. A reply without "msg" is only
        // logged.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/android/img/";
        RequestParams params = new RequestParams();
        params.put("base64", base64img);
        Log.i("base64img",base64img);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                for(int i=0;i<headers.length;i++)
                {
                    Header header = headers[i];
                }
                String data = new String(responseBody);
                Log.e("dsdsdsd",data);
                try {
                    JSONObject jsonobjects = new JSONObject(data);
                    String temp = jsonobjects.getString("msg");

                    webView.loadUrl("javascript:acceptImg('"+temp+"')");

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




    private void readLocalImage(Uri uri) {
        // A null Uri is ignored. Type 3 and the stored proportion tell the crop screen how to
        // frame the image; the cropped bytes return under REQ_CODE_CROPPhOTO.
        if (uri != null) {
            Intent intent = new Intent(this, KSYCropPhotoActivity.class);
            intent.putExtra(IMAGE_URI, uri);
            intent.putExtra("type",3);
            intent.putExtra("scale",proportion);
            Log.i("scale",proportion);
            startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }
    }




    class JsOperation {
        Activity mActivity;

        @SuppressWarnings("unused")
        public JsOperation(Activity activity) {
            mActivity = activity;
        }

        /**
         * 该方法处理开启设置广告详情功能
         *
         * adId:广告ID
         *
         * @param adId
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void clickAd(String adId) {
            // Opens the user-ad editor for the given id; no result is expected back.
            Log.d("JsOperation", "adId:"+adId);

            Intent adIntent = new Intent(KSYCoreWebViewActivity.this,KSYEditUserAdActivity.class);
            adIntent.putExtra("adID", adId);
            KSYCoreWebViewActivity.this.startActivity(adIntent);
        }

        @JavascriptInterface
        public void alipay(String ali_subject,String ali_body,String ali_price){
            // Order and report fields are stored before message 50 is posted. getOrderInfo and
            // alipay_sell read them later on the main thread.
            price = ali_price;
            subject = ali_subject;
            body = ali_body;

            Message message = new Message();
            message.what = 50;
            handler.sendMessage(message);

        }

        @JavascriptInterface
        public void shareAritcle(String url, String title, String descption, String imageUrl){

            // The fields are written on the bridge thread and read by the runnable on the UI
            // thread. The more-window opens only while showShare is false, is created lazily by
            // showMoreWindow, is registered in MyApplication, and clears showShare again when
            // dismissed.
            Log.d("shareAritcle","shareAritcle");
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
                    if (!showShare) {
                        View other = KSYCoreWebViewActivity.this.findViewById(R.id.view);
                        showMoreWindow(other);
                        ShareModel model = new ShareModel();
                        model.setImageUrl(shareImageurl);
                        model.setText(ShareText);
                        model.setTitle(shareTitle);
                        model.setUrl(shareUrl);
                        model.setShareType(4);
                        mMoreWindow.initShareParams(model);
                MyApplication.getInstance().setMoreWindow(mMoreWindow);
                mMoreWindow.showMoreWindow(other, 100);
                mMoreWindow.setCopyUrl(shareUrl);
                mMoreWindow.setShareListner(new RoundSpinView.OnShareDismissListener() {

                    @Override
                    public void onShareDismiss() {
                        showShare = false;
                        Log.d("share shareListner","onShareDismiss");
                    }
                });
                    }
                }
            });
        }

        @JavascriptInterface
        public void shareDirectAritcle(String url, String title, String descption, String imageUrl){

            // Builds a fresh popup each call and sends the timeline message straight away without
            // showing the platform picker.
            Log.d("shareDirectAritcle","shareDirectAritcle");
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
                    share =  new SharePopupWindow(KSYCoreWebViewActivity.this);
                    share.setPlatformActionListener(KSYCoreWebViewActivity.this);
                    ShareModel model = new ShareModel();
                    model.setImageUrl(shareImageurl);
                    model.setText(ShareText);
                    model.setTitle(shareTitle);
                    model.setShareType(4);
                    model.setUrl(shareUrl);
                    share.initShareParams(model);
                    share.setCopyUrl(shareUrl);
                    share.sendTimelineMsg();
                }
            });
        }

        @JavascriptInterface
        public void shareUrl(String url, String title, String descption, String imageUrl){
            // Builds a fresh popup each call and shows the platform picker anchored at the bottom
            // centre of mainLayout.
            ShareText = descption;
            shareImageurl = imageUrl;
            shareTitle = title;
            shareUrl = url;
            Log.i("shareUrl descption",descption);
            Log.i("shareImageurl",shareImageurl);
            Log.i("shareTitle",shareTitle);
            Log.i("shareUrl",shareUrl);


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    share =  new SharePopupWindow(KSYCoreWebViewActivity.this);
                    share.setPlatformActionListener(KSYCoreWebViewActivity.this);
                    ShareModel model = new ShareModel();
                    model.setImageUrl(shareImageurl);
                    model.setText(ShareText);
                    model.setTitle(shareTitle);
                    model.setUrl(shareUrl);
                    model.setShareType(4);
                    share.initShareParams(model);
                    share.setCopyUrl(shareUrl);
                    share.showShareWindow();
                    share.showAtLocation(findViewById(R.id.mainLayout),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });

        }

        @JavascriptInterface
        public void takePhoto() {
            // Bridge counterpart of handler case 22.
            Log.e("takePhoto","takePhoto");
            Message message = new Message();
            message.what = 22;
            handler.sendMessage(message);

        }



        @JavascriptInterface
        public void getVersion(){
            // version is set before the message is posted, so the handler's case 12 reads the new
            // value.
            version = MyApplication.getInstance().getMark();
            Message message = new Message();
            message.what= 12;
            handler.sendMessage(message);

            Log.e("getversion","getversion");
            Log.e("version",version);
            Log.i("top_edit","top_edit");


        }
        @JavascriptInterface
        public void takePhotoForVhome(String proportions){
            Log.e("takePhotoForVhome","takePhtoForVhome");
            // proportion is stored before message 23, so readLocalImage can pass it on once the
            // picture returns.
            proportion = proportions;
            Message message = new Message();
            message.what = 23;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void top_edit(){
            // Bridge counterpart of handler case 24, which opens the top-ad editor.
            Log.i("top_photo","top_photo");
            Message message = new Message();
            message.what = 24;
            handler.sendMessage(message);
            Log.e("top_edit","top_edit");

        }

    }


    // 站内链接在新页面中打开，mailto/geo/tel 链接交给系统处理
    final class WVClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Trace: mailto, geo and tel links go to the system. Other links are checked with
            // LinkJudge. An accepted link that differs from webUrl opens a new instance of this
            // activity, and this view reloads its own page. An accepted link equal to webUrl falls
            // through to super and loads in place. A rejected link is offered to external apps,
            // and a missing handler is only logged.
            Log.e("KSYCoreWebViewActivity ", "shouldOverrideUrlLoading url:" + url);
            // contains() matches anywhere in the URL, so a query value holding "tel:" is also sent
            // to the system.
            if (url.contains("mailto:")||url.contains("geo:")|| url.contains("tel:")) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                startActivity(i);
                return true;
            }
            urlFlags = LinkJudge.judge(url);
            if (urlFlags) {
                if (!url.equals(webUrl)) {
                    Intent intent = new Intent(KSYCoreWebViewActivity.this, KSYCoreWebViewActivity.class);
                    intent.putExtra("posturl", url);
                    startActivity(intent);
                    view.loadUrl(webUrl);
                    return true;

                }
            }
            if (!urlFlags) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("KSYCoreWebViewActivity ", "onPageFinished :url:" + url);
            // Marks the first page load as finished.
            isloading = false;
            super.onPageFinished(view, url);

        }

    }


    /**
     * Sends a GET to the failure-record endpoint with user id, OS, app and system versions, device
     * model, network type, the given reason, an empty url and a fixed type. The reply status is
     * only logged.
     */
    public void share_fail(int reason) {
        final AsyncHttpClient client;
        client = new AsyncHttpClient();

        String url_fail = api +"/api/record/fetch/fail/";

        // This local variable hides the version field, which holds the page-facing mark rather
        // than the app's version name.
        String version = NetWorkUtil.getVersionName(this);

        RequestParams params = new RequestParams();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        params.put("uid", sp.getString("userId", ""));
        params.put("os", "android");
        params.put("app_version", version);
        params.put("systemVersion", Build.VERSION.RELEASE);
        params.put("device", Build.MODEL);
        params.put("net_status", NetWorkUtil.GetNetworkType(this));
        params.put("reason", reason);
        params.put("url","");
        params.put("type", 2);

        Log.i("uid---",sp.getString("userId", ""));
        Log.i("os---","android");
        Log.i("app_version----",""+version);
        Log.i("system_version---", Build.VERSION.RELEASE);
        Log.i("device---", Build.MODEL);
        Log.i("net_status---",NetWorkUtil.GetNetworkType(this));
        Log.i("reason---",""+reason);
        Log.i("url---","");


        client.get(url_fail, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);

                String data = new String(bytes);
                try {
                    JSONObject jsonobjects = new JSONObject(data);
                    int temp = jsonobjects.getInt("status");
                    if (temp == 200) {

                        Log.i("success","200");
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


    /******************************************************支付宝******************************************/

    // 商户PID
    public static String PARTNER;
    // 商户收款账号
    public static String SELLER;
    // 商户私钥，pkcs8格式
    public static String RSA_PRIVATE;

    //支付结果
    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_CHECK_FLAG = 2;

    /**
     * A view that is made visible just before pay starts.
     */
    private View alipay_view;

    /*内容参数全部从订单中获取*/
    private String price;
    private String subject;
    private String body;

    /**
     * 获取商户私钥，交易收款方
     */

    public void get_alipay_account(){
        // Posts the mark with a fixed type. On status 200 the "info" field is parsed as its own
        // JSON object: "partner", "count" and "private" fill PARTNER, SELLER and RSA_PRIVATE,
        // which are static and so kept across instances. pay is then started. Any other status
        // does nothing.
        String url = api + "/api/payment/info/";

        AsyncHttpClient client;
        client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put("mark", MyApplication.getInstance().getMark());
        params.put("type",1);

        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode------------------" + i);

                String data = new String(bytes);
                try {
                    JSONObject jsonobjects = new JSONObject(data);
                    int temp = jsonobjects.getInt("status");
                    Log.i("status---",""+temp);

                    if (temp == 200) {
                            JSONObject object = new JSONObject(jsonobjects.getString("info"));
                            PARTNER = object.getString("partner");
                            SELLER = object.getString("count");
                            RSA_PRIVATE = object.getString("private");
                            Log.i("PARTNER----", PARTNER);
                            Log.i("SELLER----", SELLER);
                            alipay_view = findViewById(R.id.alipay_view);
                            alipay_view.setVisibility(View.VISIBLE);
                            pay(alipay_view);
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
     * 支付宝支付业务
     *
     * @param v
     */
    public void pay(View v) {

        // If any credential is empty, a dialog is shown and confirming it finishes the activity
        // instead of paying.
        if (TextUtils.isEmpty(PARTNER) || TextUtils.isEmpty(RSA_PRIVATE)
                || TextUtils.isEmpty(SELLER)) {
            new AlertDialog.Builder(this)
                    .setTitle("警告")
                    .setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialoginterface, int i) {
                                    finish();

                                }
                            }).show();
            return;
        }

        // The order string is signed with RSA_PRIVATE, only the signature is URL-encoded, and
        // payInfo is the order string followed by the quoted sign and the sign_type pair.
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
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();

        // PayTask.pay blocks until the payment UI returns, so it runs on its own thread and posts
        // the result string to the handler as SDK_PAY_FLAG.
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
                Log.i("Result-----",""+msg.obj);
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Posts the stored price, subject and body, the trade_no set while the order was built, the
     * SDK status as code and the memo as message, plus fixed sell_type, time and type values. The
     * reply status is only logged.
     */
    private void alipay_sell(String code,String message){
        String url = api + "/api/record/payment/";
        RequestParams params = new RequestParams();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        AsyncHttpClient client;
        client = new AsyncHttpClient();
        params.put("mark", MyApplication.getInstance().getMark());

        params.put("uid", sp.getString("userId", ""));
        params.put("money", price);
        params.put("subject", subject);
        params.put("body", body);
        params.put("sell_type", 2);
        params.put("time", 365);
        params.put("type", 1);
        params.put("trade_no", trade_no);
        params.put("code",code);
        params.put("message", message);

        Log.i("mark", MyApplication.getInstance().getMark());

        Log.i("uid", sp.getString("userId", ""));
        Log.i("money", price);
        Log.i("subject", subject);
        Log.i("body", body);
        Log.i("trade_no", trade_no);
        Log.i("code",code);
        Log.i("message", message);


        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode------------------" + i);

                String data = new String(bytes);
                try {
                    JSONObject jsonobjects = new JSONObject(data);
                    int temp = jsonobjects.getInt("status");
                    Log.i("status---",""+temp);

                    if (temp == 200) {
                        Log.i("success---","success");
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
    public void getSDKVersion() {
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
        // m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
        // 该参数数值不接受小数点，如1.5h，可转换为90m。
        orderInfo += "&it_b_pay=\"30m\"";
        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
        orderInfo += "&return_url=\"m.alipay.com\"";
        // Each value is wrapped in double quotes and pairs are joined with "&". getOutTradeNo is
        // called while this string is built and also stores trade_no, so it must run before
        // alipay_sell reads that field.
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 生成商户订单号，该值在商户端应保持唯一（可自定义格式规范）
     *
     */
    private String trade_no;
    /**
     * The key is 10 timestamp digits (month to second) followed by the first five characters of a
     * random int's text. For example, a random value of 987654321 adds "98765", and -123456789
     * adds "-1234".
     */
    private String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);
        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        trade_no = key;
        Log.i("key----",trade_no);
        return key;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content
     *            待签名订单信息
     */
    private String sign(String content) {
        // Signs with the private key fetched by get_alipay_account; pay runs this only after
        // checking the key is non-empty.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     *
     */
    private String getSignType() {
        // Appended unchanged after the sign value, so the order string ends with sign_type set to
        // RSA.
        return "sign_type=\"RSA\"";
    }

    /******************************************************支付宝******************************************/

    /**********************************************首页广告轮播*******************************************/

    public void loadUserAds() {
        // The "data" field holds a JSON array string. adData is cleared before parsing, so a
        // missing key in any entry stops the loop with a partial list and skips the refresh. Trace
        // with locAdID "7" and ids [3,7,9]: 3 is added with page 0, 7 is inserted at the front
        // with page 0, and 9 is appended with page 2, giving [7,3,9].
        Log.e("loadUserAds","loadUserAds");
        AsyncHttpClient client;
        client = new AsyncHttpClient();
        String url = "https://api.m.app.example/api/ad/models/";
        RequestParams params = new RequestParams();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        params.put("uid", sp.getString("userId", ""));

        client.get(url, params, new AsyncHttpResponseHandler()
        {

            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);

                String data = new String(responseBody);
                Log.e("dsdsdsd", data);
                try
                {
                    JSONObject jsonobject = new JSONObject(data);
                    String adslist = jsonobject.getString("data");

                    Log.d("SampleCircles", "adslist:" + adslist);
                    bottomAD.adData.clear();
                    JSONArray jsonAr = new JSONArray(adslist);
                    for (int i = 0; i < jsonAr.length(); i++) {
                        JSONObject myjObject =jsonAr.getJSONObject(i);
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

                        if(locAdID.length() > 0)

                        {
                            if(userAd.getAdvertising_id() == Integer.parseInt(locAdID))

                            {
                                userAd.setPageIndex(0);
                                bottomAD.adData.add(0,userAd);
                            }

                            else

                            {
                                userAd.setPageIndex(i);
                                bottomAD.adData.add(userAd);
                            }


                        }
                        else

                        {
                            userAd.setPageIndex(i);
                            bottomAD.adData.add(userAd);
                        }

                    }


                    // Cleared after each successful load, so the move-to-front applies only once.
                    locAdID = "";
                    refreshBottomAD();

                }

                catch (JSONException e) {
                     e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }

        });

    }

    private void refreshBottomAD() {

        // Each refresh builds a new BottomAD and replaces everything in bottom_id_layout. This
        // local variable hides the field, which still refers to the view found in onCreate.
        BottomAD bottomAD = new BottomAD(context);
        LinearLayout layout1 = (LinearLayout)findViewById(R.id.bottom_id_layout);
        layout1.removeAllViews();
        layout1.addView(bottomAD);
    }


    /**********************************************首页广告轮播*******************************************/

    /**********************************************获取顶部图片*******************************************/

    public void getTopAd (){
        // Requires status 200. "msg" is itself a JSON string, and ad_id fills top_ad_id. An ad_img
        // containing "http" is used as given; otherwise it is prefixed with MyApplication's URL,
        // so "/media/a.jpg" becomes that URL plus "/media/a.jpg".
        AsyncHttpClient client;
        client = new AsyncHttpClient();
        String url = api + "/api/user/top_ad/";
        RequestParams params = new RequestParams();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        params.put("uid", sp.getString("userId", ""));

        client.get(url, params, new AsyncHttpResponseHandler()
        {

            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                    String data = new String(bytes);
                    try
                    {
                        JSONObject jsonobjects = new JSONObject(data);
                        int status = jsonobjects.getInt("status");
                        if (status == 200) {
                            String msg = new String(jsonobjects.getString("msg"));
                            JSONObject jsonObject = new JSONObject(msg);
                            top_ad_id = Integer.toString(jsonObject.getInt("ad_id"));
                            String top_url;
                            if(jsonObject.getString("ad_img").contains("http")){
                                top_url = "" + jsonObject.get("ad_img");
                            }else {
                              top_url = MyApplication.getInstance().getUrl() + jsonObject.getString("ad_img");
                            }

                            showImage.top_show(top_url,top);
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

    /**********************************************获取顶部图片*******************************************/


    /**********************************************编辑顶部图片*******************************************/

    public void top_can_edit(int top_edit,int is_member){
        //先判断内部权限
        Context context;
        // The checks run in this order: edit permission opens the editor, then a member lock shows
        // a toast, and anything else shows the payment dialog. For example, top_edit 0 with
        // is_member 1 gives the lock toast.
        context = KSYCoreWebViewActivity.this;
        if(top_edit ==1){
            //可以编辑
            Intent intentAddImage1 = new Intent(context,EditTopAdActivity.class);
            startActivityForResult(intentAddImage1,TOP_UPDATE);
        }else if(is_member ==1){
            //被企业主锁定
            Toast toast = Toast.makeText(context,"您的广告已被企业主锁定",Toast.LENGTH_SHORT);
            toast.show();
        }else {
            //需要付费
            PayDialog payDialog = new PayDialog(context);
            payDialog.show();
        }

    }

    /**********************************************编辑顶部图片*******************************************/



    MoreWindow mMoreWindow;
    /**
     * When non-empty, names the ad id that loadUserAds moves to the front of the carousel.
     */
    private String locAdID = "";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, giving the same "false" result as btn_back;
        // repeated key events fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent2 = this.getIntent();
            Bundle bundle2 = new Bundle();
            bundle2.putString("flag", "false");
            intent2.putExtras(bundle2);
            this.setResult(RESULT_OK, intent2);
            this.finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void showMoreWindow(View v) {
        // The more-window is created and initialised only once per activity. The share listener is
        // set on it and in MyApplication on every call.
        if (mMoreWindow == null) {
            mMoreWindow = new MoreWindow(KSYCoreWebViewActivity.this);
            mMoreWindow.init();
        }
        mMoreWindow.setPlatformActionListener(this);
        MyApplication.getInstance().setPlatformActionListener(this);
    }


    }
