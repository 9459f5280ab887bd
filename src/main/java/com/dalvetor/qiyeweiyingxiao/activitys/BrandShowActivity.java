/*
 * Shows a brand page in a WebView and exposes a JavaScript bridge named client, through which the
 * page records voice to a file on external storage, opens ads, asks for the app version and opens
 * share windows. Bridge methods run on the WebView's bridge thread rather than the UI thread, so
 * they store their arguments in activity fields and then hand the work to the UI thread with
 * runOnUiThread or a Handler message. The version request comes back to the page as a setVersion
 * call. Share results from the platform callbacks go through UIHandler into handleMessage, which
 * shows a toast and dismisses any open share window.
 */
package com.dalvetor.qiyeweiyingxiao.activitys;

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

import com.dalvetor.qiyeweiyingxiao.R;
import com.dalvetor.qiyeweiyingxiao.common.LinkJudge;
import com.dalvetor.qiyeweiyingxiao.common.MyApplication;
import com.dalvetor.qiyeweiyingxiao.socialShare.ShareModel;
import com.dalvetor.qiyeweiyingxiao.socialShare.SharePopupWindow;
import com.dalvetor.qiyeweiyingxiao.ui.MoreWindow;
import com.dalvetor.qiyeweiyingxiao.ui.RoundSpinView;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;

/**
 * @Description:品牌形象展示
 */
public class BrandShowActivity extends Activity implements View.OnClickListener, PlatformActionListener, Handler.Callback {
    private WebView webView;
    private TextView titleTextView;
    private Handler handler;
    private String webUrl;
    private boolean isloading;
    /**
     * Result of LinkJudge.judge for the URL most recently seen in shouldOverrideUrlLoading.
     */
    private boolean urlFlags;
    private Context context;

    private RelativeLayout back;
    private int height;
    private int width;

    private String subject;
    private String price;
    private String body;
    private String shareText;
    private String shareUrl;
    private String shareImageurl;
    private String shareTitle;
    private String proportion;
    private String version;

    private SharePopupWindow share;// 分享菜单
    private View alipay_view;
    /**
     * Gates shareAritcle; the share window's dismiss listener and handleMessage set it back to
     * false.
     */
    private Boolean showShare = false;// 分享菜单是否显示
    public static String PARTNER;
    public static String SELLER;
    public static String RSA_PRIVATE;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    MoreWindow mMoreWindow;
    private Timer timer;
    /**
     * Path of the current recording, rebuilt by voiceStart as the external storage root plus
     * /brand.amr.
     */
    private String FileName = "";
    /**
     * Shared by the bridge thread (voiceStart, voiceEnd), mhandler and onDestroy; null whenever no
     * recorder is held.
     */
    private MediaRecorder mRecorder = null;
    private boolean isRecording = false;

    private int TIME = 0;

    /**
     * Message 1 finishes a recording only once TIME has reached 10; for any other TIME value the
     * message does nothing.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // TIME 达到 10 时停止录音
                    if (TIME == 10) {
                        timer.cancel();
                        // Resetting TIME lets the next count start again from zero.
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

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_show);
        // Kept so the Runnable inside voiceStart can build its Toast with the activity.
        context = BrandShowActivity.this;
        webUrl = "http://h5.m.brand-site.example/brand/show/";
        // init must run first because initWebView uses the webView and titleTextView it looks up.
        init();
        initWebView();
    }


    public void init()
    {
        webView = (WebView) findViewById(R.id.webView);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        back = (RelativeLayout) findViewById(R.id.btn_back);
        back.setOnClickListener(this);
    }

    public void initWebView()
    {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        if (MyApplication.IS_ANDROID_21)
        {
            // setMixedContentMode exists only from API 21; compatibility mode lets an https page
            // load some http subresources.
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
        // Page scripts reach the JsOperation methods as window.client; from API 17 only methods
        // marked @JavascriptInterface are callable.
        webView.addJavascriptInterface(new JsOperation(this), "client");
        webView.setWebViewClient(new WVClient());
        WebChromeClient wvcc = new WebChromeClient()
        {
            @Override
            public void onReceivedTitle(WebView view,
                                        String title)
            {// 获取状态栏名字
                super.onReceivedTitle(view,
                        title);
                // onReceivedTitle runs on the UI thread, so the title bar text can be set
                // directly.
                titleTextView.setText(title);
            }
        };
        webView.setWebChromeClient(wvcc);
        webView.loadUrl(webUrl);// 加载页面
        // 版本号的上传
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {

                    case 12:// Brnad Show 版本号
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


    final class WVClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("KSYCoreWebViewActivity ", "shouldOverrideUrlLoading url:" + url);
            boolean isConsumed=false;
             // contains matches the scheme text anywhere, so a URL with "tel:" only in its query
             // also takes this intent path.
             if (url.contains("mailto:") || url.contains("geo:") || url.contains("tel:")) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                isConsumed = true;
            } else {

                urlFlags = LinkJudge.judge(url);
                // Accepted links other than the brand page open in a separate activity, with the
                // URL passed as extra "posturl".
                if (urlFlags && url.equals(webUrl) == false) {
                    Intent intent = new Intent(BrandShowActivity.this, KSYCoreWebViewActivity.class);
                    intent.putExtra("posturl", url);
                    startActivity(intent);
                    // Reloads the brand page so this WebView stays on it after the link is handed
                    // off.
                    view.loadUrl(webUrl);
                    return true;
                }
                // A link LinkJudge rejects is offered to other apps. If none can open it, the
                // exception is only logged, and true is still returned so the WebView never loads
                // it.
                if (!urlFlags) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Reached only when LinkJudge accepts the URL and it equals webUrl; the default
                // WebViewClient returns false, so the WebView loads it itself.
                isConsumed = super.shouldOverrideUrlLoading(view, url);
            }
            return isConsumed;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            Log.e("KSYCoreWebViewActivity ", "onPageFinished :url:" + url);
            // Cleared when any page finishes loading.
            isloading = false;
            super.onPageFinished(view, url);
        }

    }


    /**
     * 页内调用
     */
    class JsOperation {
        Activity mActivity;

        public JsOperation(Activity activity) {
            mActivity = activity;
        }






        @JavascriptInterface
        public void voiceEnd() {// 语音结束


            // MediaRecorder.stop throws RuntimeException when no valid audio was captured, for
            // example right after start. The exception is caught so that release and the reset
            // below still run.
            if (mRecorder!=null) {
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


        /**
         * 语音开始
         */

        @JavascriptInterface
        public void voiceStart() {// 语音开始


            // Each start overwrites the same file: any old /brand.amr is deleted and the path is
            // rebuilt from scratch.
            isRecording = true;
            FileName = "";
            FileName = Environment.getExternalStorageDirectory().getAbsolutePath();
            FileName += "/brand.amr";// 新建文件

            File file = new File(FileName);
            if (file.exists()) {// 测试文件是否存在
                Log.i("file.exists---", "true");
                file.delete();
            }
            Log.i("file.exists---", "false");
            // Frees a recorder left from an earlier start before creating a new one.
            if (mRecorder != null) {
                mRecorder.release();
            }
            // MediaRecorder needs this order: audio source, then output format, then output file
            // and encoder, then prepare and start.
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 语音来源，麦克风
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);// 输出格式
            mRecorder.setOutputFile(FileName);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 音频编码

            try {// 准备资源
                // A failed prepare is only logged; start then throws and is handled by the catch
                // below.
                mRecorder.prepare();
            } catch (IOException e) {
                Log.e("page test", "prepare() failed");
            }

            try {// 录音开始
                mRecorder.start();

            } catch (Exception e) {
                // Any start failure, such as a missing microphone permission, drops the recorder.
                // The Toast is posted to the UI thread because this method runs on the bridge
                // thread.
                mRecorder.release();
                mRecorder = null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "\u6ca1\u6709\u5f55\u97f3\u6743\u9650\uff0c\u8bf7\u524d\u5f80\u8bbe\u7f6e\u4e2d\u5f00\u901a", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }

        @JavascriptInterface
        public void clickAd(String adId)
        {
            Log.d("JsOperation", "adId:" + adId);
            // The ad id from the page is passed to KSYEditUserAdActivity as extra "adID".
            Intent adIntent = new Intent(BrandShowActivity.this, KSYEditUserAdActivity.class);
            adIntent.putExtra("adID", adId);
            startActivity(adIntent);
        }


        @JavascriptInterface
        public void alipay(String ali_subject, String ali_body, String ali_price) {

            // The arguments are kept in fields because the Message carries only its what code.
            price = ali_price;
            subject = ali_subject;
            body = ali_body;
            Message message = new Message();
            message.what = 50;
            handler.sendMessage(message);
        }

        /**
         * 链接分享
         */
        @SuppressWarnings("static-access")
        @JavascriptInterface
        public void shareAritcle(String url, String title, String descption, String imageUrl)
        {
            Log.d("shareAritcle", "shareAritcle");
            shareUrl = url;
            Log.i("shareUrl", shareUrl);
            shareText = descption;
            shareImageurl = imageUrl;
            shareTitle = title;
            Log.i("descption", shareText);
            Log.i("shareImageurl", shareImageurl);
            Log.i("shareTitle", shareTitle);
            Log.i("shareUrl", shareUrl);

            // The share window is a view, so it is built and shown on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // While showShare is true, a repeated call from the page opens nothing.
                    if (!showShare)
                    {
                        // 显示自定义分享页面
                        View view = findViewById(R.id.view);
                        // Creates the MoreWindow on the first call and registers this activity as
                        // its result listener before the share parameters are set.
                        showMoreWindow(view);
                        ShareModel model = new ShareModel();
                        model.setImageUrl(shareImageurl);
                        model.setText(shareText);
                        model.setTitle(shareTitle);
                        model.setUrl(shareUrl);
                        model.setShareType(Platform.SHARE_WEBPAGE);
                        mMoreWindow.initShareParams(model);
                        // Publishes the current window on the application singleton.
                        MyApplication.getInstance().setMoreWindow(mMoreWindow);
                        mMoreWindow.showMoreWindow(view,100);
                        mMoreWindow.setCopyUrl(shareUrl);
                        // Dismissing the window re-enables shareAritcle.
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
         * 单链接直接分享
         */
        @JavascriptInterface
        public void shareDirectAritcle(String url, String title, String descption, String imageUrl)
        {
            Log.d("shareDirectAritcle", "shareDirectAritcle");
            shareUrl = url;
            shareText = descption;
            shareImageurl = imageUrl;
            shareTitle = title;
            Log.i("descption", shareText);
            Log.i("shareImageurl", shareImageurl);
            Log.i("shareTitle", shareTitle);
            Log.i("shareUrl", shareUrl);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new popup is built on each call. It reports its results to this activity's
                    // onComplete, onError and onCancel.
                    share = new SharePopupWindow(BrandShowActivity.this);
                    share.setPlatformActionListener(BrandShowActivity.this);
                    ShareModel model = new ShareModel();
                    model.setImageUrl(shareImageurl);
                    model.setText(shareText);
                    model.setTitle(shareTitle);
                    model.setShareType(Platform.SHARE_WEBPAGE);
                    model.setUrl(shareUrl);
                    share.initShareParams(model);
                    share.setCopyUrl(shareUrl);
                    // Sends straight to the timeline without showing a menu, unlike shareUrl,
                    // which shows the popup.
                    share.sendTimelineMsg();
                }
            });

        }

        /**
         * 分享链接
         */
        @SuppressWarnings("deprecation")
        @JavascriptInterface
        public void shareUrl(String url, String title, String descption, String imageUrl)
        {
            shareText = descption;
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
                    share = new SharePopupWindow(BrandShowActivity.this);
                    share.setPlatformActionListener(BrandShowActivity.this);
                    ShareModel model = new ShareModel();
                    model.setImageUrl(shareImageurl);
                    model.setText(shareText);
                    model.setTitle(shareTitle);
                    model.setUrl(shareUrl);
                    model.setShareType(Platform.SHARE_WEBPAGE);
                    share.initShareParams(model);
                    share.setCopyUrl(shareUrl);
                    share.showShareWindow();
                    // Anchors the share menu at the bottom centre of mainLayout.
                    share.showAtLocation(findViewById(R.id.mainLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        }


        /**
         *  Android 调用手机拍摄工具型 j_takephoto()
         */
        @JavascriptInterface
        public void takePhoto() {// 调用手机拍摄工具
            Log.e("takePhoto", "takePhoto");
            Message message = new Message();
            message.what = 22;
            handler.sendMessage(message);

        }


        /**
         * 获取版本号
         */
        @JavascriptInterface
        public void getVersion() {// 获取版本号
            // The version is stored before message 12 is posted, so the handler on the main thread
            // reads the value set here.
            version = MyApplication.getInstance().getMark();//获取版本号
            Message message = new Message();
            message.what = 12;
            handler.sendMessage(message);
            Log.e("getversion", "getversion");
            Log.e("version", version);
            Log.i("top_edit", "top_edit");
        }

        @JavascriptInterface
        public void takePhotoForVhome(String _proportion) {// 调用手机拍摄工具
            Log.e("takePhotoForVhome", "takePhtoForVhome");
            proportion = _proportion;
            Message message = new Message();
            message.what = 23;
            handler.sendMessage(message);

        }


        @JavascriptInterface
        public void top_edit() {// 取消编辑回退
            Log.i("top_photo", "top_photo");
            Message message = new Message();
            message.what = 24;
            handler.sendMessage(message);
            Log.e("top_edit", "top_edit");
        }


    }



    @Override
    public boolean handleMessage(Message msg)
    {
        // Routing follows what: onError sets 1 and gets the failure toast. onComplete and onCancel
        // leave what at 0. onComplete's obj holds the platform, and the success toast appears only
        // if its string contains the WechatMoments class name. onCancel leaves obj null, which
        // hides the HUD.
        int what = msg.what;
        Log.e("share", "handleMessage");
        Log.e("handleMessage", " msg.what:" + msg.what);
        Log.e("handleMessage", " msg.what: onComplete:" + msg.obj + " action:" + msg.arg2);
        if (what == 1)
        {
            Toast.makeText(this, "\u5206\u4eab\u5931\u8d25", Toast.LENGTH_SHORT).show();
        }
        else if (what == 0)
        {
            Log.i("msg.obj", "" + msg.obj);
            if (msg.obj!=null) {
                if (msg.obj.toString().contains("cn.sharesdk.wechat.moments.WechatMoments")){
                    Toast.makeText(this, "\u5206\u4eab\u6210\u529f", Toast.LENGTH_SHORT).show();
                }
            }else {

                if (mMoreWindow!=null) {
                    mMoreWindow.hideHUD();
                }
            }
        }
        // Runs for every result, so a success, failure or cancel closes whichever share windows
        // exist and clears showShare.
        if (share!=null) {
            showShare = false;
            share.dismiss();
        }
        if (mMoreWindow!=null) {
            showShare = false;
            mMoreWindow.dismiss();
        }

        // Returning false reports that this callback did not fully handle the message.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the microphone if the activity is destroyed while a recorder is still held.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 实现分享回调
     */
    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        Log.e("share", "onComplete");
        Log.e("onComplete", " msg.what: onComplete:" + plat + "action:" + action);
        Message msg = new Message();
        // arg1 is set here, but handleMessage branches only on what, which a new Message leaves at
        // 0. So a completed share lands in the what == 0 branch with obj set to plat.
        msg.arg1 = 1;// 成功
        msg.arg2 = action;
        msg.obj = plat;
        // Hands the result to this activity's handleMessage through UIHandler, using the Callback
        // passed as the second argument.
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        Log.e("share", "onError");
        Log.e("onError", " msg.what: onError arg1\uff1a" + action);
        Log.e("onError", " msg.what: onError arg0\uff1a" + plat.getName());
        Message msg = new Message();
        // what 1 selects the failure toast in handleMessage; the platform and cause are only
        // logged above.
        msg.what = 1;// 失败
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform plat, int action) {// 取消，删除编辑
        Log.e("share", "onCancel");
        Message msg = new Message();
        // what 0 with a null obj makes handleMessage hide the MoreWindow HUD before dismissing the
        // windows.
        msg.what = 0;
        UIHandler.sendMessage(msg, this);
    }


    /**
     * 初始化自定义分享窗口
     *
     * @param view
     */
    private void showMoreWindow(View view)
    {
        // The window is created and initialised once, then reused by later shares.
        if (mMoreWindow == null)
        {
            mMoreWindow = new MoreWindow(this);
            mMoreWindow.init();
        }

        mMoreWindow.setPlatformActionListener(this);
        // Also registered on the application singleton, so results reported there reach this
        // activity too.
        MyApplication.getInstance().setPlatformActionListener(this);

    }


}
