/*
 * Shows a brand page from a fixed address in a WebView and lets the page's JavaScript call native
 * code through an object named "client". Through that bridge the page can start and stop
 * microphone recording to a file on external storage, open ad editing, hand over payment or photo
 * requests, fetch the app's version mark and open share windows. Bridge calls arrive off the UI
 * thread, so they either post a code to handler or use runOnUiThread before touching views.
 * ShareSDK reports results through onComplete, onError and onCancel, which forward messages to
 * handleMessage to show a toast and dismiss whichever share window is open.
 */
package com.dalvetor.kuosanyun.activitys;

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

import com.dalvetor.kuosanyun.R;
import com.dalvetor.kuosanyun.common.LinkJudge;
import com.dalvetor.kuosanyun.common.MyApplication;
import com.dalvetor.kuosanyun.socialShare.ShareModel;
import com.dalvetor.kuosanyun.socialShare.SharePopupWindow;
import com.dalvetor.kuosanyun.ui.MoreWindow;
import com.dalvetor.kuosanyun.ui.RoundSpinView;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;

/**
 * Serves as the back button's click listener, as the ShareSDK listener for share results and as
 * the Handler.Callback that receives those results again through UIHandler.
 */
public class BrandShowActivity extends Activity implements View.OnClickListener, PlatformActionListener, Handler.Callback{

    /**
     * Created lazily by showMoreWindow and reused on later shares; handleMessage dismisses it
     * after any share result.
     */
    MoreWindow mMoreWindow;
    private RelativeLayout back;
    private WebView webView;
    private boolean isloading;
    private Context context;
    private String webUrl;
    private String proportion;
    private String version;
    /**
     * Set by voiceStart to the external storage root plus /brand.amr, so every recording deletes
     * and overwrites the same file.
     */
    private String FileName = "";
    /**
     * Null whenever no recording is active; voiceEnd, mhandler and onDestroy each release it and
     * set it back to null.
     */
    private MediaRecorder mRecorder = null;// 录音机
    private boolean isRecording = false;
    private Timer timer;
    /**
     * Stops shareAritcle from opening the MoreWindow while this is true; the dismiss listener and
     * handleMessage set it back to false.
     */
    private Boolean showShare = false;
    private String shareImageurl;
    private String shareTitle;
    private String shareUrl;
    private String ShareText;
    /**
     * Holds the LinkJudge.judge result for the last link handled in WVClient.
     */
    private boolean urlFlags;

    private View alipay_view;
    public static String PARTNER = null;
    public static String SELLER = null;
    public static String RSA_PRIVATE = null;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private TextView titleTextView;
    private String subject;
    private String price;
    private String body;

    /**
     * Built in initWebView on the UI thread so bridge methods, which run on another thread, can
     * post codes to it.
     */
    private Handler handler;
    private int height;
    private int width;
    private SharePopupWindow share;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_show);
        context = BrandShowActivity.this;

        // Start page; WVClient also compares links against it to tell the start page apart from
        // links that leave it.
        webUrl = "http://h5.m.kuosanyun.com/brand/show/";

        // init must run first because initWebView uses the webView and titleTextView it looks up.
        init();
        initWebView();
    }

    public void init(){
        webView = (WebView)findViewById(R.id.webView);
        titleTextView = (TextView)findViewById(R.id.titleTextView);

        back = (RelativeLayout)findViewById(R.id.btn_back);
        back.setOnClickListener(this);
    }

    public void initWebView() {

        // JavaScript must be enabled for the page to reach the "client" bridge bound below.
        webView.getSettings().setJavaScriptEnabled(true); //设置可以使用javaScript
        webView.requestFocus();//触摸焦点起作用
        // setMixedContentMode exists only from API 21, so the call is guarded by the application's
        // flag.
        if (MyApplication.IS_ANDROID_21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setLoadsImagesAutomatically(true);//自动加载图片
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        //绑定js
        webView.addJavascriptInterface(new JsOperation(this),"client");
        webView.setWebViewClient(new WVClient());

        // Copies each title the page reports into the header TextView.
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleTextView.setText(title);
            }
        };
        webView.setWebChromeClient(wvcc);


        webView.loadUrl(webUrl);  // 加载网页连接

        // A Handler built without a Looper binds to the current thread's looper, here the UI
        // thread, so its messages may touch webView. Only code 12 is acted on: it calls the page's
        // setVersion with the value getVersion stored, e.g. version 2.1 becomes
        // loadUrl("javascript:setVersion('2.1')").
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case 12:
                        Log.i("setVersion---", "setVersion" + version);
                        webView.loadUrl("javascript:setVersion('" + version + "')");
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

    }

    /**
     * onError sends what 1, which shows the failure toast. onCancel sends what 0 with no obj,
     * which hides the MoreWindow HUD. onComplete leaves what at 0 and puts the Platform in obj, so
     * a success toast shows only when its text contains the WechatMoments class name. After any
     * branch, both share windows are dismissed and showShare is cleared.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Log.e("share", "handleMessage");

        int what = msg.what;
        Log.e("handleMessage", " msg.what:" + msg.what);
        Log.e("handleMessage", " msg.what: onComplete:" + msg.obj + " action:"
                + msg.arg2);
        if (what == 1) {
            Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();

        }else if (what == 0){
            Log.i("msg.obj", msg.obj + "");
            if (msg.obj != null) {
                if (msg.obj.toString().contains(
                        "cn.sharesdk.wechat.moments.WechatMoments")) {
                    Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();

                }
            }else {
                if (mMoreWindow != null) {
                    mMoreWindow.hideHUD();
                }

            }
        }
        if (share!=null) {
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
     * Compared with 10 in mhandler; on message 1 with TIME at 10, the timer and recorder are shut
     * down and TIME goes back to 0.
     */
    private int TIME = 0;

    private Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // stop before release ends the recording; setting mRecorder to null then makes
                    // onDestroy and voiceEnd skip it.
                    if (TIME == 10) {
                        timer.cancel();
                        TIME = 0;
                        mRecorder.stop();
                        mRecorder.release();
                        mRecorder = null;
                    }

                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases a recorder still held when the page never called voiceEnd, freeing the
        // microphone.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // The back button closes this screen.
            case R.id.btn_back:
                this.finish();

                break;
        }
    }

    @Override

    public void onComplete(Platform plat, int action, HashMap<String, Object> hashMap) {
        Log.e("share", "onComplete");
        Log.e("onComplete", " msg.what: onComplete:" + plat + "action:"
                + action);
        // what keeps its default 0, so handleMessage takes its success branch; arg2 carries the
        // action and obj the platform whose text is checked there.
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

        // what 1 makes handleMessage show the failure toast.
        Message msg = new Message();
        msg.what = 1;
        UIHandler.sendMessage(msg, BrandShowActivity.this);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Log.e("share", "onCancel");
        // what 0 with a null obj leads handleMessage to hide the MoreWindow HUD.
        Message msg = new Message();
        msg.what = 0;
        UIHandler.sendMessage(msg, BrandShowActivity.this);

    }

    /**
     * Builds the MoreWindow once, then on every call attaches this activity as share listener both
     * on the window and on the application object.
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
     * Decides for each link the page follows whether it loads here, opens in
     * KSYCoreWebViewActivity or goes to another app.
     */
    final class WVClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("KSYCoreWebViewActivity ", "shouldOverrideUrlLoading url:"
                            + url);

            // contains matches anywhere in the url, so e.g. "tel:123" goes to the system
            // ACTION_VIEW handler and the WebView does not load it.
            if (url.contains("mailto:") || url.contains("geo:")
                    || url.contains("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(intent);
                return true;
            }
            else {
                // If judge returns true for a link other than the start page, the link opens in
                // KSYCoreWebViewActivity through the posturl extra and this WebView reloads the
                // start page. If false, the link is offered to other apps and a missing handler is
                // only logged. Only a true result for the start page itself falls through to the
                // default loading.
                urlFlags = LinkJudge.judge(url);
                if (urlFlags && !url.equals(webUrl)) {
                    Intent intent = new Intent(BrandShowActivity.this,KSYCoreWebViewActivity.class);
                    intent.putExtra("posturl", url);
                    startActivity(intent);
                    view.loadUrl(webUrl);
                    return true;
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
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("KSYCoreWebViewActivity ", "onPageFinished :url:" + url);
            // Marks the page as no longer loading once the WebView reports it finished.
            isloading = false;
            super.onPageFinished(view, url);

        }

    }


    /**
     * Its methods run on the WebView's JavaBridge thread, not the UI thread, which is why they
     * post to handler or use runOnUiThread for views and toasts.
     */
    class JsOperation {


        Activity mActivity;

        public JsOperation(Activity activity) {
            mActivity = activity;
        }

        /**
         * js调用Android
         */
        @JavascriptInterface
        public void voiceEnd() {
            // stop throws RuntimeException when nothing valid was recorded, e.g. when called right
            // after start; that is logged and the recorder is still released.
            if (mRecorder != null) {
                try {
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
        public void voiceStart() {
            isRecording = true;
            FileName = "";
            FileName = Environment.getExternalStorageDirectory().getAbsolutePath();
            FileName += "/brand.amr";
            File file1 = new File(FileName);
            // Removing the old file lets each recording start from an empty file at the same path.
            if (file1.exists()) {
                Log.i("file.exists---", "true");
                file1.delete();
            }
            Log.i("file.exists---", "false");
            // Any earlier recorder is released first so a new one can take the microphone.
            if (mRecorder != null) {
                mRecorder.release();
            }
            // MediaRecorder needs the source, then the format, then the output file and encoder
            // before prepare; another order throws IllegalStateException.
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setOutputFile(FileName);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            try {
                mRecorder.prepare();
            } catch (IOException e) {
                Log.e("page test", "prepare() failed");
            }
            // If start fails, for example without microphone permission, the recorder is released
            // and nulled, and the toast asking for permission is posted with runOnUiThread because
            // this runs on the bridge thread.
            try {
                mRecorder.start();
            } catch (Exception e) {
                mRecorder.release();
                mRecorder = null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "没有录音权限，请前往设置中开通", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }


        @JavascriptInterface
        public void clickAd(String adId)
        {
            Log.d("JsOperation", "adId:" + adId);
            // The ad id from the page is passed on unchanged as the adID extra.
            Intent intent=new Intent(BrandShowActivity.this, KSYEditUserAdActivity.class);
            intent.putExtra("adID",adId);
            startActivity(intent);

        }

        @JavascriptInterface
        public void alipay(String subject , String body , String price){
            BrandShowActivity.this.price = price;
            BrandShowActivity.this.subject = subject;
            BrandShowActivity.this.body = body;
            Message msg = new Message();
            msg.what = 50;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void shareAritcle(final String shareUrl,final String shareTitle,String descption,final String shareImageurl)
        {
            Log.d("shareAritcle","shareAritcle");

            BrandShowActivity.this.shareUrl = shareUrl;
            Log.i("shareUrl",BrandShowActivity.this.shareUrl);

            ShareText = descption;

            BrandShowActivity.this.shareImageurl = shareImageurl;

            BrandShowActivity.this.shareTitle = shareTitle;

            Log.i("descption",ShareText);
            Log.i("shareImageurl",BrandShowActivity.this.shareImageurl);
            Log.i("shareTitle",BrandShowActivity.this.shareTitle);
            Log.i("shareUrl",BrandShowActivity.this.shareUrl);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!showShare) {
                        final View view =
                                findViewById(R.id.view);
                        showMoreWindow(view);
                        ShareModel model = new ShareModel();
                        model.setImageUrl(shareImageurl);
                        model.setText(ShareText);
                        model.setTitle(shareTitle);
                        model.setUrl(shareUrl);
                       model.setShareType(4);
                        mMoreWindow.initShareParams(model);
                        MyApplication.getInstance().setMoreWindow(mMoreWindow);
                        mMoreWindow.showMoreWindow(view,
                                100);
                        mMoreWindow.setCopyUrl(shareUrl);
                        mMoreWindow
                                .setShareListner(new RoundSpinView.OnShareDismissListener() {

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

        @JavascriptInterface
        public void shareDirectAritcle(final String shareUrl,final String shareTitle,String descption,final String shareImageurl)
        {
            Log.d("shareDirectAritcle","shareDirectAritcle");
            BrandShowActivity.this.shareUrl = shareUrl;
            ShareText = descption;

            BrandShowActivity.this.shareImageurl = shareImageurl;

            BrandShowActivity.this.shareTitle = shareTitle;

            Log.i("descption",ShareText);
            Log.i("shareImageurl",BrandShowActivity.this.shareImageurl);
            Log.i("shareTitle",BrandShowActivity.this.shareTitle);
            Log.i("shareUrl",BrandShowActivity.this.shareUrl);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    share = new SharePopupWindow(BrandShowActivity.this);
                    share.setPlatformActionListener(BrandShowActivity.this);
                    ShareModel model = new ShareModel();
                    model.setImageUrl(shareImageurl);
                    model.setText(ShareText);
                    model.setTitle(shareTitle);
                    model.setShareType(4);
                    model.setUrl( shareUrl);
                    share.initShareParams(model);
                    share.setCopyUrl(BrandShowActivity.this.shareUrl);
                    share.sendTimelineMsg();
                }
            });
        }

        @JavascriptInterface
        public void shareUrl(String url, String shareTitle, String descption, String shareImageUrl) {
            ShareText = descption;

            shareImageurl = shareImageUrl;

            BrandShowActivity.this.shareTitle = shareTitle;
            shareUrl = url;
            Log.i("shareUrl descption", descption);
            Log.i("shareImageurl", shareImageurl);
            Log.i("shareTitle", BrandShowActivity.this.shareTitle);
            Log.i("shareUrl", shareUrl);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    share = new SharePopupWindow(BrandShowActivity.this);
                    share.setPlatformActionListener(BrandShowActivity.this);
                    ShareModel model = new ShareModel();
                    model.setImageUrl(shareImageurl);
                    model.setText(ShareText);
                    model.setTitle(BrandShowActivity.this.shareTitle);
                    model.setUrl(shareUrl);
                    model.setShareType(4);

                    share.initShareParams(model);
                    share.setCopyUrl(shareUrl);
                    share.showShareWindow();
                    // 显示窗口 (设置layout在PopupWindow中显示的位置)
                    share.showAtLocation(BrandShowActivity.this.findViewById(R.id.mainLayout),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        }

        @JavascriptInterface
        public void takePhoto() {
            Log.e("takePhoto", "takePhoto");
            Message msg = new Message();
            msg.what = 22;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void takePhotoForVhome(String proportionLength) {
            Log.e("takePhotoForVhome", "takePhtoForVhome");
            proportion = proportionLength;
            Message msg = new Message();
            msg.what = 23;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void getVersion() {
            version = MyApplication.getInstance().getMark();
            Message msg = new Message();
            msg.what = 12;
            handler.sendMessage(msg);
            Log.e("getversion", "getversion");
            Log.e("version", version);
            Log.i("top_edit", "top_edit");

        }

        @JavascriptInterface
        public void top_edit() {
            Log.i("top_photo", "top_photo");
            Message msg = new Message();
            msg.what = 24;
            handler.sendMessage(msg);
            Log.e("top_edit", "top_edit");
        }
    }


}
