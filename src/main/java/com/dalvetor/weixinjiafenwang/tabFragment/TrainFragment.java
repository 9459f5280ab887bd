/*
 * Hosts a training web page in a WebView with pull-to-refresh, plus a bottom player bar that
 * follows the course audio playback announced by broadcasts. onCreateView reads the page url from
 * the arguments, registers the play/stop receiver, sets up and loads the WebView, and restores the
 * bar from the default SharedPreferences. The receiver writes the latest course details back to
 * those same preferences, so the bar survives when the view is rebuilt. Tapping the bar opens
 * ShowTrainActivity for the stored teacher and course, and links to the start page's host stay in
 * the WebView while others are handed to the system.
 */
package com.dalvetor.weixinjiafenwang.tabFragment;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.WeiShangTrain.ShowTrainActivity;
import com.dalvetor.weixinjiafenwang.common.CookieHelper;
import com.dalvetor.weixinjiafenwang.common.MyApplication;
import com.dalvetor.weixinjiafenwang.shareJs.KanHuoFragmentJsOperation;
import com.dalvetor.weixinjiafenwang.ui.CircleImageView;
import com.dalvetor.weixinjiafenwang.util.showImage;
import com.umeng.analytics.MobclickAgent;

/**
 * Use the {@link TrainFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TrainFragment extends BaseFragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private Context context;
    private WebView webView;
    private AnimationDrawable animationDrawable;
    /**
     * animationVoice shows the running animation while audio plays and stop shows the idle icon;
     * changeStatus switches between them.
     */
    private ImageView animationVoice, stop;
    private RelativeLayout skipTrain;
    private String mParam1;
    private String mParam2;
    private TextView teacherName, courseName;
    private CircleImageView headImage;
    /**
     * Handles "android.ws.train.play" and "android.ws.train.stop". Play always saves the name,
     * title, image link, courseId and teachId under the tab_ws_train_* keys, but only fills the
     * bar and starts the animation when the "trainPlaying" pref is true. Otherwise, like stop, it
     * shows the idle state.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "android.ws.train.play":
                    String name = intent.getStringExtra("teacherName");
                    String title = intent.getStringExtra("title");
                    String link = intent.getStringExtra("imageLink");
                    courseId=intent.getStringExtra("courseId");
                    teachId=intent.getStringExtra("teachId");
                    editor.putString("tab_ws_train_name", name);
                    editor.putString("tab_ws_train_title", title);
                    editor.putString("tab_ws_train_image_link", link);
                    editor.putString("tab_ws_train_courseId", courseId);
                    editor.putString("tab_ws_train_teachId", teachId);
                    // commit writes synchronously, so the onClick lookup sees the new ids at once.
                    editor.commit();
                    if (sp.getBoolean("trainPlaying", false)) {
                        showImage.show(link, headImage, false, true, R.drawable.kongbai);
                        courseName.setText("" + simpleSubString(title, 10));
                        teacherName.setText("" + simpleSubString(name, 10));
                        changeStatus(1);
                    } else {
                        changeStatus(2);
                    }
                    break;
                case "android.ws.train.stop":
                    changeStatus(2);
                    break;
                default:
                    break;
            }
        }
    };
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    private String url;

    /**
     * Event id sent to MobclickAgent on both pause and resume.
     */
    private String xueyuan="xueyuan";

    private RelativeLayout ll;
    /**
     * Set from the latest play broadcast; onClick reads the saved preference copies instead.
     */
    private String courseId = "";
    private String teachId = "";

    /**
     * Cuts the string to i characters and appends "..." only when it is longer. A 12-character
     * title with i = 10 keeps its first 10 characters plus "...", while a title of exactly 10 is
     * unchanged. Expects a non-null string.
     */
    public String simpleSubString(String l,int i){
        if(l.length()>i){
            l=l.substring(0,i)+"...";
        }
        return l;
    }

    private static final int REFRESH_COMPLETE = 4;
    private SwipeRefreshLayout SwipeRefresh;
    private Button btn;

    private boolean isPlay = false;

    /**
     * Ends the refresh spinner when the delayed REFRESH_COMPLETE message arrives, one second after
     * a pull, whether or not the reload has finished.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case REFRESH_COMPLETE:
                    SwipeRefresh.setRefreshing(false);
                    break;
            }
        };
    };



    /**
     * Stores the two parameters in the arguments bundle, and onCreate reads them back into mParam1
     * and mParam2.
     */
    public static TrainFragment newInstance(String param1, String param2) {
        TrainFragment fragment = new TrainFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onEvent(context,xueyuan);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(context,xueyuan);
    }

    public TrainFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because onPause, onResume and the JS bridge use it.
        context=getActivity();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * A type of 1 shows the animated icon and starts the animation; any other value shows the stop
     * icon and stops it. The views are assigned in onCreateView, so this must not run before it.
     */
    public void changeStatus(int type) {
        if (type == 1) {
            stop.setVisibility(View.GONE);
            animationVoice.setVisibility(View.VISIBLE);
            animationDrawable.start();
        } else {
            stop.setVisibility(View.VISIBLE);
            animationVoice.setVisibility(View.GONE);
            animationDrawable.stop();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The page url comes from the "url" argument, which the code below uses without a null
        // check, so callers must supply it.
        Bundle bundle = getArguments();
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sp.edit();
        if (bundle != null) {
            url = bundle.getString("url", "");
        }
        View v = inflater.inflate(R.layout.activity_player,
                container, false);
        skipTrain = (RelativeLayout) v.findViewById(R.id.skip_train);
        // The player bar appears only on the training home page, matched by this path and query.
        if (url.contains("/train/home/?vl=1")) {
            skipTrain.setVisibility(View.VISIBLE);
        } else {
            skipTrain.setVisibility(View.GONE);
        }
        skipTrain.setOnClickListener(this);
        teacherName = (TextView) v.findViewById(R.id.teacher_name);
        courseName = (TextView) v.findViewById(R.id.course_name);
        headImage = (CircleImageView) v.findViewById(R.id.head_image);
        stop = (ImageView) v.findViewById(R.id.stop);
        animationVoice = (ImageView) v.findViewById(R.id.animation_voice);
        animationDrawable = (AnimationDrawable) animationVoice.getDrawable();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.ws.train.play");
        filter.addAction("android.ws.train.stop");
        // Registered with the activity; onDestroy unregisters it.
        getActivity().registerReceiver(myBroadcastReceiver, filter);


        //webView
        webView = (WebView) v.findViewById(R.id.webView);
        SwipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.SwipeRefresh);
        btn = (Button) v.findViewById(R.id.btn_recorder);
        btn.setVisibility(View.GONE);
        //给SwipeRefresh 设置刷新回调
        SwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the current page, then schedules REFRESH_COMPLETE to stop the spinner.
                reloadUrl();
                // 一秒后结束刷新动画
                mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 1*1000);

            }
        });
  /**
         * 头部初始化
         */
        ll = (RelativeLayout) v.findViewById(R.id.news);
        ll.setVisibility(View.GONE);

        // The saved cookie and the page url go to CookieHelper before the first loadUrl, so
        // whatever it sets up is in place for that request.
        String cookie = sp.getString("cookie", "");
        Log.i("cookie--aa-", cookie);

        CookieHelper cookieHelper = new CookieHelper();
        cookieHelper.synCookies(getActivity(), url, cookie);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        // setMixedContentMode exists only from API 21, hence the version flag; compatibility mode
        // lets a secure page load some insecure subresources.
        if (MyApplication.IS_ANDROID_21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBlockNetworkImage(false);   //显示所有图片
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);  //支持缩放
        webView.getSettings().setBuiltInZoomControls(true);  //显示放大缩小
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setJavaScriptEnabled(true);

        // Exposes KanHuoFragmentJsOperation to page scripts as the global object "client";
        // JavaScript must be enabled for it to be reachable.
        webView.addJavascriptInterface(new KanHuoFragmentJsOperation(getActivity(), context, webView, url), "client");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final android.webkit.JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        // Sends link clicks through myWebClient's host check instead of the default handling.
        webView.setWebViewClient(new myWebClient());
        webView.getSettings().setDefaultFontSize(16);
        webView.loadUrl(url);


        Log.i("trainPlaying---",""+sp.getBoolean("trainPlaying", false));
        // Restores the bar from the values the receiver last saved, so a rebuilt view shows the
        // current course without waiting for a new broadcast.
        if (sp.getBoolean("trainPlaying", false)) {
            showImage.show(sp.getString("tab_ws_train_image_link", ""), headImage, false, true, R.drawable.kongbai);
            courseName.setText("" + simpleSubString(sp.getString("tab_ws_train_title", ""), 10));
            teacherName.setText("" + simpleSubString(sp.getString("tab_ws_train_name", ""), 10));
            changeStatus(1);
        } else {
            changeStatus(2);
        }

        return v;
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(myBroadcastReceiver);
        super.onDestroy();
    }

    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isStartHost(url)) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.e("TrainFragment", "no activity for url:" + url);
                }
            }
            return true;
        }

        /**
         * Compares hosts case-insensitively against the fragment's start url. A null target, a
         * null start url or a start url without a host counts as foreign, so such links leave the
         * WebView.
         */
        private boolean isStartHost(String target) {
            if (target == null || TrainFragment.this.url == null) {
                return false;
            }
            String startHost = Uri.parse(TrainFragment.this.url).getHost();
            String targetHost = Uri.parse(target).getHost();
            return startHost != null && startHost.equalsIgnoreCase(targetHost);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("KSYCoreWebViewActivity ", "onPageFinished :url:"+url);
            super.onPageFinished(view, url);
        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error aborts the load instead of letting it continue.
            handler.cancel();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.skip_train:
                Log.i("trainPlaying----",sp.getBoolean("trainPlaying", false)+"11");
                Log.i("tab_teachId----",sp.getString("tab_ws_train_teachId", "") +"22");
                Log.i("courseId----",sp.getString("tab_ws_train_courseId", "") +"33");
                // The bar opens the player only when at least one of the saved teacher or course
                // ids is non-empty; with both empty it shows a toast instead.
                if ((TextUtils.isEmpty(sp.getString("tab_ws_train_teachId", "")) && TextUtils.isEmpty(sp.getString("tab_ws_train_courseId", "")))) {
                    Toast.makeText(getActivity(),"请选择课程",Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), ShowTrainActivity.class);
                    intent.putExtra("teachId",sp.getString("tab_ws_train_teachId", "") );
                    intent.putExtra("isStart", false);
                    // The extras carry the saved ids and isStart set to false, and the course id
                    // goes under the key "courserId".
                    intent.putExtra("courserId", sp.getString("tab_ws_train_courseId", ""));
                    startActivity(intent);
                }
                break;
        }

    }


    /**
     * Reloads whatever page is current, not the original url.
     */
    public void reloadUrl(){
        webView.reload();
    }
}
