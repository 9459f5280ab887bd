/*
 * Shows a web page in one of two WebViews, chosen from the "posturl" extra, and connects that page
 * to native sharing, photo capture and upload, the top and bottom ad panels, and in-app payment.
 * onCreate may first hand certain URLs to other screens. It then sets up both WebViews the same
 * way, exposes one JavaScript bridge to both, picks toolbar buttons by URL substring, syncs the
 * saved cookie and loads the page. Bridge methods run on a WebView background thread, so they
 * store their arguments in fields and post a code to the handler built at the end of onCreate.
 * Images come back through onActivityResult, are Base64-encoded and posted to the server, and the
 * reply is passed to the page. Share outcomes from ShareSDK reach handleMessage through UIHandler
 * and close any open share window.
 */
package com.dalvetor.kuosanyun.activitys;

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
import com.dalvetor.kuosanyun.R;
import com.dalvetor.kuosanyun.WecatAddFans.WecatAddFansActivity;
import com.dalvetor.kuosanyun.alipaySDK.PayResult;
import com.dalvetor.kuosanyun.alipaySDK.SignUtils;
import com.dalvetor.kuosanyun.bean.AdsBean;
import com.dalvetor.kuosanyun.bottomAD.BottomAD;
import com.dalvetor.kuosanyun.common.CookieHelper;
import com.dalvetor.kuosanyun.common.LinkJudge;
import com.dalvetor.kuosanyun.common.MyApplication;
import com.dalvetor.kuosanyun.common.NetWorkUtil;
import com.dalvetor.kuosanyun.customView.SelectPicPopupWindow;
import com.dalvetor.kuosanyun.homepage.PayDialog;
import com.dalvetor.kuosanyun.socialShare.ShareModel;
import com.dalvetor.kuosanyun.socialShare.SharePopupWindow;
import com.dalvetor.kuosanyun.ui.MoreWindow;
import com.dalvetor.kuosanyun.ui.RoundSpinView;
import com.dalvetor.kuosanyun.util.showImage;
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
 * The activity is its own click listener for the toolbar buttons and its own ShareSDK
 * PlatformActionListener. As a Handler.Callback it lets UIHandler bring those share callbacks back
 * to handleMessage on the main thread.
 */
public class KSYCoreWebViewActivity extends Activity implements View.OnClickListener, PlatformActionListener, Handler.Callback {

    /**
     * Request code for the article editor. onActivityResult checks it before looking at
     * resultCode, so the page reloads or is re-targeted even when the editor returns without
     * RESULT_OK. The field is static and non-final, so every instance shares it.
     */
    private static int editRequestCode = 1;
    private WebView webView;
    /**
     * URL from the "posturl" extra. Button setup, share actions and reload targets are chosen by
     * testing substrings of it, WVClient compares clicked links against it, and an article edit
     * result can rewrite it.
     */
    private String webUrl;
    /**
     * Holds the latest LinkJudge.judge result. It is shared by onCreate, onClick and WVClient, and
     * each of them sets it just before reading it.
     */
    private boolean urlFlags;
    private TextView titleTextView;
    private ProgressBar bar;
    private LinearLayout layout;
    private ScrollView scrollView_index;
    private ImageView top;
    private Button top_edit;
    private LinearLayout top_ad_layout;
    private Boolean flag;
    /**
     * Checked by shareAritcle, which opens the share window only while this is false. The window's
     * dismiss listener, onPause and handleMessage all set it back to false.
     */
    private Boolean showShare;
    /**
     * A new popup is created by every shareDirectAritcle or shareUrl call. handleMessage, onPause
     * and onRestart act on whichever instance is current.
     */
    private SharePopupWindow share;
    /**
     * 私有常量*
     */
    private static final int WEB_SKIP = 11;
    /**
     * A TOP_UPDATE result fetches the top ad image again through getTopAd. A TOP_EDIT result only
     * reloads the plain WebView.
     */
    private static final int TOP_UPDATE = 15;
    public static final int TOP_EDIT = 13;
    /**
     * Second WebView, held in scrollView_index. Only URLs containing "/index/" load into it; all
     * other URLs go to webView.
     */
    private WebView webView_index;
    /**
     * Extra key under which readLocalImage hands the chosen image Uri to the crop screen.
     */
    public static final String IMAGE_URI = "iamge_uri";
    private BottomAD bottomAD;

    /**
     * What-codes for the main handler. SDK_PAY_FLAG carries the raw PayTask result string and
     * SDK_CHECK_FLAG an object that is shown in a toast. The handler's other codes are bare
     * literals: 12, 22, 23, 24 and 50.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    // 合作者身份ID
    public static String PARTNER;
    // 商户收款账号
    public static String SELLER;
    // 商户私钥，pkcs8格式
    public static String RSA_PRIVATE;

    /**
     * 相片*
     */
    public static final String IMAGE_SAVE = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            + "/Camera";
    /**
     * Order fields set by the alipay bridge method before any network call. getOrderInfo builds
     * them into the signed order, and alipay_sell reports them afterwards, so both use the values
     * from the latest alipay call.
     */
    private String price;
    private String subject;
    private String body;

    private View alipay_view;
    /**
     * Set as a side effect of getOutTradeNo while the order string is built, then reported by
     * alipay_sell when the payment result arrives. It stays null until an order has been built.
     */
    private String trade_no;
    /**
     * Share payload written by the share bridge methods. Their runOnUiThread runnables read these
     * fields rather than captured arguments, so each runnable sees the values present when it
     * runs.
     */
    private String shareImageurl;
    private String ShareText;
    private String shareUrl;
    private String shareTitle;
    /**
     * 拍照时剪切图片*
     */
    public static final String TMP_PATH = "clip_temp.jpg";
    /**
     * Request codes for the vhome image flow. REQ_CODE_GALLERY and REQ_CODE_CAMERA both lead to
     * readLocalImage, which opens the crop screen under REQ_CODE_CROPPhOTO. The cropped bytes come
     * back under that code.
     */
    public static final int REQ_CODE_PHOTO_CROP = 102; //跳转裁剪界面
    public static final int REQ_CODE_GALLERY = 201;
    public static final int REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_CROPPhOTO = 204;

    /**
     * Main-thread handler, created at the end of onCreate only when "posturl" is non-empty. Bridge
     * methods and the payment thread post their work to it.
     */
    private Handler handler;
    /**
     * Crop proportion string received from takePhotoForVhome and passed to the crop screen as the
     * "scale" extra.
     */
    private String proportion;
    /**
     * Holds the data URI of the last cropped image. The camera and album paths use local variables
     * of the same name instead.
     */
    private String base64;
    /**
     * Mark value read by getVersion on the bridge thread, then pushed into both pages by handler
     * case 12.
     */
    private String version;

    private Context context;

    /**
     * Share menu created on first use by showMoreWindow and then reused. It is also stored in
     * MyApplication when shareAritcle shows it.
     */
    MoreWindow mMoreWindow;

    int top_ad_edit = 0;
    int bottom_ad_edit = 0;
    private int is_member = 0;

    @Override
    protected void onStart() {
        Log.d("KSYCoreWebViewActivity", "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // ShareSDK is started on every resume and stopped in onDestroy.
        ShareSDK.initSDK(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
        // Pairs with the registration near the top of onCreate, which runs for every instance,
        // including ones that forward to another screen and finish.
        unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    protected void onRestart() {
        // When the user returns from another app, such as a share target, any loading HUD left on
        // the share popup or the share menu is hidden. The menu's loading state is read from
        // MyApplication, not from the menu itself.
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
     * Any broadcast with action "updata_bottom_ad" fetches the user's bottom ads again and
     * rebuilds the bottom strip. The receiver is active from onCreate until onDestroy.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // intent.getAction()即为Activity中通过Intent传过来的action
            if (intent.getAction().equals("updata_bottom_ad")) {
                loadUserAds();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ksycore_webview);
        context = this;

        IntentFilter intentFilter = new IntentFilter("updata_bottom_ad");
        // Registered before the URL check, so the unregister call in onDestroy always has a
        // matching registration.
        registerReceiver(myBroadcastReceiver, intentFilter);

        bottomAD = (BottomAD) findViewById(R.id.bottom_ad);
        layout = (LinearLayout) findViewById(R.id.bottom_id_layout);

        top_ad_layout = (LinearLayout) findViewById(R.id.top_ad_layout);
        scrollView_index = (ScrollView) findViewById(R.id.scrollView_id);


        webView = (WebView) findViewById(R.id.webview);
        webView_index = (WebView) findViewById(R.id.webview_index);

        // Default layout: only the plain WebView is visible. The "/index/" branch below switches
        // to the scroll view and the bottom ad layout.
        webView.setVisibility(View.VISIBLE);
        scrollView_index.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);

        showShare = false;
        Intent intent = getIntent();
        webUrl = intent.getStringExtra("posturl");
        // Everything below, including the handler, is set up only for a non-empty URL. A missing
        // or empty extra only shows a toast.
        if (webUrl != null && webUrl.length() != 0) {
            // Forwarding checks. For a URL that LinkJudge accepts, each marker opens a dedicated
            // screen and calls finish(). finish() only schedules the close, so the rest of
            // onCreate still runs for this instance. The checks are independent ifs, so a URL with
            // several markers starts several screens.
            if (webUrl.contains("KSYImageAD")) {
                urlFlags = LinkJudge.judge(webUrl);
                if (urlFlags) {
                    Log.i("flag", "true");
                    startActivity(new Intent(this, AddImageActivity.class));
                    finish();
                }
            }
            if (webUrl.contains("WecatAddFans")) {
                urlFlags = LinkJudge.judge(webUrl);
                if (urlFlags) {
                    Log.i("flag", "true");
                    startActivity(new Intent(this, WecatAddFansActivity.class));
                    finish();
                }
            }
            if (webUrl.contains("/card/cardedit/list/")) {
                urlFlags = LinkJudge.judge(webUrl);
                if (urlFlags) {
                    Intent intent1 = new Intent(this, End_WebActivity.class);
                    intent1.putExtra("url", webUrl);
                    startActivity(intent1);
                    finish();
                }
            }
            if (webUrl.contains("history")) {
                urlFlags = LinkJudge.judge(webUrl);
                if (urlFlags) {
                    // A "history" URL opens a two-tab screen. The first tab gets this URL under
                    // the sideName label, and the second tab gets a fixed coupon-log page under
                    // name2.
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("sideName", "数据统计");
                    bundle1.putString("url", webUrl);
                    bundle1.putString("url2", "https://h5.m.shareapp.example/ad/coupon/log/?vl=1");
                    bundle1.putString("name2", "优惠券领取");
                    Intent _intent = new Intent(this, KSYSegmentWebActivity.class);
                    _intent.putExtras(bundle1);
                    startActivity(_intent);
                    finish();
                }
            }
            RelativeLayout btnBack = (RelativeLayout) findViewById(R.id.btn_back);
            btnBack.setOnClickListener(this);

            bar = (ProgressBar) findViewById(R.id.ksy_core_progress);
            titleTextView = (TextView) findViewById(R.id.tvTitle);

            //启用JS
            webView.getSettings().setJavaScriptEnabled(true);
            webView.requestFocus();

            // Mixed-content mode exists from API 21, and the flag guards the call on older
            // devices. Compatibility mode lets an HTTPS page load some HTTP subresources, such as
            // images.
            if (MyApplication.IS_ANDROID_21) {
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
            //JS调用Android
            webView.addJavascriptInterface(new KSYCoreWebViewActivity.JsOperation(this), "client");
            // WVClient decides whether a clicked link stays in this view, opens a new instance of
            // this activity, or goes to an external app.
            webView.setWebViewClient(new WVClient());
            // One chrome client serves both WebViews, so the title and progress of whichever view
            // is loading drive the same title bar and progress bar.
            WebChromeClient wvcc = new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    titleTextView.setText(title);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // 0 shows the bar, 100 hides it, and any other value updates it, showing it
                    // again first if it was INVISIBLE. For example, 40 sets the bar to 40 and
                    // keeps it visible; a later 100 hides it until the next load starts.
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

            // webView_index gets the same settings, bridge and clients as webView, so a page
            // behaves the same in either view.
            webView_index.getSettings().setJavaScriptEnabled(true);
            webView_index.requestFocus();
            if (MyApplication.IS_ANDROID_21) {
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
            //JS调用Android
            webView_index.addJavascriptInterface(new KSYCoreWebViewActivity.JsOperation(this), "client");
            webView_index.setWebViewClient(new WVClient());
            webView_index.setWebChromeClient(wvcc);

            // Toolbar setup by URL marker. The branches are tested in order and only the first
            // match applies. For example, a yunCard URL that also contains "/index/" keeps the
            // plain WebView and gets no ad panels.
            if (webUrl.contains("yunCard")) {

                Button btn = (Button) findViewById(R.id.btn_share);
                btn.setVisibility(View.VISIBLE);
                Button btn_share = (Button) findViewById(R.id.btn_share);
                btn_share.setOnClickListener(this);
            } else if (webUrl.contains("/to_hot_article/")) {
                Log.i("to_hot_article", "to_hot_article");
            } else if (webUrl.contains("/index/")) {
                // The suffix starts with '&', so it joins an existing query string. The changed
                // value stays in webUrl, which WVClient compares links against and
                // onActivityResult rewrites.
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
                // Index pages show the scroll view and the bottom ad layout and hide the plain
                // WebView.
                layout.setVisibility(View.VISIBLE);
                scrollView_index.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);

                top = (ImageView) findViewById(R.id.top_ads);
                top_edit = (Button) findViewById(R.id.top_edit);
                // Fetches the top ad image asynchronously and records top_ad_id, which the share
                // calls later pass to the page.
                getTopAd();

                // Edit permission is read from MyApplication at click time, not from the fields of
                // the same name. A change made elsewhere, such as the payment success path setting
                // top_ad_edit to 1, therefore applies without recreating this screen.
                top_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int top_ad_edit = MyApplication.getInstance().getTop_ad_edit();
                        int is_member = MyApplication.getInstance().getIs_member();
                        top_can_edit(top_ad_edit, is_member);

                    }
                });
                // Fills BottomAD.adData. Its current entry supplies bottom_ad_id and
                // bottom_ad_type whenever a share is triggered.
                loadUserAds();
            } else if (webUrl.contains("/vhome/")) {
                Button btn = (Button) findViewById(R.id.btn_share);
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(this);
                // This local RelativeLayout shadows the layout field, which still refers to the
                // bottom ad layout found earlier.
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_btn_add);
                layout.setVisibility(View.VISIBLE);
                Button btn_add_s = (Button) findViewById(R.id.btn_add_s);
                btn_add_s.setOnClickListener(this);
            } else if (webUrl.contains("/edit_top_gg/")) {
                Button btn = (Button) findViewById(R.id.btn_share);
                btn.setVisibility(View.GONE);
                Button btn_save = (Button) findViewById(R.id.btn_save_ad);
                btn_save.setVisibility(View.VISIBLE);
                btn_save.setOnClickListener(this);
            } else if (webUrl.contains("/help/")) {
                //日志分享
                Button btn = (Button) findViewById(R.id.btn_share);
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(this);
            } else if (webUrl.contains("/invite_friend/")) {
                //邀请好友
                RelativeLayout invite_btn = (RelativeLayout) findViewById(R.id.invite_btn);
                invite_btn.setVisibility(View.VISIBLE);
                invite_btn.setOnClickListener(this);
            } else if (webUrl.contains("/test/invite")) {
                //邀请好友
                RelativeLayout invite_btn = (RelativeLayout) findViewById(R.id.invite_btn);
                invite_btn.setVisibility(View.VISIBLE);
                invite_btn.setOnClickListener(this);
            } else {
                Button btn = (Button) findViewById(R.id.btn_share);
                btn.setVisibility(View.GONE);
            }


            // The cookie stored under "cookie" in default preferences is handed to CookieHelper
            // for webUrl before the first load. An empty string is passed when none is stored.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            String cookie = sp.getString("cookie", "");

            CookieHelper.synCookies(this, webUrl, cookie);
            // Index URLs, which now carry the hidead suffix, load into webView_index; every other
            // URL loads into webView.
            if (webUrl.contains("/index/")) {
                webView_index.loadUrl(webUrl);
            } else {
                webView.loadUrl(webUrl);
            }
            // Moves bridge and payment-thread requests onto the main thread, where views, WebView
            // calls and startActivityForResult must run.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case SDK_PAY_FLAG:   //支付宝支付
                        {
                            PayResult payResult = new PayResult((String) msg.obj);
                            /**
                             * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知*
                             */
                            String resultInfo = payResult.getResult();
                            Log.i("payresult---", payResult.toString());
                            Log.i("resultInfo---", resultInfo);
                            Log.i("memo---", payResult.getMemo());
                            Log.i("status---", payResult.getResultStatus());
                            String resultStatus = payResult.getResultStatus();
                            // The raw status and memo are reported to the server for every
                            // outcome, before the status is interpreted.
                            alipay_sell(payResult.getResultStatus(), payResult.getMemo());
                            // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                            if (TextUtils.equals(resultStatus, "9000")) {
                                // On success the article and top-ad edit permissions are switched
                                // on in MyApplication before the screen closes. Later checks in
                                // onClick and the top edit listener therefore pass.
                                MyApplication.getInstance().setArticle_edit(1);
                                MyApplication.getInstance().setTop_ad_edit(1);
                                Toast.makeText(KSYCoreWebViewActivity.this, "支付成功,请重新登录", Toast.LENGTH_SHORT).show();
                                finish();

                                // 判断resultStatus 为非“9000”则代表可能支付失败
                                // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                            } else if (TextUtils.equals(resultStatus, "8000")) {
                                Toast.makeText(KSYCoreWebViewActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                            } else {
                                // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                                Toast.makeText(KSYCoreWebViewActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                            }
                            break;
                        }
                        case SDK_CHECK_FLAG: {
                            Toast.makeText(KSYCoreWebViewActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // 22 comes from takePhoto. The article image flow offers camera or album,
                        // and both paths end in uploadEditImg.
                        case 22:   //文章拍照
                            String top = (String) msg.obj;
                            doPickPhotoAction();
                            break;
                        // 23 comes from takePhotoForVhome, which has already set proportion for
                        // the crop screen.
                        case 23:   //微主页拍照
                            vhomePickPhotoAction();
                            break;
                        // 24 comes from the top_edit bridge method. The editor's TOP_EDIT result
                        // only reloads webView.
                        case 24:   //顶部广告编辑
                            Log.i("top_edit", "top_edit");
                            Intent intent = new Intent(KSYCoreWebViewActivity.this, EditTopAdActivity.class);
                            startActivityForResult(intent, TOP_EDIT);
                            break;
                        // 50 comes from the alipay bridge method. It fetches the payment account
                        // first, and pay starts only after that reply arrives.
                        case 50:   //支付宝支付获取接口
                            get_alipay_account();
                            break;
                        case 12:   //上传版本号
                            Log.i("setVersion---", "setVersion" + version);
                            // The version is pushed into both WebViews, because the bridge call
                            // could have come from either page.
                            webView.loadUrl("javascript:setVersion('" + version + "')");
                            webView_index.loadUrl("javascript:setVersion('" + version + "')");
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        } else {
            Toast.makeText(context, "网络不稳定，请升级网络", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Log.e("share", "onCancel");
        Message msg = new Message();
        msg.what = 0;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform plat, int action,
                           HashMap<String, Object> res) {
        Log.e("share", "onComplete");
        Log.e("onComplete", " msg.what: onComplete:" + plat + "action:" + action);
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }


    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Log.e("share", "onError");
        Log.e("onError", " msg.what: onError arg1：" + action);
        Log.e("onError", " msg.what: onError arg0：" + platform.getName());
        Message msg = new Message();
        msg.what = 1;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        Log.e("share", "handleMessage");
        int what = msg.what;
        Log.e("handleMessage", " msg.what:" + msg.what);
        Log.e("handleMessage", " msg.what: onComplete:" + msg.obj+ " action:" + msg.arg2);
        if (what == 1) {
            Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
            share_fail(5);
        } else if (what == 0) {
            Log.i("msg.obj", "" + msg.obj);
            //判断是否是微信朋友圈分享
            if (msg.obj != null) {
                // The platform's toString is matched against one platform class name, so
                // completions on other platforms show no toast.
                if (msg.obj.toString().contains("cn.sharesdk.wechat.moments.WechatMoments")) {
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
     * On index pages a share press finds this true, clears it, and shareAction sets it back to
     * true at once. Each press therefore reaches shareAction.
     */
    private boolean touchFlag = true;
    /**
     * Ids passed to the page's share functions. top_ad_id comes from getTopAd, and the bottom pair
     * comes from BottomAD's current ad when a share starts. For example, bottom id 12, type 1 and
     * top id 7 produce postShare(12,1,7).
     */
    private String top_ad_id = "";
    private String bottom_ad_id = "";
    private String bottom_ad_type = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back finishes with RESULT_OK and flag "false" on the original intent. A parent that
            // started this screen under WEB_SKIP reloads only for flag "true", which saveTopAds
            // sends.
            case R.id.btn_back:
                Log.d("CoreWeb", "btnBackClick");
                Intent intent2 = getIntent();
                Bundle bundle2 = new Bundle();
                bundle2.putString("flag", "false");
                intent2.putExtras(bundle2);
                this.setResult(RESULT_OK, intent2);
                finish();
                break;
            case R.id.btn_directshare: {
                Log.d("CoreWeb", "btn_directshare");
                directShare();
                break;
            }
            case R.id.btn_edit:
                // Article editing needs the article_edit permission; without it the payment dialog
                // opens. The edit URL replaces every "index" in webUrl with "post/edit", so
                // .../index/42?vl=1 becomes .../post/edit/42?vl=1.
                int article_edit = MyApplication.getInstance().getArticle_edit();
                if (article_edit == 1) {
                    Intent intent11 = new Intent(this, KSYEditAriticleActivity.class);
                    String new_url1 = webUrl.replace("index", "post/edit");
                    urlFlags = LinkJudge.judge(new_url1);
                    if (urlFlags) {
                        intent11.putExtra("posturl", new_url1);
                        startActivityForResult(intent11, editRequestCode);
                    }
                } else {
                    PayDialog dialog = new PayDialog(context);
                    dialog.show();
                }
                break;
            case R.id.btn_add_s:
                // Opens the vhome editor as a new instance of this activity, with every "vhome"
                // replaced by "vhomeEdit". The WEB_SKIP result decides whether this page reloads.
                Intent intent3 = new Intent(this, KSYCoreWebViewActivity.class);
                String new_url = webUrl.replace("vhome", "vhomeEdit");
                Log.i("vhomeedit", "" + new_url);
                urlFlags = LinkJudge.judge(new_url);
                Log.i("add-----", "add");
                Log.i("posturl-----", new_url);
                if (urlFlags) {
                    intent3.putExtra("posturl", new_url);
                    startActivityForResult(intent3, WEB_SKIP);
                }
                break;
            case R.id.invite_btn: {
                share_invite_friend();
                break;
            }
            case R.id.btn_share:
                // The current bottom ad is read on every press, before the branch, so the ids
                // match the ad the strip shows at that moment.
                bottom_ad_id = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_id());
                bottom_ad_type = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_type());
                if (webUrl.contains("yunCard")) {
                    shareYunCard();
                } else if (webUrl.contains("/to_hot_article/")) {
                    shareHistory();
                } else if (webUrl.contains("/index/")) {
                    if (touchFlag) {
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
            case R.id.btn_save_ad:
                if (webUrl.contains("/edit_top_gg/")) {
                    saveTopAds();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("QRCodeFragment", "requestCode:" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == editRequestCode) {
            // With no new post id the plain WebView reloads. Otherwise the old id is the text
            // between "index/" and "?vl". For example, .../index/42?vl=1&hidead=1 with postadId 57
            // becomes .../index/57?vl=1&hidead=1, and that loads into both views. String.replace
            // swaps every occurrence of the old id text.
            if (data == null || TextUtils.isEmpty(data.getStringExtra("postadId"))) {
                webView.reload();
            } else {
                String postadId = data.getStringExtra("postadId");
                Log.i("webUrl----", webUrl);
                Log.i("postadId", postadId);
                int indx = webUrl.indexOf("index/");
                Log.e("Index", "indx:" + indx);
                int endindex = webUrl.indexOf("?vl");
                Log.e("Index", "endindex:" + endindex);
                String sub = webUrl.substring(indx + 6, endindex);
                Log.e("Index", "sub:" + sub);
                webUrl = webUrl.replace(sub, postadId);
                webView.loadUrl(webUrl);
                webView_index.loadUrl(webUrl);
            }
        }
        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            // The crop screen returns the image as a byte-array extra. It is decoded, re-encoded
            // by bitmapToBase64 and sent as a PNG data URI.
            byte[] b = data.getByteArrayExtra("bitmap");
            if (b != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                if (bitmap != null) {
                    Log.i("size:", "" + getBitmapsize(bitmap));
                    base64 = bitmapToBase64(bitmap);
                    base64 = "data:image/png;base64," + base64;
                    Log.d("base64", "base64:" + base64);
                    uploadEditImg(base64);
                }
            }
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_WITH_DATA: {
                    Log.e("CAMERA_WITH_DATA", "CAMERA_WITH_DATA");

                    // The camera wrote its full-size image to TMP_PATH on external storage. The
                    // bounds pass reads the size without allocating pixels, and the size is
                    // estimated at 4 bytes per pixel.
                    String paths = Environment.getExternalStorageDirectory()
                            + "/" + TMP_PATH;

                    BitmapFactory.Options ops = new BitmapFactory.Options();
                    ops.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(paths, ops);
                    long bitmapSize = (long) ops.outWidth * ops.outHeight * 4;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 4;
                    // Above 10,000,000 estimated bytes the image is decoded at a quarter of its
                    // width and height; otherwise at full size. For example, 2000x1500 estimates
                    // 12,000,000 bytes and decodes as 500x375.
                    if (bitmapSize > 10000000) {
                        options.inSampleSize = 4;
                        Log.d("big", "" + bitmapSize);
                    } else {
                        options.inSampleSize = 1;  //减小压缩率
                        Log.d("small", "" + bitmapSize);
                    }
                    options.inTempStorage = new byte[5 * 1024];
                    Bitmap bitMap = BitmapFactory.decodeFile(paths, options);
                    if (bitMap == null) {
                        break;
                    }
                    String base64 = bitmapToBase64(bitMap);
                    base64 = "data:image/jpeg;base64," + base64;
                    Log.d("base64", "base64:" + base64);


                    // takePhotoType starts at 1, the article flow, which uploads the image and
                    // passes the server reply to the page.
                    if (takePhotoType == 1) {   // post article
                        uploadEditImg(base64);
                    } else if (takePhotoType == 3) {  //   card

                    }
                    Log.e("CAMERA_WITH_DATA", "end");

                    break;
                }
                case START_ALBUM_REQUESTCODE: {
                    Log.e("START_ALBUM_REQUESTCODE", "START_ALBUM_REQUESTCODE");
                    // The picked content Uri is decoded, encoded and uploaded by decodeUri.
                    decodeUri(data.getData());
                    break;
                }
                case REQ_CODE_GALLERY: {
                    // Both vhome sources go through readLocalImage to the crop screen. The camera
                    // case uses the Uri saved in vhomePickPhotoAction, because the camera writes
                    // to EXTRA_OUTPUT and this code does not read its result intent.
                    Uri localUri = data.getData();
                    if (localUri != null) {
                        readLocalImage(localUri);
                    }
                    break;
                }
                case REQ_CODE_CAMERA: {

                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                    readLocalImage(mCameraImageUri);
                    break;
                }
                case WEB_SKIP: {
                    // Reloads only when the child sent flag "true", as saveTopAds does. A back
                    // press sends "false".
                    Bundle bundle = data.getExtras();
                    String flag = bundle.getString("flag");
                    if (flag.equals("true")) {
                        webView.reload();
                    }

                    break;
                }
                case TOP_UPDATE: {
                    getTopAd();
                    break;
                }
                case TOP_EDIT:
                    webView.reload();
                    break;
            }
        }
    }


    private void directShare() {
        bottom_ad_id = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_id());
        bottom_ad_type = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_type());
        // The ids are inserted without quotes, so the page receives numbers, for example
        // share_to_friendsCircle(12,1,7).
        webView_index.loadUrl("javascript:share_to_friendsCircle(" + bottom_ad_id + "," + bottom_ad_type + "," + top_ad_id + ")");
    }

    private void shareAction() {
        // Resets the toggle described at touchFlag, then asks the index page to share with the
        // same three ids as directShare.
        touchFlag = true;
        Log.e("xie", "bottom_ad_id" + bottom_ad_id + "bottom_ad_type" + bottom_ad_type + "top_ad_id" + top_ad_id);
        webView_index.loadUrl("javascript:postShare(" + bottom_ad_id + "," + bottom_ad_type + "," + top_ad_id + ")");
    }

    public void shareYunCard() {
        webView.loadUrl("javascript:shareYuncard()");

    }

    public void shareWeiHome() {
        webView.loadUrl("javascript:shareWeiHome()");
    }

    public void share_invite_friend() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String uid = sp.getString("userId", "");
        // userId is inserted without quotes, so it reaches the page as a literal, for example
        // shareFriend(1024). shareHistory instead wraps its domain in single quotes.
        webView.loadUrl("javascript:shareFriend(" + uid + ")");
    }

    public void shareHistory() {
        String domain = MyApplication.getInstance().getDomain();
        webView.loadUrl("javascript:shareFriend('" + domain + "')");
    }

    public void shareHelp() {
        webView.loadUrl("javascript:dataShare()");
    }

    public void saveTopAds() {
        // The save script is sent and the screen closes straight away with flag "true". The toast
        // does not wait for the page to report the result.
        webView.loadUrl("javascript:save_top()");
        Toast savetoast = Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT);
        savetoast.show();
        Intent intent1 = getIntent();
        Bundle bundle1 = new Bundle();
        bundle1.putString("flag", "true");
        intent1.putExtras(bundle1);

        this.setResult(RESULT_OK, intent1);
        finish();
    }


    private void doPickPhotoAction() {
        showPostMenu();
    }

    /*
    底部弹出文章popwindow
     */
    SelectPicPopupWindow menuWindow;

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

    public void showPostMenu() {
        // Item 0 starts the camera into TMP_PATH; any other item opens the album. Both results
        // return to onActivityResult and end in uploadEditImg.
        new AlertDialog.Builder(context)
                .setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        if (paramInt == 0) {    //拍照
                            startCapture();
                        } else {
                            startAlbum();
                        }
                    }
                }).show();
    }

    private void vhomePickPhotoAction() {
        // The camera file goes into the public DCIM/Camera folder and is named from the
        // yyyyMMdd-HHmmss time. Its Uri is kept in mCameraImageUri because the REQ_CODE_CAMERA
        // result is read from that field.
        new AlertDialog.Builder(this)
                .setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        if (paramInt == 0) {
                            Intent localIntent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            mCameraImageUri = Uri.fromFile(new File(IMAGE_SAVE, new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + ".jpg"));
                            localIntent1.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                            Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                            startActivityForResult(localIntent1, REQ_CODE_CAMERA);
                        } else {
                            Intent localIntent2 = new Intent();
                            localIntent2.setType("image/*");
                            localIntent2.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(localIntent2, "选择照片"), REQ_CODE_GALLERY);
                        }
                    }
                }).show();
    }

    //裁剪默认存图片路径
    public Uri mCameraImageUri;

    /*
      *拍照
      */
    private final int CAMERA_WITH_DATA = 2;
    private final int START_ALBUM_REQUESTCODE = 4;
    private final int CROP_RESULT_CODE = 3;

    /**
     * Selects what happens to a camera or album image. Value 1 uploads it for the article page.
     */
    private int takePhotoType = 1;

    /**
     * The camera always writes into the same fixed file, so each capture replaces the previous
     * one. onActivityResult reads the image back from that path.
     */
    private void startCapture() {
        //  用户点击了从照相机获取
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Environment.getExternalStorageDirectory(), TMP_PATH)));


        // start the image capture Intent
        startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    //打开相册
    private void startAlbum() {
        // Tries ACTION_GET_CONTENT first. It falls back to ACTION_PICK on the media store only
        // when no activity can handle the first intent.
        try {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT, null);
            i.setType("image/*");
            startActivityForResult(i, START_ALBUM_REQUESTCODE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                Intent i = new Intent(Intent.ACTION_PICK, null);
                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(i, START_ALBUM_REQUESTCODE);
            } catch (Exception e1) {
                e.printStackTrace();
            }
        }
    }


    public void decodeUri(Uri uri) {
        // Opens the Uri read-only through the content resolver and decodes straight from its file
        // descriptor. The finally block closes the descriptor on every path.
        ParcelFileDescriptor parcelFD = null;
        try {
            parcelFD = getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor imageSource = parcelFD.getFileDescriptor();

            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(imageSource, null, o);

            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                if (width_tmp < 1024
                        && height_tmp < 1024) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            BitmapFactory.Options ops = new BitmapFactory.Options();
            // Same size rule as the camera path: an estimate above 10,000,000 bytes at 4 bytes per
            // pixel decodes with inSampleSize 4, otherwise at full size.
            ops.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(imageSource, null, ops);
            long bitmapSize = (long) ops.outWidth * ops.outHeight * 4;
            if (bitmapSize > 10000000) {
                o2.inSampleSize = 4;
                Log.d("big", "" + bitmapSize);
            } else {
                o2.inSampleSize = 1;  //减小压缩率
                Log.d("small", "" + bitmapSize);
            }
            o2.inTempStorage = new byte[5 * 1024];
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(imageSource, null, o2);


            Log.d("size:", "" + getBitmapsize(bitmap));
            String base64 = bitmapToBase64(bitmap);
            base64 = "data:image/jpeg;base64," + base64;
            Log.d("base64", "base64:" + base64);


            if (takePhotoType == 1) {   // post article
                uploadEditImg(base64);
            } else if (takePhotoType == 3) {  //   card

            }
            Log.e("START_ALBUM_REQUESTCODE", "end");

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (parcelFD != null)
                    parcelFD.close();
            } catch (IOException e) {
            }
        }
    }

    public long getBitmapsize(Bitmap bitmap) {
        // Row stride times height, which is the byte size of the pixel buffer. Here it is only
        // used for logging.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Compresses to PNG, which is lossless, so the quality value of 100 has no effect. The bytes
     * are then Base64-encoded with DEFAULT flags, which add a line break every 76 characters.
     * Returns null for a null bitmap or when a stream call throws.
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
     * Posts the data URI as the form field "base64". The reply's msg field is passed back to the
     * plain WebView as acceptImg('<msg>'). A reply that does not parse, or has no msg, is only
     * logged.
     */
    public void uploadEditImg(String base64img) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/android/img/";
        RequestParams params = new RequestParams();
        params.put("base64", base64img);
        Log.i("base64img", base64img);

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                for (int j = 0; j < headers.length; j++) {
                    Header header = headers[j];
                }
                String data = new String(bytes);
                Log.e("dsdsdsd", data);
                try {
                    JSONObject object = new JSONObject(data);
                    String msg = object.getString("msg");
                    webView.loadUrl("javascript:acceptImg('" + msg + "')");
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

    private void readLocalImage(Uri uri) {
        if (uri != null) {
            // Sends the Uri, type 3 and the proportion from takePhotoForVhome to the crop screen.
            // The cropped bytes come back under REQ_CODE_CROPPhOTO.
            Intent intent = new Intent(this, KSYCropPhotoActivity.class);
            intent.putExtra(IMAGE_URI, uri);
            intent.putExtra("type", 3);   //微主页
            intent.putExtra("scale", proportion);
            Log.i("scale", proportion);
            startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press (repeat count 0) finishes with flag "false", like the back button.
        // It does not step back through the WebView's history.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            Intent intent2 = getIntent();
            Bundle bundle2 = new Bundle();
            bundle2.putString("flag", "false");
            intent2.putExtras(bundle2);
            this.setResult(RESULT_OK, intent2);
            finish();
            return true;//不会传递给系统
        }
        return super.onKeyDown(keyCode, event);
    }

    final class WVClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("KSYCoreWebViewActivity ", "shouldOverrideUrlLoading url:" + url);
            boolean shouldOverrideUrlLoading = true;
            // mailto, geo and tel links, matched anywhere in the URL, open in a system app, and
            // the WebView does not load them.
            if (url.contains("mailto:") || url.contains("geo:") || url.contains("tel:")) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                KSYCoreWebViewActivity.this.startActivity(i);
            } else {
                // A link that LinkJudge accepts and that differs from webUrl opens in a new
                // instance of this activity, and this view reloads webUrl to stay on its page.
                // Returning true stops the WebView from loading the link itself.
                urlFlags = LinkJudge.judge(url);
                if (urlFlags) {
                    if (!url.equals(webUrl)) {
                        Intent intent = new Intent(KSYCoreWebViewActivity.this, KSYCoreWebViewActivity.class);
                        intent.putExtra("posturl", url);
                        KSYCoreWebViewActivity.this.startActivity(intent);
                        view.loadUrl(webUrl);
                        return true;
                    }
                }

                // A rejected link goes to an external ACTION_VIEW; if no app can open it, the
                // failure is only logged. Only an accepted link equal to webUrl reaches the
                // default handling below.
                if (!urlFlags) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                shouldOverrideUrlLoading = super.shouldOverrideUrlLoading(view, url);
            }
            return shouldOverrideUrlLoading;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("KSYCoreWebViewActivity ", "onPageFinished :url:" + url);
            // Set when any page in either view finishes loading; the field starts as true.
            isloading = false;
            super.onPageFinished(view, url);
        }
    }

    //分享
    class JsOperation {
        Activity mActivity;

        public JsOperation(Activity activity) {
            mActivity = activity;
        }

        /**
         * 点击文章响应事件
         */
        @JavascriptInterface
        public void clickAd(String adId) {
            Log.d("JsOperation", "adId:" + adId);

            Intent adIntent = new Intent(KSYCoreWebViewActivity.this, KSYEditUserAdActivity.class);
            adIntent.putExtra("adID", adId);
            startActivity(adIntent);
        }

        /** 支付**/
        @JavascriptInterface
        public void alipay(String ali_subject, String ali_body, String ali_price) {
            price = ali_price;
            subject = ali_subject;
            body = ali_body;
            Message message = new Message();
            message.what = 50;
            handler.sendMessage(message);
        }

        // 分享到朋友圈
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
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked on the UI thread inside the runnable, so the check and the window
                    // setup happen together on the same thread.
                    if (!showShare) {
                        View view = findViewById(R.id.view);

                        showMoreWindow(view);

                        ShareModel model = new ShareModel();
                        model.setImageUrl(shareImageurl);
                        model.setText(ShareText);
                        model.setTitle(shareTitle);
                        model.setUrl(shareUrl);
                        model.setShareType(Platform.SHARE_WEBPAGE);

                        // Share parameters are set on the menu after showMoreWindow has registered
                        // this activity as its platform listener.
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

        // 直接分享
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
                    model.setShareType(Platform.SHARE_WEBPAGE);
                    model.setUrl(shareUrl);
                    share.initShareParams(model);

                    share.setCopyUrl(shareUrl);
                    share.sendTimelineMsg();
                }
            });
        }

        //分享历史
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

                    share.showAtLocation(findViewById(R.id.mainLayout),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
                }
            });

        }

        @JavascriptInterface
        public void takePhoto() {
            // Passes the request to handler case 22, which opens the camera or album chooser.
            Log.e("takePhoto", "takePhoto");
            Message message = new Message();
            message.what = 22;
            handler.sendMessage(message);
        }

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


    /**
     * Creates and initialises the share menu only once. The listener is set again on every call,
     * and this activity is also given to MyApplication as the platform listener.
     */
    private void showMoreWindow(View parent) {
        if (mMoreWindow == null) {
            mMoreWindow = new MoreWindow(this);
            mMoreWindow.init();
        }
        mMoreWindow.setPlatformActionListener(this);
        MyApplication.getInstance().setPlatformActionListener(this);
    }

    /**
     * Reports a failed share with a GET carrying the user id, app and OS versions, device model,
     * network type, the reason code and type 2, with an empty url. Every call in this class passes
     * reason 5. The reply is only logged.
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
        Log.i("app_version----", "" + version);
        Log.i("system_version---", Build.VERSION.RELEASE);
        Log.i("device---", Build.MODEL);
        Log.i("net_status---", NetWorkUtil.GetNetworkType(this));
        Log.i("reason---", "" + reason);
        Log.i("url---", "");

        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);
                    int status = object.getInt("status");
                    if (status == 200) {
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
     * Fetches partner, seller and private key for this app's mark into the static fields; the
     * seller comes from the "count" key. On status 200 it shows alipay_view and calls pay. Any
     * other status, or JSON that does not parse, ends the flow with nothing shown.
     */
    public void get_alipay_account() {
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
                    int status = object.getInt("status");
                    Log.i("status---", "" + status);
                    if (status == 200) {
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
     * If any credential is empty, an alert appears whose only button finishes the activity.
     * Otherwise the order is signed, the signature URL-encoded, and sign and sign_type appended.
     * PayTask.pay blocks until the payment screen returns, so it runs on a new thread, and the
     * result goes to the handler as SDK_PAY_FLAG.
     */
    public void pay(View v) {
        if (TextUtils.isEmpty(PARTNER) || TextUtils.isEmpty(RSA_PRIVATE)
                || TextUtils.isEmpty(SELLER)) {
            new AlertDialog.Builder(this)
                    .setTitle("警告")
                    .setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialoginterface, int i) {
                                    finish();
                                }
                            }).show();
            return;
        }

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
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();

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
     * Records each payment attempt, successful or not, with price, subject, body, the trade_no
     * from getOutTradeNo, and the SDK's status code and memo. sell_type 2, time 365 and type 1 are
     * always sent as fixed values.
     */
    private void alipay_sell(String code, String message) {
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
                try {
                    JSONObject object = new JSONObject(data);
                    int status = object.getInt("status");
                    Log.i("status---", "" + status);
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
     * Shows the payment SDK's version string in a toast.
     */
    public void getSDKVersion() {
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
        orderInfo += "&notify_url=" + "\"" + "http://notify.msp.hk/notify.htm"
                + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Every value is wrapped in double quotes and joined with '&' in this fixed order. pay
        // signs exactly this string and then appends the signature, so the signed part and the
        // sent part are the same text.
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 生成商户订单号
     */
    private String getOutTradeNo() {
        // A ten-character MMddHHmmss stamp is followed by a random int and cut to 15 characters,
        // so the int adds only its first five characters. For example, 1234567890 adds 12345 and
        // -98765 adds -9876. The result is also stored in trade_no.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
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
        // Signs the whole order string with RSA through SignUtils, using the private key fetched
        // by get_alipay_account.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        // Appended after the signature in pay.
        return "sign_type=\"RSA\"";
    }

    /**
     * Base address for the API calls in this class, except loadUserAds, which writes out its full
     * address.
     */
    private String api = "https://api.m.shareapp.example";
    private Boolean isloading = true;

    /**
     * Fetches the user's bottom ads and rebuilds the shared static BottomAD.adData. The list is
     * cleared before parsing, so if parsing fails partway, the list keeps the entries added so far
     * and refreshBottomAD is not called.
     */
    public void loadUserAds() {
        Log.e("loadUserAds", "loadUserAds");
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.m.shareapp.example/api/ad/models/";
        RequestParams params = new RequestParams();
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        params.put("uid", sp.getString("userId", ""));
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                Log.e("dsdsdsd", data);
                try {

                    JSONObject dataObj = new JSONObject(data);
                    String adslist = dataObj.getString("data");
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
                        // When locAdID holds an id, the matching ad goes to the front with page
                        // index 0, and the others keep their array position as page index. For
                        // example, locAdID "7" and ads [3,7,9] give adData [7,3,9] with page
                        // indexes 0, 0 and 2.
                        if (locAdID.length() > 0) {
                            if (userAd.getAdvertising_id() == Integer.parseInt(locAdID)) {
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
                    // Cleared after each successful parse, so a preferred ad is put first only
                    // once.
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
     * Id of an ad to put first on the next loadUserAds. Empty keeps the server's order.
     */
    private String locAdID = "";

    /**
     * Replaces the contents of the bottom layout with a newly built BottomAD. The local shadows
     * the bottomAD field, which still refers to the view found in onCreate.
     */
    private void refreshBottomAD() {
        BottomAD bottomAD = new BottomAD(context);
        LinearLayout layout = (LinearLayout) findViewById(R.id.bottom_id_layout);
        layout.removeAllViews();
        layout.addView(bottomAD);
    }

    /**
     * On status 200 the msg field is itself a JSON string and is parsed again. ad_id becomes
     * top_ad_id. ad_img is used as-is when it contains "http"; otherwise the app's base URL is put
     * in front, so /upload/a.png becomes the base plus /upload/a.png. The image is then shown in
     * the top view.
     */
    public void getTopAd() {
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
                    int status = object.getInt("status");
                    if (status == 200) {
                        String msg = new String(object.getString("msg"));
                        JSONObject object2 = new JSONObject(msg);
                        top_ad_id = Integer.toString(object2.getInt("ad_id"));
                        String top_url = "";
                        if (object2.getString("ad_img").contains("http")) {
                            top_url += object2.get("ad_img");
                        } else {
                            top_url += MyApplication.getInstance().getUrl() + object2.getString("ad_img");
                        }
                        showImage.top_show(top_url, top);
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
     * With top-ad edit permission, the editor opens under TOP_UPDATE so the image is fetched again
     * afterwards. A member without permission only sees the lock toast, and anyone else gets the
     * payment dialog.
     */
    public void top_can_edit(int top_ad_edit, int is_member) {
        if (top_ad_edit == 1) {
            Intent intentAddImage = new Intent(context, EditTopAdActivity.class);
            startActivityForResult(intentAddImage, TOP_UPDATE);
        } else if (is_member == 1) {
            Toast top_toast = Toast.makeText(context, "您的广告已被企业主锁定", Toast.LENGTH_SHORT);
            top_toast.show();
        } else {
            PayDialog pay = new PayDialog(context);
            pay.show();
        }


    }
}
