/*
 * Drives a home tab that shows four entry icons with badges, a muted live-stream preview, a fans
 * and groups counter, a red-packet countdown, image rows and a paged topic list. Every request
 * goes through HttpUtil with a loopj AsyncHttpResponseHandler, and its callback fills fields and
 * then either updates views directly or posts a what-code to the shared handler, which does the
 * icon, list, countdown and refresh work. onCreate prepares preferences, the cache and the photo
 * receiver. onCreateView then calls init, getLiveData and initdata in that order, and a pull
 * refresh posts REFRESH_COMPLETE to run initdata again. Background work comes from a 3.5 s fans
 * poller thread, a one-second countdown Timer and the player's retry on mHandlers; onDestroy stops
 * the player, the Timer and the poller and unregisters the receiver. Entry icons come from the
 * network, else from the ACache copy under HomePageImage, else from bundled drawables, and the
 * homePageSuccess flag picks between the last two.
 */
package com.dalvetor.weixinjiafenwang.tabFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalvetor.weixinjiafenwang.LiveVideoPlayer.utils.Utils;
import com.dalvetor.weixinjiafenwang.NewArticleAds.MyListView;
import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.activitys.HomeActivity;
import com.dalvetor.weixinjiafenwang.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weixinjiafenwang.activitys.MainActivity;
import com.dalvetor.weixinjiafenwang.bean.UnderTakingBean;
import com.dalvetor.weixinjiafenwang.common.LinkJudge;
import com.dalvetor.weixinjiafenwang.common.MyApplication;
import com.dalvetor.weixinjiafenwang.common.NetWorkUtil;
import com.dalvetor.weixinjiafenwang.homepage.LoginAndRegisterActivity;
import com.dalvetor.weixinjiafenwang.redRain.RedRainActivity;
import com.dalvetor.weixinjiafenwang.redRain.util.GetRainDataUtil;
import com.dalvetor.weixinjiafenwang.tabFragment.Bean.AddfansBean;
import com.dalvetor.weixinjiafenwang.tabFragment.Bean.HomeActivityBean;
import com.dalvetor.weixinjiafenwang.tabFragment.topic.AddTopicActivity;
import com.dalvetor.weixinjiafenwang.tabFragment.topic.IndexTopicAdapter;
import com.dalvetor.weixinjiafenwang.tabFragment.topic.IndexTopicBean;
import com.dalvetor.weixinjiafenwang.tabFragment.topic.TopicDetailActivity;
import com.dalvetor.weixinjiafenwang.ui.IndexOEM;
import com.dalvetor.weixinjiafenwang.ui.MyListViewForScrollview;
import com.dalvetor.weixinjiafenwang.ui.PullScrollview;
import com.dalvetor.weixinjiafenwang.util.HttpUtil;
import com.dalvetor.weixinjiafenwang.util.NetUtil;
import com.dalvetor.weixinjiafenwang.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Keys under which newInstance stores its two string arguments; onCreate reads them back into
     * mParam1 and mParam2 only when arguments are present.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private ImageView imageView1, imageView2, imageView3, imageView4;
    private LinearLayout ll_1, ll_2, ll_3, ll_4;
    private RelativeLayout ll_bottom, ll_top;
    private ImageView myhome;
    private PullScrollview scroll;
    private SharedPreferences sp;
    private Context context;
    /**
     * Prompt strings from getHomePageImage; each successful response appends to this list rather
     * than replacing it, and the list is handed to MyApplication along with the entry lists.
     */
    private List<String> prompts = new ArrayList<String>();
    private String mParam1;
    private String mParam2;
    /**
     * Event id sent to MobclickAgent from both onPause and onResume.
     */
    private String jiaoliu = "jiaoliu";
    /**
     * The four entry ImageViews in slot order, rebuilt by initHomePage; slot i shows
     * homePageImageUrls.get(i), and the size of this list caps how many entries process,
     * readCaCheImage and getHomePageImage keep.
     */
    private List<ImageView> imageUrls;
    private MyListView lv_list;
    private MyListViewForScrollview lv_shequ;
    private String original_url;
    /**
     * Single web-view intent built in onCreate and reused by skip, which overwrites its posturl
     * extra before each launch.
     */
    private Intent intent;
    private Boolean urlFlags;
    private String index_url;
    /**
     * Disk cache holding the last entries JSON array under the key HomePageImage; initList and
     * getHomePageImage write it and readCaCheImage reads it.
     */
    private ACache aCache;
    /**
     * Sections of the last successful initList response. Click handlers index into them by
     * position: info3 for the live slots, info5 for the ShequAdpater rows and info6 for the five
     * circle images.
     */
    private List<HomeActivityBean.Info3> info3;
    private List<HomeActivityBean.Info5> info5;
    private List<HomeActivityBean.Info6> info6;
    private TextView tv_addfans, tv_addGrounp, tv_countFans, tv_countGrounp;
    private String url, next;
    private ImageView mLoadingView, red_icon, iv_photo, iv_addfans, cirImage_1, cirImage_2, cirImage_3, cirImage_4, cirImage_5;
    private PLVideoTextureView mVideoView;
    /**
     * Stream URL, cover and loading background from getLiveData; each success overwrites them, and
     * startVideoView reads rtmp again on every start.
     */
    private String rtmp, img_url, background;
    /**
     * Becomes true on the first getLiveData response with status 200; onHiddenChanged only pauses
     * or restarts playback once it is set.
     */
    private Boolean isHaveStreamUrl = false;
    /**
     * Set by mOnErrorListener for every error outside its first case group; when set, the listener
     * refetches live data and schedules a reconnect.
     */
    private boolean isNeedReconnect = false;
    /**
     * Parallel lists for the entry slots: index i holds the icon and the link of slot i. skip
     * reads the links, the LOAD_HOMAIMAGE_ICON case reads the icons, and readLocalResource refills
     * only the links.
     */
    private List<String> homePageImageLinks = new ArrayList<String>();
    private List<String> homePageImageUrls = new ArrayList<String>();
    private View v;
    /**
     * Three live slots and five circle images in layout order, filled in init; process loads info3
     * and info6 icons into them by matching position.
     */
    private List<ImageView> OnLiveImage = new ArrayList<ImageView>();
    private List<ImageView> CirImage = new ArrayList<ImageView>();
    private ImageView Onlive_1, Onlive_2, Onlive_3;
    /**
     * Static, so it holds the title view of whichever instance ran init most recently.
     */
    public static TextView top_center;
    /**
     * Image carousel started in init and stopped in onDestroy; rlgetOem asks it to reload on pull
     * refresh.
     */
    private IndexOEM indexOEM;
    private SwipeRefreshLayout SwipeRefresh;
    private View v_fresh;
    private int duration;
    private boolean homePageSuccess;
    /**
     * Private preferences file isIndex. Its homePageSuccess flag makes a failed entries request
     * fall back to the cached array instead of the bundled drawables.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * What-code that makes handler load homePageImageUrls into the matching entry views.
     */
    private final int LOAD_HOMAIMAGE_ICON = 155;
    /**
     * The only what-code mHandlers acts on; queued 500 ms after a playback error.
     */
    private static final int MESSAGE_ID_RECONNECTING = 0x01;
    /**
     * Posted 1000 ms after a pull, so the spinner stays up for about a second before the reload
     * starts.
     */
    private final int REFRESH_COMPLETE = 119;
    /**
     * Position in lottery of the slot the countdown is heading to; getTimeLong advances it and
     * wraps it back to 0 after the last entry.
     */
    private int nIndex;
    /**
     * Schedule entries from info2. getTimeLong splits each on a space and then on colons, so each
     * entry needs a part after the first space that starts with hour and minute, as in "day
     * 14:30".
     */
    private List<String> lottery = new ArrayList<String>();
    private RelativeLayout rl_img_photo;
    private int begin = 2;
    /**
     * Seconds left in the current minute once sed_time has reached zero; 0 means the next tick
     * must take a new minute, which resets it to 60 and counts down from 59.
     */
    private int medium = 0;
    /**
     * One-second countdown clock. mTimerTask is volatile because the timer thread compares it in
     * its sleep loop while the main thread nulls it in stopTimer.
     */
    private Timer mTimer = null;
    private volatile TimerTask mTimerTask = null;
    /**
     * The task first runs one second after scheduling and is then rescheduled every second.
     */
    private final static int period = 1000;
    private final static int delay = 1000;
    /**
     * Set before a reload so openTimer cancels the running Timer instead of scheduling a second
     * task on top of it.
     */
    private boolean isRefresh = false;
    /**
     * Minutes and seconds still to go, as shown in tv_min and tv_sed; getMinAndSed fills them from
     * a count of seconds.
     */
    private int min_time;
    private int sed_time;
    private TextView tv_min, tv_sed;
    /**
     * Mirrors onHiddenChanged; while true the countdown does not open RedRainActivity when it
     * reaches zero.
     */
    private boolean isHidden = false;
    /**
     * Set only in onDestroy; keeps a running timer task in its sleep loop until stopTimer drops
     * it.
     */
    private boolean isPause = false;
    /**
     * True after a tick that took a minute off; while minutes are zero it lets the following ticks
     * keep counting medium down.
     */
    private Boolean isTry = false;
    /**
     * HH:MM of the next slot, passed to RedRainActivity; now_show_time and next_show_time hold the
     * full schedule entries.
     */
    private String nextShowTime, next_show_time, now_show_time;
    /**
     * Lets only the first successful getLiveData call initLiveData, so player options and
     * listeners are set once.
     */
    private Boolean isFirstInto = true;
    private TextView tv_Sign, tv_Praise, tv_Money, tv_Vip;
    /**
     * Seconds between the current schedule slot and the next one, as computed by getTimeLong; 0
     * when that arithmetic cannot measure the gap.
     */
    private int time_long;
    private LinearLayout ll_count_down;
    private RelativeLayout rl_redPackage;
    private TextView tv_min_m, tv_sed_s;
    private String mark;
    private RelativeLayout toplayout;
    private RelativeLayout rl_left, ll_fans, invite_id;
    private ImageView im_vip;
    private ImageView red_1, red_2, red_3, red_4;
    private ImageView imageView5, imageView6, imageView7, imageView8, imageView9, imageView10, imageView11, imageView12;
    private ImageView ditu1, ditu2, ditu3, ditu4, ditu5, ditu6;
    private ImageView ditu7, ditu8, ditu9, ditu10, ditu11, ditu12;
    /**
     * Counts and link from the last fans response; FansLink is opened when the fans box is tapped.
     */
    private int FansAdd, FansCount, GroupAdd, GroupCount;
    private String FansIcon, FansLink;
    private AddfansBean.Info info;
    /**
     * Launch guards for the three live entries: the first tap sets its own flag and blocks all
     * three until onStop clears them, so a double tap opens one page.
     */
    private boolean Show, iskill_1 = false, iskill_2 = false, iskill_3 = false;
    private ImageView btn_topic;
    /**
     * Story entries from page 1 in initdata, with Loadmore appending later pages.
     */
    private List<UnderTakingBean.Msg> list;
    private int measuredHeight1;
    private String Red_icon, Red_link, Onlive_link, jump_room_mark;
    private long lastTimeMillis;
    private int status, is_float_online;
    private IndexTopicAdapter indexTopicAdapter;
    /**
     * Topics gathered across getTopicList calls; REFRESH_COMPLETE clears it, and scrolling to the
     * bottom passes the last item's time as the cursor for the next page.
     */
    private List<IndexTopicBean.InfoBean> topicList = new ArrayList<>();
    private IndexTopicBean indexTopicBean;
    /**
     * Next story page for Loadmore. initdata resets it to 2 because it fetches page 1 itself, and
     * an empty page sets it to 100.
     */
    private int number = 2;
    /**
     * Tracks whether btn_topic has been hidden, so each show or hide animation runs once per
     * change; it starts false, so the first change it reacts to is a hide.
     */
    boolean isJusggle;
    /**
     * Lets Loadmore append one non-empty page and is cleared when it does.
     */
    private boolean isJust = true;

    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {

        }
    };

    /**
     * Playback error handler. The first case group only logs; every other code, the default
     * included, sets isNeedReconnect. Nothing in this class clears that field, so after one
     * reconnecting error the first-group codes also lead to a reconnect. A reconnect shows the
     * loading view with the background image, refetches live data so rtmp may change, and queues a
     * retry 500 ms later. Returning true tells the player the error was handled.
     */
    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            Log.e("TAG_onError:", "Error happened, errorCode = " + errorCode);
            switch (errorCode) {
                case -875574520:
                case -825242872:
                case -541478725:
                case -111:
                case -2:
                case -1:
                    break;
                case -2002:
                    isNeedReconnect = true;
                    break;
                case -2001:
                    isNeedReconnect = true;
                    break;
                case -110:
                    isNeedReconnect = true;
                    break;
                case -11:
                    isNeedReconnect = true;
                    break;
                case -5:
                    isNeedReconnect = true;
                    break;
                default:
                    isNeedReconnect = true;
                    break;
            }
            if (isNeedReconnect) {
                mLoadingView.setVisibility(View.VISIBLE);
                showImage.show(background, mLoadingView, false, true, 0);
                getLiveData();
                sendReconnectMessage();
            }
            return true;
        }
    };

    /**
     * Keeps a single pending retry: every queued message and callback on mHandlers is dropped
     * before a new retry is queued 500 ms out, so a burst of errors leads to one restart.
     */
    private void sendReconnectMessage() {
        mHandlers.removeCallbacksAndMessages(null);
        mHandlers.sendMessageDelayed(mHandlers.obtainMessage(MESSAGE_ID_RECONNECTING), 500);
    }

    protected Handler mHandlers = new Handler(Looper.getMainLooper()) {
        // Without a network the retry requeues itself every 500 ms until Utils.isNetworkAvailable
        // reports one; then the view is stopped and started again, which reloads the stream from
        // rtmp.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_ID_RECONNECTING:
                    if (!Utils.isNetworkAvailable(context)) {
                        sendReconnectMessage();
                        return;
                    }
                    stopVideoView();
                    startVideoView();
                    return;
            }
        }
    };

    public IndexFragment() {
        // Required empty public constructor
    }

    /**
     * Tears down every source that could still post work or hold the host: the carousel, the
     * player, the countdown and the poller. isPause is set before stopTimer, so a task in its
     * sleep loop leaves it once mTimerTask is null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        indexOEM.stopPlay();
        stopVideoView();
        isPause = true;
        stopTimer();
        if (pollThread != null) {
            pollThread.interrupt();
        }
        // Drops a fans refresh the poller may already have queued before the interrupt reached it.
        handler.removeMessages(1100);
        // Pairs with the registerReceiver call in onCreate; getActivity() must still return the
        // host here.
        getActivity().unregisterReceiver(mborcast);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment IndexFragment.
     */
    public static IndexFragment newInstance(String param1, String param2) {
        IndexFragment fragment = new IndexFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs before onCreateView and sets up what it uses: original_url as the base for relative
     * links, the ACache instance, sp and the reused web intent. The photo receiver registered here
     * stays registered until onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        original_url = MyApplication.getInstance().getUrl();
        aCache = ACache.get(getActivity());
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updata_photos");
        getActivity().registerReceiver(mborcast, intentFilter);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        intent = new Intent(getActivity(), KSYCoreWebViewActivity.class);
    }

    /**
     * context is assigned before init because init passes it to GetRainDataUtil.getFontSize, and
     * mark before initdata because the entries, story and fans requests send it. init must run
     * first so the views exist when the getLiveData and initdata callbacks update them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = View.inflate(getActivity(), R.layout.fragment_index, null);
        mark = MyApplication.getInstance().getMark();
        this.context = getActivity();
        preferences = context.getSharedPreferences("isIndex", Context.MODE_PRIVATE);
        editor = preferences.edit();
        duration = sp.getInt("duration", 6);
        init(v);
        getLiveData();
        initdata();
        return v;
    }

    /**
     * Loads or reloads all page content, from onCreateView and again from the REFRESH_COMPLETE
     * case. The entries, the fans box, story page 1 and the first topic page are requested in
     * parallel, the fans poller is replaced, and the avatar follows MainActivity.isLogin.
     */
    private void initdata() {
        // This method fetches story page 1 itself, so Loadmore must begin at page 2.
        number = 2;
        initHomePage(v);
        initList();
        initFansData(false);
        threadData();
        String portrait = sp.getString("portrait", "");
        // Logged-out users get the default drawable; otherwise the saved portrait is loaded into
        // the avatar.
        if (!MainActivity.isLogin) {
            myhome.setImageResource(R.drawable.default_image);
        } else {
            showImage.show(portrait, myhome, true, false, 0);
        }
        // mutate() gives this view its own drawable state, so the alpha change does not reach
        // other views built from the same background drawable.
        toplayout.getBackground().mutate().setAlpha(0);
        scroll.setOnScrollChangedListener(new PullScrollview.OnScrollChangedListener() {

            @Override
            public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
                // The alpha works out to 600 * scrollY / screenHeight, since abc * 100 - 100
                // equals -100 * b / (a / 6). On a 1920 px screen a scroll of 240 px gives 75, and
                // from 480 px on the value is capped at 150.
                float a = getActivity().getResources().getDisplayMetrics().heightPixels;
                float b = who.getScrollY();
                float abc = 1 - (b / (a / 6));
                float d = (abc * 100) - 100;
                float e = Math.abs(d);

                if (e > 150) {
                    toplayout.getBackground().mutate().setAlpha(150);
                } else {
                    toplayout.getBackground().mutate().setAlpha((int) e);
                }
            }
        });
        scroll.setOnRefreshListener(new PullScrollview.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull shows the spinner and the actual reload runs in the REFRESH_COMPLETE case
                // a second later.
                SwipeRefresh.setRefreshing(true);
                handler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 1000);
            }
        });


        String Url = "https://api.service.example/api/list/wcm/story/";
        //要传递的参数
        RequestParams Params = new RequestParams();
        // First story page; Loadmore continues from the page held in number.
        Params.put("page", 1);
        Params.put("mark", mark);

        HttpUtil.get(Url, Params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                System.out.println("data1:" + data);
                Gson gson = new Gson();

                UnderTakingBean bean = gson.fromJson(data, UnderTakingBean.class);
                // A status other than 200 leaves list unchanged and posts nothing.
                if (bean.status == 200) {
                    list = bean.msg;
                    System.out.println("list2:" + list);
                    // Message 3 makes handler build a new topic adapter.
                    handler.sendEmptyMessage(3);
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
        // An empty time asks for the newest topics, and type 1 makes the response post message 3,
        // which installs a new adapter instead of only notifying the old one.
        getTopicList("", 1);
    }

    /**
     * Playback stops whenever the fragment pauses; onResume starts it again from rtmp, so the
     * stream reconnects instead of resuming.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onEvent(context, jiaoliu);

        stopVideoView();


    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(context, jiaoliu);
        startVideoView();
        // The four entry rows are shown again or hidden on every resume, not only in init,
        // following MainActivity.isLogin at that moment.
        if (!MainActivity.isLogin) {

            ll_1.setVisibility(View.GONE);
            ll_2.setVisibility(View.GONE);
            ll_3.setVisibility(View.GONE);
            ll_4.setVisibility(View.GONE);

        } else {
            ll_1.setVisibility(View.VISIBLE);
            ll_2.setVisibility(View.VISIBLE);
            ll_3.setVisibility(View.VISIBLE);
            ll_4.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Clears the live-entry launch guards so those entries can be tapped again after coming back
     * from the page they opened.
     */
    @Override
    public void onStop() {
        super.onStop();
        iskill_1 = false;
        iskill_2 = false;
        iskill_3 = false;

    }

    /**
     * Binds every view, sizes and positions the countdown and fans overlays by screen width, wires
     * the click and scroll listeners, and sets login-dependent visibility, the title and the VIP
     * badge from preferences.
     */
    public void init(View v) {
        indexOEM = (IndexOEM) v.findViewById(R.id.index);

        SwipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.SwipeRefresh);
        // The SwipeRefreshLayout is disabled, so it only shows the spinner; the pull gesture
        // itself comes from the PullScrollview refresh listener.
        SwipeRefresh.setRefreshing(false);
        SwipeRefresh.setEnabled(false);

        lv_list = (MyListView) v.findViewById(R.id.lv_list_layout);
        lv_shequ = (MyListViewForScrollview) v.findViewById(R.id.lv_shequ);
        lv_shequ.setDividerHeight(0);
        scroll = (PullScrollview) v.findViewById(R.id.scrollview);
        toplayout = (RelativeLayout) v.findViewById(R.id.top_layout2);
        rl_left = (RelativeLayout) v.findViewById(R.id.rl_left);
        myhome = (ImageView) v.findViewById(R.id.iv_left);
        im_vip = (ImageView) v.findViewById(R.id.im_vip);
        top_center = (TextView) v.findViewById(R.id.top_center);
        rl_img_photo = (RelativeLayout) v.findViewById(R.id.rl_img_photo);
        mVideoView = (PLVideoTextureView) v.findViewById(R.id.VideoView);
        mLoadingView = (ImageView) v.findViewById(R.id.LoadingView);
        Onlive_1 = (ImageView) v.findViewById(R.id.Onlive_1);
        Onlive_2 = (ImageView) v.findViewById(R.id.Onlive_2);
        Onlive_3 = (ImageView) v.findViewById(R.id.Onlive_3);
        OnLiveImage.add(Onlive_1);
        OnLiveImage.add(Onlive_2);
        OnLiveImage.add(Onlive_3);
        tv_Sign = (TextView) v.findViewById(R.id.tv_Sign);
        tv_Praise = (TextView) v.findViewById(R.id.tv_Praise);
        tv_Money = (TextView) v.findViewById(R.id.tv_Money);
        tv_Vip = (TextView) v.findViewById(R.id.tv_Vip);
        btn_topic = (ImageView) v.findViewById(R.id.btn_topic);
        btn_topic.setOnClickListener(this);
        ll_fans = (RelativeLayout) v.findViewById(R.id.ll_fans);
        ll_bottom = (RelativeLayout) v.findViewById(R.id.ll_bottom);
        ll_top = (RelativeLayout) v.findViewById(R.id.ll_top);
        tv_addfans = (TextView) v.findViewById(R.id.tv_addFans);
        tv_addGrounp = (TextView) v.findViewById(R.id.tv_addGrounp);
        tv_countFans = (TextView) v.findViewById(R.id.tv_countFans);
        tv_countGrounp = (TextView) v.findViewById(R.id.tv_countGrounp);
        iv_addfans = (ImageView) v.findViewById(R.id.iv_AddFans);
        ll_1 = (LinearLayout) v.findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) v.findViewById(R.id.ll_2);
        ll_3 = (LinearLayout) v.findViewById(R.id.ll_3);
        ll_4 = (LinearLayout) v.findViewById(R.id.ll_4);
        red_1 = (ImageView) v.findViewById(R.id.red_1);
        red_2 = (ImageView) v.findViewById(R.id.red_2);
        red_3 = (ImageView) v.findViewById(R.id.red_3);
        red_4 = (ImageView) v.findViewById(R.id.red_4);
        cirImage_1 = (ImageView) v.findViewById(R.id.cirImage_1);
        cirImage_2 = (ImageView) v.findViewById(R.id.cirImage_2);
        cirImage_3 = (ImageView) v.findViewById(R.id.cirImage_3);
        cirImage_4 = (ImageView) v.findViewById(R.id.cirImage_4);
        cirImage_5 = (ImageView) v.findViewById(R.id.cirImage_5);
        CirImage.add(cirImage_1);
        CirImage.add(cirImage_2);
        CirImage.add(cirImage_3);
        CirImage.add(cirImage_4);
        CirImage.add(cirImage_5);
        rl_redPackage = (RelativeLayout) v.findViewById(R.id.rl_redPackage);
        red_icon = (ImageView) v.findViewById(R.id.red_icon);
        ll_count_down = (LinearLayout) v.findViewById(R.id.ll_count_down);
        tv_min = (TextView) v.findViewById(R.id.tv_min);
        tv_sed = (TextView) v.findViewById(R.id.tv_sed);
        tv_min_m = (TextView) v.findViewById(R.id.tv_min_m);
        tv_sed_s = (TextView) v.findViewById(R.id.tv_sed_s);
        // GetRainDataUtil returns a pixel size, so it is applied with COMPLEX_UNIT_PX to keep it
        // from being scaled again.
        int nWidth = GetRainDataUtil.getFontSize(context, 51);
        tv_min.setTextSize(TypedValue.COMPLEX_UNIT_PX, nWidth);
        tv_sed.setTextSize(TypedValue.COMPLEX_UNIT_PX, nWidth);
        tv_min_m.setTextSize(TypedValue.COMPLEX_UNIT_PX, nWidth);
        tv_sed_s.setTextSize(TypedValue.COMPLEX_UNIT_PX, nWidth);

        TextPaint textPaint = tv_min.getPaint();
        textPaint.setFakeBoldText(true);
        TextPaint textPaint2 = tv_sed.getPaint();
        textPaint2.setFakeBoldText(true);
        TextPaint textPaint3 = tv_min_m.getPaint();
        textPaint3.setFakeBoldText(true);
        TextPaint textPaint4 = tv_sed_s.getPaint();
        textPaint4.setFakeBoldText(true);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        float denSity = dm.density;
        System.out.println("sdsd:" + denSity);
        // A density of exactly 2.625 shrinks the four fans labels to 11 sp; that value is exact in
        // binary floating point, so the equality test can match.
        if (denSity == 2.625) {
            tv_addGrounp.setTextSize(11);
            tv_addfans.setTextSize(11);
            tv_countFans.setTextSize(11);
            tv_countGrounp.setTextSize(11);
        }

        // The countdown sits at 179/320 of the screen width and is centred vertically in the red
        // packet area plus 5 px. On a 1080 px screen the left margin is 1080 * 179 / 320 = 604;
        // with heights of 200 and 60 the top margin is 140 / 2 + 5 = 75.
        int measuredHeight1 = GetRainDataUtil.getViewHeight(ll_count_down, true);
        int measuredHeight2 = GetRainDataUtil.getViewHeight(rl_redPackage, true);
        ViewGroup.MarginLayoutParams margin9 = new ViewGroup.MarginLayoutParams(
                ll_count_down.getLayoutParams());
        margin9.setMargins(widthPixels * 179 / 320, (measuredHeight2 - measuredHeight1) / 2 + 5, 0, 0);
        // Copies the size and margins into new RelativeLayout params before setting them on the
        // view.
        RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(margin9);
        ll_count_down.setLayoutParams(layoutParams9);
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
                ll_top.getLayoutParams());
        // Multiplying before dividing keeps integer precision: on 1080 px this gives 594 and 13,
        // and below 543 and 84.
        margin.setMargins(widthPixels * 176 / 320, widthPixels * 4 / 320, 0, 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        ll_top.setLayoutParams(layoutParams);

        ViewGroup.MarginLayoutParams margin2 = new ViewGroup.MarginLayoutParams(
                ll_bottom.getLayoutParams());
        margin2.setMargins(widthPixels * 161 / 320, widthPixels * 25 / 320, 0, 0);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(margin2);
        ll_bottom.setLayoutParams(layoutParams2);
        red_icon.setOnClickListener(this);
        ll_fans.setOnClickListener(this);
        // Opens info3 entry 1, the item whose icon process put in this slot; Onlive_1 has no
        // listener of its own, and the live slot opens through rl_img_photo from getLiveData.
        Onlive_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!iskill_1 && !iskill_3 && !iskill_2) {
                    iskill_2 = true;
                    StartActivityForRequestparm(info3.get(1).link);
                }

            }
        });
        Onlive_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!iskill_1 && !iskill_2 && !iskill_3) {
                    iskill_3 = true;
                    StartActivityForRequestparm(info3.get(2).link);
                }
            }
        });
        // Circle image n opens the link of info6 entry n - 1; the cases are in onClick.
        cirImage_1.setOnClickListener(this);
        cirImage_2.setOnClickListener(this);
        cirImage_3.setOnClickListener(this);
        cirImage_4.setOnClickListener(this);
        cirImage_5.setOnClickListener(this);

        if (!MainActivity.isLogin) {
            ll_1.setVisibility(View.GONE);
            ll_2.setVisibility(View.GONE);
            ll_3.setVisibility(View.GONE);
            ll_4.setVisibility(View.GONE);
        } else {
            ll_1.setVisibility(View.VISIBLE);
            ll_2.setVisibility(View.VISIBLE);
            ll_3.setVisibility(View.VISIBLE);
            ll_4.setVisibility(View.VISIBLE);
        }

        String app_name = sp.getString("app_name", "");
        // The title is replaced only when app_name is non-empty; otherwise the text from the
        // layout stays.
        if (!TextUtils.isEmpty(sp.getString("app_name", ""))) {
            top_center.setText(sp.getString("app_name", ""));
        }
        int isPay = sp.getInt("isPay", 0);
        // A stored isPay of 1 shows the VIP badge and any other value, including the default 0,
        // hides it.
        if (isPay == 1) {
            im_vip.setVisibility(View.VISIBLE);
        } else {
            im_vip.setVisibility(View.GONE);
        }
        indexOEM.setFocusable(true);
        indexOEM.setFocusableInTouchMode(true);
        indexOEM.requestFocus();
        // Carousel playback started here is stopped in onDestroy.
        indexOEM.startPlay();
        indexOEM.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the carousel and its parents.
                return false;
            }
        });
        rl_left.setOnClickListener(this);
        scroll.setOnScrollBottomListener(new PullScrollview.OnScrollbottomListener() {
            @Override
            public void onScrollbottom() {
                // With topics present the next page is requested from the last item's time with
                // type 0, which only notifies the existing adapter; an empty list shows a toast
                // instead.
                if (topicList.size() > 0) {
                    getTopicList(topicList.get(topicList.size() - 1).getTime() + "",0);
                } else {
                    Toast.makeText(getActivity(), "没有更多内容了", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onScrollListview(boolean b) {
                // A true flag shows btn_topic with a 0 to 1.1 scale from its centre and a false
                // flag hides it with 1.1 to 0 and then GONE when the animation ends; isJusggle
                // makes each show or hide run once.
                if (b && isJusggle) {
                    isJusggle = false;
                    btn_topic.setVisibility(View.VISIBLE);
                    //显示 放大
                    ScaleAnimation animation = new ScaleAnimation(0, 1.1f, 0, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(500);
                    btn_topic.startAnimation(animation);


                } else if (!b && !isJusggle) {
                    isJusggle = true;
                    //隐藏 缩小
                    ScaleAnimation animation = new ScaleAnimation(1.1f, 0, 1.1f, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(500);
                    btn_topic.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            btn_topic.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });


                }
            }


        });

        // Same alpha curve as the listener in initdata, capped at 160; initdata runs after init
        // and sets a listener with a cap of 150.
        scroll.setOnScrollChangedListener(new PullScrollview.OnScrollChangedListener() {

            @Override
            public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
                float a = getActivity().getResources().getDisplayMetrics().heightPixels;
                float b = who.getScrollY();
                float abc = 1 - (b / (a / 6));
                float d = (abc * 100) - 100;
                float e = Math.abs(d);

                if (e > 160) {
                    toplayout.getBackground().mutate().setAlpha(160);
                } else {
                    toplayout.getBackground().mutate().setAlpha((int) e);
                }
            }
        });
        // Same pull handling as in initdata: spinner now, reload through REFRESH_COMPLETE a second
        // later.
        scroll.setOnRefreshListener(new PullScrollview.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SwipeRefresh.setRefreshing(true);
                handler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 1000);
            }
        });
    }

    /**
     * Builds a new list of the four entry views each time it runs. The order here is the slot
     * order that skip indices in onClick and the icon lists rely on.
     */
    public void initHomePage(View v) {
        imageUrls = new ArrayList<ImageView>();
        imageView1 = (ImageView) v.findViewById(R.id.image1);
        imageView2 = (ImageView) v.findViewById(R.id.image2);
        imageView3 = (ImageView) v.findViewById(R.id.image3);
        imageView4 = (ImageView) v.findViewById(R.id.image4);
        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
        imageView4.setOnClickListener(this);
        imageUrls.add(imageView1);
        imageUrls.add(imageView2);
        imageUrls.add(imageView3);
        imageUrls.add(imageView4);
    }

    /**
     * Rebuilds the entry lists from the cached HomePageImage array, keeping at most one entry per
     * entry view; without a cached array it falls back to the bundled drawables.
     */
    public void readCaCheImage() {

        JSONArray jsonArray = aCache.getAsJSONArray("HomePageImage");
        if (jsonArray != null) {

            homePageImageUrls.clear();
            homePageImageLinks.clear();
            int jsonLength = jsonArray.length();
            if (jsonLength > imageUrls.size()) {
                jsonLength = imageUrls.size();
            }
            for (int i = 0; i < jsonLength; i++) {
                try {
                    JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
                    homePageImageUrls.add((String) jsonObject2.get("icon"));
                    homePageImageLinks.add((String) jsonObject2.get("link"));
                    MyApplication.getInstance().setPrompts(prompts);
                    MyApplication.getInstance().setHomePageImageUrls(homePageImageUrls);
                    MyApplication.getInstance().setHomePageImageLinks(homePageImageLinks);
                    // A repaint is posted after each entry, and each one redraws every icon
                    // gathered so far.
                    Message message = new Message();
                    message.what = LOAD_HOMAIMAGE_ICON;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            //如果缓存和网络都没有的话去读本地数据
            readLocalResource();
        }
    }

    /**
     * Requests prompts and entries. On status 200 the prompts are appended, the raw entries are
     * cached, the first four icons and links fill the slot lists, a repaint is posted and
     * homePageSuccess is saved so later failures use the cache.
     */
    public void getHomePageImage() {
        String url = "https://api.service.example/api/oem/entries/";

        RequestParams params = new RequestParams();
        params.put("mark", mark);
        params.put("os", "2");
        params.put("version", NetWorkUtil.getVersionName(context));
        params.put("code", NetWorkUtil.getVersionCode(context));
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        JSONArray jsonArray = (JSONArray) jsonObject.get("prompt");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            prompts.add((String) jsonArray.get(j));
                        }
                        JSONArray jsonArray1 = (JSONArray) jsonObject.get("entries");
                        // The cached copy is replaced only after a 200 response, so a failed
                        // request keeps the previous array.
                        aCache.remove("HomePageImage");
                        aCache.put("HomePageImage", jsonArray1);
                        homePageImageUrls.clear();
                        homePageImageLinks.clear();
                        int jsonLength = jsonArray1.length();
                        if (jsonLength > imageUrls.size()) {
                            jsonLength = imageUrls.size();
                        }
                        for (int j = 0; j < jsonLength; j++) {
                            JSONObject jsonObject2 = (JSONObject) jsonArray1.get(j);
                            homePageImageUrls.add((String) jsonObject2.get("icon"));
                            homePageImageLinks.add((String) jsonObject2.get("link"));
                        }
                        MyApplication.getInstance().setPrompts(prompts);
                        MyApplication.getInstance().setHomePageImageUrls(homePageImageUrls);
                        MyApplication.getInstance().setHomePageImageLinks(homePageImageLinks);
                        Message message = new Message();
                        message.what = LOAD_HOMAIMAGE_ICON;
                        handler.sendMessage(message);
                        editor.putBoolean("homePageSuccess", true);
                        editor.commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                homePageSuccess = preferences.getBoolean("homePageSuccess", false);
                if (!homePageSuccess) {
                    //如果网络和缓存都没有的话去读本地数据
                    readLocalResource();
                } else {
                    readCaCheImage();
                }

            }
        });
    }

    /**
     * 加载本地图片
     **/
    private void readLocalResource() {
        // Puts four bundled drawables into the entry views and builds their links on original_url.
        // It needs all four entry views, so initHomePage must have run; only the links are cleared
        // and refilled, so homePageImageUrls keeps its earlier icons.
        homePageImageLinks.clear();
        int[] iconId = new int[]{R.drawable.fahuojizhang, R.drawable.zhiyindianpu, R.drawable.jiafenshenqi, R.drawable.fufeishenji};
        String[] localLinks = new String[]{original_url + "/little_article", original_url + "/history/?vl=1",
                original_url + "/WecatAddFans", original_url + "/vhelp/?vl=1"};
        for (int i = 0; i < iconId.length; i++) {
            imageUrls.get(i).setImageResource(iconId[i]);
            homePageImageLinks.add(i, localLinks[i]);
        }
    }

    /**
     * 确认是否跳转 以及怎么跳转
     ***/
    public void skip(int n) {
        // Nothing happens when n is beyond the known links. Absolute links are used as they are;
        // others are appended to original_url, so "/history/?vl=1" becomes original_url +
        // "/history/?vl=1".
        if (n < homePageImageLinks.size()) {
            if (homePageImageLinks.size() > 0) {
                if (homePageImageLinks.get(n).contains("http")) {
                    index_url = homePageImageLinks.get(n);
                } else {
                    index_url = original_url + homePageImageLinks.get(n);
                }
                // LinkJudge.judge decides whether this link opens in the web view; when it returns
                // false nothing is launched here.
                urlFlags = LinkJudge.judge(index_url);
                if (urlFlags) {
                    intent.putExtra("posturl", index_url);
                    startActivity(intent);
                }
            } else {
                Toast.makeText(getActivity(), "网络有点差", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Press highlight for the entry icons: one colour on down, white on up or cancel. It returns
     * false so the click still fires, and it is attached in onClick, so the highlight appears from
     * the second touch of each icon onward.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            v.setBackgroundColor(getResources().getColor(R.color.possible_result_points));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            v.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {

            v.setBackgroundColor(getResources().getColor(R.color.white));
        }
        return false;
    }

    /**
     * Entry icons clear their badge and open their slot link through skip; the red packet, fans
     * box and circle images open the link stored for them; the avatar and the post button require
     * login and otherwise open the login screen with login_register set to login.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image1:
                // 点击上面4个icon 要做的跳转状态
                if (red_1.getVisibility() == View.VISIBLE) {
                    red_1.setVisibility(View.GONE);
                }
                imageView1.setOnTouchListener(this);
                skip(0);
                break;
            case R.id.image2:
                // 2号位
                if (red_2.getVisibility() == View.VISIBLE) {
                    red_2.setVisibility(View.GONE);
                }
                imageView2.setOnTouchListener(this);
                skip(1);
                break;
            case R.id.image3:
                // 3号位
                if (red_3.getVisibility() == View.VISIBLE) {
                    red_3.setVisibility(View.GONE);
                }
                imageView3.setOnTouchListener(this);
                skip(2);
                break;
            case R.id.image4:
                // 4号位
                if (red_4.getVisibility() == View.VISIBLE) {
                    red_4.setVisibility(View.GONE);
                }
                imageView4.setOnTouchListener(this);
                skip(3);
                break;
            case R.id.red_icon:
                // Red_link comes from info2 in process; the icon is only visible when Red_icon or
                // Red_link is non-empty.
                StartActivityForRequestparm(Red_link);
                break;
            case R.id.ll_fans:
                StartActivityForRequestparm(FansLink);
                break;
            case R.id.cirImage_1:
                // Each circle image opens the info6 entry at its own position; process loads the
                // icons by the same index.
                StartActivityForRequestparm(info6.get(0).link);
                break;
            case R.id.cirImage_2:
                StartActivityForRequestparm(info6.get(1).link);
                break;
            case R.id.cirImage_3:
                StartActivityForRequestparm(info6.get(2).link);
                break;
            case R.id.cirImage_4:
                StartActivityForRequestparm(info6.get(3).link);
                break;
            case R.id.cirImage_5:
                StartActivityForRequestparm(info6.get(4).link);
                break;
            case R.id.rl_left:
                // Logged-in users open HomeActivity; others are sent to log in.
                if (MainActivity.isLogin) {
                    startActivity(new Intent(getActivity(), HomeActivity.class));
                } else {
                    //去登陆
                    Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.btn_topic:
                if (MainActivity.isLogin) {
                    //发帖
                    startActivity(new Intent(getActivity(), AddTopicActivity.class));
                } else {
                    //去登陆
                    Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Sets the list height to the sum of every row measured with unspecified size, plus one
     * divider between each pair of rows. Three 100 px rows with a 2 px divider give 300 + 2 * 2 =
     * 304; with no adapter nothing changes, and with zero rows the height becomes minus one
     * divider height.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            final int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) { //listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0); //计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }

    /**
     * Requests story page number and, on status 200, posts message 3 whatever the page held.
     */
    private void Loadmore() {

        String Url = "https://api.service.example/api/list/wcm/story/";
        //要传递的参数
        RequestParams Params = new RequestParams();
        Params.put("page", number);
        Params.put("mark", mark);

        HttpUtil.get(Url, Params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                Gson gson = new Gson();
                UnderTakingBean bean = gson.fromJson(data, UnderTakingBean.class);
                if (bean.status == 200) {
                    List<UnderTakingBean.Msg> list1 = bean.msg;
                    // The first non-empty page is appended and advances number; isJust then stays
                    // false in this class, so later non-empty pages are not appended.
                    if (list1 != null && list1.size() > 0 && isJust) {
                        list.addAll(list1);
                        isJust = false;
                        number++;
                    } else if (list1.size() == 0) {
                        number = 100;
                        Toast.makeText(getActivity(), "没有更多内容了", Toast.LENGTH_SHORT).show();
                    }
                    handler.sendEmptyMessage(3);
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });

    }


    /**
     * Created on the thread that builds the fragment, so its messages run there; it serves the
     * refresh, entry icon, countdown tick (111), fans reload (1100) and topic adapter (3 and 4)
     * codes.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //下拉 刷新
                case REFRESH_COMPLETE:
                    // isRefresh is set before initdata so that, when initList's response starts
                    // the countdown again, openTimer cancels the old Timer first; topicList is
                    // cleared first so the type 1 request refills it from the start.
                    isRefresh = true;
                    SwipeRefresh.setRefreshing(false);
                    if (topicList != null) {
                        topicList.clear();
                    }
                    initdata();
                    getLiveData();
                    stopVideoView();
                    startVideoView();
                    rlgetOem();
                    break;
                case LOAD_HOMAIMAGE_ICON:

                    // Loads icon i into entry view i; every caller keeps homePageImageUrls no
                    // longer than the four views.
                    for (int i = 0; i < homePageImageUrls.size(); i++) {
                        showImage.show(homePageImageUrls.get(i), imageUrls.get(i), false, true, 0);
                    }
                    if (prompts.size() != 0) {
                    }
                    break;
                //倒计时
                case 111:
                    // One tick per second. Seconds count down first; when they reach zero with
                    // minutes left, a minute is taken and medium counts 59 to 0. Example: 125 s
                    // gives 2 min 5 s; ticks 1 to 5 empty the seconds, tick 6 shows 01:59, tick 66
                    // shows 00:59, and tick 125 brings medium to 0 and fires.
                    if (sed_time == 0) {
                        if (min_time != 0) {
                            if (medium == 0) {
                                medium = 60;
                                min_time--;
                                show_min();
                                medium -= 1;
                                openMedium();
                            } else {
                                medium -= 1;
                                openMedium();
                            }
                            isTry = true;
                        } else {
                            // isTry comes from the minutes branch, so medium only keeps counting
                            // after a minute rollover. With a countdown of 60 s or less it stays
                            // false, medium stays 0, and the tick after the seconds run out fires
                            // at once; 30 s fires on tick 31.
                            if (isTry) {
                                medium -= 1;
                                openMedium();
                            }
                            if (medium == 0) {
                                // When the countdown ends, RedRainActivity opens only if the tab
                                // is visible, the isRainPause preference is off and NetUtil
                                // reports a state other than -1.
                                if (!isHidden & !(sp.getBoolean("isRainPause", false))) {
                                    if (NetUtil.getNetWrokState(context) != -1) {
                                        Intent intent = new Intent(getActivity(), RedRainActivity.class);
                                        intent.putExtra("next_show_time", nextShowTime);
                                        startActivity(intent);
                                    }
                                }
                                // A gap of 0 means getTimeLong could not measure it. nIndex is
                                // then bumped before getTimeLong, which advances it once more, so
                                // one extra entry is passed over before the new gap is split.
                                // Otherwise the stored gap becomes the new countdown and
                                // getTimeLong prepares the one after it.
                                if (time_long == 0) {
                                    nIndex++;
                                    getTimeLong();
                                    getMinAndSed(time_long);
                                } else {
                                    getMinAndSed(time_long);
                                    getTimeLong();
                                }
                                // The Timer is rebuilt so the new countdown starts with a full
                                // one-second delay; medium is 0 here, ready for the next minute
                                // rollover.
                                show_min();
                                stopTimer();
                                startTimer();

                            }

                        }
                    } else {
                        sed_time -= 1;
                        show_sed();
                        isTry = false;
                    }

                    break;
                case 1100:
                    // Poller refresh: the fans data is reloaded with isRefeash true, so only the
                    // counts and visibility change and the icon is not fetched again.
                    info = null;
                    initFansData(true);

                    break;
                case 3:
                    // Builds a new adapter over topicList each time; the item click uses the same
                    // index into topicList.
                    indexTopicAdapter = new IndexTopicAdapter(getActivity(), topicList);
                    lv_list.setAdapter(indexTopicAdapter);
                    lv_list.notifyChange();
                    lv_list.setOnItemClickListener(new MyListView.MyOnItemClickListener() {
                        @Override
                        public void onItemClick(ViewGroup listView, View view, int i, Object object) {
                             // 跳转到对应的帖子详情
                        Intent intent231 = new Intent(context, TopicDetailActivity.class);
                        intent231.putExtra("topicId", topicList.get(i).getId());
                        startActivity(intent231);
                        }
                    });
                    break;
                case 4:
                    // Type 0 pages only need the current adapter refreshed, and nothing happens
                    // before message 3 has installed one.
                    if (indexTopicAdapter != null) {
                        lv_list.notifyChange();
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };


    /**
     * Hide and show do not pause or resume the fragment, so playback is stopped and restarted
     * here, once a stream URL is known; isHidden also stops the countdown from opening
     * RedRainActivity.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        if (isHaveStreamUrl) {
            if (hidden) {
                stopVideoView();
            } else {
                startVideoView();
            }
        }

    }

    /**
     * Configures the player once, from the first successful getLiveData: the loading view doubles
     * as the buffering indicator, volume is muted, the timeouts are 10 s and 20 s, and playback
     * begins at the end.
     */
    private void initLiveData() {
        mVideoView.setBufferingIndicator(mLoadingView);
        mLoadingView.setVisibility(View.VISIBLE);
        showImage.show(img_url, iv_photo, false, true, 0);
        showImage.show(background, mLoadingView, false, true, 0);
        AVOptions options = new AVOptions();

        // liveStreaming and mediaCodec come from the host activity's intent, defaulting to 1 and
        // 0; delay optimisation is only enabled for live streams.
        int isLiveStreaming = getActivity().getIntent().getIntExtra("liveStreaming", 1);
        // the unit of timeout is ms
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("get-av-frame-timeout", 20 * 1000);
        options.setInteger("live-streaming", isLiveStreaming);
        if (isLiveStreaming == 1) {
            options.setInteger("delay-optimization", 1);
        }

        // 1 -> hw codec enable, 0 -> disable
        int codec = getActivity().getIntent().getIntExtra("mediaCodec", 0);
        options.setInteger("mediacodec", codec);
        // whether start play automatically after prepared
        options.setInteger("start-on-prepared", 0);

        mVideoView.setVolume(0.0f, 0.0f);
        mVideoView.setAVOptions(options);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        startVideoView();
    }

    /**
     * Sets isRefresh so the countdown started by the new initList response replaces the running
     * Timer, then reloads the entries.
     */
    public void reslGetHomePager() {
        isRefresh = true;
        initList();
    }

    /**
     * Pull-refresh hook that asks the carousel to reload its images.
     */
    public void rlgetOem() {

        indexOEM.getLoginAndRegisterImage();

    }

    public void underTalking() {


    }

    /**
     * Fetches the floating live stream. On status 200 it stores the stream fields, shows the cover
     * in the first live slot, shows the live area with a click that opens the room page, and
     * configures the player on the first success only; any other status hides the live area.
     */
    public void getLiveData() {
        String url = "https://api.service.example/api/new/get/float_live/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("version", NetWorkUtil.getVersionName(context));
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                System.out.println("sda:" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    status = jsonObject.getInt("status");
                    if (status == 200) {

                        is_float_online = jsonObject.getInt("is_float_online");
                        jump_room_mark = jsonObject.getString("jump_room_mark");
                        rtmp = jsonObject.getString("rtmp");
                        img_url = jsonObject.getString("img_url");
                        showImage.show(img_url, OnLiveImage.get(0), true, true, 0);
                        background = jsonObject.getString("background");
                        // Once this is true, onHiddenChanged starts and stops playback.
                        isHaveStreamUrl = true;
                        rl_img_photo.setVisibility(View.VISIBLE);
                        rl_img_photo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Shares the launch guards with the two other live slots; the room
                                // mark is appended to a fixed web host.
                                if (!iskill_2 && !iskill_3 && !iskill_1) {
                                    iskill_1 = true;
                                    Intent intent24 = new Intent(context, KSYCoreWebViewActivity.class);
                                    intent24.putExtra("posturl", "https://h5.service.example" + jump_room_mark);
                                    startActivity(intent24);
                                }

                            }
                        });
                        // Later successes only update rtmp and the images, and the next
                        // startVideoView uses the new URL.
                        if (isFirstInto) {
                            isFirstInto = false;
                            initLiveData();
                        }
                    } else {
                        rl_img_photo.setVisibility(View.GONE);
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
     * Fetches one page of topics before the given time cursor, an empty string for the newest.
     * Each response passes its image map to MyApplication, appends its topics to topicList and
     * posts 3 for type 1 or 4 otherwise; an empty page or a status other than "200" shows a toast.
     */
    public void getTopicList(final String time, final int type) {
        String url = "https://api.service.example/app/topic/list/";
        RequestParams params = new RequestParams();
        params.put("time", time);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Gson gson = new Gson();
                Log.i("getImage", "onSuccess: ");
                indexTopicBean = gson.fromJson(data, IndexTopicBean.class);
                indexTopicBean.getImage();
                MyApplication.getInstance().setImageMap(indexTopicBean.getImage());
                // The topic status is compared as the string "200", not as a number.
                if (indexTopicBean.getStatus().equals("200")) {
                    if(indexTopicBean.getInfo()!=null&&indexTopicBean.getInfo().size() > 0) {
                        for (IndexTopicBean.InfoBean in : indexTopicBean.getInfo()) {
                            topicList.add(in);
                        }
                        Message msg = new Message();
                        if (type == 1) {
                            msg.what = 3;
                        } else {
                            msg.what = 4;
                        }
                        handler.sendMessage(msg);
                    } else {
                        Toast.makeText(getActivity(),"暂无更多内容",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), indexTopicBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });

    }


    /**
     * Loads the fans box. On status 200 the Show flag hides the box or fills its four counts; the
     * icon is only loaded when isRefeash is false, so the 3.5 s poller never refetches the image.
     */
    private void initFansData(final boolean isRefeash) {
        String FansUrl = "https://api.service.example/oem/fans/activity/";
        //要传递的参数
        RequestParams requestParams = new RequestParams();
        requestParams.put("mark", mark);
        requestParams.put("version", NetWorkUtil.getVersionName(context));
        HttpUtil.get(FansUrl, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String fansdata = new String(bytes);
                try {
                    JSONObject jsonObject1 = new JSONObject(fansdata);
                    int status = jsonObject1.getInt("status");
                    if (status == 200) {
                        Gson gsons = new Gson();
                        AddfansBean addfansBean = gsons.fromJson(fansdata, AddfansBean.class);
                        info = addfansBean.info;
                        FansAdd = info.fAdd;
                        FansCount = info.fCount;
                        GroupAdd = info.gAdd;
                        GroupCount = info.gCount;
                        FansLink = info.link;
                        FansIcon = info.icon;
                        Show = info.show;
                        if (!Show) {
                            ll_fans.setVisibility(View.GONE);
                        } else {
                            ll_fans.setVisibility(View.VISIBLE);
                            tv_countGrounp.setText(GroupCount + "");
                            tv_countFans.setText(FansCount + "");
                            tv_addfans.setText(FansAdd + "");
                            tv_addGrounp.setText(GroupAdd + "");
                            // Only initdata passes false, so the icon reloads on first load and on
                            // pull refresh.
                            if (!isRefeash) {
                                showImage.show(FansIcon, iv_addfans, true, true, 0);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * Loads the home sections with mark, version, mobile and uid, where uid falls back to "0" when
     * no user id is stored. Success fills the entry slots, badges, countdown, live and circle
     * images and the image rows, and caches info1 for readCaCheImage.
     */
    private void initList() {
        String activityUrl = "https://api.service.example/app/oem/activity/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("mark", mark);
        requestParams.put("version", NetWorkUtil.getVersionName(context));
        requestParams.put("mobile", sp.getString("mobile", ""));
        requestParams.put("uid", sp.getString("userId", "0"));
        System.out.println("canshu:" + requestParams.toString());
        HttpUtil.get(activityUrl, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String fansdata = new String(bytes);
                System.out.println("首页是偶：" + fansdata);
                try {
                    JSONObject jsonObject = new JSONObject(fansdata);
                    // info1 is read before the status check, so a response without it throws, is
                    // caught, and updates nothing even with status 200.
                    JSONArray info1 = jsonObject.getJSONArray("info1");
                    int status = jsonObject.getInt("status");
                    if (status == 200) {

                        Gson gson = new Gson();
                        HomeActivityBean homeActivityBean = gson.fromJson(fansdata, HomeActivityBean.class);
                        List<HomeActivityBean.Info1> HomePageList = homeActivityBean.info1;
                        HomeActivityBean.Info2 info2 = homeActivityBean.info2;
                        info3 = homeActivityBean.info3;
                        info5 = homeActivityBean.info5;
                        info6 = homeActivityBean.info6;
                        // ShequAdpater reads info5 directly, so it has to be installed after info5
                        // is assigned.
                        lv_shequ.setAdapter(new ShequAdpater());
                        process(HomePageList, info2, info3, info6
                        );
                        // The raw info1 array is what readCaCheImage later reads, keyed as
                        // HomePageImage.
                        aCache.remove("HomePageImage");
                        aCache.put("HomePageImage", info1);
                        editor.putBoolean("homePageSuccess", true);
                        editor.commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failure uses the cache once any entries response has succeeded, and the
                // bundled drawables before that.
                homePageSuccess = preferences.getBoolean("homePageSuccess", false);
                if (!homePageSuccess) {
                    //如果网络和缓存都没有的话去读本地数据
                    readLocalResource();
                } else {
                    readCaCheImage();
                }
            }
        });
    }

    /**
     * Applies an initList response to the views. Each of the first four entries sets its badge
     * (shown when red is 1, hidden for any other value) and its label; the schedule starts the
     * countdown; info3 from index 1 and info6 fill the live and circle images by position.
     */
    private void process(List<HomeActivityBean.Info1> HomePageList, HomeActivityBean.Info2 info2, List<HomeActivityBean.Info3> info3, List<HomeActivityBean.Info6> info6) {
        homePageImageUrls.clear();
        homePageImageLinks.clear();

        // Only the first four entries set badges and labels and keep their icon and link; the
        // LOAD_HOMAIMAGE_ICON handler then needs at most four, one per image view.
        for (int i = 0; i < HomePageList.size(); i++) {
            HomeActivityBean.Info1 info1 = HomePageList.get(i);
            if (i < imageUrls.size()) {
                homePageImageUrls.add(info1.icon);
                homePageImageLinks.add(info1.link);
            }
            if (i == 0) {
                if(info1.red==1){
                    red_1.setVisibility(View.VISIBLE);
                }else{
                    red_1.setVisibility(View.GONE);
                }
                tv_Sign.setText(info1.text+"");
            } else if (i == 1) {
                if(info1.red==1){
                    red_2.setVisibility(View.VISIBLE);
                }else{
                    red_2.setVisibility(View.GONE);
                }
                tv_Praise.setText(info1.text+"");
            } else if (i == 2) {
                if(info1.red==1){
                    red_3.setVisibility(View.VISIBLE);
                }else{
                    red_3.setVisibility(View.GONE);
                }
                tv_Money.setText(info1.text+"");
            } else if (i == 3) {
                if(info1.red==1){
                    red_4.setVisibility(View.VISIBLE);
                }else{
                    red_4.setVisibility(View.GONE);
                }
                tv_Vip.setText(info1.text+"");
            }
        }
        MyApplication.getInstance().setPrompts(prompts);
        MyApplication.getInstance().setHomePageImageUrls(homePageImageUrls);
        MyApplication.getInstance().setHomePageImageLinks(homePageImageLinks);
        Message message = new Message();
        message.what = LOAD_HOMAIMAGE_ICON;
        handler.sendMessage(message);

        // info2 carries the schedule: nIndex is where getTimeLong starts, lottery the slot times
        // and remainder the seconds for the first countdown.
        nIndex = info2.nIndex;
        lottery = info2.lottery;
        Red_icon = info2.icon;
        next = info2.next;
        Red_link = info2.link;
        countdownTime = info2.remainder;
        // With neither an icon nor a link the red packet area is hidden and no countdown is
        // started.
        if (TextUtils.isEmpty(Red_icon) && TextUtils.isEmpty(Red_link)) {
            rl_redPackage.setVisibility(View.GONE);
        } else {
            rl_redPackage.setVisibility(View.VISIBLE);
            showImage.show(Red_icon, red_icon, true, true, 0);
            Log.i("info3_c", lottery + "");
            startTimerData(lottery);

        }

        // the first entry is the live stream, whose image comes from getLiveData
        for (int i = 0; i < info3.size(); i++) {
            HomeActivityBean.Info3 info3Bean = info3.get(i);
            if (i != 0) {
                showImage.show(info3Bean.icon, OnLiveImage.get(i), true, true, 0);
            }

        }
        // Entry i goes into circle image i, the same index onClick opens; more than five entries
        // would overrun the five views.
        for (int i = 0; i < info6.size(); i++) {
            HomeActivityBean.Info6 info6Bean = info6.get(i);
            showImage.show(info6Bean.icon, CirImage.get(i), true, true, 0);
        }
    }

    /**
     * Same link rule as skip but without LinkJudge: a link containing http opens as is, anything
     * else is appended to original_url before the web view opens.
     */
    private void StartActivityForRequestparm(String link) {
        if (link.contains("http")) {
            Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
            intent.putExtra("posturl", link);
            startActivity(intent);
        } else {
            String Url = original_url + link;
            Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
            intent.putExtra("posturl", Url);
            startActivity(intent);
        }
    }

    /**
     * Fans poller; threadData replaces it and onDestroy interrupts it.
     */
    private Thread pollThread;

    /**
     * Every 3.5 s posts 1100, which reloads the fans counts. Each initdata call replaces the
     * previous poller, and onDestroy stops it.
     */
    private void threadData() {

        // The previous poller is interrupted before a new one starts, so each refresh leaves one
        // poller running.
        if (pollThread != null) {
            pollThread.interrupt();
        }
        pollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    Message msg = Message.obtain();
                    try {
                        // An interrupt during sleep ends the thread through the catch; a message
                        // is only sent after a full 3.5 s sleep.
                        Thread.sleep(3500);
                        msg.what = 1100;
                        handler.sendMessage(msg);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }

            }
        });
        pollThread.start();
    }

    /**
     * Caches the row's image view so recycled rows skip findViewById.
     */
    public class ViewHolder {
        ImageView iv;
    }

    /**
     * One image row per info5 entry; counts and items are read from the info5 field on every call.
     */
    public class ShequAdpater extends BaseAdapter {

        @Override
        public int getCount() {
            return info5.size();
        }

        @Override
        public Object getItem(int position) {
            return info5.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View convertview, ViewGroup viewGroup) {
            ViewHolder holder;

            if (convertview == null) {
                holder = new ViewHolder();
                convertview = View.inflate(getActivity(), R.layout.item_shequ, null);

                holder.iv = (ImageView) convertview.findViewById(R.id.iv_shequ);

                convertview.setTag(holder);
            } else {
                holder = (ViewHolder) convertview.getTag();
            }
            showImage.show(info5.get(i).icon, holder.iv, true, true, 0);
            // The listener is set on every bind, so a recycled row opens the link of its current
            // position.
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StartActivityForRequestparm(info5.get(i).link);
                }
            });
            return convertview;
        }
    }

    /**
     * Reads the slot at nIndex and the one after it, moves nIndex on, and stores the gap between
     * them in seconds in time_long. The hour and minute sit after the first space, and
     * nextShowTime keeps them as HH:MM. A single-entry schedule wraps onto itself: 14:30 gives
     * 32400 + 1800 + 50400 + 1800 = 86400, one day.
     */
    private void getTimeLong() {
        // The last slot pairs with the first and nIndex returns to 0, which selects the wrap
        // formula below.
        if (nIndex == lottery.size() - 1) {
            now_show_time = lottery.get(nIndex);
            next_show_time = lottery.get(0);
            nIndex = 0;
        } else {
            now_show_time = lottery.get(nIndex);
            next_show_time = lottery.get(nIndex + 1);
            nIndex = nIndex + 1;
        }
        String now_time = now_show_time.split(" ")[1];
        String next_time = next_show_time.split(" ")[1];
        String[] now_time_split = now_time.split(":");
        String now_hour = now_time_split[0];
        String now_min = now_time_split[1];
        int now_hour_int = Integer.parseInt(now_hour);
        int now_min_int = Integer.parseInt(now_min);
        String[] next_time_split = next_time.split(":");
        String next_hour = next_time_split[0];
        String next_min = next_time_split[1];
        nextShowTime = next_hour + ":" + next_min;
        int next_hour_int = Integer.parseInt(next_hour);
        int next_min_int = Integer.parseInt(next_min);
        // This test runs after nIndex has been advanced, so index 0 means the wrap from last to
        // first is being measured.
        if (nIndex == 0) {
            // Last slot wraps past midnight: seconds to the end of today plus seconds into
            // tomorrow. Example now 22:30, next 08:15 gives (1*3600)+(30*60)+(8*3600)+(15*60) =
            // 3600+1800+28800+900 = 35100, which is 9h45m.
            time_long = ((23 - now_hour_int) * 60) * 60 + (60 - now_min_int) * 60 + (next_hour_int * 60) * 60 + next_min_int * 60;
        } else {
            // Within the same hour only a later minute gives a gap: 14:10 to 14:40 is 30 * 60 =
            // 1800. Same or earlier minute gives 0.
            if (now_hour_int == next_hour_int) {
                if ((next_min_int > now_min_int)) {
                    time_long = (next_min_int - now_min_int) * 60;
                } else {
                    time_long = 0;
                }
            } else if ((next_hour_int > now_hour_int)) {
                // A later hour with a later minute: 10:00 to 12:30 is 2 * 3600 + 30 * 60 = 9000.
                if ((next_min_int > now_min_int)) {
                    time_long = (next_hour_int - now_hour_int) * 60 * 60 + (next_min_int - now_min_int) * 60;
                } else {
                    // A later hour with an earlier or equal minute borrows an hour: 10:30 to 12:00
                    // is (12 - 1 - 10) * 3600 + (30 + 0) * 60 = 5400.
                    time_long = (next_hour_int - 1 - now_hour_int) * 60 * 60 + ((60 - now_min_int) + next_min_int) * 60;
                }
            } else {
                // An earlier hour away from the wrap is treated as no gap, and the tick handler
                // then moves on to the next slot.
                time_long = 0;
            }
        }

        Log.i("time_long", time_long + ",now_show_time:" + now_show_time + ",next_show_time:" + next_show_time + "," + nIndex);
    }

    /**
     * medium is reset so the first minute rollover starts a full minute. On a refresh the old
     * Timer is cancelled first, since scheduling a TimerTask that is already scheduled throws
     * IllegalStateException.
     */
    private void openTimer() {
        medium = 0;
        if (isRefresh) {
            stopTimer();
            startTimer();
            isRefresh = false;
        } else {
            startTimer();
        }
    }

    /**
     * Pads single digits, so 7 shows as 07; show_sed does the same for seconds.
     */
    private void show_min() {
        if (min_time < 10) {
            tv_min.setText("0" + String.valueOf(min_time));
        } else {
            tv_min.setText(String.valueOf(min_time));
        }
    }

    private void show_sed() {
        if (sed_time < 10) {
            tv_sed.setText("0" + String.valueOf(sed_time));
        } else {
            tv_sed.setText(String.valueOf(sed_time));
        }
    }

    /**
     * Seconds for the first countdown, taken from info2.remainder in process.
     */
    private int countdownTime;

    /**
     * Shows the remainder at once; only a non-empty schedule then prepares the next gap and starts
     * ticking, so an empty lottery leaves a still display.
     */
    private void startTimerData(List<String> lottery) {

        getMinAndSed(countdownTime);
        show_min();
        show_sed();
        if (lottery.size() != 0) {
            getTimeLong();
            openTimer();
        }
    }

    /**
     * Splits seconds into minutes and seconds: 125 gives 2 and 5, 60 gives 1 and 0, 45 gives 0 and
     * 45.
     */
    private void getMinAndSed(int countdown) {
        if (countdown > 60) {
            min_time = countdown / 60;
            sed_time = countdown % 60;
        } else if (countdown == 60) {
            min_time = 1;
            sed_time = 0;
        } else {
            min_time = 0;
            sed_time = countdown;
        }
    }


    /**
     * Shows medium, padded to two digits, in the seconds field during a minute rollover.
     */
    private void openMedium() {
        if (medium < 10) {
            tv_sed.setText("0" + String.valueOf(medium));
        } else {
            tv_sed.setText(String.valueOf(medium));
        }
    }

    /**
     * Creates the Timer and task only when they are missing and then schedules the task. If this
     * task is already scheduled, scheduling it again throws, so callers cancel through stopTimer
     * first, as openTimer does on refresh and the tick handler does.
     */
    private void startTimer() {

        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    sendToMessage(111);
                    // While isPause is set the task blocks here after one tick until stopTimer
                    // drops this task; isPause is only ever set in onDestroy.
                    do {
                        // The task posts one tick and then sleeps a second; it stays in this loop
                        // only while isPause is set and it is still the current task.
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while (isPause && mTimerTask == this);
                }
            };
        }

        // purge drops cancelled tasks from the Timer's queue before the new schedule.
        if (mTimer != null && mTimerTask != null) {
            mTimer.purge();
            mTimer.schedule(mTimerTask, delay, period);
        }
    }

    /**
     * A cancelled Timer cannot schedule again, so both references are nulled and startTimer builds
     * fresh ones.
     */
    private void stopTimer() {

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

    }

    /**
     * The parameter is a what-code for handler and hides the mark field inside this method.
     */
    public void sendToMessage(int mark) {
        if (handler != null) {
            Message message = Message.obtain(handler, mark);
            handler.sendMessage(message);
        }
    }

    /**
     * pause then stopPlayback releases the stream; startVideoView sets the path again, so playback
     * always starts over from rtmp.
     */
    private void stopVideoView() {
        mVideoView.pause();
        mVideoView.stopPlayback();
    }

    private void startVideoView() {
        mVideoView.setVideoPath(rtmp);
        mVideoView.start();
    }

    //监听广播
    public BroadcastReceiver mborcast = new BroadcastReceiver() {
        // Reacts to the updata_photos broadcast by reloading the saved portrait into the avatar,
        // passing R.drawable.head as the last argument instead of 0.
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("updata_photos".equals(intent.getAction())) {
                String portrait = sp.getString("portrait", "");
                showImage.show(portrait, myhome, true, false, R.drawable.head);

            }
        }
    };
}
