/*
 * Hosts a web page given by the intent extra "url" and bridges it to native photo, share and
 * payment features. JavaScript calls on the "client" object store their arguments in activity
 * fields and post message codes to handler, or run UI work through runOnUiThread, so native work
 * runs on the main thread. Photos go through a camera or gallery picker, then a crop activity and
 * an upload helper, or are turned into base64 and posted to the server, with the image URL handed
 * back to the page's acceptImg function. A payment call fetches merchant fields from the server,
 * builds and signs an order string, runs PayTask on a worker thread and reports its result to the
 * server. Share calls open a MoreWindow, and platform callbacks come back through UIHandler into
 * handleMessage(Message), which closes it.
 */
package com.dalvetor.weidianjin.activitys;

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
import android.webkit.WebSettings;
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
import com.dalvetor.weidianjin.R;
import com.dalvetor.weidianjin.alipaySDK.PayResult;
import com.dalvetor.weidianjin.alipaySDK.SignUtils;
import com.dalvetor.weidianjin.common.CookieHelper;
import com.dalvetor.weidianjin.common.LinkJudge;
import com.dalvetor.weidianjin.common.MyApplication;
import com.dalvetor.weidianjin.customView.SelectPicPopupWindow;
import com.dalvetor.weidianjin.socialShare.ShareModel;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the back and share buttons, its own share-result
 * listener, and the Handler.Callback that UIHandler delivers share results to.
 */
public class End_WebActivity extends Activity implements View.OnClickListener,PlatformActionListener, Handler.Callback{

    private WebView webView;
    //定义uri
    private String webUrl;
    private TextView index_title;

    private ProgressBar bar;
    private RelativeLayout btn_back;
    private Button btn_share;
    /**
     * Stays true until the first onPageFinished, and while true shouldOverrideUrlLoading does not
     * call loadUrl itself for links LinkJudge accepts.
     */
    private Boolean isloading = true;
    MoreWindow mMoreWindow;


    /**
     * Base address for the three POST endpoints used below: image upload, payment info and payment
     * record.
     */
    private String api = "https://api.example";

    SelectPicPopupWindow menuWindow;
    private Context context;

    private Handler handler;
    /**
     * Holds the LinkJudge verdict for the most recent URL seen by WVClient.
     */
    private boolean urlFlags;
    /**
     * Filled by the page's getVersion call just before message code 12, whose handler case writes
     * it into the page.
     */
    private String version;
    /**
     * Scale string from the page; takePhotoForVhome maps it to width and height, and
     * readLocalImage passes it on to the crop activity as "scale".
     */
    private String proportion;
    private String shareImageurl; //分享图片的url
    private String shareUrl;
    private String shareTitle;
    private String ShareText;
    /**
     * Guards shareAritcle so a share window opens only while this is false; onPause, the share
     * callbacks and the window's dismiss listener set it back to false.
     */
    private  Boolean showShare;

    /*****************************************************
     * 头像上传
     */
    public Uri mCameraImageUri;
    /**
     * Request codes for the picker opened by vhomePickPhotoAction; both results go through
     * readLocalImage into the crop activity.
     */
    public static final int REQ_CODE_GALLERY = 201;
    public static final int REQ_CODE_CAMERA = 203;



    public static final int REQ_CODE_PHOTO_CROP = 0X66;
    /**
     * DCIM/Camera folder that receives the timestamped picture taken from vhomePickPhotoAction.
     */
    public static final String IMAGE_SAVE =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+ "/Camera";

    /**
     * Request codes for startCapture and startAlbum; these results skip the crop step and are
     * base64-encoded and posted by uploadEditImg.
     */
    private final int CAMERA_WITH_DATA = 2;
    private final int START_ALBUM_REQUESTCODE = 4;
    /**
     * File name under the external storage root; startCapture tells the camera to write here and
     * the CAMERA_WITH_DATA result reads the same path back.
     */
    public static final String TMP_PATH = "clip_temp.jpg";  //拍照图片
    private final int CROP_RESULT_CODE = 3;
    /**
     * Image results from startCapture and startAlbum are uploaded only while this equals 1.
     */
    private int takePhotoType = 1;

    /**
     * A result with this request code rewrites the id segment of webUrl, or reloads the page when
     * no "postadId" comes back.
     */
    private static int editRequestCode = 1;
    /**
     * A successful result with this code reloads the page.
     */
    public static final int TOP_EDIT = 0x0d;
    /**
     * Extra key under which the source image URI is handed to the crop activity; the crop activity
     * must read the same literal key.
     */
    public static final String IMAGE_URI = "iamge_uri";
    /**
     * The crop activity's result carries the cropped image as a byte array under "bitmap".
     */
    public static final int REQ_CODE_CROPPhOTO = 204;
    /**
     * Target size sent with the cropped bytes to the upload helper; set by either
     * takePhotoForVhome overload.
     */
    private int width;
    private int height;

    /**
     * Set by getOutTradeNo while pay builds the order, then sent by alipay_sell when the result
     * arrives.
     */
    private String trade_no;
    /**
     * Order fields written by the page's alipay call; they feed both getOrderInfo and alipay_sell.
     */
    private String subject; //调用该接口编辑subject
    private String body; //调用该接口时编辑body
    private String price; //商品的价格
    /**
     * Looked up and made visible only once the payment info request succeeds.
     */
    private View alipay_view;
    //定义商户（合作者）身份ID
    public static String PARTNER;
    //定义支付宝账号
    public static String SELLER;
    //定义商户私钥
    public static String RSA_PRIVATE;

    /**
     * Message codes for handler; the page bridge uses the separate codes 12, 23 and 50, so each
     * case in handleMessage stays distinct.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    //拍照、相册弹窗的点击事件
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed before the camera or album is launched, so it is not left
            // open over the returning activity.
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
        // ShareSDK is initialised on every resume and stopped only in onDestroy.
        super.onResume();
        //初始化ShareSDK
        ShareSDK.initSDK(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the share window on pause and clearing showShare lets the next shareAritcle call
        // open a fresh window.
        MobclickAgent.onPause(this);
        if(mMoreWindow != null)
        {
            showShare = false;
            mMoreWindow.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /**
         * 停止ShareSDK
         */
        ShareSDK.stopSDK(this);
    }

    @Override
    protected void onRestart() {
        Log.d("End_WebActivity", "onRestart");
        // When the application reports it is still loading, the share window's progress indicator
        // is hidden on return to this activity.
        if (mMoreWindow != null && MyApplication.getInstance().isloading())
            mMoreWindow.hideHUD();

        super.onRestart();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end__web);
        // Cleared before the page loads so the first shareAritcle call can open the share window.
        showShare = false;
        context = this;
        // init must run before initItem, which sets listeners on the views that init finds.
        init();
        initItem();

        // The address comes only from the launching intent; onActivityResult may later rewrite it
        // for the edit flow.
        webUrl = getIntent().getStringExtra("url");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus(); //this webview support touch dispatch event
        // On API 21 and above, compatibility mode lets an https page load some http content
        // instead of blocking all of it.
        if (MyApplication.IS_ANDROID_21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true); //设置支持缩放
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);

        //进行屏幕自适应
         webView.getSettings().setUseWideViewPort(true); //是否打开页面缩放，适应页面大小
        //设置默认字体大小
        webView.getSettings().setDefaultFontSize(16); //网页字体
        // Exposes JsOperation to the page as window.client; its @JavascriptInterface methods are
        // called off the main thread, which is why they hand work to handler or runOnUiThread.
        webView.addJavascriptInterface(new JsOperation(this), "client");
        webView.setWebViewClient(new WVClient());
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title replaces the header text each time the WebView reports one.
                index_title.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 0 makes the bar visible, 100 hides it with GONE, and every other value,
                // 0 included, is written into the bar; for example 0 shows the bar and sets it to
                // 0, and 100 hides it without setting progress.
                if (newProgress == 0) {
                    bar.setVisibility(View.VISIBLE);
                }
                if (newProgress == 100) {
                    bar.setVisibility(View.GONE);

                } else {
                    // Only INVISIBLE is checked here, so a bar hidden with GONE after a finished
                    // load comes back only through the newProgress == 0 branch.
                    if (View.INVISIBLE == bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(newProgress);
                }
            }

        };
        webView.setWebChromeClient(wvcc);
        webView.loadUrl(webUrl); //静态加载
        //同步cookie
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored cookie string is read from default preferences under "cookie", with an empty
        // string when absent, and synced for webUrl through CookieHelper.
        String cookieStr = preferences.getString("cookie", "");
        CookieHelper.synCookies(context, webUrl, cookieStr);

        //支付宝
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Created on the main thread, so every case runs there: 1 is a payment result, 2 a
                // check result, 12 pushes the version into the page, 23 opens the photo dialog and
                // 50 fetches payment info.
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        // msg.obj is the raw string returned by PayTask.pay on the payment thread.
                        PayResult payResult = new PayResult((String) msg.obj);
                        /**
                         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                         */
                        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                        Log.i("payresult---", payResult.toString());
                        Log.i("resultInfo---", resultInfo);
                        Log.i("memo---", payResult.getMemo());
                        Log.i("status---", payResult.getResultStatus());
                        String resultStatus = payResult.getResultStatus();
                        // The result is reported to the server for every status before the user is
                        // told anything.
                        alipay_sell(payResult.getResultStatus(), payResult.getMemo());


                        // 判断resultStatus 为“9000”则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // On "9000" the user is told to sign in again and the activity is
                            // closed.
                            Toast.makeText(End_WebActivity.this, "支付成功,请重新登录", Toast.LENGTH_SHORT).show();
                            End_WebActivity.this.finish();

                        } else {
                            // 判断resultStatus 为非“9000”则代表可能支付失败
                            // “8000”代表支付结果还在等待确认
                            if (TextUtils.equals(resultStatus, "8000")) {
                                Toast.makeText(End_WebActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                            } else {
                                // 其他值就判断为支付失败
                                Toast.makeText(End_WebActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                            }
                        }
                        break;
                    }
                    case SDK_CHECK_FLAG: {
                        Toast.makeText(End_WebActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 12:
                        // The version is placed between single quotes inside the javascript: URL
                        // and handed to the page's setVersion function.
                        webView.loadUrl("javascript:setVersion('" + version + "')");
                        break;
                    case 23:
                        vhomePickPhotoAction();
                        break;
                    case 50:
                        get_alipay_account();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }

        };

    }

    /**
     * 分享
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // msg.what is left at 0 and obj holds the platform, so handleMessage shows a success toast
        // only when the platform's text names WechatMoments.
        Log.e("share", "onComplete");
        Log.e("onComplete", " msg.what: onComplete:" + platform+ "action:" + action);
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Log.e("share", "onError");
        Log.e("onError", " msg.what: onError arg1：" + action);
        Log.e("onError", " msg.what: onError arg0：" + platform.getName());
        Message msg = new Message();
        // what = 1 makes handleMessage show the failure toast.
        msg.what = 1;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Log.e("share", "onCancel");
        Message msg = new Message();
        // what = 0 with a null obj makes handleMessage hide the share window's progress indicator
        // instead of showing a toast.
        msg.what = 0;
        UIHandler.sendMessage(msg, this);
    }


    @Override
    public boolean handleMessage(Message msg) {
        Log.e("share", "handleMessage");
        int what = msg.what;
        Log.e("handleMessage", " msg.what:" + msg.what);
        Log.e("handleMessage", " msg.what: onComplete:" + msg.obj + " action:" + msg.arg2);
        if (what == 1) {
            Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
        } else if (what == 0) {
            Log.i("msg.obj", msg.obj + "");
            if (msg.obj != null) {
                // The platform is matched by its class name as it appears in toString, so only a
                // Moments share produces the success toast.
                if (msg.obj.toString().contains("cn.sharesdk.wechat.moments.WechatMoments")) {
                    Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                if(mMoreWindow != null)
                {
                    mMoreWindow.hideHUD();
                }
            }
        }
        // Whatever the outcome, the share window is closed and showShare cleared so the page can
        // trigger a new share.
        if(mMoreWindow != null)
        {
            showShare = false;
            mMoreWindow.dismiss();
        }
        return false;
    }



    /**
     * Looks up the views from the layout set in onCreate; it must run after setContentView or
     * every lookup returns null.
     */
    public void init() {
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        webView = (WebView) findViewById(R.id.webview);
        bar = (ProgressBar) findViewById(R.id.progress);
        index_title = (TextView) findViewById(R.id.tvTitle);
        btn_share = (Button)findViewById(R.id.btn_share);
    }

    public void initItem() {
        btn_back.setOnClickListener(this);
        btn_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Back closes the activity; share asks the page to start its share flow.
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

    public void shareCard()
    {
        // Calls the page's share_card function; in this class the share window opens only when the
        // page then calls client.shareAritcle.
        webView.loadUrl("javascript:share_card()");
    }


    /**
     * Creates the share window once and reuses it, and registers this activity as the share
     * listener on both the window and the application on every call.
     */
    private void showMoreWindow(View v)
    {
        if(mMoreWindow == null)
        {
            mMoreWindow = new MoreWindow(this);
            mMoreWindow.init();
        }
        mMoreWindow.setPlatformActionListener(this);
        MyApplication.getInstance().setPlatformActionListener(this);
    }

    /**
     * Decides per link whether it opens in another app, in this WebView, or through the default
     * WebView handling.
     */
    class WVClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("KSYCoreWebViewActivity ", "shouldOverrideUrlLoading url:" + url);

            boolean flag;
            // A URL containing any of these schemes anywhere is handed to the system as an
            // ACTION_VIEW intent and consumed.
            String[] filters = new String[]{"mailto:", "geo:", "tel:"};
            if (url.contains(filters[0]) || url.contains(filters[1]) || url.contains(filters[2])) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
                flag = true;
            } else {
                // Links LinkJudge accepts stay in the WebView and are loaded here directly once
                // the first page has finished; rejected links go to an external app, and a missing
                // handler is only logged.
                urlFlags = LinkJudge.judge(url);
                if (urlFlags && !isloading) {
                    view.loadUrl(url);
                }
                if (!urlFlags) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // The default WebViewClient answer is false, so the WebView then loads an accepted
                // URL itself.
                flag = super.shouldOverrideUrlLoading(view, url);
            }
            return flag;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("KSYCoreWebViewActivity ", "onPageFinished :url:" + url);
            // From the first finished page on, accepted links are loaded explicitly by
            // shouldOverrideUrlLoading.
            isloading = false;
        }
    }


    /**
     * Object bound as "client" in the page; each method stores its arguments in the outer
     * activity's fields before asking the main thread to act on them.
     */
    class JsOperation {

        Activity mActivity;

        public JsOperation(Activity mactivity1) {
            mActivity = mactivity1;
        }

        /**
         * 与js交互时用到的方法，在js里直接调用的
         */
        @JavascriptInterface
        public void alipay(String ali_subject, String ali_body, String ali_price) {
            // The fields are set before the message is posted, because get_alipay_account and
            // later getOrderInfo and alipay_sell read them on the main thread.
            price = ali_price;
            subject = ali_subject;
            body = ali_body;
            Message message = new Message();
            message.what = 50; //支付宝
            handler.sendMessage(message);


        }

        @JavascriptInterface
        public void getVersion() {
            // The version sent back to the page is the application's mark value.
            version = MyApplication.getInstance().getMark();
            Message message = new Message();
            message.what = 12;
            handler.sendMessage(message);
            Log.e("getversion", "getversion");
            Log.e("version", version);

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
                    // Skips opening when showShare is true, so a repeated call does not stack a
                    // second window.
                    if(showShare == false)
                    {

                        View view = findViewById(R.id.share_view);
                        showMoreWindow(view);
                        ShareModel model = new ShareModel();
                        model.setImageUrl(shareImageurl);
                        model.setText(ShareText);
                        model.setTitle(shareTitle);
                        model.setUrl(shareUrl);
                        model.setShareType(4);
                        mMoreWindow.initShareParams(model);
                        MyApplication.getInstance().setMoreWindow(mMoreWindow);
                        mMoreWindow.showMoreWindow(view, 100);
                        mMoreWindow.setCopyUrl(shareUrl);
                        // Dismissing the window clears showShare, allowing the next share call to
                        // open it again.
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

        //选择proportion，自己编辑width,height
        @JavascriptInterface
        public void takePhotoForVhome(String scale) {
            Log.e("takePhotoForVhome", "takePhtoForVhome");
            proportion = scale;
            // Maps the scale string to a crop size: "1" gives 400 by 400, "2" gives 400 by 200,
            // "0.5" gives 200 by 400 and anything else 200 by 200; a null scale throws here before
            // any message is posted.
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


        //自定义编辑尺寸
        @JavascriptInterface
        public void takePhotoForVhome(String scale, String _width, String _height) {
            Log.e("takePhotoForVhome", "takePhtoForVhome");
            proportion = scale;

            // Both sizes must be decimal integer strings; anything else makes parseInt throw
            // NumberFormatException and no message is sent.
            width = Integer.parseInt(_width);
            height = Integer.parseInt(_height);
            Message message = new Message();
            message.what = 23;
            handler.sendMessage(message);


        }
    }

    /*******************************************************
     * 图片选择拍照或相册
     */
    private void vhomePickPhotoAction() {
        // Item 0 takes a new picture and any other item opens a gallery chooser; both results come
        // back to onActivityResult and go on to the crop activity.
        new AlertDialog.Builder(this).setItems(new String[]{"拍照", "相册"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == 0) {
                            // 拍照
                            Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                            // The file name follows the pattern yyyyMMdd-HHmmss.jpg. The URI is
                            // kept in a field because with EXTRA_OUTPUT the camera result intent
                            // need not carry it, and the REQ_CODE_CAMERA case reads it from here.
                            mCameraImageUri = Uri.fromFile(new File(IMAGE_SAVE, new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + ".jpg"));
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                            Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                            startActivityForResult(cameraIntent, REQ_CODE_CAMERA);

                        }
                        else{
                            Intent pickIntent = new Intent();
                            pickIntent.setType("image/*");
                            pickIntent.setAction(Intent.ACTION_GET_CONTENT);
                            // A chooser lets the user pick any app that can return an image; its
                            // URI comes back as the result data.
                            startActivityForResult(Intent.createChooser(pickIntent, "选择照片"), REQ_CODE_GALLERY);

                        }
                    }
                }).show();

    }



    /**
     * The camera writes the full picture to TMP_PATH; the CAMERA_WITH_DATA case decodes that same
     * file and uploads it without cropping.
     */
    private void startCapture() {

        /**

         * 拍照

         */

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), TMP_PATH)));

        startActivityForResult(intent, CAMERA_WITH_DATA);

    }


    /**
     * Tries ACTION_GET_CONTENT first and falls back to ACTION_PICK on the media store when no
     * activity handles it; both use START_ALBUM_REQUESTCODE, so the result path is the same.
     */
    private void startAlbum(){
        try {
            Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT, null); // "android.intent.action.GET_CONTENT"
            String type = "image/*";
            innerIntent.setType(type);
            startActivityForResult(innerIntent, START_ALBUM_REQUESTCODE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                Intent innerIntent = new Intent(Intent.ACTION_PICK, null); // "android.intent.action.PICK"
                String type = "image/*";
                innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, type);
                startActivityForResult(innerIntent, START_ALBUM_REQUESTCODE);
            } catch (Exception e2) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("QRCodeFragment", "requestCode:" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == editRequestCode) {
            if(data != null && !TextUtils.isEmpty(data.getStringExtra("postadId")))

            {
                String postadId = data.getStringExtra("postadId");  // adv_id

                // webUrl must contain both "index/" and "?vl", in that order; for
                // a/index/123?vl=1, indx points at "index/", +6 skips it, endindex points at
                // "?vl", and sub is "123", which is then replaced by postadId.
                int indx = webUrl.indexOf("index/");
                Log.e("Index", "indx:" + indx);
                int endindex = webUrl.indexOf("?vl");
                Log.e("Index", "endindex:" + endindex);
                String sub = webUrl.substring(indx + 6, endindex);
                Log.e("Index", "sub:" + sub);
                // String.replace swaps every occurrence of sub in the URL, not only the segment
                // after "index/".
                webUrl = webUrl.replace(sub, postadId);
                webView.loadUrl(webUrl);
            }
            else{
                webView.reload();
            }

        }



        // The bytes are decoded only to check they form an image; the raw bytes, not the Bitmap,
        // are uploaded with the target width and height and the WebView.
        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            byte[] data_byte = data.getByteArrayExtra("bitmap");
            Bitmap bitmap = null;
            if (data_byte != null) {
                bitmap = BitmapFactory.decodeByteArray(data_byte, 0, data_byte.length);
                // 上传
                if (bitmap != null) {
                    showImage.cropPhotoToServer(data_byte, width, height, webView);
                }
            }
        }


        if(resultCode == RESULT_OK){
            switch (requestCode) {

                case CAMERA_WITH_DATA:{

                    Log.e("CAMERA_WITH_DATA", "CAMERA_WITH_DATA");

                    String path = Environment.getExternalStorageDirectory() + "/" + TMP_PATH;

                    BitmapFactory.Options opts1 = new BitmapFactory.Options();
                    opts1.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, opts1);
                    // Estimates memory at 4 bytes per pixel from a bounds-only decode; for example
                    // 4000 by 3000 gives 48,000,000, above 10,000,000, so inSampleSize becomes 4
                    // and the decode yields 1000 by 750, while 1500 by 1500 gives 9,000,000 and
                    // decodes at full size.
                    long bitmapSize = (long) opts1.outWidth * opts1.outHeight * 4;

                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // The initial value is overwritten in both branches below.
                    opts.inSampleSize = 4;

                    if(bitmapSize>10000000){

                        opts.inSampleSize = 4;

                        Log.d("big", "" + bitmapSize);

                    }else {

                        opts.inSampleSize = 1;

                        Log.d("small", "" + bitmapSize);

                    }

                    // A 5 KB scratch buffer for the decoder.
                    opts.inTempStorage = new byte[5*1024];

                    Bitmap bit = BitmapFactory.decodeFile(path,opts);
                    // An unreadable file ends the case without uploading or notifying the page.
                    if (bit == null) {
                        break;
                    }

                    String base64 = bitmapToBase64(bit);

                    // The base64 text is sent as a data URI, with this prefix in front of it.
                    base64 = "data:image/jpeg;base64," + base64;

                    Log.d ("base64", "base64:" + base64);

                    if(takePhotoType == 1){
                        uploadEditImg(base64);
                    }else if(takePhotoType == 3){

                    }

                    Log.e("CAMERA_WITH_DATA", "end");

                    break;

                }

                case START_ALBUM_REQUESTCODE:{

                    Log.e("START_ALBUM_REQUESTCODE", "START_ALBUM_REQUESTCODE");
                    // The album result is read through its content URI, scaled and uploaded by
                    // decodeUri.
                    decodeUri(data.getData());
                    break;
                }

                case TOP_EDIT:
                {
                    webView.reload();
                    break;
                }
                case REQ_CODE_GALLERY:
                    // The gallery result carries its URI in the intent data, unlike the camera
                    // case below, which uses the URI saved before launch.
                    Uri srcUri = data.getData();
                    if (srcUri != null) {
                        readLocalImage(srcUri);
                    }
                    break;
                case REQ_CODE_CAMERA:
                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                    readLocalImage(mCameraImageUri);
                    break;
            }
        }
    }

    /**
     * Sends the picked image to KSYCropPhotoActivity with type 3 and the current scale; its result
     * returns under REQ_CODE_CROPPhOTO with the cropped bytes.
     */
    private void readLocalImage(Uri srcUri) {

        if (srcUri != null) {


            Intent intent = new Intent(this, KSYCropPhotoActivity.class);
            intent.putExtra(IMAGE_URI, srcUri);
            intent.putExtra("type", 3);
            intent.putExtra("scale", proportion);
            Log.i("scale", proportion);
            startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }
    }
    /**

     * 获取bitmap大小

     */

    public long getBitmapsize(Bitmap bitmap) {

        // Pixel memory is bytes per row times rows; an ARGB_8888 bitmap 1000 pixels wide has
        // 4000-byte rows, so 750 rows give 3,000,000.
        return bitmap.getRowBytes()*bitmap.getHeight();

    }


    /**
     * Returns null for a null bitmap or a failed write, otherwise the PNG bytes as base64; for PNG
     * the quality argument has no effect because that format is lossless.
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

                byte[] bitmapByte = baos.toByteArray();
                // Base64.DEFAULT inserts line breaks into the encoded text, and those breaks are
                // part of what is uploaded.
                result = Base64.encodeToString(bitmapByte, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing a ByteArrayOutputStream again is harmless, so the repeated close in finally
            // has no effect when the try block already closed it.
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

    public  void decodeUri(Uri uri){
        ParcelFileDescriptor parcelFD = null;
        try {
                // The URI is opened read-only; the descriptor stays open for all decodes below and
                // is closed in finally.
                parcelFD = this.getContentResolver().openFileDescriptor(uri, "r");
                FileDescriptor imageSource = parcelFD.getFileDescriptor();

                // 解码图像大小
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(imageSource, null, o);

                int width_tmp = o.outWidth, height_tmp = o.outHeight;
                int scale = 1;
                //保证处理的图片最大的大小
                while (true) {
                    if (width_tmp < 1024 && height_tmp < 1024)
                        break;
                    width_tmp /= 2;
                    height_tmp /= 2;
                    scale *= 2;
                }

                // 生成缩略图
                BitmapFactory.Options opts1 = new BitmapFactory.Options();
                opts1.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(imageSource, null, opts1);
                // The same 10,000,000-byte threshold as the camera path picks inSampleSize 4 or 1
                // from the bounds decode.
                long bitmapSize = (long) opts1.outWidth * opts1.outHeight * 4;


                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 4;

                if(bitmapSize>10000000){

                    opts.inSampleSize = 4;

                    Log.d("big", "" + bitmapSize);

                }else {

                    opts.inSampleSize = 1;

                    Log.d("small", "" + bitmapSize);

                }

                opts.inTempStorage = new byte[5*1024];


                // This full decode reuses the descriptor that the bounds-only decodes above have
                // already read.
                Bitmap bitmap = BitmapFactory.decodeFileDescriptor(imageSource, null, opts);

                Log.d ("size:", "" + getBitmapsize(bitmap));



                String base64 = bitmapToBase64(bitmap);

                base64 = "data:image/jpeg;base64," + base64;

                Log.d ("base64", "base64:" + base64);

                if(takePhotoType == 1){
                    uploadEditImg(base64);
                }else if(takePhotoType == 3){

                }

                Log.e("START_ALBUM_REQUESTCODE", "end");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The descriptor is closed on every path, and an error from close is ignored.
                if (parcelFD != null)
                    parcelFD.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 上传图片
     */
    public void  uploadEditImg(String base64img){
        // Posts the data URI as form field "base64"; on success the response is parsed as JSON,
        // and its "msg" value, the stored image address, is passed to the page's acceptImg
        // function.
        AsyncHttpClient client = new AsyncHttpClient();

        String url = api + "/api/android/img/";

        RequestParams params = new RequestParams();
        params.put("base64", base64img); //图片base64码
        Log.i("base64img", base64img);

        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                System.out.println("statusCode-------------------" + statusCode);
                for (int i = 0; i < headers.length; i++) {
                    Header header1 = headers[i];
                    System.out.println("header------------Name:" + header1.getName() + ",--Value:" + header1.getValue());
                }

                // The response bytes are turned into text with the platform default charset.
                String str = new String(response);
                Log.e("dsdsdsd", str);
                JSONObject obj = null;

                try {
                    obj = new JSONObject(str);
                    // A response without "msg" or with invalid JSON is only logged, and the page
                    // is not told about the upload.
                    String img_url = obj.getString("msg");
                    Log.i("msg", img_url);

                    webView.loadUrl("javascript:acceptImg('" + img_url + "')");

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }



            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] errorResponse, Throwable e) {
                // A failed upload is only logged; the page gets no callback.
                e.printStackTrace();
            }

        });

    }

    /**
     *获取支付宝商户信息
     * 支付宝
     */
    public void get_alipay_account(){
        // Requests merchant settings with the app mark and type 1; on status 200 the partner,
        // seller and key are stored in the static fields and pay starts at once.
        String url =  api + "/api/payment/info/";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("type", 1);

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode------------------" + statusCode);

                //获取response返回的数据
                String info = new String(responseBody);


                JSONObject obj = null;
                try {
                    obj = new JSONObject(info);
                    Log.i("status---", obj.getInt("status")+"");
                    if (obj.getInt("status") == 200) {
                      // "info" is read as a string and parsed as its own JSON object, so the
                      // server sends it as nested JSON text.
                      JSONObject obj1 = new JSONObject(obj.getString("info"));

                        PARTNER = obj1.getString("partner");
                        // The seller account comes from the "count" key of the info object.
                        SELLER = obj1.getString("count");
                        RSA_PRIVATE =  obj1.getString("private");

                        Log.i("PARTNER----",PARTNER);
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });

    }


    /**
     * 支付宝
     */
    public void pay(View v) {
        // All three merchant fields must be non-empty; otherwise a dialog is shown whose button
        // closes the activity, and no order is built.
        if (TextUtils.isEmpty(PARTNER) || TextUtils.isEmpty(RSA_PRIVATE)
                || TextUtils.isEmpty(SELLER)) {
            new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                            finish();
                        }
                    }).show();
            return;
        }
        // 订单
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

        // PayTask.pay blocks until the payment UI returns, so it runs on a new thread and the
        // result string is handed to the main thread through handler with SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(End_WebActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo,true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                Log.i("Result-----", msg.obj+"");
                handler.sendMessage(msg);
            }
        };

        // 异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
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
        orderInfo += "&notify_url=" + "\"" + "http://notify.msp.hk/notify.htm"
                + "\"";

        // 接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间：30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Produces key="value" pairs joined by &, in the order shown, with subject, body and price
        // copied exactly as the page passed them.
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 获取out_trade_no, 也就是商户网站唯一订单号
     *
     */
    private String getOutTradeNo() {
        // The key is a ten-digit month-day-time stamp followed by a random int and cut to 15
        // characters; for example the int 987654321 contributes its first five digits "98765", and
        // a negative int puts a minus sign as the eleventh character.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);

        // Kept in a field so alipay_sell can report the same order number once the payment result
        // arrives.
        trade_no = key;

        Log.i("key----", key);
        return key;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content
     *            待签名订单信息
     */
    private String sign(String content) {
        // Signing uses the static private key fetched by get_alipay_account.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     *
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /********************************************************
     * 支付宝支付信息返回给后台
     */

    private void alipay_sell(String code, String message){
        // Reports the payment outcome with the order fields, the generated trade number, the
        // result status and memo, the app mark and the stored "userId" from default preferences,
        // empty when absent. A status 200 response is only logged, and failures are only printed.
        String url =  api + "/api/record/payment/";

        RequestParams params = new RequestParams();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        AsyncHttpClient client = new AsyncHttpClient();
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("uid", sp.getString("userId", ""));
        params.put("money", price);
        params.put("subject", subject);
        params.put("body", body);
        params.put("sell_type",2);
        params.put("time", 365);
        params.put("type", 1);
        params.put("trade_no", trade_no);
        params.put("code",code);
        params.put("message", message);

        Log.i("mark",  MyApplication.getInstance().getMark());
        Log.i("uid",sp.getString("userId", ""));
        Log.i("money", price);
        Log.i("subject", subject);
        Log.i("body",body);
        Log.i("trade_no", trade_no);
        Log.i("code",code);
        Log.i("message", message);

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode------------------" + statusCode);

                //获取response返回的数据
                String info = new String(responseBody);


                JSONObject obj = null;
                try {
                    obj = new JSONObject(info);
                    Log.i("status---", obj.getInt("status")+"");
                    if (obj.getInt("status") == 200) {
                        Log.i("success---","success");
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
