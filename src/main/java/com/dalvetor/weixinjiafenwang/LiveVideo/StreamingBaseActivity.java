/*
 * Runs a live-room screen that either publishes the device camera through MediaStreamingManager,
 * when launched with intoRoom "createRoom", or plays a remote RTMP stream in a PLVideoTextureView
 * and can switch to publishing once a queue request succeeds. While the screen is open it polls
 * the server on three clocks: a Timer fetches chat messages every 3 s and audience avatars every
 * 10 s, and a worker thread posts LIVE_LOOP to mHandler every second so getMsgInfo refreshes
 * counters, the comment list and red-packet dialogs. Streaming state callbacks update the status
 * text and call startStreaming, which routes the real start through mHandler; a second handler,
 * mHandlers, drives player reconnects. onDestroy stops the loop flag, the timer, both handlers,
 * the streaming manager and the player.
 */
package com.dalvetor.weixinjiafenwang.LiveVideo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weixinjiafenwang.LiveVideo.gles.FBO;
import com.dalvetor.weixinjiafenwang.LiveVideo.ui.RotateLayout;
import com.dalvetor.weixinjiafenwang.LiveVideoPlayer.utils.Utils;
import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.bean.LiveBean;
import com.dalvetor.weixinjiafenwang.community.utils.CommonUtils;
import com.dalvetor.weixinjiafenwang.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.weixinjiafenwang.friendCircleFragment.RobGiftMoneyDialog;
import com.dalvetor.weixinjiafenwang.helpDialog.NewShareHelpDialog;
import com.dalvetor.weixinjiafenwang.homepage.LoginAndRegisterLayout;
import com.dalvetor.weixinjiafenwang.util.BitmapUtil;
import com.dalvetor.weixinjiafenwang.util.Common;
import com.dalvetor.weixinjiafenwang.util.HttpUtil;
import com.dalvetor.weixinjiafenwang.util.LiveUtil;
import com.dalvetor.weixinjiafenwang.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.http.DnspodFree;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于主播开启直播的页面
 */
public class StreamingBaseActivity extends Activity implements CameraPreviewFrameView.Listener,
        StreamingSessionListener, StreamingStateChangedListener, View.OnClickListener, LoginAndRegisterLayout.KeyBordStateListener , StreamingPreviewCallback, SurfaceTextureCallback, StreamStatusCallback {
    /**
     * Log tag used by the streaming and player callbacks below.
     */
    private static final String TAG = "StreamingBaseActivity";
    /**
     * 获取直播消息循环
     */
    private static final int LIVE_LOOP = 100;
    private static final int FIRL_CONTINUE = 101;


    /**
     * What-codes for mHandler: CREATE_CODE composes, saves and shares the QR image, and LIVE_SHOW
     * and LIVE_HIDE toggle the live_loading overlay; they must not reuse any other what value
     * handled by mHandler.
     */
    private static final int CREATE_CODE = 1100;
    private static final int LIVE_SHOW = 1101;
    private static final int LIVE_HIDE = 1102;

    /**
     * mHandler also handles 2, 3, 100 and 1100–1102, so every what value on it must stay distinct;
     * MESSAGE_ID_RECONNECTING is also 1 but lives on mHandlers, a separate queue, so it does not
     * clash.
     */
    protected static final int MSG_START_STREAMING = 0;
    protected static final int MSG_STOP_STREAMING = 1;

    /**
     * Created in onCreate; resume() is called on it either at once for a created room or after
     * startOnStage gets a zero queue count, and it is paused and destroyed in onDestroy.
     */
    protected MediaStreamingManager mMediaStreamingManager;
    private StreamingProfile mProfile;

    protected Button mMuteButton;
    /**
     * Whether streaming is believed active; the start worker sets it from the result of
     * startStreaming, and onPause resets it to false.
     */
    protected boolean mShutterButtonPressed = false;
    /**
     * Toggled by each MSG_MUTE and passed straight to mute(), so the first toggle mutes.
     */
    private boolean mIsNeedMute = false;

    /**
     * Holds the last status string chosen in onStateChanged; the UI runnable there changes
     * text_live_status only when it equals "STREAMING", "READY" or "CONNECTING".
     */
    protected TextView mSatusTextView;
    protected RotateLayout mRotateLayout;
    /**
     * Built in code in onCreate rather than found in the layout; setShutterButtonEnabled and
     * setShutterButtonPressed keep its state in step with the streaming result.
     */
    protected Button mShutterButton;
    protected String mStatusMsgContent = "CONNECTING";

    private TextView mStreamStatus;
    /**
     * Accumulates one line per IOERROR or DISCONNECTED state from onStateChanged.
     */
    protected String mLogContent = "\n";

    /**
     * Becomes true on the READY state and false in onPause; tap-to-focus and zoom are ignored
     * while it is false.
     */
    protected boolean mIsReady = false;
    protected boolean isEncOrientationPort = true;

    /**
     * Zoom updates are throttled: at most one MSG_SET_ZOOM is pending, delayed 33 ms, so the
     * camera zoom is applied at most about 30 times per second however fast pinch events arrive.
     */
    private static final int MSG_SET_ZOOM = 2;
    private static final int MSG_MUTE = 3;
    private static final int ZOOM_MINIMUM_WAIT_MILLIS = 33;//缩放时
    /**
     * mCurrentZoom is kept within 0..mMaxZoom by onZoomValueChanged; mMaxZoom is read from the
     * manager when READY arrives and stays 0 before that.
     */
    private int mCurrentZoom = 0;
    private int mMaxZoom = 0;

    /**
     * Player buffering indicator, also made visible while a reconnect is pending or when nobody is
     * live.
     */
    private View mLoadingView;
    private TextView mLogTextView;
    private Button mCameraSwitchBtn;
    private Button mCaptureFrameBtn;

    private LinearLayout black_live;
    private RelativeLayout head_two;
    private ImageView iv_live_praise, iv_vip;
    private TextView tv_praise;
    private TextView tv_red;
    private TextView tv_share;
    private RelativeLayout live_loading;
    protected RelativeLayout full_screen_layout;//填充动画
    private RelativeLayout rl_torch;
    private AspectFrameLayout afl;
    private RelativeLayout rl_live_comment, rl_live_red, rl_live_praise, rl_share_live;

    /**
     * Display height and width in pixels, read once in onCreate.
     */
    private float height;
    private float width;
    private LinearLayout linear_num;
    private LinearLayout chat_edit_Layout;
    protected EditText editText_liveVideo;
    private ImageButton chat_btn, livevideo_close_btn;
    protected Button btn_send_live_video;
    private LoginAndRegisterLayout live_video_layout;
    protected LinearLayout present_layout;

    /*活动管理的类*/
    private LiveUtil liveUtil;
    private EditText live_com_tent;
    private ImageView anchor_head;
    private TextView anchor_name;
    private TextView anchor_content;
    /**
     * Anchor profile values loaded by getInfo and shown in the header by mInit.
     */
    private String portrait, user_desc, user_name;

    private HorizontalScrollView horizontalScrollView_live_video;
    private LinearLayout layout_audience_live_video;
    protected LinearLayout layout_message_live_video;
    private ImageView image_live_video, image_host_live_video;
    private TextView text_live_status;
    private TextView text_live_number;
    private LiveVideoScrollView scrollView_live_video;
    protected TextView text1, text2, text3, text4, text5;
    protected ImageView image1, image2, image3, image4, image5;
    /**
     * Mirrors the children of layout_message_live_video in order: refreshMessage inserts at index
     * 0 and getMessage appends, and refreshMessage picks its scroll target from this list by
     * index.
     */
    private List<MessageView> messageViewList = new ArrayList<>();
    private MessageManager messageManager;
    private ListView listView;
    private LiveAdapter adapter;
    private  PresentView presentView,present_live_video_1 ;
    /**
     * Counter texts loaded from preferences for the first display, then replaced by the values
     * from each getMsgInfo response.
     */
    private String praise_count, red_pack, share_count;
    private String share_pic, host_logo;
    /**
     * Room key from preferences; getMsgInfo, startLiveActivity and mDeleteStream send it, and
     * lb_mark copies it for the MessageManager calls.
     */
    private String room_mark;
    protected String lb_mark;
    /**
     * last_stamp is the stamp of the newest chat message shown, sent so getMessage fetches only
     * newer ones; first_stamp is the oldest, sent by refreshMessage to load earlier ones; 0 means
     * none loaded yet. The _logo pair plays the same role for audience avatars.
     */
    private long last_stamp = 0;
    private long first_stamp = 0;
    private long last_stamp_logo = 0;
    private long first_stamp_logo = 0;
    /**
     * Cleared while the user scrolls the message list and set again when scrolling stops; the
     * check queued 10 s after a stop reads it.
     */
    public boolean isScrollToDown = true;
    /**
     * Base image onto which CREATE_CODE draws the QR bitmap before saving.
     */
    public Bitmap sourceBitmap = null;
    /**
     * timer runs both polling tasks and is cancelled in onDestroy.
     */
    private Timer timer,timer_scrollview;
    /**
     * Read by CREATE_CODE; qrcode_x and qrcode_y must hold decimal integers, since
     * Integer.parseInt throws NumberFormatException otherwise.
     */
    private String qrcode_url, qrcode_size, qrcode_x, qrcode_y;
    /**
     * Keeps the threadTime loop running; onDestroy clears it, so the loop ends after its current
     * sleep of up to 1 s.
     */
    private boolean isLoop = true;
    private Context context;
    private SharedPreferences preferences;
    /**
     * Editor used by getMsgInfo to persist a changed send_red count.
     */
    private SharedPreferences.Editor editor;
    /**
     * Set from each successful getMsgInfo; while it is 0, playback errors that would reconnect
     * show a notice instead.
     */
    private int is_online;

    private ImageView onliveClose, toggleCamera;

    /**
     * Assigned only in initLiveData, on the playback path; it stays null in a created room, which
     * is why onDestroy checks it.
     */
    private PLVideoTextureView mVideoView;
    /**
     * Starts true and becomes false in onResume; the reconnect handler finishes the activity
     * instead of retrying while it is true.
     */
    private boolean mIsActivityPaused = true;

    /**
     * Stream description JSON, from the intent in a created room or from the queue response in
     * startOnStage; it is parsed into mJSONObject.
     */
    protected String streamJsonStrFromServer;
    /**
     * Order matters here: getInfo fills room_mark and the counters before lb_mark is copied and
     * the text views are filled, and the streaming listener is registered before resume() so the
     * first state changes reach onStateChanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Keeps the screen on during the live session; onResume adds the flag again and onPause
        // clears it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        height = windowManager.getDefaultDisplay().getHeight();
        width = windowManager.getDefaultDisplay().getWidth();
        isEncOrientationPort = true;
        // 横竖屏
        // 竖屏为 1
        // 横屏为 0
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_camera_streaming);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        liveUtil = new LiveUtil(context, StreamingBaseActivity.this);
        // Must run before lb_mark is copied and before the counter texts are set below.
        getInfo();
        lb_mark = room_mark;

        mStreamStatus = (TextView) findViewById(R.id.stream_status);
        rl_torch = (RelativeLayout) findViewById(R.id.rl_torch);
        on_stage = (Button) findViewById(R.id.on_stage);
        on_stage.setOnClickListener(this);

        mShutterButton = new Button(context);
        mMediaStreamingManager = new MediaStreamingManager(context);
        mMediaStreamingManager.setStreamingStateListener(this);
        // "createRoom" publishes at once and hides on_stage; any other value plays the URL from
        // the "rtmp" extra. The extra must be present, because calling equals on a missing (null)
        // extra throws NullPointerException.
        if (getIntent().getStringExtra("intoRoom").equals("createRoom")) {
            on_stage.setVisibility(View.GONE);
            mMediaStreamingManager.resume();
            streamJsonStrFromServer = getIntent().getStringExtra("stream_json_str");
            try {
                // A parse failure is only logged, leaving mJSONObject at its previous value, which
                // is null on first entry.
                mJSONObject = new JSONObject(streamJsonStrFromServer);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            rtmp = getIntent().getStringExtra("rtmp");
            // Playback path: rtmp is set just above so initLiveData can hand it to the player.
            initLiveData() ;
        }

        mMuteButton = (Button) findViewById(R.id.mute_btn);
        mMuteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one MSG_MUTE may be pending, so taps that come before the handler runs
                // collapse into a single toggle.
                if (!mHandler.hasMessages(MSG_MUTE)) {
                    mHandler.sendEmptyMessage(MSG_MUTE);
                }
            }
        });
        // Shows the initial label "mute", since mIsNeedMute starts false.
        updateMuteButtonText();

        editText_liveVideo = (EditText) findViewById(R.id.edit_live_video);
        btn_send_live_video = (Button) findViewById(R.id.btn_send_live_video);
        btn_send_live_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send button first plays the gift animation and then posts the typed text.
                showImage();
                sendMessage();
            }
        });
        chat_edit_Layout = (LinearLayout) findViewById(R.id.chat_edit_Layout);
        chat_edit_Layout.setVisibility(View.GONE);
        chat_btn = (ImageButton) findViewById(R.id.chat_btn);
        livevideo_close_btn = (ImageButton) findViewById(R.id.livevideo_close_btn);
        live_video_layout = (LoginAndRegisterLayout) findViewById(R.id.live_video_layout);
        tv_praise = (TextView) findViewById(R.id.tv_praise);
        tv_red = (TextView) findViewById(R.id.tv_red);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_praise.setText(praise_count);
        tv_red.setText(red_pack);
        tv_share.setText(share_count);
        iv_live_praise = (ImageView) findViewById(R.id.iv_live_praise);
        iv_vip = (ImageView) findViewById(R.id.iv_vip);
        // A stored isPay of 1 shows the VIP badge; any other value, or none, hides it.
        if (preferences.getInt("isPay", 0) == 1) {
            iv_vip.setVisibility(View.VISIBLE);
        } else {
            iv_vip.setVisibility(View.GONE);
        }
        rl_live_comment = (RelativeLayout) findViewById(R.id.rl_live_comment);
        rl_live_praise = (RelativeLayout) findViewById(R.id.rl_live_praise);
        rl_live_red = (RelativeLayout) findViewById(R.id.rl_live_red);
        rl_share_live = (RelativeLayout) findViewById(R.id.rl_share_live);

        rl_live_praise.setOnClickListener(this);
        rl_live_red.setOnClickListener(this);
        rl_share_live.setOnClickListener(this);
        live_video_layout.setKeyBordStateListener(this);
        rl_live_comment.setOnClickListener(this);
        // First load with an empty stamp: on success it also builds the list adapter through
        // init() and starts the once-per-second threadTime loop; if this first request fails,
        // neither runs.
        getMsgInfo(false);
        mInit();

        layout_message_live_video = (LinearLayout) findViewById(R.id.layout_message_live_video);
        layout_audience_live_video = (LinearLayout) findViewById(R.id.layout_audience_live_video);
        scrollView_live_video = (LiveVideoScrollView) findViewById(R.id.scrollView_live_video);
        image_live_video = (ImageView) findViewById(R.id.image_live_video);
        image_host_live_video = (ImageView) findViewById(R.id.image_host_live_video);
        text_live_status = (TextView) findViewById(R.id.text_live_status);
        text_live_number = (TextView) findViewById(R.id.text_live_number);
        black_live = (LinearLayout) findViewById(R.id.black_live);
        head_two = (RelativeLayout) findViewById(R.id.head_two);
        horizontalScrollView_live_video = (HorizontalScrollView) findViewById(R.id.horizontalScrollView_live_video);
        full_screen_layout = (RelativeLayout) findViewById(R.id.full_screen_layout);
        final PtrFrameLayout ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.store_house_ptr_frame);

        // The pull-to-refresh frame is fully configured below but hidden, along with the host
        // image and two header blocks.
        ptrFrameLayout.setVisibility(View.GONE);
        image_host_live_video.setVisibility(View.GONE);
        black_live.setVisibility(View.GONE);
        head_two.setVisibility(View.GONE);

        StoreHouseHeader header = new StoreHouseHeader(context);
        header.setPadding(0, Common.dip2px(context, 20), 0,
                Common.dip2px(context, 20));
        header.initWithString("LIVESHOW");

        ptrFrameLayout.setDurationToCloseHeader(1500);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // Refresh may start only when the content cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {

                // After 1.5 s refreshMessage fires its request and the header is closed straight
                // away, without waiting for the reply.
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshMessage();
                        ptrFrameLayout.refreshComplete();

                    }
                }, 1500);


            }
        });
        // Both tasks run on the Timer thread and hop to the UI thread because they create views
        // and request through MessageManager; the first runs of both are immediate, then every
        // 3000 ms for messages and every 10000 ms for avatars.
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getMessage();
                    }
                });

            }
        };

        TimerTask timerTask_1 = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        getAudienceHeadImage();
                    }
                });

            }
        };
        timer.schedule(timerTask, 0, 3 * 1000);
        timer.schedule(timerTask_1, 0, 10 * 1000);


        // Auto-scroll for new messages pauses while the user scrolls; each stop queues a check 10
        // s later that, if isScrollToDown is still true, jumps to the bottom and turns auto-scroll
        // back on.
        scrollView_live_video.setOnScrollListener(new LiveVideoScrollView.OnScrollListener() {

            @Override
            public void onScrolling() {
                Log.e("debug_live", "onScrolling");
                isScrollToDown = false;
                isScrollToDown_default = false;
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {


            }

            @Override
            public void onScrollStopped() {
                Log.e("debug_live", "onScrollStopped");
                isScrollToDown = true;
                scrollView_live_video.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (isScrollToDown) {
                            Log.e("debug_live", "onScrollStopped——10");
                            scrollToDown();
                            isScrollToDown_default = true;
                        }
                    }
                }, 10 * 1000);
            }
        });
        // Wires the close button and the camera switch toggle.
        initUIs(); // 关闭按钮
        IntentFilter intentFilter = new IntentFilter();
        // Gift and payment outcomes arrive as broadcasts; the receiver is unregistered in
        // onDestroy.
        intentFilter.addAction("android.wx.pay");
        intentFilter.addAction("android.live.success");
        context.registerReceiver(myBroadcastReceiver, intentFilter);



    }



    private  String content;
    private GiftMoneyDialog giftMoneyDialog;
    private RobGiftMoneyDialog robGiftMoneyDialog;

    /**
     * Builds a DnsManager that tries three resolvers in array order: DnspodFree, the system
     * default resolver, and a Resolver at a fixed address. If building the third throws, r2 stays
     * null and the null is still placed in the array.
     */
    public static DnsManager getMyDnsManager() {
        IResolver r0 = new DnspodFree();
        IResolver r1 = AndroidDnsServer.defaultResolver();
        IResolver r2 = null;
        try {
            r2 = new Resolver(InetAddress.getByName("119.29.29.29"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new DnsManager(NetworkInfo.normal, new IResolver[]{r0, r1, r2});
    }

    /**
     * 从SharePreferences中取出所保存的数据
     */
    private void getInfo() {
        // Missing keys fall back to "" or 0, so the header and counters show empty text rather
        // than failing.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        send_red = sp.getInt("send_red", 0);
        room_mark = sp.getString("room_mark", "");
        user_desc = sp.getString("user_desc", "");
        user_name = sp.getString("l_name", "");
        portrait = sp.getString("l_portrait", "");
        share_count = sp.getString("share_count", "");
        red_pack = sp.getString("red_pack", "");
        praise_count = sp.getString("praise_count", "");
    }

    /**
     * Sets up playback of rtmp. Connect and frame-read timeouts are 10000 ms; live-streaming comes
     * from the "liveStreaming" extra (default 1), and only when it is 1 is delay-optimization
     * turned on; mediacodec comes from "mediaCodec" (default 0). The listeners are attached before
     * the path is set so that early errors reach mOnErrorListener.
     */
    private void initLiveData() {
        mVideoView = (PLVideoTextureView) findViewById(R.id.VideoView);
        mLoadingView = findViewById(R.id.LoadingView);
        mVideoView.setBufferingIndicator(mLoadingView);
        mLoadingView.setVisibility(View.VISIBLE);
        mVideoView.setVisibility(View.VISIBLE);
        AVOptions options = new AVOptions();
        int isLiveStreaming = getIntent().getIntExtra("liveStreaming", 1);
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("get-av-frame-timeout", 10 * 1000);
        options.setInteger("live-streaming", isLiveStreaming);
        if (isLiveStreaming == 1) {
            options.setInteger("delay-optimization", 1);
        }
        int codec = getIntent().getIntExtra("mediaCodec", 0);
        options.setInteger("mediacodec", codec);
        options.setInteger("start-on-prepared", 0);
        mVideoView.setAVOptions(options);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setVideoPath(rtmp);
        mVideoView.start();

    }

    /**
     * Polls room state. flg allows one request at a time: LIVE_LOOP ticks that arrive while a
     * request is pending do nothing. A first call (false) sends an empty stamp; later calls send
     * stamp_last so the server returns only newer entries.
     */
    public void getMsgInfo(boolean isFirstInto) {
        String url = "https://api.live-platform.example/api/new/live/current_msg/";
        RequestParams params = new RequestParams();
        params.put("room_mark", room_mark);
        params.put("uid", preferences.getString("userId", ""));
        // Example: the first response has items with stamps 10 and 20, so stamp_last becomes "20"
        // and the next tick asks for entries after 20.
        if (isFirstInto == false) {
            params.put("stamp", "");
        } else {
            params.put("stamp", stamp_last);
            System.out.println("stamp_last:" + stamp_last);
        }
        Log.i("ppar:", params.toString());
        // The guard is cleared again in both onSuccess and onFailure.
        if (flg) {
            flg = false;
            HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

                    String data = new String(bytes);
                    try {
                        JSONObject object = new JSONObject(data);
                        System.out.println("mas_info:" + object.toString());
                        int status = object.getInt("status");
                        String msg = object.getString("msg");
                        if (status == 200) {
                            //点赞，礼物，分享数据
                            JSONObject jsonObject1 = object.getJSONObject("other_info");
                            String praise_count = jsonObject1.getString("praise_count");
                            String share_count = jsonObject1.getString("share_count");
                            String red_pack = jsonObject1.getString("red_pack");
                            // These reads discard their values but still require the keys; a
                            // missing key throws JSONException, which skips the rest of this
                            // response, including the message list.
                            jsonObject1.getString("name");
                            tv_praise.setText(praise_count);
                            tv_red.setText(red_pack);
                            tv_share.setText(share_count);

                            is_online = object.getInt("is_online");
                            int send_red_two = object.getInt("send_red");
                            object.getString("info");
                            object.getInt("start");
                            object.getInt("stop");
                            // send_red is persisted only when the server value differs from the
                            // one already held, so an unchanged count causes no preference write.
                            if (send_red != send_red_two) {
                                send_red = send_red_two;
                                editor.putInt("send_red", send_red_two);
                                editor.commit();
                            }
                            // Type 3 entries are red packets and go to redList; all other types go
                            // to list, which backs the adapter, and to mList, which marks that
                            // this response added chat rows. Every entry also goes to allList.
                            JSONArray jsonArray = object.getJSONArray("data");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                LiveBean liveBean = new LiveBean();
                                JSONObject jsonObject = jsonArray.getJSONObject(j);
                                if (jsonObject.getInt("type") == 3) {
                                    // 拆红包发过来
                                    liveBean.setRedpack_id(jsonObject.getString("redpack_id"));
                                    liveBean.setContent(jsonObject.getString("content"));
                                    liveBean.setLive_id(jsonObject.getString("live_id"));
                                    redList.add(liveBean);
                                } else {
                                    liveBean.setContent(jsonObject.getString("content"));
                                    liveBean.setUid(jsonObject.getInt("uid"));
                                    liveBean.setStamp(jsonObject.getLong("stamp"));
                                    liveBean.setType(jsonObject.getInt("type"));
                                    liveBean.setPortrait(jsonObject.getString("portrait"));
                                    liveBean.setName(jsonObject.getString("name"));
                                    list.add(liveBean);
                                    mList.add(liveBean);
                                }
                                liveBean.setStamp(jsonObject.getLong("stamp"));
                                allList.add(liveBean);
                            }
                            System.out.println("allList:" + allList.size());
                            if (allList.size() != 0) {
                                /**发送cooect时，接收消息的最后一条数据*/
                                long last_stamp = allList.get(allList.size() - 1).getStamp();
                                // allList keeps every entry ever received, so an empty response
                                // leaves stamp_last at the last known stamp instead of resetting
                                // it.
                                stamp_last = String.valueOf(last_stamp);
                            }

                            // Only the first call builds the adapter and starts the LIVE_LOOP
                            // thread; later calls pass true and skip this.
                            if (isFirstInto == false) {
                                init();
                                threadTime();
                            }

                            System.out.println("mListdd:" + mList.size());
                            // The adapter is refreshed only when this response added chat rows;
                            // mList is then emptied so the check covers one response at a time.
                            if (mList.size() != 0) {
                                adapter.notifyDataSetChanged();
                                mList.clear();
                            }
                            System.out.println("redList:" + redList.size() + "," + redList.toString());
                            if (redList.size() != 0) {
                                // 直播红包
                                // 弹出对话框
                                /***拆红包*/
                                for (int m = 0; m < redList.size(); m++) {
                                    // One rob-red-packet dialog is opened per packet in this
                                    // response, so several packets stack several dialogs; redList
                                    // is then emptied so no packet is shown twice.
                                    String redpack_id = redList.get(m).getRedpack_id();
                                    String contnet = redList.get(m).getContent();
                                    String live_id = redList.get(m).getLive_id();
                                    robGiftMoneyDialog = new RobGiftMoneyDialog(context, redpack_id, contnet, live_id);
                                    robGiftMoneyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    robGiftMoneyDialog.setCanceledOnTouchOutside(false);
                                    robGiftMoneyDialog.show();
                                }
                                redList.clear();
                            }
                        } else {
                            showToast(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Placed after the catch so that a malformed body still releases the request
                    // guard.
                    flg = true;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    throwable.printStackTrace();
                    flg = true;
                    Log.i("onFailure:", "onFailure-------");
                }
            });
        }
    }

    /**
     * The adapter shares list by reference, so rows later added to list by getMsgInfo appear after
     * notifyDataSetChanged.
     */
    private void init() {
        listView = (ListView) findViewById(R.id.listView);
        adapter = new LiveAdapter(context, list);
        listView.setAdapter(adapter);
    }

    /**
     * A background thread posts LIVE_LOOP to mHandler about once per second until isLoop turns
     * false; a fresh Message is obtained each pass because a sent Message cannot be reused.
     */
    private void threadTime() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                while (isLoop) {
                    Message message = Message.obtain();
                    try {
                        Thread.sleep(1000);
                        message.what = LIVE_LOOP;
                        mHandler.sendMessage(message);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }

    /**
     * live_com_tent starts non-focusable, so a tap goes to onClick, which clears it and makes it
     * editable. The watcher warns only when the length is exactly 200; lengths below or above 200
     * show nothing.
     */
    private void mInit() {
        live_com_tent = (EditText) findViewById(R.id.live_com_tent);
        live_loading = (RelativeLayout) findViewById(R.id.live_loading);
        linear_num = (LinearLayout) findViewById(R.id.linear_num);
        live_com_tent.setFocusable(false);
        live_com_tent.setOnClickListener(this);
        anchor_head = (ImageView) findViewById(R.id.anchor_head);
        anchor_name = (TextView) findViewById(R.id.anchor_name);
        anchor_content = (TextView) findViewById(R.id.anchor_contnet);
        showImage.show(portrait, anchor_head, false, true, 0);
        anchor_name.setText(user_name);
        anchor_content.setText(user_desc);
        live_com_tent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int i = editable.length();
                int result = 200 - i;
                if (result == 0) {
                    showToast("评论不超过200字!");
                }
            }
        });

    }

    /**
     * Each camera toggle tap cancels any pending mSwitcher and schedules it 100 ms later, so taps
     * closer than 100 ms apart cause a single switch.
     */
    private void initUIs() {
        onliveClose = (ImageView) findViewById(R.id.onlive_Close);
        toggleCamera = (ImageView) findViewById(R.id.toggleCamera);
        onliveClose.setOnClickListener(this);
        toggleCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHandler.removeCallbacks(mSwitcher);
                mHandler.postDelayed(mSwitcher, 100);
            }
        });

    }

    /**
     * Sends the trimmed input as type 1 with lb_mark and the current uid, then empties the input
     * box.
     */
    private void sendMessage() {

        String uid = com.dalvetor.weixinjiafenwang.activitys.Common.getUID(context);
        String content = editText_liveVideo.getText().toString().trim();
        MessageManager messageManager = new MessageManager(context);
        messageManager.sendMeeage(lb_mark, uid, 1, content, "", "", headimg, name);
        editText_liveVideo.setText("");
    }

    /**
     * 下拉刷新
     */
    private void refreshMessage() {
        // Loads older messages before first_stamp. The loop runs from the last item down to index
        // 0 and inserts each at position 0, so the batch keeps its server order above the existing
        // rows: for [A, B, C], C is inserted, then B, then A, giving A, B, C on top.
        MessageManager messageManager = new MessageManager(context, new MessageManager.MessageListener() {

            @Override
            public void getMessage(LiveVideoMessage message) {

                /**图文直播*/
                final ArrayList<LiveVideoMessage.MSG> msgs = message.getMsg();
                // The message type picks the body text: 1 uses content, 2 uses description, any
                // other uses material; the name is drawn in blue and the body in white.
                for (int i = msgs.size() - 1; i > -1; i--) {
                    final MessageView messageView = new MessageView(context);
                    final LiveVideoMessage.MSG msg = msgs.get(i);
                    Spannable WordToSpan = new SpannableString(msg.getName() + ": ");
                    WordToSpan.setSpan(new ForegroundColorSpan(Color.BLUE),
                            0, WordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageView.text1.setText(WordToSpan);
                    Spannable WordToSpan1 = null;
                    switch (msg.get_type()) {
                        case 1:
                            WordToSpan1 = new SpannableString(msg.getContent());
                            break;
                        case 2:
                            WordToSpan1 = new SpannableString(msg.getDescription());
                            break;
                        default:
                            WordToSpan1 = new SpannableString(msg.material);
                            break;
                    }
                    WordToSpan1.setSpan(new ForegroundColorSpan(Color.WHITE),
                            0, WordToSpan1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageView.text1.append(WordToSpan1);

                    showImage.show_Circle(msg.getHeadimg(),
                            messageView.image1, true, true, 0);

                    // The list and the layout are updated at the same index so that they stay
                    // aligned.
                    messageViewList.add(0, messageView);
                    layout_message_live_video.addView(messageView, 0);
                    // Index 0 ends up topmost, so its stamp becomes the new lower bound for the
                    // next pull.
                    if (i == 0) {
                        first_stamp = msg.getStamp();
                    }
                }
                // After layout, scrolls to the last row of the inserted batch (index size-1 of
                // messageViewList), so the rows that were on top before stay in view.
                if (msgs.size() > 0) {
                    scrollView_live_video.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView_live_video.smoothScrollTo(0, (int) messageViewList.get(msgs.size() - 1).getY());
                        }
                    });
                }

            }
        });
        messageManager.requestMeeage(lb_mark, first_stamp, "1");

    }

    /**
     * 获取最新的消息
     */
    private void getMessage() {
        // Appends messages newer than last_stamp, building each row the same way as refreshMessage
        // but adding it at the end.
        MessageManager messageManager = new MessageManager(context, new MessageManager.MessageListener() {
            @Override
            public void getMessage(LiveVideoMessage message) {

                /**图文直播*/
                ArrayList<LiveVideoMessage.MSG> msgs = message.getMsg();
                for (int i = 0; i < msgs.size(); i++) {
                    final MessageView messageView = new MessageView(context);
                    final LiveVideoMessage.MSG msg = msgs.get(i);
                    Spannable WordToSpan = new SpannableString(msg.getName() + ": ");
                    WordToSpan.setSpan(new ForegroundColorSpan(Color.BLUE),
                            0, WordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageView.text1.setText(WordToSpan);
                    Spannable WordToSpan1 = null;
                    switch (msg.get_type()) {
                        case 1:
                            WordToSpan1 = new SpannableString(msg.getContent());
                            break;
                        case 2:
                            WordToSpan1 = new SpannableString(msg.getDescription());
                            break;
                        default:
                            WordToSpan1 = new SpannableString(msg.material);
                            break;
                    }
                    WordToSpan1.setSpan(new ForegroundColorSpan(Color.WHITE),
                            0, WordToSpan1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageView.text1.append(WordToSpan1);

                    showImage.show_Circle(msg.getHeadimg(),
                            messageView.image1, false, false, 0);

                    messageViewList.add(messageView);
                    layout_message_live_video.addView(messageView);
                    // The last item's stamp becomes the bound for the next 3 s poll. first_stamp
                    // is set from index 0 only when it is still 0 and the batch has more than one
                    // item, because a single item takes the first branch.
                    if (i == msgs.size() - 1) {
                        last_stamp = msg.getStamp();
                    } else {
                        if (i == 0 && first_stamp == 0) {
                            first_stamp = msg.getStamp();
                        }
                    }
                    // Follows new messages only while auto-scroll is on; it is off from the moment
                    // the user scrolls until 10 s after scrolling stops.
                    if (isScrollToDown_default) {
                        scrollToDown();
                    }
                }


            }
        });
        messageManager.requestMeeage(lb_mark, last_stamp, "");

    }

    private PresentView present_live_video_2;

    /**
     * 图片动画
     */
    private void showImage() {
        // Gift animation: a new PresentView, centred vertically in full_screen_layout, slides in
        // from 800 px left while fading in over 1 s; after 3 s a second 1 s animation runs. The
        // presentView field always points to the latest one, while each run animates its own local
        // view.
        final PresentView presentView = new PresentView(context);
        this.presentView = presentView;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        full_screen_layout.addView(presentView, layoutParams);

        // 礼物出现动画
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(presentView, "alpha", 0f, 1f);
        ObjectAnimator animX = ObjectAnimator.ofFloat(presentView, "translationX", -800f, 0);
        animX.setInterpolator(new DecelerateInterpolator());

        animSet.setDuration(1000);
        animSet.playTogether(animX, alpha);
        animSet.start();
        // A Handler created without a looper here uses the calling thread's looper; showImage is
        // called from a click on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 礼物消失动画
                        AnimatorSet animSet = new AnimatorSet();
                        // presentView is the view created by this showImage call. The view
                        // flies to 200 px left of
                        // image_live_video, shrinks to 10% and fades out.
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(presentView, "alpha", 1f, 0f);
                        ObjectAnimator animX = ObjectAnimator.ofFloat(presentView, "x", image_live_video.getX() - 200);
                        ObjectAnimator animY = ObjectAnimator.ofFloat(presentView, "y",image_live_video.getY());
                        Log.e("debug_live","image_live_video.getX()"+ image_live_video.getX()+"image_live_video.getY()"+image_live_video.getY());
                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(presentView, "scaleX", 1, 0.1f);
                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(presentView, "scaleY", 1, 0.1f);
                        animX.setInterpolator(new DecelerateInterpolator());
                        animSet.setDuration(1000);
                        animSet.playTogether(animX, animY, scaleX, scaleY, alpha);
                        animSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // The flying view is removed once it finishes, and
                                // image_live_video is loaded with the gift picture.
                                full_screen_layout.removeView(presentView);
                                String giftImageUrl = "http://www.0739i.com.cn/data/attachment/portal/201603/09/120158ksjocrjsoohrmhtg.jpg";
                                showImage.show_Circle(giftImageUrl, image_live_video, false, false, 0);
                                AnimatorSet animSet = new AnimatorSet();
                                ObjectAnimator alpha = ObjectAnimator.ofFloat(presentView, "alpha", 0f, 1f);
                                ObjectAnimator scaleX = ObjectAnimator.ofFloat(presentView, "scaleX", 0.5f, 1f);
                                ObjectAnimator scaleY = ObjectAnimator.ofFloat(presentView, "scaleY", 0.5f, 1f);
                                animSet.setDuration(500);
                                animSet.playTogether(scaleX, scaleY, alpha);
                            }

                        });
                        animSet.start();

                    }
                });


            }
        }, 3000);

    }

    /**
     * 展示最后一个进入直播的人的头像
     */
    private void getAudienceHeadImage() {
        // Adds a 100×100 px round avatar with 10 px margins for each audience entry newer than
        // last_stamp_logo, and sets the viewer count from the response.
        MessageManager messageManager = new MessageManager(context, new MessageManager.AudienceListener() {
            @Override
            public void getAudience(AudienceBean audienceBean) {
                ArrayList<AudienceBean.AudienceInfo> audienceInfos = audienceBean.getInfo();
                for (int i = 0; i < audienceInfos.size(); i++) {
                    ImageView imageView = new ImageView(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(100, 100);
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    layoutParams.setMargins(10, 10, 10, 10);
                    showImage.show_Circle(audienceInfos.get(i).getHeadimgurl(), imageView, false, false, 0);
                    layout_audience_live_video.addView(imageView, layoutParams);
                    // The last entry's stamp limits the next 10 s request to newer arrivals, so
                    // avatars already shown are not added again.
                    if (i == audienceInfos.size() - 1) {
                        last_stamp_logo = audienceInfos.get(i).getStamp();
                    } else {
                        if (i == 0 && first_stamp == 0) {
                            first_stamp_logo = audienceInfos.get(i).getStamp();
                        }
                    }
                }
                text_live_number.setText(audienceBean.getData().getCount() + "");
            }
        });
        messageManager.getHeadImage(lb_mark, last_stamp_logo, "");
    }

    /**
     * Marks the activity as active so that a pending reconnect may proceed, and keeps the screen
     * on again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        mIsActivityPaused = false;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Clears mIsReady so taps and zoom are ignored until the next READY state, and flags the
     * activity as paused so the reconnect handler finishes instead of retrying.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        mIsReady = false;
        mShutterButtonPressed = false;
        mIsActivityPaused = true;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Teardown order: the receiver is unregistered, the polling thread is told to stop, the timer
     * is cancelled, and both handlers are emptied so that no pending start, zoom or reconnect runs
     * after destroy. The streaming manager is then paused and destroyed, and the player is stopped
     * if it was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
        isLoop = false;
        if (timer != null) {
            timer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        mHandlers.removeCallbacksAndMessages(null);
        mMediaStreamingManager.pause();
        mMediaStreamingManager.destroy();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }

        System.gc();
    }

    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
        return null;
    }

    /**
     * READY records the maximum zoom and starts streaming on its own; STREAMING and SHUTDOWN set
     * the shutter state; IOERROR and DISCONNECTED add a line to mLogContent. SHUTDOWN restarts
     * streaming only when mOrientationChanged is set.
     */
    @Override
    public void onStateChanged(StreamingState streamingState, Object extra) {
        switch (streamingState) {
            case PREPARING:
                mStatusMsgContent = getString(R.string.string_state_preparing);
                break;
            case READY:
                mIsReady = true;
                mMaxZoom = mMediaStreamingManager.getMaxZoom();  //获取缩放
                mStatusMsgContent = getString(R.string.string_state_ready);
                startStreaming();//开始直播
                break;
            case CONNECTING:
                mStatusMsgContent = getString(R.string.string_state_connecting);
                break;
            case STREAMING:
                mStatusMsgContent = getString(R.string.string_state_streaming);
                setShutterButtonEnabled(true);
                setShutterButtonPressed(true);

                break;
            case SHUTDOWN:
                mStatusMsgContent = getString(R.string.string_state_ready);
                setShutterButtonEnabled(true);
                setShutterButtonPressed(false);
                if (mOrientationChanged) {
                    mOrientationChanged = false;
                    startStreaming();
                }
                break;
            case IOERROR:
                mLogContent += "IOERROR\n";
                mStatusMsgContent = getString(R.string.string_state_ready);
                setShutterButtonEnabled(true);
                break;
            case UNKNOWN:
                mStatusMsgContent = getString(R.string.string_state_ready);
                break;
            case OPEN_CAMERA_FAIL:
                Log.e(TAG, "Open Camera Fail. id:" + extra);
                break;
            case DISCONNECTED:
                mLogContent += "DISCONNECTED\n";
                break;
            default:
                break;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because it changes a TextView; other status strings leave
                // the label as it was.
                if (mStatusMsgContent.equals("STREAMING")) {
                    text_live_status.setText("直播live");
                } else if (mStatusMsgContent.equals("READY")) {
                    text_live_status.setText("直播准备中");
                } else if (mStatusMsgContent.equals("CONNECTING")) {
                    text_live_status.setText("直播连接中");
                }
            }
        });
    }

    /**
     * Returning false reports this state as not handled here; the call is only logged.
     */
    public boolean onStateHandled(StreamingState streamingState, Object extra) {
        Log.i(TAG, "onStateHandled state:" + streamingState);
        return false;
    }

    /**
     * Label names the camera a tap would switch to: id 1 shows "Back", any other id shows "Front".
     * It does nothing while mCameraSwitchBtn is null.
     */
    private void updateCameraSwitcherButtonText(int currId) {
        if (mCameraSwitchBtn != null) {
            if (currId == 1) {
                mCameraSwitchBtn.setText("Back");
            } else {
                mCameraSwitchBtn.setText("Front");
            }
        }
    }

    /**
     * Posted to the UI thread because it is called from the start worker thread as well as from
     * the main thread.
     */
    protected void setShutterButtonPressed(final boolean pressed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShutterButtonPressed = pressed;
                mShutterButton.setPressed(pressed);
            }
        });
    }

    /**
     * Enabled, clickable and focusable always change together so the three states stay in step.
     */
    protected void setShutterButtonEnabled(final boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShutterButton.setFocusable(enable);
                mShutterButton.setClickable(enable);
                mShutterButton.setEnabled(enable);
            }
        });
    }

    /**
     * Clears every pending message on mHandler, including a queued zoom, mute or LIVE_LOOP tick,
     * then queues the start 50 ms later, so several calls within 50 ms lead to one start.
     */
    protected void startStreaming() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_START_STREAMING), 50);
    }

    /**
     * Same pattern as startStreaming: pending work is dropped and the stop runs after 50 ms.
     */
    protected void stopStreaming() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_STOP_STREAMING), 50);
    }

    /**
     * Bound to the main looper, so every case below runs on the UI thread except the body of the
     * worker that MSG_START_STREAMING starts.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) { // 创建直播
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_START_STREAMING:
                    // The start call runs on a new thread, so the main thread is not held while it
                    // works; the shutter is disabled during the attempt and enabled again only if
                    // it fails.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            setShutterButtonEnabled(false);
                            boolean res = mMediaStreamingManager.startStreaming();
                            mShutterButtonPressed = true;
                            Log.i(TAG, "res:" + res);
                            if (!res) {
                                mShutterButtonPressed = false;
                                setShutterButtonEnabled(true);
                            }
                            setShutterButtonPressed(mShutterButtonPressed);
                            try {
                                // Saves hub, id and title from mJSONObject in the "qiniuKey"
                                // preferences; a missing key throws before commit, so nothing is
                                // saved unless all three exist.
                                SharedPreferences sp = getSharedPreferences("qiniuKey", Activity.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("hub", mJSONObject.getString("hub"));
                                editor.putString("id", mJSONObject.getString("id"));
                                editor.putString("title", mJSONObject.getString("title"));
                                editor.commit();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
                case MSG_STOP_STREAMING:
                    setShutterButtonEnabled(false);
                    // Runs directly on the main thread; if stopping fails, the state is marked as
                    // still pressed and the shutter is enabled again.
                    boolean res = mMediaStreamingManager.stopStreaming();
                    if (!res) {
                        mShutterButtonPressed = true;
                        setShutterButtonEnabled(true);
                    }
                    setShutterButtonPressed(mShutterButtonPressed);
                    break;
                case MSG_SET_ZOOM:
                    // Reads mCurrentZoom when the message is handled, so the latest pinch value
                    // wins even if it changed while the message was waiting.
                    mMediaStreamingManager.setZoomValue(mCurrentZoom);
                    break;
                case MSG_MUTE:
                    mIsNeedMute = !mIsNeedMute;
                    mMediaStreamingManager.mute(mIsNeedMute);
                    updateMuteButtonText();
                    break;
                case LIVE_LOOP:
                    getMsgInfo(true);
                    break;
                case CREATE_CODE:
                    // Composes the share image on the main thread: the QR bitmap is drawn onto
                    // sourceBitmap at (x, y), saved under DCIM/Camera with the current millisecond
                    // time as its name, and recycled. The overlay is then hidden and the share
                    // dialog opens.
                    int x = Integer.parseInt(qrcode_x);
                    int y = Integer.parseInt(qrcode_y);
                    Bitmap qr_bitmap = liveUtil.returnQrBitmap(qrcode_url, qrcode_size);
                    Bitmap resultBitmap = BitmapUtil.drawBitmapOnSourceBitmap(sourceBitmap, qr_bitmap, x, y);
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + System.currentTimeMillis() + ".jpg";
                    liveUtil.savePicture(path, resultBitmap);

                    if (resultBitmap != null && !resultBitmap.isRecycled()) {
                        resultBitmap.recycle();
                    }
                    mHandler.sendEmptyMessage(LIVE_HIDE);
                    String uri = "android.resource://" + getPackageName() + "/" + R.drawable.qrcode_bg;
                    NewShareHelpDialog newShareHelpDialog = new NewShareHelpDialog(context, uri);
                    newShareHelpDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                    newShareHelpDialog.show();
                    break;

                case LIVE_SHOW:
                    live_loading.setVisibility(View.VISIBLE);
                    break;
                case LIVE_HIDE:
                    live_loading.setVisibility(View.GONE);
                    break;
                default:
                    Log.e(TAG, "Invalid message");
                    break;
            }
        }
    };

    /**
     * The label names the action a tap will take: "unmute" while muted, "mute" otherwise.
     */
    private void updateMuteButtonText() {
        if (mMuteButton != null) {
            mMuteButton.setText(mIsNeedMute ? "unmute" : "mute");
        }
    }

    /**
     * Falls back to software video encoding and restarts at once; it returns true whether or not
     * the restart succeeds.
     */
    @Override
    public boolean onRecordAudioFailedHandled(int err) { // 切换编码器
        mMediaStreamingManager.updateEncodingType(AVCodecType.SW_VIDEO_CODEC);
        mMediaStreamingManager.startStreaming();
        return true;
    }

    /**
     * Reports the result of the restart attempt as whether the restart was handled.
     */
    @Override
    public boolean onRestartStreamingHandled(int err) { // 创建直播
        Log.i(TAG, "onRestartStreamingHandled");
        return mMediaStreamingManager.startStreaming();
    }

    /**
     * Focus is allowed only after READY; the indicator view is attached on first use, then focus
     * is requested at the tap position in integer pixels.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        Log.i(TAG, "onSingleTapUp X:" + motionEvent.getX() + ",Y:" + motionEvent.getY());
        if (mIsReady) {
            setFocusAreaIndicator();
            mMediaStreamingManager.doSingleTapUp((int) motionEvent.getX(), (int) motionEvent.getY());
            return true;
        }
        return false;
    }

    /**
     * Maps the pinch factor onto 0..mMaxZoom: with mMaxZoom 30, a factor of 0.5 gives 15, 1.4
     * gives 42 and is clamped to 30, and a negative factor gives 0.
     */
    @Override
    public boolean onZoomValueChanged(float factor) {
        if (mIsReady && mMediaStreamingManager.isZoomSupported()) {
            mCurrentZoom = (int) (mMaxZoom * factor);
            mCurrentZoom = Math.min(mCurrentZoom, mMaxZoom);
            mCurrentZoom = Math.max(0, mCurrentZoom);
            Log.d(TAG, "zoom ongoing, scale: " + mCurrentZoom + ",factor:" + factor + ",maxZoom:" + mMaxZoom);
            // Returns true only when a new zoom message is queued; while one is pending it returns
            // false, but mCurrentZoom is still updated for that message to use.
            if (!mHandler.hasMessages(MSG_SET_ZOOM)) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ZOOM), ZOOM_MINIMUM_WAIT_MILLIS);
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the indicator and registers it with the manager only once, the first time
     * mRotateLayout is null.
     */
    protected void setFocusAreaIndicator() {
        if (mRotateLayout == null) {
            mRotateLayout = (RotateLayout) findViewById(R.id.focus_indicator_rotate_layout);
            mMediaStreamingManager.setFocusAreaIndicator(mRotateLayout, mRotateLayout.findViewById(R.id.focus_indicator));
        }
    }

    /**
     * A single shared Runnable, so removeCallbacks in the toggle listener can cancel a switch that
     * is still pending.
     */
    private Switcher mSwitcher = new Switcher();

    private class Switcher implements Runnable {
        @Override
        public void run() {
            mMediaStreamingManager.switchCamera();
        }
    }

    private String name = "";
    private String headimg = "";

    private boolean mOrientationChanged = false;

    /**
     * list backs the chat adapter and only grows; allList holds every entry and supplies
     * stamp_last; redList and mList are emptied after each getMsgInfo response.
     */
    private List<LiveBean> list = new ArrayList<LiveBean>();
    private List<LiveBean> allList = new ArrayList<LiveBean>();
    private List<LiveBean> redList = new ArrayList<LiveBean>();
    private List<LiveBean> mList = new ArrayList<LiveBean>();
    private int m = 0;
    /**
     * Last known red-packet count, loaded from preferences and updated when the server reports a
     * different value.
     */
    private int send_red;
    /**
     * Empty until the first response with data; it is then the stamp of the newest entry received.
     */
    private String stamp_last = "";

    private boolean isShowRed = false;

    /**
     * Request guard for getMsgInfo: false while a request is in flight.
     */
    private boolean flg = true;
    private Button on_stage;

    /**
     * Asks the backend to delete the stream named by hub and id in mJSONObject; a missing key is
     * only logged, so the request can go out without those parameters. Success shows a toast
     * without reading the body.
     */
    private void deletestream() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.stream-backend.example/api/delete/stream/";
        RequestParams params = new RequestParams();
        try {
            params.put("hub", mJSONObject.getString("hub"));
            params.put("id", mJSONObject.getString("id"));
            params.put("uid", com.dalvetor.weixinjiafenwang.activitys.Common.getUID(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);
                showToast("关闭直播");
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                showToast("请检查网络");
            }
        });
    }

    // 消息后更改UI
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        // "android.live.success" closes the gift dialog if one was opened. "android.wx.pay" reads
        // a "status" extra that must be present: "success" closes the dialog and confirms,
        // "cancel" reports cancellation, and any other value shows a generic failure toast.
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "android.live.success":
                    if (giftMoneyDialog != null)
                        giftMoneyDialog.dismiss();
                    break;
                case "android.wx.pay":
                    if ((intent.getStringExtra("status")).equals("success")) {
                        if (giftMoneyDialog != null)
                            giftMoneyDialog.dismiss();
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                    } else if ((intent.getStringExtra("status")).equals("cancel")) {
                        Toast.makeText(context, "已取消", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "出现不知名的原因", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };


    /**
     * Safe to call from network callbacks on any thread, because it posts the toast to the UI
     * thread.
     */
    void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(StreamingBaseActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Comment (type "2") requires non-empty text; praise sends type "1" with an animation; share
     * sends "5". The gift dialog is kept in a field so the broadcast receiver can close it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.onlive_Close:
                StreamingBaseActivity.this.finish();
                break;
            case R.id.live_com_tent:
                live_com_tent.setText("");
                live_com_tent.setFocusable(true);
                live_com_tent.setFocusableInTouchMode(true);
                live_com_tent.requestFocus();
                updateEditTextBodyVisible(View.VISIBLE);
                break;

            case R.id.rl_live_comment:
                // 点赞，拆红包，评论，分享
                content = live_com_tent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("评论内容不能为空!");
                    missFocused();
                    return;
                }
                startLiveActivity("2");
                missFocused();
                updateEditTextBodyVisible(View.GONE);
                break;
            case R.id.rl_live_praise:
                iv_live_praise.setVisibility(View.VISIBLE);
                final AlphaAnimation alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(context, R.anim.alpha);
                iv_live_praise.startAnimation(alphaAnimation);
                String type = "1";
                startLiveActivity(type);
                break;
            case R.id.rl_live_red:// 礼物
                giftMoneyDialog = new GiftMoneyDialog(context, StreamingBaseActivity.this);
                giftMoneyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                giftMoneyDialog.setCanceledOnTouchOutside(false);
                giftMoneyDialog.show();
                break;
            case R.id.rl_share_live:
                startLiveActivity("5");
                break;
            case R.id.on_stage:
                startOnStage();
                break;
        }
    }


    /**
     * Posted so the scroll runs after the new rows are laid out, which lets fullScroll reach the
     * true bottom.
     */
    private void scrollToDown() {
        scrollView_live_video.post(new Runnable() {

            @Override
            public void run() {
                scrollView_live_video.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    @Override
    public void stateChange(int key) {
        switch (key) {
            // KEYBORD_HIDE also clears and unfocuses the comment field. Both keys hide the chat
            // layout and its buttons.
            case LoginAndRegisterLayout.KEYBORD_HIDE:
                missFocused();
                chat_edit_Layout.setVisibility(View.GONE);
                chat_btn.setVisibility(View.GONE);
                livevideo_close_btn.setVisibility(View.GONE);
                break;
            case LoginAndRegisterLayout.KEYBORD_SHOW:
                chat_edit_Layout.setVisibility(View.GONE);
                chat_btn.setVisibility(View.GONE);
                livevideo_close_btn.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Tells the server that the live session in room_mark has ended and shows the server's msg for
     * any status; network failure shows a check-network toast.
     */
    public void mDeleteStream() {
        String url = "https://api.live-platform.example/api/new/over/live/";
        RequestParams params = new RequestParams();
        params.put("room_mark", room_mark);
        params.put("uid", com.dalvetor.weixinjiafenwang.activitys.Common.getUID(context));
        Log.i("parammm:", params.toString());
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                System.out.println("statusCode-------------------" + i);
                String data = new String(bytes);
                try {
                    JSONObject de_obj = new JSONObject(data);
                    Log.i("de_obj:", de_obj.toString());
                    String msg = de_obj.getString("msg");
                    int status = de_obj.getInt("status");
                    if (status == 200) {
                        showToast(msg);
                    } else {
                        showToast(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                showToast("请检查网络");
            }
        });
    }

    protected WebView webView;

    /**
     * Sets up mFBO when the preview surface appears; it is sized in onSurfaceChanged and released
     * in onSurfaceDestroyed.
     */
    @Override
    public void onSurfaceCreated() {
        Log.i(TAG, "onSurfaceCreated");
        mFBO.initialize(this);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        Log.i(TAG, "onSurfaceChanged width:" + width + ",height:" + height);
        mFBO.updateSurfaceSize(width, height);
    }

    @Override
    public void onSurfaceDestroyed() {
        Log.i(TAG, "onSurfaceDestroyed");
        mFBO.release();
    }

    /**
     * Initialised with the field declaration, so it already exists before any surface callback can
     * arrive.
     */
    private FBO mFBO = new FBO();

    /**
     * Returns the texture id produced by mFBO as this frame's output in place of the camera
     * texture.
     */
    @Override
    public int onDrawFrame(int texId, int texWidth, int texHeight, float[] floats) {
        int newTexId = mFBO.drawFrame(texId, texWidth, texHeight);
        return newTexId;
    }

    /**
     * Formats the stream stats on the UI thread; the bitrate is divided by 1024, so 2048000 shows
     * as about 2000 kbps.
     */
    @Override
    public void notifyStreamStatusChanged(final StreamingProfile.StreamStatus streamStatus) { // 状态的改变
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStreamStatus.setText("bitrate:" + streamStatus.totalAVBitrate / 1024 + " kbps"
                        + "\naudio:" + streamStatus.audioFps + " fps"
                        + "\nvideo:" + streamStatus.videoFps + " fps");
            }
        });
    }

    /**
     * Returns false for every preview frame without reading the bytes.
     */
    @Override
    public boolean onPreviewFrame(byte[] bytes, int width, int height, int rotation, int fmt, long tsInNanoTime) {
        return false;
    }

    /**
     * VISIBLE opens the soft keyboard for live_com_tent and GONE hides it; any other value, such
     * as INVISIBLE, does nothing.
     */
    public void updateEditTextBodyVisible(int visibility) {
        if (View.VISIBLE == visibility) {
            CommonUtils.showSoftInput(live_com_tent.getContext(), live_com_tent);
        } else if (View.GONE == visibility) {
            CommonUtils.hideSoftInput(live_com_tent.getContext(), live_com_tent);
        }
    }

    /**
     * 点赞，拆红包，分享，评论请求接口
     */
    public void startLiveActivity(String type) {
        // Posts an interaction of the given type for room_mark: "1" praise, "2" comment and "5"
        // share, as used in onClick. Only type "2" sends the content field; a 200 status is silent
        // and any other status shows msg.
        String url = "https://api.live-platform.example/api/new/live/praise_comment_share/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("room_mark", room_mark);
        requestParams.put("uid", com.dalvetor.weixinjiafenwang.activitys.Common.getUID(context));
        requestParams.put("type", type);
        if (type.equals("2"))
            requestParams.put("content", content);
        Log.i("requestParams:", requestParams.toString());
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                Log.i("data_live", data);
                try {
                    JSONObject object = new JSONObject(data);
                    String msg = object.getString("msg");
                    int status = object.getInt("status");
                    switch (status) {
                        case 200:
                            break;
                        default:
                            showToast(msg);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                showToast("请检查网络。");
            }
        });
    }

    /**
     * Clears the input and makes it non-focusable again, so the next tap goes to onClick instead
     * of typing.
     */
    private void missFocused() {
        live_com_tent.setText("");
        live_com_tent.setFocusable(false);
        live_com_tent.setFocusableInTouchMode(false);

    }

    /**
     * Requests a place in the stage queue using on_stage_room_mark, not room_mark. on_stage is
     * visible only on the playback path, so mVideoView and mLoadingView are set whenever this
     * runs.
     */
    private void startOnStage() {
        String url = "https://api.live-platform.example/api/new/wait/live/";
        RequestParams params = new RequestParams();
        params.put("room_mark", preferences.getString("on_stage_room_mark", ""));
        params.put("uid", preferences.getString("userId", ""));
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject on_ob = new JSONObject(data);
                    Log.d("on_ob:", on_ob.toString());
                    int status = on_ob.getInt("status");
                    String msg = on_ob.getString("msg");
                    if (status == 200) {
                        String live_info = on_ob.getString("info");
                        int count = on_ob.getInt("count");
                        // A non-zero count is the number of people queued ahead. A count of 0
                        // means "info" holds the stream JSON: it replaces mJSONObject, the
                        // player views are hidden and the camera opens.
                        if (count != 0) {
                            showToast("前面还有" + count + "人在排队");
                        } else {
                            streamJsonStrFromServer = live_info;
                            try {
                                mJSONObject = new JSONObject(streamJsonStrFromServer);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Playback stops before the camera resumes, and the resulting READY
                            // state starts publishing through onStateChanged.
                            mVideoView.stopPlayback();
                            mVideoView.setVisibility(View.GONE);
                            mLoadingView.setVisibility(View.GONE);
                            mMediaStreamingManager.resume();
                        }
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                showToast("请检查网络。");
            }
        });
    }

    /**
     * Drops any pending reconnect and schedules a fresh one 500 ms later, so repeated errors never
     * stack attempts.
     */
    private void sendReconnectMessage() {
        showToast("正在重连...");
        mLoadingView.setVisibility(View.VISIBLE);
        mHandlers.removeCallbacksAndMessages(null);
        mHandlers.sendMessageDelayed(mHandlers.obtainMessage(MESSAGE_ID_RECONNECTING), 500);
    }

    /**
     * Value 1 on mHandlers; it matches MSG_STOP_STREAMING only numerically, because the two
     * handlers have separate queues.
     */
    private static final int MESSAGE_ID_RECONNECTING = 0x01;

    /**
     * Reconnect loop on the main thread: it finishes if paused or if live streaming is reported
     * unavailable, retries every 500 ms while there is no network, and otherwise reloads rtmp and
     * restarts playback.
     */
    protected Handler mHandlers = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_ID_RECONNECTING:
                    if (mIsActivityPaused || !Utils.isLiveStreamingAvailable()) {
                        finish();
                        return;
                    }
                    if (!Utils.isNetworkAvailable(StreamingBaseActivity.this)) {
                        sendReconnectMessage();
                        return;
                    }
                    mVideoView.setVideoPath(rtmp);
                    mVideoView.start();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Only timeout, disconnect, IO and read or prepare timeout codes lead to a reconnect; invalid
     * URI, 404, refused, empty playlist, unauthorized and unknown codes are only logged.
     */
    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            boolean isNeedReconnect = false;
            Log.e(TAG, "Error happened, errorCode = " + errorCode);
            switch (errorCode) {
                case PLMediaPlayer.ERROR_CODE_INVALID_URI:
                    break;
                case PLMediaPlayer.ERROR_CODE_404_NOT_FOUND:
                    break;
                case PLMediaPlayer.ERROR_CODE_CONNECTION_REFUSED:
                    break;
                case PLMediaPlayer.ERROR_CODE_CONNECTION_TIMEOUT:
                    isNeedReconnect = true;
                    break;
                case PLMediaPlayer.ERROR_CODE_EMPTY_PLAYLIST:
                    break;
                case PLMediaPlayer.ERROR_CODE_STREAM_DISCONNECTED:
                    isNeedReconnect = true;
                    break;
                case PLMediaPlayer.ERROR_CODE_IO_ERROR:
                    isNeedReconnect = true;
                    break;
                case PLMediaPlayer.ERROR_CODE_UNAUTHORIZED:
                    break;
                case PLMediaPlayer.ERROR_CODE_PREPARE_TIMEOUT:
                    isNeedReconnect = true;
                    break;
                case PLMediaPlayer.ERROR_CODE_READ_FRAME_TIMEOUT:
                    isNeedReconnect = true;
                    break;
                case PLMediaPlayer.MEDIA_ERROR_UNKNOWN:
                    break;
                default:
                    break;
            }
            // When nobody is online, the spinner and a notice are shown instead of a retry, so a
            // room that has ended does not loop on reconnects.
            if (isNeedReconnect) {
                if (is_online == 0) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    showToast("当前没有人在直播");
                } else {
                    sendReconnectMessage();
                }
            }
            // Return true means the error has been handled
            // If return false, then `onCompletion` will be called
            return true;
        }
    };
    private long currentTime = 0;
    private long lastTime = 0;
    /**
     * Controls auto-scroll in getMessage; it is cleared on scrolling and set again 10 s after
     * scrolling stops with no scroll in progress.
     */
    private boolean isScrollToDown_default = true;
    /**
     * End of the played stream closes the screen after a toast.
     */
    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer mp) {


            Log.d(TAG, "Play Completed !");
            showToast("Play Completed !");
            finish();
        }
    };

    /**
     * Parsed stream description; the start worker reads hub, id and title from it, and
     * deletestream reads hub and id.
     */
    protected JSONObject mJSONObject ;
    /**
     * Playback URL from the intent, reused by every reconnect attempt.
     */
    private String rtmp;
    private String intoRoom;
}
