/*
 * Hosts a web page in a WebView and lets the page's JavaScript call native features through the
 * "client" bridge: payment, version lookup, social sharing and photo upload. Bridge methods store
 * their arguments in activity fields and then post a numbered message to the Handler built in
 * onCreate, or use runOnUiThread, so the UI work runs on the main thread. Payment runs
 * get_alipay_account, then pay, then a background PayTask, then an SDK_PAY_FLAG message, and
 * alipay_sell records the outcome on the server. Photos are picked or captured, then cropped or
 * downscaled in place, turned into a base64 string, posted by uploadEditImg, and the server's
 * reply goes back into the page through acceptImg. ShareSDK callbacks are routed through UIHandler
 * into handleMessage, which reports the result and closes the share panel.
 */
package com.dalvetor.weixinjiafenwang.activitys;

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
import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.alipaySDK.PayResult;
import com.dalvetor.weixinjiafenwang.alipaySDK.SignUtils;
import com.dalvetor.weixinjiafenwang.common.CookieHelper;
import com.dalvetor.weixinjiafenwang.common.LinkJudge;
import com.dalvetor.weixinjiafenwang.common.MyApplication;
import com.dalvetor.weixinjiafenwang.customView.SelectPicPopupWindow;
import com.dalvetor.weixinjiafenwang.socialShare.ShareModel;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the ShareSDK PlatformActionListener so share results arrive here, and
 * Handler.Callback so UIHandler can hand those results to handleMessage on the main thread.
 */
public class End_WebActivity extends Activity   implements View.OnClickListener, PlatformActionListener, Handler.Callback{

    private View alipay_view;
    /**
     * Folder for photos from the camera option in vhomePickPhotoAction; each file is named from
     * the capture time, and the path is computed once when the class loads.
     */
    public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";
    /**
     * price, subject and body are filled by the page's alipay bridge call and reused in
     * getOrderInfo and alipay_sell; trade_no is set by getOutTradeNo and later reported by
     * alipay_sell.
     */
    private String trade_no, price, subject, body;
    private WebView webView;
    private ProgressBar bar;
    private TextView index_title;
    /**
     * Checked by shareAritcle, which opens the share panel only while this is false; it is cleared
     * on dismiss, on pause and after each share callback.
     */
    private Boolean showShare;
    private Button btn_share;
    /**
     * These four values are stored by shareAritcle before the panel opens, then copied into the
     * ShareModel.
     */
    private String ShareText;
    private String shareUrl;
    private String shareTitle;
    private String shareImageurl;
    /**
     * Created at the end of onCreate on the main thread; bridge methods post codes 50, 12 and 23
     * to it, and the payment thread posts SDK_PAY_FLAG.
     */
    private Handler handler;
    /**
     * Written by getVersion on the bridge thread and read when message 12 pushes it into the page.
     */
    private String version;
    /**
     * Taken from the "url" intent extra; the editRequestCode branch of onActivityResult may
     * rewrite it and reload.
     */
    private String webUrl;
    private RelativeLayout btn_back;
    /**
     * Request code matched first in onActivityResult; that branch reads extras from data without a
     * null check, so the started activity must return an Intent.
     */
    private static int editRequestCode = 1;
    /**
     * Result of the last LinkJudge.judge call: true keeps the link in this WebView, false sends it
     * to LinkJudge.openOutside.
     */
    private boolean urlFlags;
    /**
     * Target crop size in pixels, set by either takePhotoForVhome overload and passed to
     * showImage.cropPhotoToServer once the crop result returns.
     */
    private int width, height;
    /**
     * Stays true until the first onPageFinished; until then shouldOverrideUrlLoading does not call
     * loadUrl itself for in-app links.
     */
    private Boolean isloading = true;
    public static final int REQ_CODE_PHOTO_CROP = 102;
    public static final int REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_CROPPhOTO = 204;
    public static final int REQ_CODE_GALLERY = 201;
    public static final String TMP_PATH = "clip_temp.jpg";
    public static final int TOP_EDIT = 13;
    /**
     * Extra key under which readLocalImage passes the image Uri to KSYCropPhotoActivity; the value
     * must stay exactly as written for the two sides to match.
     */
    public static final String IMAGE_URI = "iamge_uri";
    // 获取上下文对象
    private Context context;

    /**
     * Base address for the image upload, payment info and payment record endpoints.
     */
    private String api = "https://api.appserver.example";

    // 合作商户ID，由服务器下发
    public static String PARTNER;
    // 商户收款账号
    public static String SELLER;
    /**
     * PARTNER, SELLER and RSA_PRIVATE are static, so values loaded by get_alipay_account stay
     * shared by every instance until the next load; pay refuses to run while any of the three is
     * empty.
     */
    public static String RSA_PRIVATE ;

    /**
     * Message code posted by the payment thread with the PayTask result string as obj.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Every method in the shown code uses a local base64 variable that hides this field.
     */
    private String base64;

    /**
     * Set just before the camera starts in vhomePickPhotoAction and read back when REQ_CODE_CAMERA
     * returns, because the camera writes to this file instead of returning the image in data.
     */
    public Uri mCameraImageUri;
    /**
     * CAMERA_WITH_DATA and START_ALBUM_REQUESTCODE serve the startCapture and startAlbum flow,
     * which skips the crop screen and uploads straight away.
     */
    private final int CAMERA_WITH_DATA = 2;// 声明相机请求码
    private final int START_ALBUM_REQUESTCODE = 4;// 声明相册请求码
    private final int CROP_RESULT_CODE = 3;//声明裁剪请求码

    /**
     * Only the value 1 leads to uploadEditImg in the capture and album branches; the shown code
     * never changes it.
     */
    private int takePhotoType = 1; //拍照的用途
    /**
     * Crop ratio string from the page, such as "1" or "0.5", passed to the crop screen as the
     * "scale" extra.
     */
    private String proportion; //图片裁剪比例
    /**
     * Created lazily by showMoreWindow and reused for every later share; lifecycle methods and
     * handleMessage dismiss it when it exists.
     */
    MoreWindow mMoreWindow;
    SelectPicPopupWindow menuWindow;
    @Override
    protected void onStart() {
        Log.d("KSYCoreWebViewActivity", "onStart");
        super.onStart();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Starts ShareSDK on every resume, paired with stopSDK in onDestroy.
        ShareSDK.initSDK(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Closes the share panel and clears showShare when leaving, so a later shareAritcle call
        // can open it again.
        MobclickAgent.onPause(this);
        if(mMoreWindow!=null){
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
        // Returning from another app, such as a share target, hides the panel's progress HUD while
        // the application-wide loading flag is set.
        if(mMoreWindow != null&& MyApplication.getInstance().isloading()){
            mMoreWindow.hideHUD();
        }
        super.onRestart();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end__web);
        showShare=false;
        context = this;
        // init must run before the settings below, since it is where webView is looked up;
        // initItem then wires the buttons found by init.
        init();
        initItem();
        webUrl = getIntent().getStringExtra("url");
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webView.requestFocus();
        // setMixedContentMode exists only from API 21, so it is gated on that flag; compatibility
        // mode lets a secure page load some plain-http content.
        if(MyApplication.IS_ANDROID_21){
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDefaultFontSize(16);
        // Exposes JsOperation to the page as window.client, so page scripts call
        // client.alipay(...), client.getVersion() and so on.
        webView.addJavascriptInterface(new JsOperation(this), "client");
        webView.setWebViewClient(new WVClient());
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                index_title.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A load that starts at 0 makes the bar visible again; 100 hides it with GONE;
                // other values show it only if it was INVISIBLE and then update progress. For
                // example, the sequence 0, 40, 100 gives visible, progress 40, gone.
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
        // The cookie string saved under the "cookie" preference (empty if none) is synced for
        // webUrl just after this load is started.
        webView.loadUrl(webUrl);
        // 同步cookie
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String cookieStr = prefs.getString("cookie", "");
        Log.i("cookie---",cookieStr);
        CookieHelper.synCookies(context, webUrl,cookieStr);
        handler = new Handler() {
            @SuppressWarnings("unused")
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        // PayResult parses the string returned by PayTask.pay into status, result
                        // and memo.
                        PayResult payResult = new PayResult((String) msg.obj);
                        String resultInfo = payResult.getResult();
                        Log.i("payresult---",payResult.toString());
                        Log.i("resultInfo---",resultInfo);
                        Log.i("memo---",payResult.getMemo());
                        Log.i("status---",payResult.getResultStatus());
                        String resultStatus = payResult.getResultStatus();
                        // Runs before the status check, so the server is told about successes,
                        // pending results and failures alike.
                        alipay_sell(payResult.getResultStatus(),payResult.getMemo());
                        // 判断resultStatus 为“9000”则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(End_WebActivity.this, "支付成功,请重新登录", Toast.LENGTH_SHORT).show();
                            // On success the activity closes once the toast has been shown.
                            End_WebActivity.this.finish();
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(End_WebActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(End_WebActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case SDK_CHECK_FLAG: {
                        Toast.makeText(End_WebActivity.this, "检查结果为：" + msg.obj,
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Posted by takePhotoForVhome; the picker dialog has to be built on the main
                    // thread, so the bridge cannot show it directly.
                    case 23: {
                        vhomePickPhotoAction();
                        break;
                    }
                    // Posted by the alipay bridge call once price, subject and body have been
                    // stored.
                    case 50 :{
                        //支付流程，先获取阿里支付宝配置信息，再进行支付操作
                        get_alipay_account();
                        break;
                    }
                    case 12 :{
                        // Answers getVersion by calling the page's setVersion function with the
                        // version inside single quotes.
                        webView.loadUrl("javascript:setVersion('" + version + "')");
                        break;
                    }
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }







    @Override
    public void onComplete(Platform plat, int arg1, HashMap<String, Object> arg2) {
        Log.e("share","onComplete");
        Log.e("onComplete", " msg.what: onComplete:" + plat + "action:" + arg1);
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = arg1;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);

    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        Log.e("share","onError");
        Log.e("onError", " msg.what: onError arg1：" + arg1);
        Log.e("onError", " msg.what: onError arg0：" + arg0.getName());
        Message msg = new Message();
        msg.what = 1;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        Log.e("share","onCancel");
        Message msg = new Message();
        msg.what = 0;
        UIHandler.sendMessage(msg, this);
    }


    @Override
    public boolean handleMessage(Message msg) {
        Log.e("share","handleMessage");
        int stringRes = msg.what;
        Log.e("handleMessage", " msg.what:" + msg.what);
        Log.e("handleMessage", " msg.what: onComplete:" + msg.obj + " action:" + msg.arg2);

        if (stringRes == 1) {
            Toast.makeText(End_WebActivity.this, "分享失败", 0).show();

        } else if (stringRes == 0) {
            Log.i("msg.obj",msg.obj+"");
            if(msg.obj!=null){
                // Completions on other platforms produce no toast; they only close the panel
                // below.
                if (msg.obj.toString().contains("cn.sharesdk.wechat.moments.WechatMoments")) {
                    Toast.makeText(End_WebActivity.this, "分享成功", 0).show();
                }
            }else{
                if (mMoreWindow != null) {
                    mMoreWindow.hideHUD();
                }
            }
        }
        if(mMoreWindow!=null){
            showShare=false;
            mMoreWindow.dismiss();
        }
        // Returning false tells the Callback contract this message was not fully consumed.
        return false;
    }

    /**
     * Must run after setContentView, because each lookup returns null before the layout is set.
     */
    public void init() {
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        webView = (WebView) findViewById(R.id.webview);
        bar = (ProgressBar) findViewById(R.id.progress);
        index_title = (TextView) findViewById(R.id.tvTitle);
        btn_share = (Button) findViewById(R.id.btn_share);
    }

    public void initItem() {
        btn_back.setOnClickListener(this);
        btn_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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

    class WVClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("KSYCoreWebViewActivity ", "shouldOverrideUrlLoading url:" + url);
            // The test is a plain contains, so any URL with one of these schemes anywhere in its
            // text is handed to the system through a VIEW intent and never loaded here.
            if (url.contains("mailto:") || url.contains("geo:") || url.contains("tel:")) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                startActivity(intent);
                return true;
            } else {
                // LinkJudge.judge decides whether the link stays in this WebView.
                urlFlags = LinkJudge.judge(url);
                if (urlFlags) {
                    // After the first page has finished, in-app links are loaded explicitly with
                    // view.loadUrl; before that, only the default handling below applies.
                    if (!isloading) {
                        view.loadUrl(url);
                    }
                }
                if (!urlFlags) {
                    // Returning true stops the WebView from loading the link, which
                    // LinkJudge.openOutside handles instead.
                    LinkJudge.openOutside(End_WebActivity.this, url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("KSYCoreWebViewActivity ", "onPageFinished :url:" + url);
            // Set on every finished page, but only its first change from true matters to
            // shouldOverrideUrlLoading.
            isloading = false;
        }
    }


    class JsOperation {
        Activity mActivity;

        public JsOperation(Activity activity) {
            mActivity = activity;
        }

        @JavascriptInterface
        public void alipay(String ali_subject, String ali_body, String ali_price) {
            price = ali_price;
            subject = ali_subject;
            body = ali_body;
            android.os.Message message = new android.os.Message();
            message.what = 50;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void getVersion() {
            version = MyApplication.getInstance().getMark();
            android.os.Message message = new android.os.Message();
            message.what = 12;
            handler.sendMessage(message);
            Log.e("getversion","getversion");
            Log.e("version",version);
        }

        @JavascriptInterface
        public void shareAritcle(String urls, String shareTitl, String ShareTex, String shareImageur) {
            Log.d("shareAritcle","shareAritcle");
            shareUrl = urls;
            Log.i("shareUrl",shareUrl);
            ShareText = ShareTex;
            shareImageurl = shareImageur;
            shareTitle = shareTitl;
            Log.i("descption",ShareText);
            Log.i("shareImageurl",shareImageurl);
            Log.i("shareTitle",shareTitle);
            Log.i("shareUrl",shareUrl);


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // While no panel is showing, the panel is created or reused, loaded with a
                    // ShareModel of type 4, registered with MyApplication, shown from the
                    // share_view anchor and given the URL for its copy action; its dismiss
                    // listener clears showShare.
                    if(!showShare){
                        final View view = findViewById(R.id.share_view);
                        showMoreWindow(view);
                        ShareModel model = new ShareModel();
                        model.setImageUrl(shareImageurl);
                        model.setText(ShareText);
                        model.setTitle(shareTitle);
                        model.setUrl(shareUrl);
                        model.setShareType(4);
                        mMoreWindow.initShareParams(model);
                        MyApplication.getInstance().setMoreWindow(mMoreWindow);
                        mMoreWindow.showMoreWindow(view,100);
                        mMoreWindow.setCopyUrl(shareUrl);
                        mMoreWindow.setShareListner(new RoundSpinView.OnShareDismissListener() {

                            @Override
                            public void onShareDismiss() {
                                showShare =false;
                                Log.d("share shareListner","onShareDismiss");
                            }
                        });
                    }
                }
            });


        }

        @JavascriptInterface
        public void takePhotoForVhome(String scale) {
            android.os.Message message;
            Log.e("takePhotoForVhome","takePhtoForVhome");
            proportion = scale;
            if(proportion.equals("1")){
                width = 400;
                height = 400;
            }else if(proportion.equals("2")){
                width = 400;
                height = 200;
            }else if(proportion.equals("0.5")){
                width = 200;
                height = 400;
            }else{
                width = 200;
                height = 200;
            }
            message = new android.os.Message();
            message.what = 23;
            handler.sendMessage(message);
        }
        @JavascriptInterface
        public void takePhotoForVhome(String scale,String _width,String _height){
            android.os.Message message;
            Log.e("takePhotoForVhome","takePhtoForVhome");
            proportion = scale;
                width = Integer.parseInt(_width);
                height = Integer.parseInt(_height);
            message = new android.os.Message();
            message.what = 23;
            handler.sendMessage(message);
        }

    }

    public void shareCard() {
        // Calls the page's share_card function.
        webView.loadUrl("javascript:share_card()");
    }

    private void showMoreWindow(View parent) {
        // The window is built and initialised only once, then reused on later shares.
        if (null == mMoreWindow) {
            mMoreWindow = new MoreWindow(End_WebActivity.this);
            mMoreWindow.init();
        }
        // The listener is reattached and registered app-wide on every call, so share results
        // always come back to this activity.
        mMoreWindow.setPlatformActionListener(this);
        MyApplication.getInstance().setPlatformActionListener(this);
    }

    private void vhomePickPhotoAction() {
        // Item 0 is the camera, which writes to a new time-stamped file under IMAGE_SAVE and
        // returns as REQ_CODE_CAMERA; item 1 opens a gallery chooser that returns as
        // REQ_CODE_GALLERY. Both results go to the crop screen.
        new AlertDialog.Builder(this).setItems(
                new String[]{"拍照", "相册"},
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int which) {
                        if (which == 0) {
                            // 从照相机获取
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            mCameraImageUri = Uri.fromFile(new File(IMAGE_SAVE,
                                    new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + ".jpg"));
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                            Log.d("IMG","mCameraImageUri:"+mCameraImageUri);
                            startActivityForResult(intent, REQ_CODE_CAMERA);
                        } else {
                            //打开图库
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, "选择照片"), REQ_CODE_GALLERY);
                        }
                    }
                }).show();
    }


    // 拍照按钮的监听事件类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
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
     * 开始照相
     */
    private void startCapture() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The full-size photo goes to clip_temp.jpg at the root of external storage, the same path
        // the CAMERA_WITH_DATA branch reads back.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "clip_temp.jpg")));
        startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    /**
     * 开始相册
     */
    private void startAlbum() {
        // Tries ACTION_GET_CONTENT first and, if no activity handles it, falls back to ACTION_PICK
        // on the media store; both return as START_ALBUM_REQUESTCODE.
        try {
            Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT, null); // 指定开放的获取内容
            innerIntent.setType("image/*");
            startActivityForResult(innerIntent, START_ALBUM_REQUESTCODE); // 开始构造相册意图
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                Intent innerIntent = new Intent(Intent.ACTION_PICK, null); // 指定开放的获取内容
                innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(innerIntent, START_ALBUM_REQUESTCODE);
            } catch (Exception ex) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("QRCodeFragment", "requestCode:" + requestCode);

        super.onActivityResult(requestCode, resultCode, data);
        // The blocks below are separate ifs, not else-if, and the crop block runs whatever the
        // resultCode, as long as data is not null.
        if(requestCode == editRequestCode){
            if(!TextUtils.isEmpty(data.getStringExtra("postadId"))){
                String postadId = data.getStringExtra("postadId");
                // Swaps the segment between "index/" and "?vl" for postadId, so webUrl must
                // contain both markers. Example: ".../index/17?vl=2" with postadId "42" gives sub
                // "17" and reloads ".../index/42?vl=2"; replace changes every occurrence of that
                // text in the URL.
                int indx = webUrl.indexOf("index/");
                Log.e("Index", "indx:" + indx);
                int endindex = webUrl.indexOf("?vl");
                Log.e("Index", "endindex:" + endindex);
                String sub = webUrl.substring(indx+6, endindex);
                Log.e("Index", "sub:" + sub);
                webUrl = webUrl.replace(sub, postadId);
                webView.loadUrl(webUrl);
            }else{
                webView.reload();
            }

        }
        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            Log.e("REQ_CODE_CROPPhOTO","REQ_CODE_CROPPhOTO");
            // 从剪切图片返回的数据
            byte[] b = data.getByteArrayExtra("bitmap");
            if (b != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, (b.length));
                if (null != bitmap) {
                    showImage.cropPhotoToServer(b,width,height,webView);
                }
            }
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TOP_EDIT: {
                    webView.reload();
                    break;

                }
                case REQ_CODE_GALLERY: { //相册选择
                    // Gallery and camera results both go to the crop screen through
                    // readLocalImage; only the gallery result carries its Uri in data.
                    Uri uri = data.getData();
                    if(uri != null){
                        readLocalImage(uri);
                    }
                    break;
                }
                case REQ_CODE_CAMERA: {  //拍照模块
                    Log.d("CardAd","mCameraImageUri:"+mCameraImageUri);
                    readLocalImage(mCameraImageUri);
                    break;
                }
                case CAMERA_WITH_DATA: {
                    Log.e("CAMERA_WITH_DATA","CAMERA_WITH_DATA");
                    String paths = Environment.getExternalStorageDirectory() + "/clip_temp.jpg";
                    BitmapFactory.Options ops = new BitmapFactory.Options();
                    // The first decode reads only the dimensions. The estimate uses 4 bytes per
                    // pixel: 4000x3000 gives 48,000,000, over 10,000,000, so the image is decoded
                    // at sample size 4 (1000x750), while 1500x1500 gives 9,000,000 and is decoded
                    // at full size.
                    ops.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(paths, ops);
                    long bitmapSize = (long) ops.outWidth * ops.outHeight * 4;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 4;
                    if (bitmapSize > 10000000) {
                        options.inSampleSize = 4;
                        Log.d("big",(bitmapSize + ""));
                    } else {
                        options.inSampleSize = 1;
                        Log.d("small",(bitmapSize + ""));
                    }
                    // A 5 KB scratch buffer for the decoder.
                    options.inTempStorage = new byte[5 * 1024];
                    Bitmap bitMap = BitmapFactory.decodeFile(paths, options);
                    // A missing or unreadable clip_temp.jpg ends the branch with no upload.
                    if (bitMap == null) {
                        break;
                    }
                    String base64 = bitmapToBase64(bitMap);
                    base64 = "data:image/jpeg;base64," + base64;
                    Log.d("base64","base64:"+base64);
                    if(takePhotoType == 1){
                        uploadEditImg(base64);
                    }else if(takePhotoType == 3){
                    }
                    Log.e("CAMERA_WITH_DATA", "end");
                    break;
                }
                // Album picks from startAlbum skip the crop screen; decodeUri downscales and
                // uploads them directly.
                case START_ALBUM_REQUESTCODE: {
                    Log.e("START_ALBUM_REQUESTCODE", "START_ALBUM_REQUESTCODE");
                    Uri uri = data.getData();
                    decodeUri(uri);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Starts the crop screen with the image Uri, type 3 and the page's ratio string; the result
     * returns as REQ_CODE_CROPPhOTO.
     */
    private void readLocalImage(Uri uri) {
        if(uri != null){
            Intent intent = new Intent(this, KSYCropPhotoActivity.class);
            intent.putExtra(IMAGE_URI, uri);
            intent.putExtra("type",3);
            //图片裁剪比例
            intent.putExtra("scale",proportion);
            Log.i("scale",proportion);
            startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }
    }

    /**
     * 判断bitmap占用内存的大小
     * @param bitmap
     * @return
     */
    public long getBitmapsize(Bitmap bitmap){
        // Pixel memory, found as bytes per row times rows: a 1000x750 ARGB_8888 bitmap has
        // 4000-byte rows, giving 3,000,000.
        return bitmap.getRowBytes()*bitmap.getHeight();
    }

    /**
     * 转换图片成base64
     * @param bitmap
     * @return
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // Compresses to PNG, which is lossless so the quality value has no effect, and encodes the
        // bytes with Base64.DEFAULT, which breaks the output into lines. Returns null for a null
        // bitmap or an IOException.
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
     * Loads an album image through a read-only file descriptor, picks a downscale factor, then
     * converts the result to base64 and uploads it.
     */
    public void decodeUri(Uri uri){
        //从相册加载图片
        ParcelFileDescriptor parcelFD = null;
        try {
            parcelFD = getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor imageSource = parcelFD.getFileDescriptor();
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(imageSource, null, o);
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            // Halves until both sides are under 1024: 4000x3000 becomes 2000x1500 and then
            // 1000x750, ending with scale 4, while 1200x800 stops at 600x400 with scale 2.
            while (true) {
                if (width_tmp < 1024 && height_tmp < 1024) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            BitmapFactory.Options ops = new BitmapFactory.Options();
            ops.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(imageSource,null,ops);
            // The same 4-bytes-per-pixel estimate as the camera branch: above 10,000,000 the
            // sample size is at least 4. So 4000x3000 (48,000,000) uses max(4,4) = 4, and 1200x800
            // (3,840,000) keeps scale 2.
            long bitmapSize = (long) ops.outWidth * ops.outHeight * 4;
            if(bitmapSize>10000000){
                o2.inSampleSize = Math.max(4, scale);
                Log.d("big",(bitmapSize + ""));
            }else{
                o2.inSampleSize = scale;
                Log.d("small",(bitmapSize + ""));
            }
            o2.inTempStorage = new byte[5 * 1024];
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(imageSource, null,o2);
            Log.d("size:",(getBitmapsize(bitmap) + ""));
            String base64 = bitmapToBase64(bitmap);
            base64 = "data:image/jpeg;base64," + base64;
            Log.d("base64","base64:"+base64);
            if(takePhotoType == 1){
                uploadEditImg(base64);
            }else if(takePhotoType == 3){
            }
            Log.e("START_ALBUM_REQUESTCODE", "end");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The descriptor is closed on every path, and an error while closing is ignored.
            try {
                if (parcelFD != null)
                    parcelFD.close();
            } catch (IOException e) {
            }
        }
    }



    /**
     * Posts the data-URI string as the "base64" form field. On success the JSON reply's "msg" is
     * passed into the page's acceptImg function inside single quotes; a reply that is not valid
     * JSON, or has no "msg", is only logged.
     */
    public void uploadEditImg(String base64img){
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api+ "/api/android/img/";
        RequestParams params = new RequestParams();
        params.put("base64",base64img);
        Log.i("base64img",base64img);
        client.post(url,params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------"+statusCode);
                for (int i = 0; i < headers.length; i++) {
                    Header header = headers[i];
                    System.out.println("header------------" + "Name:" + header.getName() + ",--Value:" + header.getValue());
                }
                String data = new String(responseBody);
                Log.e("dsdsdsd", data);
                try {
                    JSONObject dataobj = new JSONObject(data);
                    String msg = dataobj.getString("msg");
                    Log.i("msg",msg);
                    webView.loadUrl("javascript:acceptImg('"+msg+"')");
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
    //支付流程，先获取阿里支付宝配置信息，再进行支付操作
    public void get_alipay_account(){
        String url = api+ "/api/payment/info/";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams parmes = new RequestParams();
        parmes.put("mark",MyApplication.getInstance().getMark());
        parmes.put("type",1);
        client.post(url, parmes,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                System.out.println("statusCode------------------" + statusCode);
                String data = new String(bytes);
                try {
                    JSONObject obj = new JSONObject(data);
                    Log.i("status---",obj.getInt("status")+"");
                    if (obj.getInt("status") == 200) {
                        JSONObject obj2 = new JSONObject(obj.getString("info"));
                        PARTNER = obj2.getString("partner");
                        SELLER = obj2.getString("count");
                        RSA_PRIVATE = obj2.getString("private");
                        Log.i("PARTNER----",PARTNER);
                        Log.i("SELLER----",SELLER);
                        //去支付界面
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
     * Without all three settings, a warning dialog closes the activity on confirm. Otherwise the
     * order string is built and signed, and only the signature is URL-encoded before sign and
     * sign_type are appended. PayTask.pay runs on a new thread and its result returns to the main
     * thread as SDK_PAY_FLAG.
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
                PayTask alipay = new PayTask(End_WebActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo,true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                Log.i("Result-----",""+msg.obj);
                handler.sendMessage(msg);
            }
        };
        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    //阿里支付流程
    private String sign(String content) {
        // Signs the exact order string with the private key loaded from the server; the sign_type
        // pair is appended later and is not covered by the signature.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Builds key="value" pairs joined by &, with subject, body and price inserted as given by the
     * page. Each call makes a new trade number and stores it in trade_no, which alipay_sell later
     * reports, so it should run once per payment.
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

        return orderInfo;
    }

    /**
     * Ten digits of month, day and time, followed by Random.nextInt(), cut to 15 characters. A
     * random value of 987654321 adds "98765"; a negative value adds its minus sign and four
     * digits.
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
     * Reports each payment outcome with the app mark, the stored "userId" preference, the order
     * fields, trade_no and the Alipay status code and memo. The reply is only logged, and a
     * failure is not retried.
     */
    private void alipay_sell(String code,String message){
        String url = api+ "/api/record/payment/";
        RequestParams parmes = new RequestParams();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        AsyncHttpClient client = new AsyncHttpClient();
        parmes.put("mark", MyApplication.getInstance().getMark());
        parmes.put("uid", prefs.getString("userId", ""));
        parmes.put("money",price);
        parmes.put("subject",subject);
        parmes.put("body",body);
        parmes.put("sell_type",2);
        parmes.put("time",365);
        parmes.put("type",1);
        parmes.put("trade_no",trade_no);
        parmes.put("code",code);
        parmes.put("message",message);
        Log.i("mark", MyApplication.getInstance().getMark());
        Log.i("uid", prefs.getString("userId", ""));
        Log.i("money",price);
        Log.i("subject",subject);
        Log.i("body",body);
        Log.i("trade_no",trade_no);
        Log.i("code",code);
        Log.i("message",message);
        client.post(url, parmes,new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                System.out.println("statusCode------------------" + statusCode);
                String content = new String(bytes);
                try {
                    JSONObject obj = new JSONObject(content);
                    Log.i("status---",obj.getInt("status")+"");
                    if (obj.getInt("status") == 200) {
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


}
