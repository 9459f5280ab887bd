/*
 * Shows web pages in one of two WebViews and lets those pages call native features through a
 * JavaScript bridge named "client": share panels, photo capture and upload, Alipay payment,
 * version lookup and top-ad editing. onCreate chooses the layout and buttons by matching
 * substrings of the incoming "posturl" extra, may forward some URLs to other activities, and then
 * loads the page. Bridge calls run off the UI thread, so they store their arguments in fields and
 * post numbered messages to the handler built in onCreate, which starts the matching flow. Photo
 * flows come back through onActivityResult, become Base64 data URIs, are posted to the server, and
 * the returned image address is pushed back into the page. Payment runs in a fixed order: fetch
 * credentials, sign the order, run PayTask on a background thread, then record the result; two
 * further server calls fill the top ad image and the shared BottomAD list for the article view.
 */
package com.dalvetor.qiyeweiyingxiao.activitys;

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
import com.dalvetor.qiyeweiyingxiao.R;
import com.dalvetor.qiyeweiyingxiao.WecatAddFans.WecatAddFansActivity;
import com.dalvetor.qiyeweiyingxiao.alipaySDK.PayResult;
import com.dalvetor.qiyeweiyingxiao.alipaySDK.SignUtils;
import com.dalvetor.qiyeweiyingxiao.bean.AdsBean;
import com.dalvetor.qiyeweiyingxiao.bottomAD.BottomAD;
import com.dalvetor.qiyeweiyingxiao.common.CookieHelper;
import com.dalvetor.qiyeweiyingxiao.common.LinkJudge;
import com.dalvetor.qiyeweiyingxiao.common.MyApplication;
import com.dalvetor.qiyeweiyingxiao.common.NetWorkUtil;
import com.dalvetor.qiyeweiyingxiao.customView.SelectPicPopupWindow;
import com.dalvetor.qiyeweiyingxiao.homepage.PayDialog;
import com.dalvetor.qiyeweiyingxiao.socialShare.ShareModel;
import com.dalvetor.qiyeweiyingxiao.socialShare.SharePopupWindow;
import com.dalvetor.qiyeweiyingxiao.ui.MoreWindow;
import com.dalvetor.qiyeweiyingxiao.ui.RoundSpinView;
import com.dalvetor.qiyeweiyingxiao.util.showImage;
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

public class KSYCoreWebViewActivity extends Activity  implements
        View.OnClickListener, PlatformActionListener, Handler.Callback{

    /**
     * Extra key under which readLocalImage passes the picture's Uri to the crop screen; the
     * literal used there has the same spelling.
     */
    public static final String IMAGE_URI = "iamge_uri";
    /**
     * Request codes for the home-page picker started by vhomePickPhotoAction; both results go on
     * to the crop screen through readLocalImage.
     */
    public static final int REQ_CODE_CAMERA = 203;
    /**
     * Answer from KSYCropPhotoActivity, carrying the cropped picture as bytes; onActivityResult
     * handles it before the RESULT_OK switch, so the result code is not checked.
     */
    public static final int REQ_CODE_CROPPhOTO = 204;
    public static final int REQ_CODE_GALLERY = 201;
    /**
     * Folder where vhomePickPhotoAction has the camera write its timestamped JPEG; mCameraImageUri
     * keeps the exact file so the REQ_CODE_CAMERA branch can read it back.
     */
    public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            + "/Camera";

    /**
     * Main page view for every URL except those containing "/index/", which load into
     * webView_index inside scrollView_index instead.
     */
    private WebView webView;
    private WebView webView_index;
    private ProgressBar bar;
    private String webUrl;

    /**
     * Guard used by the article branch of the btn_share click; shareAction sets it back to true as
     * soon as it runs.
     */
    private boolean touchFlag = true;

    private View alipay_view;

    // 商户PID
    public static  String PARTNER ;
    // 商户收款账号
    public static  String SELLER;
    /**
     * Filled by get_alipay_account from the server reply and read by pay() and sign(); because
     * these are static, the values outlive this instance and are shared with any other instance of
     * the activity.
     */
    public static  String RSA_PRIVATE;
    //pay_result
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Created near the end of onCreate, and only when posturl is non-empty; the bridge methods and
     * the payment thread post their numbered messages to it.
     */
    private Handler handler;
    /**
     * body, subject and price are set together by the JS alipay call and later read by
     * getOrderInfo and alipay_sell; trade_no is written by getOutTradeNo during order building.
     */
    private String body;
    private String subject;
    private String price;
    private String trade_no;

    private int is_member = 0;


    /**
     * Request code for a child instance of this activity opened on the vhomeEdit URL; the child's
     * result "flag" decides whether webView reloads.
     */
    private static final int WEB_SKIP = 0x0B;

    /**
     * Request code for EditTopAdActivity opened from top_can_edit; a RESULT_OK return refetches
     * the top ad image instead of reloading the page.
     */
    private static final int TOP_UPDATE = 0x00f;
    private ImageView top;
    private Button top_edit;
    /** 分享内容 **/
    private String ShareText;
    private String shareImageurl;
    private String shareTitle;
    private String shareUrl;
    private Boolean isloading = true;
    private TextView titleTextView;
    /** 底部广告id **/
    private String bottom_ad_id = "";
    private String top_ad_id = "";
    private String bottom_ad_type = "";
    /**
     * Reset to false whenever a share popup is dismissed; shareAritcle opens the MoreWindow only
     * while this is false.
     */
    private Boolean showShare;
    private Boolean flag;
    /**
     * File name under the external storage root: startCapture asks the camera to write it and the
     * CAMERA_WITH_DATA branch decodes it, so both must build the same path.
     */
    public final static String TMP_PATH = "clip_temp.jpg";
    /** 获取相册中图片请求码 **/
    private final int START_ALBUM_REQUESTCODE = 4;
    /** 获取照相图片请求码 **/
    private final int CAMERA_WITH_DATA = 2;
    /** 裁剪照片请求码 **/
    private final int CROP_RESULT_CODE = 3;
    /** top_edit请求码 **/
    public final static int TOP_EDIT = 0x0D;
    public static final int REQ_CODE_PHOTO_CROP = 0x66;
    /**
     * Chooses what happens to a decoded camera or album picture: 1 uploads it through
     * uploadEditImg, 3 does nothing.
     */
    private int takePhotoType = 1;
    /**
     * Base address placed in front of every server endpoint this activity calls.
     */
    private String api = "https://api.m.app.example";
    private Context context;

    /**
     * Holds the latest LinkJudge.judge result; onCreate, onClick and WVClient each overwrite it
     * right before reading it.
     */
    private boolean urlFlags;

    private ScrollView scrollView_index;
    private LinearLayout top_ad_layout;
    private LinearLayout layout;
    /**
     * The most recent SharePopupWindow built by shareDirectAritcle or shareUrl; each of those
     * calls replaces it with a new one.
     */
    private SharePopupWindow share;
    private BottomAD bottomAD;
    /**
     * Latest cropped image as a png data URI; the camera and album paths use local variables
     * instead.
     */
    private String base64;
    private String version;
    /**
     * Crop ratio text supplied by takePhotoForVhome and forwarded to the crop screen as "scale".
     */
    private String proportion;
    public Uri mCameraImageUri;

    int top_ad_edit = 0;
    int bottom_ad_edit  = 0 ;
    /**
     * Created lazily by showMoreWindow and reused for later article shares; onPause, onRestart and
     * handleMessage act on it only when it exists.
     */
    MoreWindow mMoreWindow;
    SelectPicPopupWindow menuWindow;

    /**
     * Handles the two buttons of menuWindow and dismisses the popup first, so it is gone before
     * the camera or picker screen starts.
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
        // Paired with ShareSDK.stopSDK in onDestroy, so the share popups opened by the bridge run
        // while the SDK is initialized.
        ShareSDK.initSDK(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);

        // The receiver is registered in onCreate before the posturl check, so it is registered on
        // every path and this unregister always has a matching registration.
        unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * Lets other screens ask this one to rebuild the bottom ad strip; the filter registered in
     * onCreate admits only this action.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("updata_bottom_ad")){
                loadUserAds();
            }
        }
    };


    @Override
    protected void onRestart() {
        Log.d("KSYCoreWebViewActivity", "onRestart");

        // When the user comes back from another app, this closes a loading indicator left on an
        // open share popup or MoreWindow; the popup keeps its own loading flag, while MoreWindow's
        // flag is held on MyApplication.
        if(share != null) {
            if(share.isloading == true) {
                share.hideHUD();
            }
        }

        if(mMoreWindow != null) {
            if(MyApplication.getInstance().isloading() == true) {
                mMoreWindow.hideHUD();
            }
        }

        super.onRestart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ksycore_webview);
        context = this;

        IntentFilter intentFilter = new IntentFilter("updata_bottom_ad");
        registerReceiver(myBroadcastReceiver, intentFilter);


        bottomAD = (BottomAD)findViewById(R.id.bottom_ad);


        layout = (LinearLayout) findViewById(R.id.bottom_id_layout);
        top_ad_layout = (LinearLayout)findViewById(R.id.top_ad_layout);
        scrollView_index = (ScrollView)findViewById(R.id.scrollView_id);
        webView =  (WebView) findViewById(R.id.webview);
        webView_index = (WebView)findViewById(R.id.webview_index);
        // Default layout shows the plain WebView and hides the article scroll view and the bottom
        // ad bar; the "/index/" branch below reverses this.
        webView.setVisibility(View.VISIBLE);
        scrollView_index.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);
        showShare = false;
        Intent intent = getIntent();
        // Every branch below and the page load depend on this extra; when it is null or empty,
        // only a toast is shown and no view is set up, including the handler.
        webUrl = intent.getStringExtra("posturl");
        if(webUrl == null || webUrl.length() == 0){
            Toast.makeText(context, "网络不稳定，请升级网络", Toast.LENGTH_SHORT).show();
        }else{
            // These four redirects send URLs that LinkJudge accepts to dedicated screens. finish()
            // does not exit onCreate, so the rest of setup and the page load still run for this
            // instance before it closes.
            if (webUrl.contains("KSYImageAD")) {
                urlFlags = LinkJudge.judge(webUrl);
                if (urlFlags == true) {
                    Log.i("flag", "true");
                    Intent intent0 = new Intent(this, AddImageActivity.class);
                    startActivity(intent0);
                    this.finish();
                }
            }

            if (webUrl.contains("WecatAddFans")) {
                urlFlags = LinkJudge.judge(webUrl);
                if (urlFlags == true) {
                    Log.i("flag", "true");
                    Intent intent00 = new Intent(this, WecatAddFansActivity.class);
                    startActivity(intent00);
                    this.finish();
                }
            }

            if (webUrl.contains("/card/cardedit/list/")) {
                urlFlags = LinkJudge.judge(webUrl);
                if (urlFlags == true) {
                    Intent intent111 = new Intent(this, End_WebActivity.class);
                    intent111.putExtra("url", webUrl);
                    startActivity(intent111);
                    this.finish();
                }
            }

            // Opens a two-tab screen that pairs the given history page with a fixed coupon-log
            // page.
            if (webUrl.contains("history")) {
                urlFlags = LinkJudge.judge(webUrl);
                if (urlFlags == true) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sideName", "数据统计");
                    bundle.putString("url", webUrl);
                    bundle.putString("url2", "https://h5.m.app.example/ad/coupon/log/?vl=1");
                    bundle.putString("name2", "优惠券领取");
                    Intent _intent = new Intent(KSYCoreWebViewActivity.this, KSYSegmentWebActivity.class);
                    _intent.putExtras(bundle);
                    startActivity(_intent);
                    this.finish();
                }
            }
            RelativeLayout btn_back = (RelativeLayout) findViewById(R.id.btn_back);
            btn_back.setOnClickListener(this);
            bar = (ProgressBar) findViewById(R.id.ksy_core_progress);
            titleTextView = (TextView)findViewById(R.id.tvTitle);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.requestFocus();
            // Mixed-content mode is set only when MyApplication reports API 21 or higher, the
            // level at which setMixedContentMode exists.
            if(MyApplication.IS_ANDROID_21){
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setBlockNetworkImage(false);
            webView.getSettings().setBlockNetworkLoads(false);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            // Both WebViews expose a JsOperation as window.client, so either page can call the
            // bridge methods.
            webView.addJavascriptInterface(new JsOperation(this), "client");
            webView.setWebViewClient(new WVClient());
            // A single chrome client serves both views, so titles from either page go to the same
            // title bar and progress drives the same bar.
            WebChromeClient wvcc = new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    titleTextView.setText(title);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // Progress 0 shows the bar, 100 hides it with GONE, and any other value
                    // updates it. The INVISIBLE check does not match GONE, so after a finished
                    // load the bar reappears only when a report of 0 arrives.
                    if (newProgress == 0) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    if (newProgress == 100) {
                        bar.setVisibility(View.GONE);
                    } else {
                        if(View.INVISIBLE == bar.getVisibility()) {
                            bar.setVisibility(View.VISIBLE);
                        }
                        bar.setProgress(newProgress);
                    }
                }
            };
            webView.setWebChromeClient(wvcc);

            // webView_index gets the same settings, its own WVClient and its own bridge object,
            // but shares wvcc with webView.
            webView_index.getSettings().setJavaScriptEnabled(true);
            webView_index.requestFocus();
            if(MyApplication.IS_ANDROID_21){
                webView_index.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            webView_index.getSettings().setLoadsImagesAutomatically(true);
            webView_index.getSettings().setBlockNetworkImage(false);
            webView_index.getSettings().setBlockNetworkLoads(false);
            webView_index.getSettings().setLoadWithOverviewMode(true);
            webView_index.getSettings().setSupportZoom(true);
            webView_index.getSettings().setBuiltInZoomControls(true);
            webView_index.getSettings().setDomStorageEnabled(true);
            webView_index.getSettings().setUseWideViewPort(true);
            webView_index.addJavascriptInterface(new JsOperation(this), "client");
            webView_index.setWebViewClient(new WVClient());
            webView_index.setWebChromeClient(wvcc);

            Button btnShare;
            // Only the first matching substring counts, so order matters: a URL containing both
            // "yunCard" and "/index/" gets the name-card button and not the article layout.
            if (webUrl.contains("yunCard")) {
                // 名片云
                btnShare = (Button) findViewById(R.id.btn_share);
                btnShare.setVisibility(View.VISIBLE);
                Button btn_share = (Button) findViewById(R.id.btn_share);
                btn_share.setOnClickListener(this);

            } else if (webUrl.contains("/to_hot_article/")) {
                Log.i("to_hot_article", "to_hot_article");
            } else if (webUrl.contains("/index/")) {
                // 我的文章
                webUrl = webUrl + "&hidead=1";
                // webUrl has just had "&hidead=1" appended; the '&' relies on the URL already
                // carrying a query such as "?vl=...", which the edit-return code in
                // onActivityResult also looks for.
                btnShare = (Button) findViewById(R.id.btn_share);
                btnShare.setVisibility(View.VISIBLE);
                btnShare.setOnClickListener(this);

                top_ad_layout.setFocusable(true);
                webView_index.setFocusable(false);
                Button btnEdit = (Button) findViewById(R.id.btn_edit);

                btnEdit.setVisibility(View.VISIBLE);
                btnEdit.setOnClickListener(this);
                Button btnDirectShare = (Button) findViewById(R.id.btn_directshare);
                btnDirectShare.setVisibility(View.VISIBLE);
                btnDirectShare.setOnClickListener(this);
                layout.setVisibility(View.VISIBLE);
                // Article mode swaps in the scroll view with webView_index, shows the bottom ad
                // bar, then fetches the top ad image and the ad list.
                scrollView_index.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                top = (ImageView) findViewById(R.id.top_ads);
                top_edit = (Button) findViewById(R.id.top_edit);

                getTopAd();

                top_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The permission values are read from MyApplication at click time, not
                        // from this activity's fields of the same names.
                        top_can_edit(MyApplication.getInstance().getTop_ad_edit(),
                                MyApplication.getInstance().getIs_member());
                    }
                });
                loadUserAds();


            } else if (webUrl.contains("/vhome/")) {
                // 微主页
                btnShare = (Button) findViewById(R.id.btn_share);
                btnShare.setVisibility(View.VISIBLE);
                btnShare.setOnClickListener(this);
                // Shows the add button that opens a vhomeEdit copy of this page in a new instance.
                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_btn_add);
                relativeLayout.setVisibility(View.VISIBLE);
                Button btn_share = (Button) findViewById(R.id.btn_add_s);
                btn_share.setOnClickListener(this);
            } else if (webUrl.contains("/edit_top_gg/")) {
                // On the top-ad edit page, the share button is replaced by a save button that
                // onClick routes to saveTopAds.
                btnShare = (Button) findViewById(R.id.btn_share);
                btnShare.setVisibility(View.GONE);
                btnShare = (Button) findViewById(R.id.btn_save_ad);
                btnShare.setVisibility(View.VISIBLE);
                btnShare.setOnClickListener(this);

            } else if (webUrl.contains("/help/")) {
                // 帮助中心
                btnShare = (Button) findViewById(R.id.btn_share);
                btnShare.setVisibility(View.VISIBLE);
                btnShare.setOnClickListener(this);

            } else if (webUrl.contains("/invite_friend/")) {
                // Invite pages show the invite button, which calls the page's shareFriend with the
                // saved user id.
                RelativeLayout invite_btn = (RelativeLayout) findViewById(R.id.invite_btn);
                invite_btn.setVisibility(View.VISIBLE);
                invite_btn.setOnClickListener(this);
            } else if(webUrl.contains("/test/invite")){
                RelativeLayout invite_btn = (RelativeLayout) findViewById(R.id.invite_btn);
                invite_btn.setVisibility(View.VISIBLE);
                invite_btn.setOnClickListener(this);
            } else {
                // Any URL not matched above gets no share button.
                btnShare = (Button) findViewById(R.id.btn_share);
                btnShare.setVisibility(View.GONE);
            }

            // The stored cookie (an empty string if none) is synced for webUrl before the first
            // loadUrl, so this must stay ahead of the load below.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            String cookie = sp.getString("cookie", "");

            CookieHelper.synCookies(context, webUrl, cookie);

            if (webUrl.contains("/index/")) {
                //我的文章
                webView_index.loadUrl(webUrl);
            } else {
                webView.loadUrl(webUrl);
            }

            // Built on the main thread during onCreate, so it turns messages from the JS bridge
            // and the payment thread into UI work: 1 payment result, 2 check toast, 22 article
            // photo picker, 50 payment start, 12 version push, 23 home-page photo picker, 24
            // top-ad editor.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case SDK_PAY_FLAG: {
                            // msg.obj is the raw result string from PayTask.pay, which PayResult
                            // splits into status, result and memo.
                            PayResult payResult = new PayResult((String) msg.obj);
                            // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                            String resultInfo = payResult.getResult();

                            Log.i("payresult---", payResult.toString());
                            Log.i("resultInfo---", resultInfo);
                            Log.i("memo---", (payResult.getMemo()));
                            Log.i("status---", payResult.getResultStatus());

                            String resultStatus = payResult.getResultStatus();

                            // Every payment result, successful or not, is reported to the server
                            // before the status is checked.
                            alipay_sell(payResult.getResultStatus(), payResult.getMemo());
                            // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                            if (TextUtils.equals(resultStatus, "9000")) {

                                // These flags are what btn_edit and top_can_edit read later to
                                // allow editing without showing the pay dialog.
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
                        // From takePhoto: opens the camera/album chooser; the chosen picture is
                        // uploaded and its address returned to the page through acceptImg.
                        case 22:
                            String url = (String) msg.obj;
                            doPickPhotoAction();
                            break;
                        // From the JS alipay call: fetches merchant credentials, and on success
                        // that call itself starts pay().
                        case 50:
                            get_alipay_account();
                            break;
                        // From getVersion: the version text is wrapped in single quotes and passed
                        // to setVersion in both views.
                        case 12:
                            Log.i("setVersion---", "setVersion"+version);
                            webView.loadUrl("javascript:setVersion('"+version+"')");
                            webView_index.loadUrl("javascript:setVersion('"+version+"')");
                            break;
                        case 23:
                            vhomePickPhotoAction();
                            break;
                        // From top_edit: opens the top-ad editor; a RESULT_OK return under
                        // TOP_EDIT reloads webView.
                        case 24:
                            Log.i("top_edit", "top_edit");
                            Intent intent = new Intent(KSYCoreWebViewActivity.this, EditTopAdActivity.class);
                            startActivityForResult(intent, TOP_EDIT);
                            break;

                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
    }

    /**
     * A cancel leaves msg.obj null, which handleMessage uses to tell it apart from a completion.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        Log.e("share","onCancel");
        Message msg = new Message();
        msg.what = 0;
        UIHandler.sendMessage(msg, this);

    }

    /**
     * what keeps its default of 0, so a completion reaches the same branch as a cancel; the
     * platform object in obj is what tells them apart.
     */
    @Override
    public void onComplete(Platform plat, int action,
                           HashMap<String, Object> res) {
        Log.e("share","onComplete");
        Log.e("onComplete", " msg.what: onComplete:"+plat+"action:"+action);
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * what 1 marks a failure; handleMessage then shows a toast and reports reason 5 to the server.
     */
    @Override
    public void onError(Platform platform,int action, Throwable throwable) {
        Log.e("share","onError");
        Log.e("onError", " msg.what: onError arg1："+action);
        Log.e("onError", " msg.what: onError arg0："+platform.getName());
            Message msg = new Message();
            msg.what = 1;
            UIHandler.sendMessage(msg,  this);


    }
    /**
     * Receives the three share outcomes routed through UIHandler. A success toast appears only
     * when the platform object's text names WechatMoments, and a cancel with no MoreWindow is
     * reported as a failure with reason 5. Both popups are dismissed on every outcome.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Log.e("share","handleMessage");

        int what = msg.what;
        Log.e("handleMessage", " msg.what:" + msg.what);

        Log.e("handleMessage", " msg.what: onComplete:" + msg.obj+" action:"+msg.arg2);
        if (what == 1) {

            Toast.makeText(KSYCoreWebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            share_fail(5);
        } else if (what == 0) {
            Log.i("msg.obj", "" + msg.obj);
            if (msg.obj != null) {
                if (msg.obj.toString().contains("cn.sharesdk.wechat.moments.WechatMoments")) {
                    Toast.makeText(KSYCoreWebViewActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

                }
            }else{
            if(mMoreWindow != null){
                mMoreWindow.hideHUD();

            }else{
                share_fail(5);

            }
            }

        }

        if(share != null){
            showShare = false;
            share.dismiss();
        }
        if(mMoreWindow != null){
            showShare = false;
            mMoreWindow.dismiss();
        }


        // Returning false leaves the message open to any further handling.
        return false;
    }



    /**
     * Leaving the screen closes any share popup and clears showShare, so the next article share
     * can open the panel again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the Umeng analytics page session for this pause.
        MobclickAgent.onPause(this);

        if(share != null){
            showShare = false;
            share.dismiss();
        }
        if(mMoreWindow != null){
            showShare = false;
            mMoreWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back:
                Log.d("CoreWeb","btnBackClick");
                // The launching intent is reused as the result so the parent receives flag
                // "false"; onKeyDown does the same for the hardware back key.
                Intent resultIntent = getIntent();
                Bundle resultBundle = new Bundle();
                resultBundle.putString("flag", "false");
                resultIntent.putExtras(resultBundle);
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
            case R.id.btn_share:
                // The current bottom ad's id and type are captured first because the article
                // branch passes them to the page's postShare.
                bottom_ad_id = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_id());
                bottom_ad_type = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_type());
                if (webUrl.contains("yunCard")) {
                    shareYunCard();
                } else if (webUrl.contains("/to_hot_article/")) {
                    shareHistory();
                } else if (webUrl.contains("/index/")) {
                    /***
                     *
                     * 文章分享
                     */
                    if (touchFlag == true) {
                        // shareAction sets touchFlag back to true as soon as it runs.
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
                Intent intent_add = new Intent(this, KSYCoreWebViewActivity.class);
                // String.replace changes every "vhome" in the URL; for example, ".../vhome/5"
                // becomes ".../vhomeEdit/5".
                String url = this.webUrl.replace("vhome", "vhomeEdit");

                Log.i("vhomeedit", url+"");
                urlFlags = LinkJudge.judge(url);
                Log.i("add-----", "add");
                Log.i("posturl-----", url + "");
                if (urlFlags == true) {
                    intent_add.putExtra("posturl", url);
                    // On return, the WEB_SKIP case reloads webView when the child reports flag
                    // "true".
                    startActivityForResult(intent_add, WEB_SKIP);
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
                Log.d("CoreWeb","btn_directshare");
                directShare();
                break;
            case R.id.btn_edit:
                // Editing is allowed only when MyApplication's flag is 1, which a successful
                // payment sets; otherwise the pay dialog is shown.
                if(MyApplication.getInstance().getArticle_edit() ==1){
                    Intent intent_add1 = new Intent(this, KSYEditAriticleActivity.class);
                    // Turns the article view URL into its edit URL; for example,
                    // ".../index/123?vl=1" becomes ".../post/edit/123?vl=1".
                    url = this.webUrl.replace("index", "post/edit");
                    urlFlags = LinkJudge.judge(url);
                    if (urlFlags == true) {
                        intent_add1.putExtra("posturl", url);
                        startActivityForResult(intent_add1, editRequestCode);
                    }

                } else {
                    PayDialog dialog = new PayDialog(context);
                    dialog.show();
                }
                break;

            default:
                break;
        }

    }
    /**
     * Request code for the article editor; onActivityResult swaps the article id in webUrl for the
     * one the editor returns.
     */
    private static int editRequestCode = 0x01;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("QRCodeFragment","requestCode:"+requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        // With no returned id the page just reloads. Otherwise the text between "index/" and "?vl"
        // is replaced: ".../index/123?vl=1&hidead=1" with postadId "456" gives sub "123" and loads
        // ".../index/456?vl=1&hidead=1" in both views.
        if (requestCode == editRequestCode) {
            if(data == null || TextUtils.isEmpty(data.getStringExtra("postadId"))){
                webView.reload();
            } else {
                String postadId = data.getStringExtra("postadId");
                Log.i("webUrl----", webUrl);
                Log.i("postadId", postadId);
                int indx = webUrl.indexOf("index/");
                Log.e("Index","indx:"+indx);
                int endindex = webUrl.indexOf("?vl");
                Log.e("Index","endindex:"+endindex);
                String sub = webUrl.substring(indx+6,endindex);
                Log.e("Index","sub:"+sub);
                // String.replace swaps every occurrence of sub in the URL, not only the one in the
                // path.
                webUrl = webUrl.replace(sub,postadId);
                webView.loadUrl(webUrl);
                webView_index.loadUrl(webUrl);
            }
        }

        // Crop results are handled whatever the result code, as long as data is present; the crop
        // screen sends the picture as a byte array under "bitmap".
        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            Log.e("REQ_CODE_CROPPhOTO","REQ_CODE_CROPPhOTO");
            byte[] b = data.getByteArrayExtra("bitmap");
            // decodeByteArray returns null for bytes it cannot decode, and then nothing is
            // uploaded.
            if (b != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                if(bitmap != null){

                    Log.i("size:",""+getBitmapsize(bitmap));
                    base64 = bitmapToBase64(bitmap);
                    base64 = "data:image/png;base64,"+base64;//注意添加图片的头必须是data:image/png;base64,
                    Log.d("base64","base64:"+base64 );
                    uploadEditImg(base64);
                }
            }
        }

        // The remaining cases run only on RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_WITH_DATA: {
                    Log.e("CAMERA_WITH_DATA", "CAMERA_WITH_DATA");
                    String paths = Environment.getExternalStorageDirectory() + "/" + TMP_PATH;
                    BitmapFactory.Options ops = new BitmapFactory.Options();
                    ops.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(paths, ops);
                    // A bounds-only decode gives the pixel count; at 4 bytes per pixel, anything
                    // above 10,000,000 bytes is sampled down by 4. Example: 4000×3000 gives
                    // 48,000,000 and decodes as 1000×750, while 1500×1500 gives 9,000,000 and
                    // stays full size.
                    long bitmapSize = (long) ops.outWidth * ops.outHeight * 4;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 4;
                    if(bitmapSize > 10000000){
                        options.inSampleSize = 4;

                        Log.d("big", ""+bitmapSize);
                        options.inTempStorage = new byte[5 * 1024];
                    } else {
                        options.inSampleSize = 1;

                        Log.d("small", ""+bitmapSize);
                        options.inTempStorage = new byte[5 * 1024];
                    }
                    Bitmap bitMap = BitmapFactory.decodeFile(paths, options);
                    // A missing or unreadable temp file makes decodeFile return null, which ends
                    // this case without an upload.
                    if (bitMap == null) {
                        break;
                    }
                    String base64 = bitmapToBase64(bitMap);
                    base64 = "data:image/jpeg;base64,"+base64;
                    Log.d("base64","base64:"+base64 );
                    if (takePhotoType == 1) {
                        uploadEditImg(base64);

                    } else if (takePhotoType == 3) {
                    }
                    Log.e("CAMERA_WITH_DATA","end");

                    break;
                }
                case START_ALBUM_REQUESTCODE: {
                    Log.e("START_ALBUM_REQUESTCODE", "START_ALBUM_REQUESTCODE");
                    // decodeUri opens the chosen content, samples it, encodes it and uploads it.
                    decodeUri(data.getData());
                    break;
                }
                case WEB_SKIP:
                    // The child instance returns flag "true" from saveTopAds and "false" from its
                    // back button and back key.
                    Bundle bundle = data.getExtras();
                    String flag = bundle.getString("flag");
                    if (flag.equals("true")) {
                        webView.reload();
                    }
                    break;

                case TOP_EDIT:
                    // The top-ad editor opened through message 24 returned OK, so the page reloads
                    // to show the new ad.
                    webView.reload();
                    break;
                case TOP_UPDATE:
                    // The editor opened from the top_edit button returned OK, so only the top
                    // image is fetched again.
                    getTopAd();
                    break;


                case REQ_CODE_GALLERY:
                	/*获取图片的路径：*/
                    Uri localUri = data.getData();
                    if(localUri != null){
                        readLocalImage(localUri);
                    }


                    break;

                case REQ_CODE_CAMERA:
                    Log.d("CardAd","mCameraImageUri:" + mCameraImageUri);
                    // The camera intent wrote to mCameraImageUri, so that field, not the result
                    // intent, locates the picture.
                    readLocalImage(mCameraImageUri);
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Calls share_to_friendsCircle in the article page with unquoted numeric arguments, for
     * example share_to_friendsCircle(12,1,7); top_ad_id keeps its initial empty value until
     * getTopAd's reply arrives.
     */
    private void directShare(){
        bottom_ad_id = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_id());
        bottom_ad_type = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_type());
        webView_index.loadUrl("javascript:share_to_friendsCircle("+bottom_ad_id+","+bottom_ad_type+","+top_ad_id+")");
    }

    /**
     * The page's postShare receives the bottom ad values captured by the btn_share click and the
     * top ad id from getTopAd.
     */
    private void shareAction() {
        touchFlag = true;
        Log.e("xie", "bottom_ad_id" + bottom_ad_id + "bottom_ad_type" + bottom_ad_type + "top_ad_id" + top_ad_id);

        webView_index.loadUrl("javascript:postShare(" + bottom_ad_id + "," + bottom_ad_type + "," + top_ad_id + ")");
    }

    public void shareYunCard() {
        // Asks the name-card page to run its own share function; the other share helpers below
        // work the same way for their pages.
        webView.loadUrl("javascript:shareYuncard()");
    }

    public void shareWeiHome() {
        webView.loadUrl("javascript:shareWeiHome()");
    }

    /**
     * Passes the saved user id unquoted to shareFriend, whereas shareHistory below quotes its
     * domain argument.
     */
    public void share_invite_friend() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String uid = sp.getString("userId", "");
        webView.loadUrl("javascript:shareFriend(" + uid + ")");

    }

    public void shareHistory() {
        String domain = MyApplication.getDomain();
        webView.loadUrl("javascript:shareFriend('" + domain + "')");
    }

    public void shareHelp() {
        webView.loadUrl("javascript:dataShare()");
    }


    /**
     * Asks the page to save, then closes with flag "true" so a parent waiting on WEB_SKIP reloads
     * its view.
     */
    public void saveTopAds() {
        webView.loadUrl("javascript:save_top()");
        Toast toast = Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT);
        toast.show();
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putString("flag", "true");
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void doPickPhotoAction() {
        showPostMenu();
    }


    /**
     * 选择拍照或相册
     */
    public void showPostMenu() {
        // Item 0 starts the camera and any other item opens the album; both answers return through
        // onActivityResult and end in uploadEditImg.
        new AlertDialog.Builder(context).setItems(new String[]{"拍照", "相册"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface,
                                        int paramInt) {
                        if (paramInt == 0) {
                            startCapture();
                        } else {
                            startAlbum();
                        }
                    }
                }
        ).show();
    }

    /**
     * Home-page picker: unlike showPostMenu, its results go through the crop screen, which uses
     * proportion as the ratio.
     */
    private void vhomePickPhotoAction() {
        new AlertDialog.Builder(this).setItems(new String[] { "拍照", "相册" },
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface paramDialogInterface,
                                        int paramInt) {
                        switch (paramInt) {

                            case 0:
                                Intent localIntent1 = new Intent(
                                        "android.media.action.IMAGE_CAPTURE");
                                // The timestamped file name keeps successive shots apart; the Uri
                                // is kept in a field because the camera result does not carry it
                                // back.
                                mCameraImageUri = Uri.fromFile(new File(
                                        IMAGE_SAVE, new SimpleDateFormat(
                                        "yyyyMMdd-HHmmss").format(new Date())
                                        + ".jpg"));
                                localIntent1.putExtra(MediaStore.EXTRA_OUTPUT,
                                        mCameraImageUri);
                                Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                                startActivityForResult(localIntent1, REQ_CODE_CAMERA);
                                break;
                            default:
                                Intent localIntent2 = new Intent();
                                localIntent2.setType("image/*");
                                localIntent2.setAction(Intent.ACTION_GET_CONTENT);

                                startActivityForResult(
                                        Intent.createChooser(localIntent2, "选择照片"), REQ_CODE_GALLERY);
                                break;
                        }
                    }
                }).show();
    }

    /**
     * The camera writes a full-size file to TMP_PATH, which only the CAMERA_WITH_DATA branch reads
     * back.
     */
    private void startCapture() {
        Intent intent;
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory(), TMP_PATH)));
        startActivityForResult(intent, CAMERA_WITH_DATA);
    }


    /**
     * 获取相册图片
     */
    private void startAlbum() {
        // GET_CONTENT is tried first; if no app handles it, ACTION_PICK on the media store is
        // tried, and a second failure is only logged.
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
            startActivityForResult(intent, START_ALBUM_REQUESTCODE);

        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, START_ALBUM_REQUESTCODE);
            } catch (Exception e2) {
                e.printStackTrace();
            }
        }
    }



    /**
     * A failure in openFileDescriptor is an IOException and is caught below; the descriptor is
     * closed in finally on every path.
     */
    public void decodeUri(Uri uri) {
        ParcelFileDescriptor parcelFD = null;
        try {
            parcelFD = getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor imageSource = parcelFD.getFileDescriptor();
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // Decodes only the bounds so the size is known before the real decode.
            BitmapFactory.decodeFileDescriptor(imageSource, null, o);

            // the new size we want to scale to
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
            BitmapFactory.Options ops = new BitmapFactory.Options();
            ops.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(imageSource, null,ops);
            // Same rule as the camera path: estimated bytes above 10,000,000 sample by 4,
            // otherwise full size. Example: 3264×2448 gives 31,961,088 and decodes at about
            // 816×612.
            long bitmapSize = (long) ops.outWidth * ops.outHeight * 4;
            if(bitmapSize > 10000000){
                o2.inSampleSize = 4;

                Log.d("big", ""+bitmapSize);
                o2.inTempStorage = new byte[5 * 1024];
            } else {
                o2.inSampleSize = 1;

                Log.d("small", ""+bitmapSize);
                o2.inTempStorage = new byte[5 * 1024];
            }

            Bitmap bitmap1 = BitmapFactory.decodeFileDescriptor(imageSource, null, o2);
            Log.d("size:",""+getBitmapsize(bitmap1));
            String base64 = bitmapToBase64(bitmap1);
            base64 = "data:image/jpeg;base64,"+base64;
            Log.d("base64","base64:"+base64 );
            if (takePhotoType == 1) {
                uploadEditImg(base64);
            } else if (takePhotoType == 3) {
            }
            Log.e("START_ALBUM_REQUESTCODE","end");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (parcelFD != null)
                try {
                    parcelFD.close();
                } catch (IOException e) {
                }
        }
    }
    /**
     * Pixel memory in bytes, row stride times height; a 1000×750 ARGB_8888 bitmap has 4000-byte
     * rows and gives 3,000,000. The product is computed as an int before it is widened to long.
     */
    public long getBitmapsize(Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Returns null for a null bitmap. Always compresses to PNG, where the quality value is
     * ignored, and Base64.DEFAULT inserts line breaks into the encoded text.
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still works after
                // close and the second close in finally is harmless.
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

    /** 编辑文章上传图片请求 返回imgurl **/
    public void uploadEditImg(String base64img) {
        // Posts the data URI as the form field "base64"; the "msg" in the reply is passed to the
        // page's acceptImg in webView, the main page view.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/android/img/";// 调用地址

        RequestParams params = new RequestParams();
        params.put("base64", base64img);
        Log.i("base64img", base64img);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                for (int i = 0; i < headers.length; i++) {
                    Header header = headers[i];
                }
                // The reply body is decoded with the platform default charset.
                String data = new String(responseBody);
                Log.e("dsdsdsd", data);
                try {
                    JSONObject obj = new JSONObject(data);
                    String msg;
                    msg = obj.getString("msg");
                    // msg is placed between single quotes, so the page receives it as a JS string.
                    webView.loadUrl("javascript:acceptImg('" + msg + "')");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Null Uris are ignored. The crop screen gets the Uri, type 3 and the ratio from
     * takePhotoForVhome, and it answers under REQ_CODE_CROPPhOTO.
     */
    private void readLocalImage(Uri uri) {

        if(uri != null){

            Intent intent = new Intent(KSYCoreWebViewActivity.this,KSYCropPhotoActivity.class);
            intent.putExtra("iamge_uri", uri);
            intent.putExtra("type",3);
            intent.putExtra("scale",proportion);
            Log.i("scale", proportion);
            startActivityForResult(intent, REQ_CODE_CROPPhOTO);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){

        // Only the first back key event, not auto-repeats, closes the screen with flag "false";
        // other keys get the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){

            Intent resultIntent = getIntent();
            Bundle resultBundle = new Bundle();
            resultBundle.putString("flag", "false");
            resultIntent.putExtras(resultBundle);
            setResult(RESULT_OK, resultIntent);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Routes link clicks: system schemes go to external apps, LinkJudge-approved links open a new
     * instance of this activity, and all other links go to an external viewer.
     */
    final class WVClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result;
            Log.e("KSYCoreWebViewActivity ","shouldOverrideUrlLoading url:"+url);
            // Uses contains, not startsWith, so these scheme texts match anywhere in the URL.
            if (url.contains("mailto:")
                    || url.contains("geo:")
                    || url.contains("tel:")) {
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(url));
                startActivity(intent);
                result = true;
            } else {
                urlFlags = LinkJudge.judge(url);
                if (urlFlags == true) {
                    // An accepted link other than webUrl opens in a new instance while this view
                    // reloads its own page; an accepted link equal to webUrl falls through to the
                    // default and loads here.
                    if (!url.equals(webUrl)) {
                        Intent intent2 = new Intent(KSYCoreWebViewActivity.this, KSYCoreWebViewActivity.class);
                        intent2.putExtra("posturl", url);
                        startActivity(intent2);
                        view.loadUrl(webUrl);
                        return true;
                    }
                }
                // Rejected links open in an outside app; if none is installed, the click is
                // swallowed and the WebView still does not navigate.
                if (!urlFlags) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // The default result is false, which lets the WebView load the URL itself.
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("KSYCoreWebViewActivity ","onPageFinished :url:"+url);

            isloading = false;
            super.onPageFinished(view, url);
        }
    }

    /**
     * Methods exposed to page JS as window.client. The WebView calls them off the main thread, so
     * each one saves its arguments in fields and hands UI work to handler or runOnUiThread.
     */
    class JsOperation {
        Activity mActivity;

        public JsOperation(Activity activity) {
            mActivity = activity;
        }

        /**
         * Opens the ad editor for the ad id the page passes in.
         */
        @JavascriptInterface
        public void clickAd(String adId) {
            Log.d("JsOperation", "adId:" + adId);
            Intent adIntent = new Intent(KSYCoreWebViewActivity.this, KSYEditUserAdActivity.class);
            adIntent.putExtra("adID", adId);
            KSYCoreWebViewActivity.this.startActivity(adIntent);
        }

        /**
         * The three fields must be set before message 50, because get_alipay_account leads to
         * pay(), which reads them into the order and the payment record.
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
         * Opens the lazily created MoreWindow share panel anchored on R.id.view and fills it with
         * a web-page share model; its dismiss listener clears showShare.
         */
        @JavascriptInterface
        public void shareAritcle(String url, String title, String descption, String imageUrl) {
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

            // UI work runs on the main thread after the fields above were set on the bridge
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (showShare == false) {
                        View top_view = findViewById(R.id.view);
                        showMoreWindow(top_view);
                        ShareModel model = new ShareModel();
                        model.setImageUrl(shareImageurl);
                        model.setText(ShareText);
                        model.setTitle(shareTitle);
                        model.setUrl(shareUrl);
                        model.setShareType(Platform.SHARE_WEBPAGE);
                        mMoreWindow.initShareParams(model);
                        // MyApplication also keeps this window, alongside the listener set in
                        // showMoreWindow.
                        MyApplication.getInstance().setMoreWindow(mMoreWindow);
                        mMoreWindow.showMoreWindow(top_view, 100);
                        mMoreWindow.setCopyUrl(shareUrl);
                        mMoreWindow.setShareListner(new RoundSpinView.OnShareDismissListener() {
                            @Override
                            public void onShareDismiss() {
                                showShare = false;
                                Log.d("share shareListner", "onShareDismiss");
                            }
                        } );


                    }
                }
            });

        }

        /**
         * Builds a fresh SharePopupWindow and sends straight to the timeline without showing the
         * panel; results come back to this activity's PlatformActionListener methods.
         */
        @JavascriptInterface
        public void shareDirectAritcle(String url, String title, String descption, String imageUrl) {
            Log.d("shareDirectAritcle", "shareDirectAritcle");
            shareUrl = url;
            ShareText = descption;
            shareImageurl = imageUrl;
            shareTitle = title;
            Log.i("descption", ShareText);
            Log.i("shareImageurl", shareImageurl);
            Log.i("shareTitle", shareTitle);
            Log.i("shareUrl", shareUrl);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    share = new SharePopupWindow(KSYCoreWebViewActivity.this);
                    share.setPlatformActionListener(KSYCoreWebViewActivity.this);

                    ShareModel model = new ShareModel();
                    model.setImageUrl(shareImageurl);
                    model.setText(ShareText);
                    model.setTitle(shareTitle);
                    model.setShareType(Platform.SHARE_WEBPAGE );
                    model.setUrl(shareUrl);
                    share.initShareParams(model);
                    share.setCopyUrl(shareUrl);
                    share.sendTimelineMsg();
                }
            });
        }

        /**
         * Same as shareDirectAritcle, except the popup is shown at the bottom of mainLayout so the
         * user picks the platform.
         */
        @JavascriptInterface
        public void shareUrl(String url, String title, String descption, String imageUrl) {
            ShareText = descption;
            shareImageurl = imageUrl;
            shareTitle = title;
            shareUrl = url;
            Log.i("shareUrl descption", descption);
            Log.i("shareImageurl", shareImageurl);
            Log.i("shareTitle", shareTitle);
            Log.i("shareUrl", shareUrl);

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
                    share.showAtLocation(findViewById(R.id.mainLayout), Gravity.BOTTOM
                            | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        }

        @JavascriptInterface
        public void takePhoto() {
            Log.e("takePhoto", "takePhoto");
            Message message = new Message();
            message.what = 22;
            handler.sendMessage(message);
        }

        /**
         * version is read here on the bridge thread and reaches the page only through handler
         * message 12.
         */
        @JavascriptInterface
        public void getVersion() {

            version = MyApplication.getInstance().getMark();
            Message message = new Message();
            message.what = 12;
            handler.sendMessage(message);
            Log.e("getversion", "getversion");
            Log.e("version", version);
            Log.i("top_edit", "top_edit");
        }

        /**
         * Stores the crop ratio first so readLocalImage can pass it on after the picker returns.
         */
        @JavascriptInterface
        public void takePhotoForVhome(String scale) {
            Log.e("takePhotoForVhome", "takePhtoForVhome");

            proportion = scale;
            Message message = new Message();
            message.what = 23;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void top_edit() {
            Log.i("top_photo", "top_photo");
            Message message = new Message();
            message.what = 24;
            handler.sendMessage(message);
            Log.e("top_edit", "top_edit");
        }

    }
    // 支付宝
    public void pay(View v) {
        // 判断是否已填写商户签约账号信息
        if (TextUtils.isEmpty(PARTNER) || TextUtils.isEmpty(RSA_PRIVATE) || TextUtils.isEmpty(SELLER)) {
            // If any credential is empty, a warning is shown whose OK button closes the screen,
            // and no order is built.
            new AlertDialog.Builder(this).setTitle("警告")
                    .setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {
                            finish();
                        }
                    }).show();
            return;
        }

        // 构建订单信息
        String orderInfo = getOrderInfo();

        // 对订单做RSA 签名
        String sign = sign(orderInfo);
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        // PayTask.pay blocks until the payment UI finishes, so it runs on its own thread and its
        // result string returns to the main thread as SDK_PAY_FLAG.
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

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Records the attempt with the order fields from the bridge call, trade_no from getOutTradeNo,
     * and the SDK status code and memo; a status-200 reply is only logged.
     */
    private void alipay_sell(String code, String message) {
        String url = api + "/api/record/payment/";
        RequestParams params = new RequestParams();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        AsyncHttpClient client = new AsyncHttpClient();

        // mark is the same MyApplication value that getVersion sends to pages as the version.
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("uid", sp.getString("userId", ""));
        params.put("money", price);
        params.put("subject", subject);
        params.put("body", body);
        // sell_type 2, time 365 and type 1 are fixed values sent with every record.
        params.put("sell_type", 2);
        params.put("time", 365);
        params.put("type", 1);
        params.put("trade_no", trade_no);
        params.put("code", code);
        params.put("message", message);
        Log.i("mark", MyApplication.getInstance().getMark());
        Log.i("uid", sp.getString("userId", ""));
        Log.i("money", price);
        Log.i("subject", subject);
        Log.i("body", body);
        Log.i("trade_no", trade_no);
        Log.i("code", code);
        Log.i("message", message);

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                System.out.println("statusCode------------------" + i);
                String data = new String(bytes);
                JSONObject obj;
                try {
                    obj = new JSONObject(data);
                    Log.i("status---", obj.getInt("status") + "");
                    int status = obj.getInt("status");

                    if (status == 200) {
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
     * check the sdk is already installed
     */
    public void getSDKVersion() {
        // Shows the installed Alipay SDK version in a toast.
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }

    /**
     * create the order info. 创建订单信息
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

        // The fields are key="value" pairs joined with '&'; pay() signs this exact text and then
        // appends the signature and sign type after it.
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 生成商户订单号，该值在商户端应保持唯一（可自定义格式规范）
     *
     */
    private String getOutTradeNo() {
        // Ten date-time digits followed by a random int, cut to 15 characters and kept in trade_no
        // for alipay_sell. Example: the ten digits followed by 1234567890 keep only "12345" of the
        // random part; a negative int puts its minus sign at position 10.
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
     * @param content 待签名订单信息
     */
    private String sign(String content) {
        // Hands RSA signing of the order text to SignUtils, using the key fetched from the server.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }


    //get_alipay_account
    public void get_alipay_account() {

        // Fetches merchant credentials for this app's mark. On status 200, "info" (itself JSON
        // text) fills PARTNER, SELLER from "count" and RSA_PRIVATE, then the payment view is shown
        // and pay() starts; any other status ends the flow without a message.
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
                JSONObject obj;
                try {
                    obj = new JSONObject(data);
                    Log.i("status---", obj.getInt("status") + "");
                    int status = obj.getInt("status");

                    if (status == 200) {

                        JSONObject mobj = new JSONObject(obj.getString("info"));

                        PARTNER = mobj.getString("partner");
                        SELLER = mobj.getString("count");
                        RSA_PRIVATE = mobj.getString("private");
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
     * Reports a failed share with the user id, device, OS and app versions, network type and the
     * reason code; handleMessage passes 5 at both of its calls.
     */
    public void share_fail(int reason) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/record/fetch/fail/";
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
        params.put("url", "");
        params.put("type", 2);
        Log.i("uid---", sp.getString("userId", ""));
        Log.i("os---", "android");
        Log.i("app_version----", ""+version);
        Log.i("system_version---", Build.VERSION.RELEASE);
        Log.i("device---", Build.MODEL);
        Log.i("net_status---", NetWorkUtil.GetNetworkType(this));
        Log.i("reason---", reason+"");
        Log.i("url---", "");
        // Sent as a GET, so loopj puts the fields in the query string.
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);
                String data = new String(bytes);
                JSONObject obj;
                try {
                    obj = new JSONObject(data);
                    if (obj.getInt("status") == 200) {
                        Log.i("success", "200");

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
     * Refills the static BottomAD.adData from the user's ad list, then rebuilds the bottom strip.
     * The list is cleared only after "data" is read, so a reply without it keeps the old list; a
     * JSONException on any item stops the loop and skips the rebuild, leaving only the items
     * parsed so far.
     */
    public void loadUserAds() {
        Log.e("loadUserAds","loadUserAds");
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/ad/models/";

        RequestParams params = new RequestParams();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String uid = sp.getString("userId", "");
        params.put("uid", uid);

        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                Log.e("dsdsdsd" , data);
                JSONObject obj = null;
                try {
                    obj = new JSONObject(data);
                    String adslist = obj.getString("data");
                    Log.d("SampleCircles", "adslist:" + adslist);

                    BottomAD.adData.clear();

                    JSONArray jsonAr = new JSONArray(adslist);
                    for (int i = 0; i < jsonAr.length(); i++) {
                        JSONObject myjObject = jsonAr.getJSONObject(i);
                        AdsBean.Ads userAd= new AdsBean.Ads();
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

                        // The ad whose id equals locAdID moves to the front with pageIndex 0, and
                        // the others keep their array position as pageIndex. Example: locAdID "7"
                        // with ids 3, 7, 9 gives adData 7(0), 3(0), 9(2).
                        if(locAdID.length()>0){
                            if(userAd.getAdvertising_id() == Integer.parseInt(locAdID)){
                                userAd.setPageIndex(0);
                                BottomAD.adData.add(0,userAd);
                            } else {
                                userAd.setPageIndex(i);
                                BottomAD.adData.add(userAd);
                            }
                        } else {
                            userAd.setPageIndex(i);
                            BottomAD.adData.add(userAd);
                        }

                    }
                    // locAdID is used once and cleared after each successful load.
                    locAdID = "";
                    refreshBottomAD();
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
    private String locAdID="";

    /**
     * Replaces the strip's children with a new BottomAD built after adData has been refilled; the
     * layout is looked up again and is the same view as the layout field.
     */
    private void refreshBottomAD() {
        BottomAD badAD= new BottomAD(context);
        LinearLayout layout = (LinearLayout) findViewById(R.id.bottom_id_layout);
        layout.removeAllViews();
        layout.addView(badAD);

    }
    //getTopAD
    public void getTopAd() {

        // Loads the user's top ad; on status 200, "msg" is JSON text holding ad_id and ad_img.
        // top_ad_id, which the share calls pass to the page, stays empty until this reply arrives.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/user/top_ad/";

        RequestParams params = new RequestParams();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String uid = sp.getString("userId", "");
        params.put("uid", uid);

        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String data = new String(bytes);
                JSONObject obj;
                try {
                    obj = new JSONObject(data);
                    int status = obj.getInt("status");

                    if (status == 200) {

                        String msg = new String(obj.getString("msg"));
                        JSONObject myObject = new JSONObject(msg);

                        top_ad_id = Integer.toString(myObject.getInt("ad_id"));
                        String top_url;
                        // An ad_img containing "http" is used as it is; otherwise it is appended
                        // to MyApplication's base URL, as with "/up/a.jpg".
                        if (myObject.getString("ad_img").contains("http")) {
                            top_url = "" + myObject.get("ad_img");
                        } else {
                            top_url = MyApplication.getInstance().getUrl()
                                    + myObject.getString("ad_img");
                        }

                        // showImage.top_show loads the address into the ImageView top, which is
                        // assigned only in article mode.
                        showImage.top_show(top_url, top)
                        ;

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

    //top_ad_can_edit
    public void top_can_edit(int top_ad_edit,int is_member ) {
        // The parameters shadow the fields of the same names. A value of 1 opens the editor, and
        // TOP_UPDATE refetches the image on return; otherwise members are told the ad is locked by
        // the business owner and non-members get the pay dialog.
        if(top_ad_edit == 1) {
            Intent intentAddImage1 = new Intent(context, EditTopAdActivity.class);
            startActivityForResult(intentAddImage1, TOP_UPDATE);
        } else {
            if(is_member == 1) {
                Toast toast = Toast.makeText(context, "您的广告已被企业主锁定", Toast.LENGTH_SHORT);
                toast.show();
            } else {
                PayDialog dialog = new PayDialog(context);
                dialog.show();

            }
        }
    }


    /**
     * Creates and initializes MoreWindow once, then on each call points its share results, and
     * MyApplication's listener, at this activity.
     */
    private void showMoreWindow(View view) {

        if (mMoreWindow == null) {

            mMoreWindow = new MoreWindow(this);
            mMoreWindow.init();

        }

        mMoreWindow
                .setPlatformActionListener(this);
        MyApplication.getInstance().setPlatformActionListener(this);

    }
}
