/*
 * Hosts a web page given by the "posturl" extra and connects it to native features: sharing, photo
 * capture and upload, ad editing and payment. Some URLs are handed straight to other screens; the
 * rest load in one of two WebViews. "/index/" pages use webView_index inside a scroll view with
 * top and bottom ad areas, and all other pages use webView. Both expose JsOperation as "client";
 * its methods run off the main thread and hand UI work to `handler` via message codes or
 * runOnUiThread. Results return to the page as "javascript:" calls, and onActivityResult carries
 * the photo and edit flows through to upload.
 */
package com.dalvetor.weixinjiafenwang.activitys;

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
import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.WecatAddFans.WecatAddFansActivity;
import com.dalvetor.weixinjiafenwang.alipaySDK.PayResult;
import com.dalvetor.weixinjiafenwang.alipaySDK.SignUtils;
import com.dalvetor.weixinjiafenwang.bean.AdsBean;
import com.dalvetor.weixinjiafenwang.bottomAD.BottomAD;
import com.dalvetor.weixinjiafenwang.common.CookieHelper;
import com.dalvetor.weixinjiafenwang.common.LinkJudge;
import com.dalvetor.weixinjiafenwang.common.MyApplication;
import com.dalvetor.weixinjiafenwang.common.NetWorkUtil;
import com.dalvetor.weixinjiafenwang.customView.SelectPicPopupWindow;
import com.dalvetor.weixinjiafenwang.homepage.PayDialog;
import com.dalvetor.weixinjiafenwang.socialShare.ShareModel;
import com.dalvetor.weixinjiafenwang.socialShare.SharePopupWindow;
import com.dalvetor.weixinjiafenwang.ui.MoreWindow;
import com.dalvetor.weixinjiafenwang.ui.RoundSpinView;
import com.dalvetor.weixinjiafenwang.util.showImage;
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
 * Listens to its own header buttons, receives ShareSDK results as a PlatformActionListener, and
 * acts as the Handler.Callback that UIHandler uses to deliver those results to handleMessage on
 * the main thread.
 */
public class KSYCoreWebViewActivity extends Activity implements View.OnClickListener, PlatformActionListener, Handler.Callback {

    private String shareTitle;
    /**
     * Gates the share button on "/index/" pages: onClick calls shareAction only while this is
     * true, and shareAction sets it back to true.
     */
    private boolean touchFlag = true;

    private String shareUrl;

    /**
     * Shows every page except "/index/" pages; when webView_index is in use, this view is set to
     * GONE.
     */
    private WebView webView;
    /**
     * Loads "/index/" pages inside scrollView_index, between the top ad image and the bottom ad
     * strip.
     */
    private WebView webView_index;

    /**
     * Starts as the "posturl" extra and gains "&hidead=1" on "/index/" pages. onActivityResult
     * rewrites its id segment after an article edit. WVClient compares each navigation against it,
     * so it must always hold the address this screen shows.
     */
    private String webUrl;
    private SharePopupWindow share;

    /**
     * Created at the end of onCreate, and only when webUrl is non-empty. It receives message codes
     * from the JavaScript bridge (12, 22, 23, 24, 50) and the payment result from the pay thread
     * (SDK_PAY_FLAG).
     */
    private Handler handler;

    /**
     * Message code for the raw result string that the pay thread posts after PayTask.pay returns.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Message code whose obj is shown in a toast as a check result; no method here posts it.
     */
    private static final int SDK_CHECK_FLAG = 2;

    // 商户PID
    public static String PARTNER;
    // 商户收款账号
    public static String SELLER;
    // 商户私钥
    public static String RSA_PRIVATE;
    /**
     * The share fields are written on the bridge thread by the share methods, then read inside
     * runOnUiThread when the share model is built.
     */
    private String ShareText;
    private String shareImageurl;
    /**
     * shareAritcle opens its window only while this is false; the window's dismiss listener,
     * handleMessage and onPause all reset it to false.
     */
    private Boolean showShare;
    private Boolean flag;
    /**
     * price, subject and body come from the page's alipay call; getOrderInfo puts them into the
     * signed order, and alipay_sell records them after payment.
     */
    private String price;
    private String subject;
    private String body;
    private View alipay_view;
    SelectPicPopupWindow menuWindow;
    private BottomAD bottomAD;
    private LinearLayout layout;
    private LinearLayout top_ad_layout;
    private ScrollView scrollView_index;
    /**
     * Set by getOutTradeNo while the order is built, then sent to the server by alipay_sell as the
     * payment's trade number.
     */
    private String trade_no;
    /**
     * Written by getVersion on the bridge thread before it posts message 12. The handler reads it
     * on the main thread to call setVersion in the page.
     */
    private String version;
    /**
     * Request code for the vhomeEdit page started from btn_add_s; a returned "flag" of "true"
     * reloads webView.
     */
    private final static int WEB_SKIP = 11;
    public static final int TOP_EDIT = 13;
    /**
     * Request code for the article editor. onActivityResult checks it before testing resultCode,
     * so it must not equal any other request code handled there.
     */
    private static int editRequestCode = 1;
    private Context context;
    private Button top_edit;
    private ImageView top;
    private final static int TOP_UPDATE = 15;
    private ProgressBar bar;
    private TextView titleTextView;

    /**
     * All request codes below share one switch in onActivityResult together with 1, 2, 4, 11, 13
     * and 15, so each value must stay distinct.
     */
    public static final int REQ_CODE_PHOTO_CROP = 102;
    public static final int REQ_CODE_GALLERY = 201;
    public static final int REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_CROPPhOTO = 204;
    /**
     * Intent extra key under which readLocalImage passes the picked image URI to the crop screen.
     */
    public static final String IMAGE_URI = "iamge_uri";

    private final int START_ALBUM_REQUESTCODE = 4;
    private final int CAMERA_WITH_DATA = 2;
    private final int CROP_RESULT_CODE = 3;
    // 1 = 文章图片, 3 = 头部广告图片
    private int takePhotoType = 1;

    /**
     * Set just before the camera is launched with EXTRA_OUTPUT. The image is read back from this
     * URI when REQ_CODE_CAMERA returns, so the field must survive until then.
     */
    public Uri mCameraImageUri;
    /**
     * Fixed file name under the external storage root. startCapture overwrites it on each capture,
     * and the CAMERA_WITH_DATA branch decodes it.
     */
    public static final String TMP_PATH = "clip_temp.jpg";
    /**
     * DCIM/Camera folder for vhome camera shots. It is computed once, when the class is loaded.
     */
    public static final String IMAGE_SAVE =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";
    /**
     * Crop ratio string passed in by the page's takePhotoForVhome; readLocalImage forwards it to
     * the crop screen as "scale".
     */
    private String proportion;
    /**
     * Cleared by WVClient.onPageFinished once any page in either WebView finishes loading.
     */
    private Boolean isloading = true;
    /**
     * top_ad_edit and is_member are shadowed by the parameters of top_can_edit, which instead
     * receives the values held in MyApplication.
     */
    int top_ad_edit = 0;
    int bottom_ad_edit = 0;
    private int is_member = 0;

    /**
     * Id of an ad to pin first in the bottom list. loadUserAds tests its length, moves the
     * matching ad to index 0 and then empties it, so pinning applies to a single load.
     */
    private String locAdID;

    /**
     * Sets locAdID to an empty string so the length test in loadUserAds has a value before any id
     * is stored.
     */
    public KSYCoreWebViewActivity() {
        locAdID = "";
    }

    protected void onStart() {
        Log.d("KSYCoreWebViewActivity", "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume and is paired with stopSDK in onDestroy.
        ShareSDK.initSDK(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
        // Matches the registerReceiver call in onCreate. That call runs before the URL check, so
        // the receiver is registered on every path that reaches here.
        this.unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    protected void onRestart() {
        Log.d("KSYCoreWebViewActivity", "onRestart");
        // Coming back from a share target app can leave progress overlays showing; each one is
        // hidden here if it exists.
        if (share != null && share.isloading) {
            share.hideHUD();
        }
        // This test uses the application-wide loading flag, not a flag held by the window.
        if (mMoreWindow != null && MyApplication.getInstance().isloading()) {
            mMoreWindow.hideHUD();
        }
        if (mProgressHUD != null) {
            mProgressHUD.dismiss();
        }
        super.onRestart();

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default layout shows the plain webView and hides the index scroll view and the
        // bottom ad strip; the "/index/" branch below switches them around.
        setContentView(R.layout.activity_ksycore_webview);
        context = this;
        // The receiver reloads the bottom ad list whenever another screen broadcasts
        // "updata_bottom_ad".
        IntentFilter intentFilter = new IntentFilter("updata_bottom_ad");
        registerReceiver(myBroadcastReceiver, intentFilter);
        bottomAD = (BottomAD) findViewById(R.id.bottom_ad);
        layout = (LinearLayout) findViewById(R.id.bottom_id_layout);
        top_ad_layout = (LinearLayout) findViewById(R.id.top_ad_layout);
        scrollView_index = (ScrollView) findViewById(R.id.scrollView_id);
        webView = (WebView) findViewById(R.id.webview);
        webView_index = (WebView) findViewById(R.id.webview_index);
        webView.setVisibility(View.VISIBLE);
        scrollView_index.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);
        showShare = false;
        Intent intent = getIntent();
        webUrl = intent.getStringExtra("posturl");

        // With no URL, only a toast appears. No listeners are set, nothing loads and `handler`
        // stays null.
        if (webUrl == null || webUrl.length() == 0) {

            Toast.makeText(context, "网络不稳定，请升级网络", Toast.LENGTH_SHORT).show();
        } else {

            // The redirect checks below are separate ifs, not an else-if chain. Each one that
            // matches and passes LinkJudge.judge starts its own screen and calls finish().
            // finish() does not leave onCreate, so the setup after these checks still runs.
            if (webUrl.contains("KSYImageAD")) {
                // urlFlags is a shared field that holds the last LinkJudge.judge result; onCreate,
                // WVClient and onClick all overwrite it.
                urlFlags = LinkJudge.judge(webUrl);
                if (urlFlags) {
                    Log.i("flag", "true");
                    Intent intentAddImage = new Intent(KSYCoreWebViewActivity.this, AddImageActivity.class);
                    startActivity(intentAddImage);
                    KSYCoreWebViewActivity.this.finish();

                }
            }
            if (webUrl.contains("WecatAddFans")) {
                urlFlags = LinkJudge.judge(webUrl);
                if (urlFlags) {
                    Log.i("flag", "true");
                    Intent intentAddImage = new Intent(KSYCoreWebViewActivity.this, WecatAddFansActivity.class);
                    startActivity(intentAddImage);
                    KSYCoreWebViewActivity.this.finish();

                }
            }
            if (webUrl.contains("/card/cardedit/list/")) {
                urlFlags = LinkJudge.judge(webUrl);
                if (urlFlags) {
                    Intent intent2 = new Intent(KSYCoreWebViewActivity.this, End_WebActivity.class);
                    intent2.putExtra("url", webUrl);
                    startActivity(intent2);
                    KSYCoreWebViewActivity.this.finish();

                }
            }
            //判断数据统计的地址
            if (webUrl.contains("history")) { //跳到数据统计页面
                // The segment screen gets two tabs: this statistics URL under "数据统计" and a fixed
                // coupon-log URL under "优惠券领取".
                urlFlags = LinkJudge.judge(webUrl);
                if (urlFlags) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sideName", "数据统计");
                    bundle.putString("url", webUrl);
                    bundle.putString("url2", "https://h5.m.adshare.example/ad/coupon/log/?vl=1");
                    bundle.putString("name2", "优惠券领取");

                    Intent intent2 = new Intent(KSYCoreWebViewActivity.this, KSYSegmentWebActivity.class);
                    intent2.putExtras(bundle);
                    startActivity(intent2);
                    KSYCoreWebViewActivity.this.finish();
                }
            }

            RelativeLayout back = (RelativeLayout) findViewById(R.id.btn_back);
            back.setOnClickListener(this);
            bar = (ProgressBar) findViewById(R.id.ksy_core_progress);

            titleTextView = (TextView) findViewById(R.id.tvTitle);
            // JavaScript must stay enabled for the "client" bridge and for every "javascript:"
            // call this class sends to the page.
            WebSettings s = webView.getSettings();

            s.setJavaScriptEnabled(true);
            webView.requestFocus();
            // setMixedContentMode exists only from API 21, so it is guarded by the application's
            // version flag.
            if (MyApplication.IS_ANDROID_21) {
                s.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            s.setLoadsImagesAutomatically(true);

            s.setBlockNetworkImage(false);
            s.setBlockNetworkLoads(false);
            s.setLoadWithOverviewMode(true);
            s.setSupportZoom(true);
            s.setBuiltInZoomControls(true);

            s.setDomStorageEnabled(true);
            s.setUseWideViewPort(true);

            // The page calls window.client.<method>; on API 17 and later only methods annotated
            // with @JavascriptInterface are visible to it.
            webView.addJavascriptInterface(new JsOperation(this), "client");

            webView.setWebViewClient(new WVClient());

            // One chrome client serves both WebViews. It copies each page title into the header
            // and drives the shared progress bar.
            WebChromeClient wvcc = new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    KSYCoreWebViewActivity.this.titleTextView.setText(title);

                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // Progress 0 shows the bar and 100 hides it as GONE. Other values re-show it
                    // only when it is INVISIBLE, so after a GONE the bar reappears through the 0
                    // case.
                    if (newProgress == 0)
                        bar.setVisibility(View.VISIBLE);

                    if (newProgress == 100) {
                        bar.setVisibility(View.GONE);
                    } else {
                        if (View.INVISIBLE == bar.getVisibility())
                            bar.setVisibility(View.VISIBLE);

                        bar.setProgress(newProgress);
                    }

                }
            };

            webView.setWebChromeClient(wvcc);
            //----------------------------------------首页--------------------------------
            WebSettings s_index = webView_index.getSettings();
            // Mirrors webView's settings on the index WebView. It gets its own JsOperation and
            // WVClient but shares the chrome client above.
            s_index.setJavaScriptEnabled(true);
            webView_index.requestFocus();
            if (MyApplication.IS_ANDROID_21) {
                s_index.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            s_index.setLoadsImagesAutomatically(true);
            s_index.setBlockNetworkImage(false);
            s_index.setBlockNetworkLoads(false);
            s_index.setLoadWithOverviewMode(true);
            s_index.setSupportZoom(true);
            s_index.setBuiltInZoomControls(true);

            s_index.setDomStorageEnabled(true);
            s_index.setUseWideViewPort(true);

            webView_index.addJavascriptInterface(new JsOperation(this), "client");

            webView_index.setWebViewClient(new WVClient());
            webView_index.setWebChromeClient(wvcc);
            //----------------------------------------
            if (webUrl.contains("yunCard")) {

                // Header buttons depend on the first URL substring that matches, in this order;
                // onClick tests btn_share in the same order, so the two chains must stay aligned.
                Button btn = (Button) findViewById(R.id.btn_share);
                btn.setVisibility(View.VISIBLE);
                Button btn_share = (Button) findViewById(R.id.btn_share);
                btn_share.setOnClickListener(this);

            } else if (webUrl.contains("/to_hot_article/")) {
                Log.i("to_hot_article", "to_hot_article");

            } else if (webUrl.contains("/index/")) {
                // Appended after the redirect checks and before the cookie sync and load, so both
                // the loaded URL and later comparisons with webUrl include it.
                webUrl = webUrl + "&hidead=1";

                Button btn = (Button) findViewById(R.id.btn_share);
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(this);
                // Of the two, only the top ad layout is made focusable here; the embedded index
                // WebView is set non-focusable.
                top_ad_layout.setFocusable(true);
                webView_index.setFocusable(false);
                Button btnedit = (Button) findViewById(R.id.btn_edit);
                btnedit.setVisibility(View.VISIBLE);
                btnedit.setOnClickListener(this);
                btn = (Button) findViewById(R.id.btn_directshare);
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(this);
                layout.setVisibility(View.VISIBLE);
                scrollView_index.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                top = (ImageView) findViewById(R.id.top_ads);
                top_edit = (Button) findViewById(R.id.top_edit);
                //--------------------------首页获取默认头部图片----------------
                getTopAd();
                // The edit decision reads the MyApplication flags when the button is tapped, so
                // later payment changes apply without rebuilding the listener.
                top_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        top_can_edit(MyApplication.getInstance().getTop_ad_edit(), MyApplication.getInstance().getIs_member());
                    }
                });
                // Builds the bottom ad strip from the server; the broadcast receiver runs the same
                // call again whenever the ads change.
                loadUserAds();

            } else if (webUrl.contains("/vhome/")) {

                Button btn = (Button) findViewById(R.id.btn_share);
                btn.setVisibility(View.VISIBLE);
                Button btn_share = (Button) findViewById(R.id.btn_share);
                btn_share.setOnClickListener(this);

                // This local RelativeLayout hides the LinearLayout field of the same name inside
                // this branch only.
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_btn_add);
                layout.setVisibility(View.VISIBLE);
                Button btnAdd_s = (Button) findViewById(R.id.btn_add_s);
                btnAdd_s.setOnClickListener(this);

            } else if (webUrl.contains("/edit_top_gg/")) {
                // The top-ad edit page swaps the share button for a save button that calls
                // saveTopAds.
                Button btn = (Button) findViewById(R.id.btn_share);
                btn.setVisibility(View.GONE);
                Button save = (Button) findViewById(R.id.btn_save_ad);
                save.setVisibility(View.VISIBLE);
                save.setOnClickListener(this);
            } else if (webUrl.contains("/help/")) {

                Button btn = (Button) findViewById(R.id.btn_share);
                btn.setVisibility(View.VISIBLE);
                Button btn_share = (Button) findViewById(R.id.btn_share);
                btn_share.setOnClickListener(this);
            } else if (webUrl.contains("/invite_friend/")) { //邀请好友
                // Both invite page variants show the same invite button, which calls
                // share_invite_friend.
                RelativeLayout share_btn = (RelativeLayout) findViewById(R.id.invite_btn);
                share_btn.setVisibility(View.VISIBLE);
                share_btn.setOnClickListener(this);
            } else if (webUrl.contains("/test/invite")) { //邀请好友，去新的h5页面
                RelativeLayout share_btn = (RelativeLayout) findViewById(R.id.invite_btn);
                share_btn.setVisibility(View.VISIBLE);
                share_btn.setOnClickListener(this);
            } else {
                // For any other URL the share button is hidden, and onClick has no branch for it.
                Button btn = (Button) findViewById(R.id.btn_share);
                btn.setVisibility(View.GONE);
            }
            //--------------------同步Cookie----------------------------------
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            // The stored login cookie, or "" if none is saved, is synced for the final webUrl
            // before either WebView loads.
            String cookie = sp.getString("cookie", "");
            CookieHelper.synCookies(context, webUrl, cookie);

            // Uses the same "/index/" test as the layout switch above, so the page loads into
            // whichever WebView is visible.
            if (webUrl.contains("/index/")) {
                webView_index.loadUrl(webUrl);
            } else {
                webView.loadUrl(webUrl);
            }
            // ---begin-----------------------支付宝Handler---------------------------------
            handler = new Handler() {
                // Runs on the main thread. Codes: 1 payment result, 2 check toast, 12 push
                // version, 22 article photo menu, 23 vhome photo menu, 24 open top-ad editor, 50
                // fetch payment credentials.
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case SDK_PAY_FLAG: {
                            // PayResult splits the raw result string returned by PayTask.pay into
                            // its status, result and memo.
                            PayResult payResult = new PayResult((String) msg.obj);

                            String resultInfo = payResult.getResult();

                            Log.i("payresult---", payResult.toString());
                            Log.i("resultInfo---", resultInfo);
                            Log.i("memo---", payResult.getMemo());
                            Log.i("status---", payResult.getResultStatus());

                            String resultStatus = payResult.getResultStatus();
                            // The outcome is reported to the server before the status branch, so
                            // success, pending and failure are all recorded with this order's
                            // price, subject, body and trade_no.
                            alipay_sell(payResult.getResultStatus(), payResult.getMemo());
                            // Status codes are compared as strings. "9000" grants article and
                            // top-ad editing in MyApplication and closes the screen, "8000" means
                            // still being confirmed, and anything else counts as failure.
                            if (TextUtils.equals(resultStatus, "9000")) {
                                MyApplication.getInstance().setArticle_edit(1);
                                MyApplication.getInstance().setTop_ad_edit(1);
                                // The duration 0 passed to these toasts is the value of
                                // Toast.LENGTH_SHORT.
                                Toast.makeText(KSYCoreWebViewActivity.this, "支付成功,请重新登录", 0).show();
                                KSYCoreWebViewActivity.this.finish();
                            } else if (TextUtils.equals(resultStatus, "8000")) {
                                Toast.makeText(KSYCoreWebViewActivity.this, "支付结果确认中", 0).show();
                            } else {
                                Toast.makeText(KSYCoreWebViewActivity.this, "支付失败", 0).show();
                            }

                            break;
                        }
                        case SDK_CHECK_FLAG: {
                            Toast.makeText(KSYCoreWebViewActivity.this, "检查结果为：" + msg.obj, 0).show();
                            break;
                        }
                        case 12:
                            Log.i("setVersion---", "setVersion" + version);

                            // The version is sent to both WebViews wrapped in single quotes, as a
                            // string argument to setVersion.
                            webView.loadUrl("javascript:setVersion('" + version + "')");
                            webView_index.loadUrl("javascript:setVersion('" + version + "')");
                            break;
                        case 22:
                            String obj = (String) msg.obj;
                            doPickPhotoAction();
                            break;
                        case 23:
                            vhomePickPhotoAction();
                            break;
                        case 24:
                            Log.i("top_edit", "top_edit");
                            Intent intentAddImage = new Intent(KSYCoreWebViewActivity.this, EditTopAdActivity.class);
                            // The result comes back as TOP_EDIT, which reloads webView.
                            startActivityForResult(intentAddImage, TOP_EDIT);
                            break;
                        case 50:
                            // Fetches merchant credentials from the server; if they arrive, the
                            // success callback starts pay.
                            get_alipay_account();
                            break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }

            };
            // ---end--------------支付宝Handler--------------------------------------------------
        }

    }


    /**
     * Keeps special schemes and outside links out of this screen, and opens each new in-app link
     * in a fresh instance of this activity.
     */
    final class WVClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("KSYCoreWebViewActivity ", "shouldOverrideUrlLoading url:" + url);

            // contains is used, not a prefix test, so any URL containing one of these scheme
            // strings goes to the system viewer.
            if (url.contains("mailto:") || url.contains("geo:")
                || url.contains("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
                startActivity(intent);
                return true;
            }

            // An in-app URL that differs from webUrl opens a new screen with that URL. For
            // example, with webUrl A and a tapped link B that LinkJudge accepts, B opens in a new
            // screen and this view loads A again.
            urlFlags = LinkJudge.judge(url);
            if (urlFlags) {
                if (!url.equals(webUrl)) {
                    // 站内链接在新页面打开，当前页面保持原地址
                    Intent intent = new Intent(KSYCoreWebViewActivity.this, KSYCoreWebViewActivity.class);
                    intent.putExtra("posturl", url);
                    startActivity(intent);
                    view.loadUrl(webUrl);
                    return true;
                }
            }

            // Links that LinkJudge rejects are passed to LinkJudge.openOutside and never load
            // here.
            if (!urlFlags) {
                LinkJudge.openOutside(KSYCoreWebViewActivity.this, url);
                return true;
            }
            // Reached only when the URL is judged in-app and equals webUrl, so the WebView's
            // default handling loads it.
            return super.shouldOverrideUrlLoading(view, url);
        }

        public void onPageFinished(WebView view, String url) {
            Log.e("KSYCoreWebViewActivity ", "onPageFinished :url:" + url);
            // Set for a finish in either WebView, since both use this client class.
            isloading = false;
            super.onPageFinished(view, url);
        }


    }

    // -------------------------start--------------------分享弹出框-----------------------------
    MoreWindow mMoreWindow;

    /**
     * A cancel arrives as what 0 with no obj and is delivered to handleMessage on the main thread
     * through UIHandler.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        Log.e("share", "onCancel");
        Message msg = new Message();
        msg.what = 0;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * msg.what stays at its default 0, so completion and cancel share code 0; handleMessage tells
     * them apart by obj, which here holds the platform.
     */
    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        Log.e("share", "onComplete");
        Log.e("onComplete", " msg.what: onComplete:" + plat + "action:" + action);
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Errors use what 1, which handleMessage turns into a failure toast and a failure report.
     */
    @Override
    public void onError(Platform platform, int errorCode, Throwable throwable) {
        Log.e("share", "onError");
        Log.e("onError", " msg.what: onError arg1：" + errorCode);
        Log.e("onError", " msg.what: onError arg0：" + platform.getName());
        Message msg = new Message();
        msg.what = 1;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * what 1 shows a failure toast and reports reason 5. what 0 with an obj is a completion;
     * without one it is a cancel, which hides the window's overlay or reports reason 5 if there is
     * no window. Every path then dismisses any open share window and resets showShare.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Log.e("share", "handleMessage");
        int what = msg.what;
        Log.e("handleMessage", " msg.what:" + msg.what);
        Log.e("handleMessage", " msg.what: onComplete:" + msg.obj + " action:" + msg.arg2);
        if (what == 1) {
            Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
            share_fail(5);
        } else if (what == 0) {
            Log.i("msg.obj", msg.obj + "");
            if (msg.obj != null) {
                // The success toast appears only when the platform's string form contains this
                // class name; other completions finish silently.
                if (msg.obj.toString().contains("cn.sharesdk.wechat.moments.WechatMoments")) {
                    Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                }
            } else if (mMoreWindow != null) {
                mMoreWindow.hideHUD();
            } else {
                share_fail(5);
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

    // -------------------------end--------------------分享弹出框-----------------------------
    @Override
    protected void onPause() {
        // Share windows are closed when the screen pauses, so none stay attached to a hidden
        // activity.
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
     * Dispatches taps from the header and action buttons; which buttons are visible was decided by
     * the URL in onCreate.
     */
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back: {
                Log.d("CoreWeb", "btnBackClick");

                // Sends the launching intent back with "flag" = "false". A parent that reloads
                // only on "true", as this class does for WEB_SKIP, therefore keeps its page as it
                // is.
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putString("flag", "false");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();

            }
            break;
            case R.id.btn_share:
                // The current bottom ad's id and type are captured at tap time; the index share
                // calls pass them to the page.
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
            case R.id.btn_add_s: {
                Intent intentAddImage = new Intent(KSYCoreWebViewActivity.this, KSYCoreWebViewActivity.class);
                // Every occurrence of "vhome" in the URL is replaced, and the edit page opens as
                // WEB_SKIP so a "true" result reloads this page.
                String url = webUrl.replace("vhome", "vhomeEdit");
                Log.i("vhomeedit", "" + url);
                urlFlags = LinkJudge.judge(url);
                Log.i("add-----", "add");
                Log.i("posturl-----", url);
                if (urlFlags) {

                    intentAddImage.putExtra("posturl", url);
                    startActivityForResult(intentAddImage, WEB_SKIP);

                }
            }
            break;
            case R.id.btn_save_ad:
                // Saving acts only on the top-ad edit page, the only page where this button is
                // shown.
                if (webUrl.contains("/edit_top_gg/")) {
                    saveTopAds();

                }
                break;
            case R.id.invite_btn: {
                share_invite_friend();
            }
            break;
            case R.id.btn_directshare:
                Log.d("CoreWeb", "btn_directshare");
                directShare();

                break;
            case R.id.btn_edit: {
                // Editing is allowed when MyApplication's article flag is 1, which a "9000"
                // payment sets; otherwise the pay dialog opens. Every "index" in the URL becomes
                // "post/edit" for the editor.
                if (MyApplication.getInstance().getArticle_edit() == 1) {

                    Intent intentAddImage = new Intent(KSYCoreWebViewActivity.this, KSYEditAriticleActivity.class);
                    String url = webUrl.replace("index", "post/edit");
                    urlFlags = LinkJudge.judge(url);
                    if (urlFlags) {
                        intentAddImage.putExtra("posturl", url);
                        startActivityForResult(intentAddImage, editRequestCode);
                    }
                } else {
                    new PayDialog(context).show();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * The bottom and top ad fields are placed unquoted into JavaScript calls, so each is expected
     * to be a number as text. top_ad_id is filled by getTopAd.
     */
    private String bottom_ad_id = "";
    private String bottom_ad_type = "";
    private String top_ad_id = "";
    /**
     * Base address shared by the upload, failure-report, payment and top-ad requests; loadUserAds
     * builds its own full URL.
     */
    private String api = "https://api.m.adshare.example";
    private boolean urlFlags;

    /**
     * Reads the current bottom ad again and calls the page directly. For example, bottom ad 12 of
     * type 2 with top ad 7 produces "javascript:share_to_friendsCircle(12,2,7)".
     */
    private void directShare() {
        bottom_ad_id = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_id());
        bottom_ad_type = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_type());
        webView_index.loadUrl("javascript:share_to_friendsCircle(" + bottom_ad_id + "," + bottom_ad_type + "," + top_ad_id + ")");
    }

    /**
     * Uses the ad ids that onClick captured just before calling this.
     */
    private void shareAction() {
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


    /**
     * The user id is inserted without quotes; with no stored id the call becomes shareFriend().
     */
    public void share_invite_friend() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String uid = sp.getString("userId", "");
        webView.loadUrl("javascript:shareFriend(" + uid + ")");
    }

    /**
     * Unlike share_invite_friend, this passes the domain as a quoted string argument.
     */
    public void shareHistory() {
        String domain = MyApplication.getInstance().getDomain();
        webView.loadUrl("javascript:shareFriend('" + domain + "')");
    }

    public void shareHelp() {
        webView.loadUrl("javascript:dataShare()");
    }

    /**
     * Asks the page to save and then finishes at once with "flag" = "true", so a parent reading
     * the flag reloads. The toast and the finish do not wait for the page's save to complete.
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

    class JsOperation {
        Activity mActivity;

        public JsOperation(Activity activity) {
            this.mActivity = activity;
        }

        @JavascriptInterface
        public void clickAd(String adId) {

            Log.d("JsOperation", "adId:" + adId);
            Intent adIntent = new Intent(KSYCoreWebViewActivity.this, KSYEditUserAdActivity.class);
            adIntent.putExtra("adID", adId);
            startActivity(adIntent);
        }

        @JavascriptInterface
        public void alipay(String ali_subject, String ali_body, String ali_price) {
            price = ali_price;
            subject = ali_subject;
            body = ali_body;
            Message message = new Message();
            message.what = 50;
            handler.sendMessage(message);
        }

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
                    // Opens the window only while no share is showing; the dismiss listener set
                    // below clears the flag.
                    if (!showShare) {
                        View view = findViewById(R.id.view);

                        // Creates the share window on first use and registers this activity as its
                        // result listener.
                        showMoreWindow(view);

                        ShareModel model = new ShareModel();
                        model.setImageUrl(shareImageurl);
                        model.setText(ShareText);

                        model.setTitle(shareTitle);
                        model.setUrl(shareUrl);
                        model.setShareType(4);
                        mMoreWindow.initShareParams(model);

                        // Hands the window to the application singleton so code outside this
                        // activity can reach it.
                        MyApplication.getInstance().setMoreWindow(mMoreWindow);

                        mMoreWindow.showMoreWindow(view, 100);
                        mMoreWindow.setCopyUrl(shareUrl);
                        mMoreWindow.setShareListner(new RoundSpinView.OnShareDismissListener() {
                            public void onShareDismiss() {
                                showShare = false;
                                Log.d("share shareListner", "onShareDismiss");

                            }
                        });
                    }
                }
            });


        }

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
                    model.setShareType(4);
                    model.setUrl(shareUrl);
                    share.initShareParams(model);
                    share.setCopyUrl(shareUrl);
                    share.sendTimelineMsg();
                }
            });
        }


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
                    model.setShareType(4);

                    share.initShareParams(model);

                    share.setCopyUrl(shareUrl);

                    share.setShareListner(new SharePopupWindow.OnShareDismissListener() {
                        public void onShareDismiss() {
                            Log.d("share shareListner", "onShareDismiss");
                        }
                    });
                    share.showShareWindow();
                    share.showAtLocation((View) findViewById(R.id.mainLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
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

    //自定义popwindow弹出方式
    private void showMoreWindow(View v) {
        // The window is created once and reused; the listener is registered again on every call,
        // both on the window and on the application singleton.
        if (mMoreWindow == null) {
            mMoreWindow = new MoreWindow(this);
            mMoreWindow.init();
        }
        mMoreWindow.setPlatformActionListener(this);
        MyApplication.getInstance().setPlatformActionListener(this);
    }


    /**
     * The editor and crop results are handled whatever the resultCode; every case in the switch
     * below runs only on RESULT_OK.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("QRCodeFragment", "requestCode:" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == editRequestCode) {
            // With no new id, the page only reloads. Otherwise the segment between "index/" and
            // "?vl" is replaced with the id, for example ".../index/35?vl=1&hidead=1" with id 40
            // becomes ".../index/40?vl=1&hidead=1", and both WebViews load it.
            if (TextUtils.isEmpty(data.getStringExtra("postadId"))) {
                webView.reload();
            } else {
                String postadId = data.getStringExtra("postadId");
                Log.i("webUrl----", webUrl);
                Log.i("postadId", postadId);
                int indx = webUrl.indexOf("index/");
                Log.e("Index", "indx:" + indx);
                int endindex = webUrl.indexOf("?vl");
                Log.e("Index", "endindex:" + endindex);
                String sub = webUrl.substring(indx + "index/".length(), endindex);
                Log.e("Index", "sub:" + sub);
                // replace changes every occurrence of the old segment text in the URL, not only
                // the one inside the path.
                webUrl = webUrl.replace(sub, postadId);
                webView.loadUrl(webUrl);
                webView_index.loadUrl(webUrl);
            }
        }

        if (requestCode == REQ_CODE_CROPPhOTO) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            // The crop screen returns encoded image bytes under "bitmap"; they are decoded, turned
            // into a data URI and uploaded.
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
        if (resultCode == this.RESULT_OK) {
            switch (requestCode) {
                case CAMERA_WITH_DATA:
                    Log.e("CAMERA_WITH_DATA", "CAMERA_WITH_DATA");
                    // Reads the file that startCapture told the camera to write.
                    String path = Environment.getExternalStorageDirectory() + "/" + TMP_PATH;
                    BitmapFactory.Options ops = new BitmapFactory.Options();
                    // A bounds-only decode reads the size without loading pixels, and the estimate
                    // allows 4 bytes per pixel. A 4000x3000 photo gives 48,000,000, which is over
                    // 10,000,000, so it is sampled by 4 to 1000x750. The long cast keeps the
                    // multiply from overflowing int.
                    ops.inJustDecodeBounds = true;


                    BitmapFactory.decodeFile(path, ops);
                    long bitmapSize = (long) ops.outWidth * ops.outHeight * 4;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // This first value is overwritten in both branches below.
                    options.inSampleSize = 4;
                    if (bitmapSize > 10000000) {
                        options.inSampleSize = 4;
                        Log.d("big", "" + bitmapSize);
                    } else {
                        options.inSampleSize = 1;
                        Log.d("small", "" + bitmapSize);
                    }
                    // Gives the decoder a 5 KB scratch buffer.
                    options.inTempStorage = new byte[5 * 1024];

                    Bitmap bitMap = BitmapFactory.decodeFile(path, options);
                    // A failed decode ends this case without any upload.
                    if (bitMap == null) {
                        break;
                    }
                    String base64 = bitmapToBase64(bitMap);
                    base64 = "data:image/jpeg;base64," + base64;
                    Log.d("base64", "base64:" + base64);
                    // Uploaded only when takePhotoType is 1, its value in this class.
                    if (takePhotoType == 1) {
                        uploadEditImg(base64);
                    } else if (takePhotoType == 3) {
                    }
                    Log.e("CAMERA_WITH_DATA", "end");
                    break;

                case START_ALBUM_REQUESTCODE:
                    Log.e("START_ALBUM_REQUESTCODE", "START_ALBUM_REQUESTCODE");

                    // Album picks are scaled and uploaded directly by decodeUri, without the crop
                    // step.
                    decodeUri(data.getData());
                    break;
                case WEB_SKIP:
                    // The child returns "flag"; only "true" reloads, and the back paths send
                    // "false".
                    Bundle bundle = data.getExtras();
                    String flag = bundle.getString("flag");
                    if (flag.equals("true")) {
                        webView.reload();
                    }
                    break;
                case TOP_EDIT:
                    webView.reload();
                    break;
                case TOP_UPDATE:
                    // Reloads the top ad image after the editor started by top_can_edit returns.
                    getTopAd();
                    break;
                // Gallery picks from the vhome flow go through readLocalImage to the crop screen,
                // whose result arrives as REQ_CODE_CROPPhOTO.
                case REQ_CODE_GALLERY: {

                    Uri imageUri = data.getData();
                    if (imageUri != null) {

                        readLocalImage(imageUri);
                    }
                }
                break;
                case REQ_CODE_CAMERA: {
                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                    // Uses the URI stored before launch, since the camera wrote the photo there.
                    readLocalImage(mCameraImageUri);
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * The article photo flow: camera via startCapture or album via startAlbum, both uploaded
     * without cropping.
     */
    private void doPickPhotoAction() {
        showPostMenu();
    }

    /**
     * Item 0 is the camera; any other choice opens the album.
     */
    public void showPostMenu() {
        String[] list = new String[]{"拍照", "相册"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    startCapture();
                } else {
                    startAlbum();
                }
            }
        });
        builder.show();

    }

    /**
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // Closes the popup menu before starting the chosen capture.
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

    /**
     * vhome photos always go through the crop screen: camera shots via mCameraImageUri and
     * REQ_CODE_CAMERA, gallery picks via a chooser and REQ_CODE_GALLERY.
     */
    private void vhomePickPhotoAction() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] bList = {"拍照", "相册"};
        builder.setItems(bList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // The file name is a yyyyMMdd-HHmmss timestamp, so two captures in the same
                    // second get the same name.
                    mCameraImageUri = Uri.fromFile(new File(IMAGE_SAVE, new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + ".jpg"));
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                    Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);

                    startActivityForResult(captureIntent, REQ_CODE_CAMERA);
                } else {
                    Intent pickIntent = new Intent();
                    pickIntent.setType("image/*");
                    pickIntent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(pickIntent, "选择照片"), REQ_CODE_GALLERY);
                }
            }
        });
        builder.show();
    }

    private void startCapture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Every capture reuses the same TMP_PATH file, which CAMERA_WITH_DATA reads back.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), TMP_PATH)));
        startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    /**
     * Tries ACTION_GET_CONTENT first and falls back to ACTION_PICK on the media store when no
     * activity handles the first intent; both return as START_ALBUM_REQUESTCODE.
     */
    private void startAlbum() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
            startActivityForResult(intent, START_ALBUM_REQUESTCODE);
        } catch (ActivityNotFoundException e1) {
            e1.printStackTrace();
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, START_ALBUM_REQUESTCODE);
            } catch (Exception e2) {
                e1.printStackTrace();
            }
        }
    }

    public void decodeUri(Uri uri) {
        ParcelFileDescriptor parcelFD = null;
        try {
            // The descriptor is closed in the finally block on every path.
            parcelFD = this.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor imageSource = parcelFD.getFileDescriptor();

            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(imageSource, null, o);
            int REQUIRED_SIZE = 1024;

            // Halves both sides until both are under 1024, doubling scale each time. 3000x2000
            // becomes 1500x1000 and then 750x500, so scale is 4. If the bounds decode fails, both
            // sizes are -1 and scale stays 1.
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

            // Decode with inSampleSize
            BitmapFactory.Options oo = new BitmapFactory.Options();
            BitmapFactory.Options o1 = new BitmapFactory.Options();
            o1.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(imageSource, null, o1);
            // Same 4-bytes-per-pixel estimate as the camera path: 3000x2000 gives 24,000,000,
            // which is over 10,000,000, so the sample size becomes max(4, 4) = 4.
            long bitmapSize = (long) o1.outWidth * o1.outHeight * 4;

            if (bitmapSize > 10000000) {
                oo.inSampleSize = Math.max(4, scale);
                Log.d("big", "" + bitmapSize);
            } else {
                oo.inSampleSize = scale;
                Log.d("small", "" + bitmapSize);
            }
            oo.inTempStorage = new byte[5 * 1024];
            Bitmap bitmap_temp = BitmapFactory.decodeFileDescriptor(imageSource, null, oo);
            Log.d("size:", "" + getBitmapsize(bitmap_temp));
            String base64 = bitmapToBase64(bitmap_temp);
            base64 = "data:image/jpeg;base64," + base64;
            Log.d("base64", "base64:" + base64);

            // Uploaded only when takePhotoType is 1, as in the camera path.
            if (takePhotoType == 1) {
                uploadEditImg(base64);
            } else if (takePhotoType == 3) {
            }

            Log.e("START_ALBUM_REQUESTCODE", "end");

        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (parcelFD != null) {
                try {
                    parcelFD.close();
                } catch (IOException e) {
                    // Do nothing - file is not open
                }
            }
        }
    }

    /**
     * Bytes per row times rows. A 750x500 ARGB_8888 bitmap has 3000-byte rows, giving 1,500,000.
     * The multiply happens in int before widening to long.
     */
    public long getBitmapsize(Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Holds the last cropped image as a data URI, set in the REQ_CODE_CROPPhOTO branch before
     * upload.
     */
    private String base64;

    /**
     * Always encodes as PNG, whose quality argument Android ignores. Base64.DEFAULT inserts line
     * breaks into the output, and the result is null when the bitmap is null or an IOException
     * occurs.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // written bytes.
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

    //用android-async-http的调用api
    public void uploadEditImg(String base64img) {

        // Posts the data URI as the "base64" field. The handler is created on the main thread, so
        // the async client runs its callbacks there, and WebView calls from them are allowed.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/android/img/";

        RequestParams params = new RequestParams();
        params.put("base64", base64img);
        Log.i("base64img", base64img);
        //请求参数
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {


                for (int i = 0; i < headers.length; i++) {
                    org.apache.http.Header header = headers[i];

                }

                // The server's "msg" value is handed to the page's acceptImg in single quotes, and
                // only webView receives it.
                String data = new String(responseBody);
                Log.e("dsdsdsd", data);
                //后台返回的数据
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String msg = jsonObject.getString("msg");

                    webView.loadUrl("javascript:acceptImg('" + msg + "')");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {

                // A failed upload is only logged; the page gets no call.
                error.printStackTrace();
            }
        });
    }

    private void readLocalImage(Uri uri) {
        // Opens the crop screen with type 3 and the page's ratio; the cropped bytes return under
        // REQ_CODE_CROPPhOTO.
        if (null != uri) {
            Intent intent = new Intent(KSYCoreWebViewActivity.this, KSYCropPhotoActivity.class);
            intent.putExtra(IMAGE_URI, uri);
            intent.putExtra("type", 3);
            intent.putExtra("scale", proportion);
            Log.i("scale", proportion);
            startActivityForResult(intent, REQ_CODE_CROPPhOTO);

        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press counts, since the repeat count must be 0. It returns "flag" =
        // "false" the same way the header back button does.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent=getIntent();
            Bundle bundle=new Bundle();
            bundle.putString("flag", "false");
            intent.putExtras(bundle);
            setResult(RESULT_OK,intent);
            finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends a GET failure report with user id, app and system version, device model, network type,
     * the given reason code, an empty url and type 2. handleMessage passes 5 as the reason.
     */
    public void share_fail(int reason) {

        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/record/fetch/fail/";
        // This local version hides the field of the same name, which the JavaScript bridge uses.
        String version = NetWorkUtil.getVersionName(this);


        RequestParams params = new RequestParams();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        params.put("uid", sp.getString("userId", ""));
        params.put("os", "android");
        params.put("app_version", version);
        params.put("systemVersion", android.os.Build.VERSION.RELEASE);
        params.put("device", android.os.Build.MODEL);
        params.put("net_status", NetWorkUtil.GetNetworkType(this));
        params.put("reason", reason);
        params.put("url", "");
        params.put("type", 2);

        Log.i("uid---", sp.getString("userId", ""));
        Log.i("os---", "android");
        Log.i("app_version----", "" + version);
        Log.i("system_version---", android.os.Build.VERSION.RELEASE);
        Log.i("device---", android.os.Build.MODEL);
        Log.i("net_status---", NetWorkUtil.GetNetworkType(this));
        Log.i("reason---", "" + reason);
        Log.i("url---", "");

        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);
                String data = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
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

    //begin ----------------------获取支付宝pids-----------------------
    public void get_alipay_account() {
        // Posts the app mark with type 1. On status 200, "info" holds JSON as text, so it is
        // parsed a second time; the three values fill the static merchant fields, and the payment
        // view is shown before pay runs.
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
                    JSONObject jsonObject = new JSONObject(data);
                    Log.i("status---", "" + jsonObject.getInt("status"));
                    if (jsonObject.getInt("status") == 200) {
                        JSONObject json = new JSONObject(jsonObject.getString("info"));
                        PARTNER = json.getString("partner");
                        SELLER = json.getString("count");
                        RSA_PRIVATE = json.getString("private");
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
     * If any credential is empty, a warning dialog appears and confirming it closes the screen; no
     * order is built.
     */
    public void pay(View v) {
        if (TextUtils.isEmpty(PARTNER) || TextUtils.isEmpty(RSA_PRIVATE)
            || TextUtils.isEmpty(SELLER)) {
            new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {
                        finish();
                    }
                }).show();
            return;
        }
        // The unsigned order string is signed with RSA_PRIVATE, and the signature is appended
        // after the order fields, followed by the sign type.
        String orderInfo = getOrderInfo();
        String sign = sign(orderInfo);
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
        // PayTask.pay blocks until the payment finishes, so it runs on a new thread and posts its
        // result string to `handler` as SDK_PAY_FLAG.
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
        // 在子线程中调用支付接口
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Posts the payment record. code and message come from PayResult; sell_type 2, time 365 and
     * type 1 are fixed in this method.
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
                    JSONObject jsonObject = new JSONObject(data);
                    Log.i("status---", "" + jsonObject.getInt("status"));
                    if (jsonObject.getInt("status") == 200) {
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
     * get the alipay sdk version. 获取SDK版本
     */
    public void getSDKVersion() {
        // Shows the payment SDK's version string in a toast.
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

        // 未付款交易的超时时间：30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // The result is key="value" pairs joined by "&", for example
        // partner="P"&seller_id="S"&out_trade_no=... . Values go in unescaped, and pay signs this
        // exact text.
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 生成商户订单号
     */
    private String getOutTradeNo() {
        // A 10-character month-day-time stamp is followed by the text of a random int, which may
        // start with "-", and then cut to 15 characters. Only the first five characters of the
        // random part remain.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        // Stored so alipay_sell can report the same number the order carried.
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
        // Delegates to SignUtils with the merchant key taken from get_alipay_account.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        // Appended by pay as the last pair, after the signature.
        return "sign_type=\"RSA\"";
    }
    //end ----------------------获取支付宝pids-----------------------

    //--------加载底部广告列表----------
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver(){
        // Registered in onCreate for "updata_bottom_ad" only; each broadcast reloads the bottom ad
        // list from the server.
        @Override
        public void onReceive(Context context, Intent intent) {

            // 获取Action
            String action = intent.getAction();
            if(action.equals("updata_bottom_ad")){//用户的广告列表更新
                // 重新加载用户的广告列表
                loadUserAds();
            }
        }
    };
    //加载用户的广告资源
    public void loadUserAds() {
        // Fetches the user's ads. The "data" field is a JSON array held as text, and each entry
        // becomes an AdsBean.Ads in the static BottomAD.adData list, in server order.
        Log.e("loadUserAds","loadUserAds");
        AsyncHttpClient client = new AsyncHttpClient();

        String url = "https://api.m.adshare.example/api/ad/models/";

        RequestParams params = new RequestParams();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        params.put("uid", sp.getString("userId", ""));

        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                Log.e("dsdsdsd", data);
                try {

                    JSONObject jsonMain = new JSONObject(data);
                    String adslist = jsonMain.getString("data");
                    Log.d("SampleCircles", "adslist:" + adslist);



                    // The shared list is cleared before the array is parsed; if parsing then
                    // fails, it stays empty and the strip is not rebuilt.
                    BottomAD.adData.clear();
                    JSONArray jsonAr = new JSONArray(adslist);

                    for (int i=0;i<jsonAr.length();i++){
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

                        // The ad matching locAdID goes to index 0 with page index 0. With locAdID
                        // "7" and ids 3, 7, 9 the list becomes 7, 3, 9 with page indexes 0, 0, 2.
                        if(locAdID.length()>0){ //本地转发的广告置顶
                            if(userAd.getAdvertising_id() == Integer.parseInt(locAdID)){
                                userAd.setPageIndex(0);
                                BottomAD.adData.add(0, userAd);
                            }else{
                                userAd.setPageIndex(i);
                                BottomAD.adData.add(userAd);
                            }
                        }else{
                            userAd.setPageIndex(i);
                            BottomAD.adData.add(userAd);
                        }
                    }

                    // Pinning is cleared only after a successful parse; the strip is then rebuilt
                    // from the new list.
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

    //显示底部广告
    private void refreshBottomAD(){
        // Replaces everything in bottom_id_layout with a newly built BottomAD; the bottomAD field
        // keeps the view found in onCreate.
        BottomAD bottomAD = new BottomAD(context);
        LinearLayout layout = (LinearLayout) findViewById(R.id.bottom_id_layout);
        layout.removeAllViews();
        layout.addView(bottomAD);
    }

    /**
     * Fetches the user's top ad. On status 200, "msg" holds JSON as text. ad_id goes to top_ad_id
     * for the share calls, and ad_img is used as-is if it contains "http", otherwise prefixed with
     * the app base URL.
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
                           JSONObject jsonObject = new JSONObject(data);
                           int status = jsonObject.getInt("status");
                           String message = "";
                           String top_url = "";

                           if (status == 200) {
                               message = new String(jsonObject.getString("msg"));
                               JSONObject jobj = new JSONObject(message);
                               top_ad_id = Integer.toString(jobj.getInt("ad_id")) ;
                               if(jobj.getString("ad_img").contains("http")) {
                                   top_url = "" + jobj.get("ad_img");
                               } else {
                                   top_url = MyApplication.getInstance().getUrl() + jobj.getString("ad_img");
                               }
                               // Shows the image in `top`, which is assigned only in the "/index/"
                               // branch of onCreate.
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
        }
        );
    }

    /**
     * The edit flag 1 opens the top-ad editor as TOP_UPDATE, whose result refreshes the image.
     * Otherwise a member sees the locked message and anyone else gets the pay dialog.
     */
    public void top_can_edit(int top_ad_edit,int is_member){
        if(top_ad_edit == 1) {
            Intent intentAddImage = new Intent(context, EditTopAdActivity.class);
            startActivityForResult(intentAddImage, TOP_UPDATE);
        }
        else{
            if(is_member == 1){
                Toast toast = Toast.makeText(context, "您的广告已被企业主锁定", Toast.LENGTH_SHORT);
                toast.show();
            }else {
                new PayDialog(context).show();
            }
        }
    }

    /**
     * Created by showLoading and dismissed in onRestart.
     */
    private com.dalvetor.weixinjiafenwang.customView.ProgressHUD mProgressHUD;

    //页面请求分享数据时显示"加载中"(由 js 线程调用)
    public void showLoading() {
        // Each call makes a new HUD and replaces the reference, so onRestart dismisses only the
        // latest one.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressHUD = com.dalvetor.weixinjiafenwang.customView.ProgressHUD.show(context, "加载中", true, true, null);
            }
        });
    }

    /**
     * Public way to close the screen.
     */
    public void goFinish() {
        finish();
    }

    /**
     * Detaches the WebView from its parent before stopping, clearing and destroying it. null is
     * ignored, and the method is static so it works for any WebView.
     */
    public static void webviewDestroy(WebView webView) {
        if (webView == null) {
            return;
        }
        if (webView.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }
}
