package com.dalvetor.weixinjiafenwang.activitys;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.activitys.scancode.MipcaActivityCapture;
import com.dalvetor.weixinjiafenwang.bean.AdsBean;
import com.dalvetor.weixinjiafenwang.bean.PersonCenterBean;
import com.dalvetor.weixinjiafenwang.bean.PhoneName;
import com.dalvetor.weixinjiafenwang.bean.PushMessageBean;
import com.dalvetor.weixinjiafenwang.bean.RedRainBean;
import com.dalvetor.weixinjiafenwang.bean.SideMenu;
import com.dalvetor.weixinjiafenwang.bottomAD.BottomAD;
import com.dalvetor.weixinjiafenwang.common.Constant;
import com.dalvetor.weixinjiafenwang.common.LinkJudge;
import com.dalvetor.weixinjiafenwang.common.MyApplication;
import com.dalvetor.weixinjiafenwang.common.NetWorkUtil;
import com.dalvetor.weixinjiafenwang.helpDialog.GoodsCommentDialog;
import com.dalvetor.weixinjiafenwang.homepage.LoginAndRegisterActivity;
import com.dalvetor.weixinjiafenwang.homepage.indexTopScrollTextView;
import com.dalvetor.weixinjiafenwang.receiver.DemoIntentService;
import com.dalvetor.weixinjiafenwang.receiver.DemoPushService;
import com.dalvetor.weixinjiafenwang.receiver.DownLoadService;
import com.dalvetor.weixinjiafenwang.receiver.NetBroadcastReceiver;
import com.dalvetor.weixinjiafenwang.receiver.PushMessageReceiver;
import com.dalvetor.weixinjiafenwang.redRain.util.GetBitmapUtil;
import com.dalvetor.weixinjiafenwang.tabFragment.IndexFragment;
import com.dalvetor.weixinjiafenwang.tabFragment.KanHuoWebFragment;
import com.dalvetor.weixinjiafenwang.tabFragment.MarketingFragment;
import com.dalvetor.weixinjiafenwang.tabFragment.TrainFragment;
import com.dalvetor.weixinjiafenwang.tabFragment.WebFragment;
import com.dalvetor.weixinjiafenwang.tabUtil.CommonTabLayout;
import com.dalvetor.weixinjiafenwang.tabUtil.CustomTabEntity;
import com.dalvetor.weixinjiafenwang.ui.CircleImageView;
import com.dalvetor.weixinjiafenwang.util.HttpUtil;
import com.dalvetor.weixinjiafenwang.util.LogUtil;
import com.dalvetor.weixinjiafenwang.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements
        View.OnClickListener, NetBroadcastReceiver.netEventHandler {
    private ImageView back;
    private Button scan;
    private ImageView show_images;
    private ImageView img_code;
    private String img_url;
    private TextView tv_title;
    private TextView tv_descption;
    private String back_url;
    private Button btn_ok;
    private TextView cancle;
    private RelativeLayout topLayout;
    private Context context;
    public static final int CODE = 34;
    public static final int REQ_CODE_GALLERY = 201;
    public static final int RESULT_OK = -1;
    public static final int REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_CROPPhOTO = 204;
    private RelativeLayout inviteId;
    private FragmentManager fragmentManager;
    @BindView(R.id.ll_bottom_main)
    LinearLayout llbottom;
    @BindView(R.id.lltrain)
    LinearLayout lltrain;
    @BindView(R.id.llcommunicate)
    LinearLayout llcommunicate;
    @BindView(R.id.llkanhuo)
    LinearLayout llkanhuo;
    @BindView(R.id.llsale)
    LinearLayout llsale;
    @BindView(R.id.mainLayout)
    RelativeLayout rl_mian;
    private TextView title;
    private ImageView appLogo;
    private TextView appName;
    @BindView(R.id.iv_red_point1)
    ImageView point1;
    @BindView(R.id.iv_red_point2)
    ImageView point2;
    @BindView(R.id.iv_red_point3)
    ImageView point3;
    private ImageView ruzhu;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private String share_url;
    private RelativeLayout ivMystore;
    private CircleImageView myHome;
    private String share_imageUrl;
    private String share_title;
    private String share_descption;
    private String logo_url;
    private TrainFragment trainFragment;
    private KanHuoWebFragment kanHuoWebFragment;
    private WebFragment webFragment;
    private MarketingFragment marketingFragment;
    private ImageView ivTutor;
    public IndexFragment indexFragment;
    private ArrayList<Fragment> mFragments2 = new ArrayList<>();
    private String[] mTitles = {"交流", "发圈", "学院", "看货"};
    private int[] mIconUnselectIds = {
            R.drawable.community_unselect, R.drawable.publish_unselect,
            R.drawable.college_unselect, R.drawable.kanhuo_unselect};
    private int[] mIconSelectIds = {
            R.drawable.community_select, R.drawable.publish_select,
            R.drawable.college_select, R.drawable.kanhuo_select};
    private CommonTabLayout mTabLayout_3;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    // 获取设备密度
    private int densityDpi;
    private static final int NETWORK_NONE = -1;//无网络
    private SharedPreferences.Editor getEditor;
    private SharedPreferences perPreferences;
    private SharedPreferences permissonSp;
    private ACache mCache;
    private int isFirstInto;
    private int isTwoInto;
    private static final int GO_TO_Dialog = 110;
    private static final int ORDER_DEFAULT = 119;

    public static boolean isLogin = false;
    public static boolean isRefreshDate = true;
    private long exitTime = 0;
    private String mark;
    public String uid;

    public static boolean isHomePageChange = false;

    private int proportions;
    private float proportionsFloat;
    @Override
    protected void onPause() {
        LogUtil.i("OnPause", "OnPause");
        super.onPause();
        MobclickAgent.onPause(this);
        Log.i("OnTest", "onPause");
        // indexFragment is created in init() through showIndex(0), so these forwarded lifecycle
        // calls assume onCreate finished. isRainPause tells the red-rain feature whether the
        // activity is paused.
        indexFragment.onPause();
        editor.putBoolean("isRainPause",true);
        editor.commit();
    }

    @Override
    protected void onResume() {
        LogUtil.i("OnResume", "OnResume");
        super.onResume();
        MobclickAgent.onResume(this);
        indexFragment.onResume();
        editor.putBoolean("isRainPause",false);
        editor.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        MyApplication.getInstance().endActivitys();
        //获取uid
        uid = sp.getString("userId", "");
        Log.i("xie","uid>>>>>>>>>"+uid);

        // Runs the expiry check once per process. isRefreshDate is static and is set to false
        // before the request, so later onStart calls skip it even if the request fails. An empty
        // uid skips it with the flag still true.
        if (!uid.equals("")) {
            //判断是否刷新数据
            if (isRefreshDate) {
                // The flag is cleared before the call rather than in the callback, so two quick
                // starts cannot send two requests.
                isRefreshDate = false;
                //请求数据接口
                Log.d("aabbcc", "aabbcc");
                getOutDateTime(uid);
            } else {
                System.out.println("游客身份进入");
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        overridePendingTransition(R.anim.welcome_enter,0);
        context = this;
        //注册全部广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("stop_Service");
        intentFilter.addAction("updata_photos");
        registerReceiver(mborcast,intentFilter);

        mCache = ACache.get(this);
        boolean isOpen = true;
        System.out.println("sdfdsf:" + Build.VERSION.SDK_INT);
        //判断系统
        if (Build.VERSION.SDK_INT > 23 || Build.VERSION.SDK_INT == 23 || Build.VERSION.SDK_INT == 22) {
            //判断是否开启权限
            isOpen = com.dalvetor.weixinjiafenwang.util.Common.isNotificationEnabled(getBaseContext());
            System.out.println("权限:" + isOpen);
        }
        NetBroadcastReceiver.mListeners.add(this);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();
        // Needs sp and editor, but is called before they are assigned a line later, so the method
        // receives whatever those fields hold at this point.
        getRedRainData(mCache,editor);
        m_appNameStr = sp.getString("m_appNameStr", "");
        userId = sp.getString("userId", "");
        fragmentManager = getSupportFragmentManager();
        perPreferences = getSharedPreferences("isFirstInto", context.MODE_PRIVATE);
        permissonSp = getSharedPreferences("isFirstPermission", context.MODE_PRIVATE);
        getEditor = perPreferences.edit();
        mark = MyApplication.getInstance().getMark();
        //获取手机设备号
        TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Joining with "" turns a null id or serial into the text "null" instead of throwing.
        String tmDevice = "" + tm.getDeviceId();
        String tmSerial = "" + tm.getSimSerialNumber();
        String androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        //判断是否是游客
        if (!TextUtils.isEmpty(userId) && !userId.equals("0")) {
            //如果是登录用户::请求个人中心信息推送信息给服务器；更改登录状态|增加标记
                isLogin = true;
                //如果是用户判断是否开启通知权限
                if (!isOpen && permissonSp.getInt("isFirstw", 1) < 3) {
                    //跳转dialog
                    Intent intent2 = new Intent(this, PermisssiondigActivity.class);
                    startActivity(intent2);
                }
                initdata(userId);
                //设备数量统计接口
                RequestParams params = new RequestParams();
                params.put("uid", userId); //用户id
                params.put("mark", mark); //oem标记
                params.put("os", 2);  //Android
                params.put("version", NetWorkUtil.getVersionName(context)); //版本
                params.put("deviceID", tmDevice); //设备号
                HttpUtil.post("https://api.service.example/api/binding/equipment/", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        System.out.println("上传设备码:" + new String(responseBody));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });
        } else {
                isLogin = false;
                userId = "0";
                editor.putString("userId", userId);
                editor.commit();
        }
        //初始化侧滑菜单
        sideItem();
        MyApplication.getInstance().addActivity(this);
        // 初始化调用
        index_top_count();
        MobclickAgent.openActivityDurationTrack(false);
        original_url = MyApplication.getInstance().getUrl();
        //设备密度
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        //获取屏幕的密度
        densityDpi = metric.densityDpi;
        MyApplication.getInstance().setDensityDpi(densityDpi);
        //密度占像素点160p
        //ratio  像素比
        proportions = densityDpi / 160;
        //ratioFloat
        proportionsFloat = densityDpi / 160f;
        //获取系统宽高
        Display display = getWindowManager().getDefaultDisplay();
        Constant.displayWidth = display.getWidth();
        Constant.displayHeight = display.getHeight();
        Constant.scale = getResources().getDisplayMetrics().density;
        init();
        // The ratios are committed after init(), which does not read them. They are only for
        // readers of the preferences.
        editor.putInt("device_proportion", proportions);
        editor.putFloat("proportionsFloat", proportionsFloat);
        editor.commit();


        // 注册push服务
        PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
        // 注册 intentService，由 DemoIntentService 接收推送数据
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);

        ShareSDK.initSDK(this);
        // 首次进入初始化
        initFirstInto();
    }

    // 首次进入初始化
    public void initFirstInto() {
        // 获取之前的
        isFirstInto = perPreferences.getInt("isFirstInto", 1);
        Log.e("isFirstInto", isFirstInto + "");
        if (isFirstInto == 2) {
            // Moving the counter to 3 before scheduling stops a later onCreate from queuing a
            // second dialog unless the user leaves with the double back press again.
            getEditor.putInt("isFirstInto", 3);
            getEditor.commit();
            isTwoInto = perPreferences.getInt("isTwoInto", 1);
            Log.e("isTwoInto", isTwoInto + "");
            if (isTwoInto == 1) {
                // 60000 ms is 60 seconds. The message goes to the activity handler, so it is
                // delivered only while that handler's looper runs.
                handler.sendEmptyMessageDelayed(GO_TO_Dialog, 60000);
            }
        }
    }

    public void initdata(String userId) {
        String url = "https://api.service.example/api/new/user/info/";
        RequestParams params = new RequestParams();
        params.put("uid", userId);
        params.put("mark", mark);
        params.put("version", NetWorkUtil.getVersionName(context)); //版本号
        params.put("code", NetWorkUtil.getVersionCode(context)); //版本号
        params.put("os", 2);    //Android
        System.out.println("参数：" + params.toString());
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                System.out.println("个人中心数据data：" + data);
                Gson gson = new Gson();
                // Gson maps the response, and msg and right are used without checks. Missing
                // blocks throw inside the callback.
                PersonCenterBean personCenterBean = gson.fromJson(data, PersonCenterBean.class);
                PersonCenterBean.Msg msg = personCenterBean.msg;
                String portrait = msg.portrait;
                PersonCenterBean.Right right = personCenterBean.right;
                /**
                 * 手机号
                 */
                editor.putString("mobile", msg.mobile);
                /**
                 * 用户姓名
                 */
                editor.putString("userName", msg.name);
                /**
                 * 是否拥有一建员工，经纪人，中介 权限
                 */
                int is_member = right.is_company_mem;
                /**
                 * 是否拥有编辑店招权限
                 */
                int top_ad_edit = right.top_ad_edit;
                /**
                 * 拥有编辑底部广告的权限
                 */
                int bottom_ad_edit = right.bottom_ad_edit;
                /**
                 * 是否拥有编辑文章权限
                 */
                int article_edit = right.article_edit;
                /**
                 * 可粘贴接口 0 没有权限，1有权限
                 */
                int can_paste_link = right.can_paste_link;

                Log.i("is_member",is_member+"");
                Log.i("top_ad_edit",top_ad_edit+"");
                Log.i("bottom_ad_edit",bottom_ad_edit+"");
                Log.i("article_edit",article_edit+"");
                Log.i("can_paste_link",can_paste_link+"");

                editor.putInt("can_paste_link", can_paste_link);
                editor.putInt("is_member", is_member);
                editor.putInt("top_ad_edit", top_ad_edit);
                editor.putInt("article_edit", article_edit);
                editor.putInt("bottom_ad_edit", bottom_ad_edit);
                int isPay = 0;
                // A null or zero authentication field counts as not verified. Either the user flag
                // or the company flag being set marks the account as paid (isPay = 1).
                Boolean is_auth = msg.user_authentic != null && msg.user_authentic != 0;
                Boolean com_auth = msg.com_authentic != null && msg.com_authentic != 0;
                if (is_auth == true || com_auth == true) {
                    isPay = 1;
                } else {
                    isPay = 0;
                }
                if (isPay == 1) {
                    editor.putInt("isPay", 1);
                } else {
                    editor.putInt("isPay", 0);
                }

                editor.putString("portrait", portrait);
                editor.commit();
                System.out.println("ispay:" + sp.getInt("isPay", 0));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                System.out.println("访问失败原因：" + error);
            }
        });
        // The bookkeeping check is queued 500 ms after the request is sent, not after it returns.
        // It reads the user id from preferences, so it needs the id that onCreate already saved.
        handler.sendEmptyMessageDelayed(ORDER_DEFAULT, 500);
    }

    /**
     * Shows the tab for index 0 to 3 inside R.id.fl_change. Each fragment is created and added on
     * first use, with its tag and start url, and only shown after that. Callers must hide the
     * other fragments first, as onClick does, or several tabs stay visible together. Any other
     * index commits an empty transaction.
     */
    public void showIndex(int index) {
        int redpointPosition = sp.getInt("redpointPosition", 0);
        System.out.println("we:" + redpointPosition);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (index) {
            case 0:
                topLayout.setVisibility(View.GONE);
                // The scrolling title is stopped on every tab, so it does not keep animating while
                // hidden.
                indexTopCenter.setVisibility(View.GONE);
                indexTopCenter.stopAnimation();
                if (indexFragment == null) {
                    indexFragment = new IndexFragment();
                    transaction.add(R.id.fl_change, indexFragment, "index");
                } else {
                    transaction.show(indexFragment);
                }
                break;
            case 1:
                // 1 交流
                if (redpointPosition == 1) {
                    point1.setVisibility(View.GONE);
                }

                topLayout.setVisibility(View.GONE);
                ivTutor.setVisibility(View.GONE);
                inviteId.setVisibility(View.GONE);
                myHome.setVisibility(View.VISIBLE);
                ivMystore.setVisibility(View.GONE);
                live_come_in.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                title.setText("社区");
                scan.setVisibility(View.GONE);
                indexTopCenter.setVisibility(View.GONE);
                indexTopCenter.stopAnimation();
                if (marketingFragment == null) {
                    Log.i("AAA", "showIndex: ----");
                    marketingFragment = new MarketingFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("url", "https://h5.service.example/community/home/?vl=1");
                    // The live-stream arguments are copied into the bundle only when this fragment
                    // is first created. statusNew and the stream fields come from getLiveData. If
                    // those are not set yet, the status is 0 and no stream extras are passed, and
                    // they are never refreshed for this instance.
                    bundle1.putInt("status", statusNew);
                    // A status of 200 means the four stream extras below must be present, as the
                    // inline notes say.
                    if (statusNew == 200) {
                        bundle1.putString("img_url", img_url);   //  状态为200时必传
                        bundle1.putString("rtmp", rtmp);   //  状态为200时必传
                        bundle1.putString("jump_room_mark", jump_room_mark);   // 状态为200时必传
                        bundle1.putString("background", background);   // 状态为200时必传   背景图
                    }
                    marketingFragment.setArguments(bundle1);
                    transaction.add(R.id.fl_change, marketingFragment,
                            "marketing");
                } else {
                    transaction.show(marketingFragment);
                }
                break;
            case 2:
                // 2 培训
                if (redpointPosition == 2) {
                    point2.setVisibility(View.GONE);
                }
                topLayout.setVisibility(View.GONE);
                ivTutor.setVisibility(View.VISIBLE);
                inviteId.setVisibility(View.GONE);
                myHome.setVisibility(View.VISIBLE);
                scan.setVisibility(View.GONE);
                ivMystore.setVisibility(View.GONE);
                live_come_in.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                title.setText("培训");
                indexTopCenter.setVisibility(View.GONE);
                indexTopCenter.stopAnimation();
                if (trainFragment == null) {
                    trainFragment = new TrainFragment();
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("url", "https://h5.service.example/train/home/?vl=1");//培训云端地址
                    trainFragment.setArguments(bundle3);

                    transaction.add(R.id.fl_change, trainFragment, "train");
                } else {
                    transaction.show(trainFragment);
                }
                break;
            case 3:
                // 3 看货
                if (redpointPosition == 3) {
                    point3.setVisibility(View.GONE);
                }
                topLayout.setVisibility(View.GONE);
                ivTutor.setVisibility(View.GONE);
                inviteId.setVisibility(View.GONE);
                myHome.setVisibility(View.VISIBLE);
                ivMystore.setVisibility(View.VISIBLE);
                live_come_in.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                title.setText("看货");
                scan.setVisibility(View.GONE);
                indexTopCenter.setVisibility(View.GONE);
                indexTopCenter.stopAnimation();
                if (kanHuoWebFragment == null) {
                    kanHuoWebFragment = new KanHuoWebFragment();

                    Bundle bundle = new Bundle();
                    bundle.putString("url", "https://h5.service.example/spgs/list2/?vl=1");
                    kanHuoWebFragment.setArguments(bundle);
                    transaction.add(R.id.fl_change, kanHuoWebFragment,
                            "kanhuo");
                } else {
                    transaction.show(kanHuoWebFragment);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("xie", "onNewIntent" + (intent == null) + "");
    }

    public void updateBottomIcon(int flag) {
        llsale.setSelected(flag == 0);
        llcommunicate.setSelected(flag == 1);
        lltrain.setSelected(flag == 2);
        llkanhuo.setSelected(flag == 3);
    }

    public void init() {
        show_images = (ImageView) findViewById(R.id.show_images);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_descption = (TextView) findViewById(R.id.tv_descption);
        img_code = (ImageView) findViewById(R.id.img_code);
        inviteId = (RelativeLayout) findViewById(R.id.invite_id);
        title = (TextView) findViewById(R.id.title);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        topLayout.setBackgroundColor(getResources().getColor(R.color.index_top_color));
        // 初始化视图
        ivMystore = (RelativeLayout) findViewById(R.id.iv_mystore);
        live_come_in = (RelativeLayout) findViewById(R.id.iv_live_come_in);
        myHome = (CircleImageView) findViewById(R.id.iv_left);
        im_vip = (ImageView) findViewById(R.id.im_vip);
        ivTutor = (ImageView) findViewById(R.id.iv_tutor);
        indexTopCenter = (indexTopScrollTextView) findViewById(R.id.index_top_center);
        scan = (Button) findViewById(R.id.btn_scan);
        String emailName = sp.getString("portrait", "");
        System.out.println("pou:" + emailName);
        if (!isLogin) {
            myHome.setImageResource(R.drawable.default_image);
        } else {//不是游客 头像取
            showImage.show(emailName, myHome, true, false, R.drawable.head);
        }
        if ((sp.getInt("isPay", 0) == 1)) {
            im_vip.setVisibility(View.VISIBLE);
        } else {
            im_vip.setVisibility(View.GONE);
        }
        inviteId.setOnClickListener(this);
        scan.setOnClickListener(this);
        ivMystore.setOnClickListener(this);
        live_come_in.setOnClickListener(this);
        ivTutor.setOnClickListener(this);

        myHome.setOnClickListener(this);
        boolean start_iamge = getIntent().getBooleanExtra("Start_iamge", false);
        if (start_iamge) {
            String posturl = getIntent().getStringExtra("posturl");
            Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
            intent.putExtra("posturl", posturl);
            // A launch intent with Start_iamge = true opens the given posturl in the web view
            // activity right away, on top of this activity.
            startActivity(intent);
        }

        // 随机显示一个红点
        if (isshow) {
            isshow = false;
            Random random = new Random();
            // nextInt(101) gives 0 to 100, and % 3 maps it to 0, 1 or 2. Since 101 values do not
            // divide evenly by 3, value 0 comes up 35 times and the others 33 times each.
            // Remainder 0 picks point 3, 1 picks point 1, and 2 picks point 2.
            int nextInt = random.nextInt(101);
            int res = nextInt % 3;
            if (res == 0) {
                point1.setVisibility(View.GONE);
                point2.setVisibility(View.GONE);
                point3.setVisibility(View.VISIBLE);
                editor.putInt("redpointPosition", 3);
            } else if (res == 1) {
                point1.setVisibility(View.VISIBLE);
                point2.setVisibility(View.GONE);
                point3.setVisibility(View.GONE);
                editor.putInt("redpointPosition", 1);
            } else if (res == 2) {
                point1.setVisibility(View.GONE);
                point2.setVisibility(View.VISIBLE);
                point3.setVisibility(View.GONE);
                editor.putInt("redpointPosition", 2);
            }
            editor.commit();
        }
        llsale.setOnClickListener(this);
        llkanhuo.setOnClickListener(this);
        lltrain.setOnClickListener(this);
        llcommunicate.setOnClickListener(this);
        llbottom.setBackgroundColor(getResources().getColor(R.color.main_bottom));
        llsale.setTag(0);
        llcommunicate.setTag(1);
        lltrain.setTag(2);
        llkanhuo.setTag(3);
        llsale.setSelected(true);
        showIndex(0);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // 个人主页
            case R.id.iv_left:
                if (isLogin) {
                    Intent intent = new Intent(this, HomeActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.btn_scan:
                Intent inent = new Intent(MainActivity.this, MipcaActivityCapture.class);
                startActivityForResult(inent, CODE);
                break;
            case R.id.invite_id:
                String invite_url = "https://h5.service.example/help/?vl=1";
                Boolean urlFlags = LinkJudge.judge(invite_url);
                if (urlFlags) {
                    Intent intent1 = new Intent(MainActivity.this, KSYCoreWebViewActivity.class);
                    intent1.putExtra("posturl", invite_url);
                    startActivity(intent1);
                }
                break;
            case R.id.iv_tutor:
                if (isLogin) {
                    Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
                    intent.putExtra("posturl", "https://h5.service.example/teaching/home/?vl=1" + "&mark=" + mark);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                break;
            case R.id.iv_mystore:
                Intent intent = new Intent(MainActivity.this, KSYCoreWebViewActivity.class);
                intent.putExtra("posturl", "https://h5.service.example/kanhuo/enter/?vl=1");
                startActivity(intent);
                break;
            case R.id.iv_live_come_in://进入直播

                Intent new_intent = new Intent(MainActivity.this, KSYCoreWebViewActivity.class);
                new_intent.putExtra("posturl", "https://h5.service.example/live/list/?vl=1");//直播列表地址
                startActivity(new_intent);
                break;
            default:
                break;
            // The four bottom tabs share one path. The tag set in init (0 to 3) picks the tab.
            // Hiding runs in its own committed transaction before showIndex opens another, and the
            // bottom icons are updated after.
            case R.id.llsale:
            case R.id.llcommunicate:
            case R.id.lltrain:
            case R.id.llkanhuo:
                // All existing fragments are hidden first, so showIndex only needs to show or add
                // the chosen one.
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                hideFragments(fragmentTransaction);
                fragmentTransaction.commit();
                // The tag must be an Integer set by init. A view without one would throw here.
                int dex = (Integer) v.getTag();
                showIndex(dex);
                updateBottomIcon(dex);
                break;
        }
    }

    /**
     * 判断权限的方法
     */
    public static boolean checkPermission(Context context, String permission) {
        // On SDK 23 and above, Context.checkSelfPermission is called by reflection. Any reflection
        // failure counts as not granted. On older versions PackageManager is asked for this
        // package instead.
        boolean result = false;
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(context, permission);
                if (rest == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            }
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 获取设备信息
     *
     * @param context
     * @return
     */
    public static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = null;
            if (checkPermission(context, "android.permission.READ_PHONE_STATE")) {
                device_id = tm.getDeviceId();
                Log.i("device_id--", device_id);
            }
            String mac = null;
            FileReader fstream = null;
            try {
                // The wlan0 address file is tried first, then eth0 if it is missing. A missing
                // eth0 file goes on to the outer catch and the method returns null.
                fstream = new FileReader("/sys/class/net/wlan0/address");
            } catch (FileNotFoundException e) {
                fstream = new FileReader("/sys/class/net/eth0/address");
            }
            BufferedReader in = null;
            if (fstream != null) {
                try {
                    in = new BufferedReader(fstream, 1024);
                    mac = in.readLine();
                } catch (IOException e) {
                } finally {
                    if (fstream != null) {
                        try {
                            fstream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            json.put("mac", mac);
            Log.i("mac---", mac);
            // The fallback order is IMEI (only with READ_PHONE_STATE), then MAC, then ANDROID_ID.
            // Each step runs only while the value so far is null or empty.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(
                        context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", device_id);
            Log.i("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        Log.e("xie", "Mainactivity_onDestroy()");
        // The shared push payload buffer is emptied so text from this run is not carried into the
        // next one.
        PushMessageReceiver.payloadData.delete(0, PushMessageReceiver.payloadData.length());
        super.onDestroy();
        // Removes the receiver that onCreate registered for "stop_Service" and "updata_photos".
        // These must stay paired, or the receiver is leaked.
        unregisterReceiver(mborcast);
        Log.e("xie1", "Mainactivity_onDestroy()");
        ShareSDK.stopSDK(this);
        MyApplication.getInstance().onTerminate();
        System.exit(0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (kanHuoWebFragment != null) {
            kanHuoWebFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
        // Every result goes to the web fragments that exist and always to indexFragment, before
        // the scan result is handled here.
        indexFragment.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CODE:
                // RESULT_OK is redefined in this class as -1, the same value as
                // Activity.RESULT_OK.
                if (resultCode == RESULT_OK) {
                    Log.i("test", "test");
                    Bundle bundle = data.getExtras();
                    String result = bundle.getString("result");
                    // Only a scan result that passes LinkJudge opens in the web view, but the raw
                    // text is shown as a toast either way.
                    if (result != null && LinkJudge.judge(result)) {
                        Intent intent = new Intent(MainActivity.this, KSYCoreWebViewActivity.class);
                        intent.putExtra("posturl", result);
                        startActivity(intent);
                    }
                    Toast.makeText(MainActivity.this, bundle.getString("result"), Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    private String userId;
    private PushMessageBean pushMsg;
    public List<String> sideAction;
    public String link;
    public String phone;
    private String viewCount;
    private List<String> prompts = new ArrayList<String>();
    public static List<String> index_top_msg = new ArrayList<String>();
    private String m_appNameStr;
    private String jump_room_mark;
    private String rtmp;
    private String original_url;
    private String domain;
    private String service_tel;

    public void getOutDateTime(String UID) {

        String url = "https://api.service.example/api/remind/expire/";
        RequestParams params = new RequestParams();
        params.put("uid", UID);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        String msg = jsonObject.getString("msg");
                        int is_new = jsonObject.getInt("is_new");
                        Log.d("is_new------------", is_new + "");
                        // Only non-empty messages are added. prompts is an instance list, so each
                        // successful call adds another entry before passing the list to the
                        // application.
                        if (!msg.equals("")) {
                            prompts.add(msg);
                            MyApplication.getInstance().setPrompts(prompts);
                        }
                    }
                } catch (JSONException e) {
                    Log.d("JSONException", "JSONException");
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
     * 今日广告提示
     */
    public void index_top_count() {
        String url = "https://api.service.example/api/get/viewcount/";
        RequestParams params = new RequestParams();
        params.put("uid", userId);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                JSONObject object;
                try {
                    object = new JSONObject(data);
                    int status = object.getInt("status");
                    if (status == 200) {
                        viewCount = object.getString("view_count");
                        boolean isHaveAd = false;
                        // Replaces any prompt that already holds the ad exposure line with the new
                        // day_view_count text in the same place, or appends it if none was found.
                        // The check is a substring match on the fixed Chinese phrase, so the
                        // server text must keep that phrase for the replacement to happen on later
                        // calls.
                        for (int j = 0; j < prompts.size(); j++) {
                            if (prompts.get(j).contains("今天你的广告曝光了")) {
                                prompts.remove(j);
                                prompts.add(j, object.getString("day_view_count"));
                                isHaveAd = true;
                            }
                        }
                        if (!isHaveAd) {

                            prompts.add(object.getString("day_view_count"));
                        }

                    } else {
                        // Status other than 200 still updates the total view count but leaves the
                        // prompts alone.
                        viewCount = object.getString("view_count");
                    }
                    // The static list is rebuilt on every success and holds exactly two entries:
                    // the title text, then the total view count.
                    index_top_msg.clear();
                    // The app name is put in front of the bar title only if it is not already in
                    // it. This stops the name from being added again each time this runs. For
                    // example, name "A" turns "移动营销专家" into "A移动营销专家", and a second run leaves it
                    // as it is.
                    if (!TextUtils.isEmpty(sp.getString("app_name", "")) && !index_title_bar_name.contains(sp.getString("app_name", ""))) {
                        index_title_bar_name = sp.getString("app_name", "") + index_title_bar_name;
                    }
                    index_top_msg.add(index_title_bar_name);
                    index_top_msg.add(viewCount);
                    indexTopCenter.setList(index_top_msg);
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

    private void setupNoti() {
        Log.i("setupNoti", "setupNoti");
        PushMessageReceiver pmReceiver = new PushMessageReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                Log.d("GetuiSdkDemodddd", "onReceive() action=" + bundle.getInt("action"));

                // Action 10001 carries a payload and is acknowledged to the push SDK with feedback
                // code 90001. Action 10002 carries the client id.
                switch (bundle.getInt("action")) {
                    case 10001:
                        // 获取透传数据
                        byte[] payload = bundle.getByteArray("payload");
                        String taskid = bundle.getString("taskid");
                        String messageid = bundle.getString("messageid");
                        // smg回调
                        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                        System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                        if (payload != null) {
                            String data = new String(payload);
                            Log.d("GetuiSdkDemoaaa", "receiver payload : " + data);
                            // Every payload is added to the shared buffer with a newline, and
                            // onDestroy clears the buffer.
                            payloadData.append(data);
                            payloadData.append("\n");
                            Gson gson = new Gson();
                            pushMsg = gson.fromJson(data, PushMessageBean.class);
                            // When the app is in the background, the push is shown as a status-bar
                            // notification. In the foreground it becomes a dialog, and "查看" opens
                            // the pushed url.
                            if (isApplicationBroughtToBackground(context)) {
                                Log.e("PushMessageReceiver", "isApplicationBroughtToBackground YES");
                                String message = intent.getStringExtra(
                                        "message");
                                Log.e("sendNotification", "dssdds");
                                MainActivity.this.sendNotification(context, pushMsg.getTitle(), pushMsg.getContent(), pushMsg.getUrl());
                            } else {
                                Log.e("PushMessageReceiver", "isApplicationBroughtToBackground NO");
                                // 运行在前台
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
                                Log.e("PushMessageReceiver", "isApplicationBroughtToBackground NO");

                                builder2.setIcon(R.drawable.ic_launcher);
                                builder2.setTitle(pushMsg.getTitle());
                                builder2.setMessage(pushMsg.getContent());
                                builder2.setPositiveButton("查看", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        Intent notificationIntent = new Intent(MainActivity.this, PushNewsActivity.class);
                                        notificationIntent.putExtra("url", pushMsg.getUrl());
                                        startActivity(notificationIntent);
                                    }
                                });
                                builder2.setNegativeButton("忽略",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                            }
                                        }
                                );
                                builder2.create().show();
                            }

                        }
                        break;
                    case 10002:
                        String cid = bundle.getString("clientid");
                        System.out.println("个推:" + cid);
                        break;
                    default:
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.igexin.sdk.action.YOUR_GETUI_APP_ID");
        registerReceiver(pmReceiver, filter);
    }

    private void sendNotification(Context context, String title, String content, String url) {
        // NotificationManager的引用
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //创建Notification通知
        CharSequence contentTitle = title;   //通知栏标题
        CharSequence contentText = content;      //通知栏内容
        //PendingIntent类似Intent，不同点在于，后者是立刻去执行动作，而前者是满足某种条件（此处是用户点击通知栏）时才执行动作--  PendingIntent.FLAG_UPDATE_CURRENT始终得到的都是最新的数据

        Intent notificationIntent = new Intent(context, PushNewsActivity.class);
        notificationIntent.putExtra("url", url);
        // Request code 11 with FLAG_UPDATE_CURRENT makes every notification reuse one
        // PendingIntent, so its url extra is replaced by the latest push.
        PendingIntent contentItent = PendingIntent.getActivity(context, 11, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Notification notification = builder
                .setContentIntent(contentItent)
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(title)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .build();
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_LIGHTS;
        // This second assignment overwrites the first. Sound and lights are what stays in effect.
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 5000;
        //NotificationManager用来管理通知
        notificationManager.notify(0, notification);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Double-press exit. The first back press, or any press more than 2000 ms after the
            // last one, only shows a toast and stamps the time. A second press within 2000 ms
            // clears the course id, sets the launch counter to 2 for initFirstInto, and ends the
            // application. Returning true uses up the key, so the activity is never finished by
            // the default back handling.
            if ((System.currentTimeMillis() - exitTime) > 2000) {

                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                editor.putString("ws_train_courseId", "");
                editor.commit();
                // This value 2 is what initFirstInto checks on the next start to decide whether to
                // schedule the comment dialog.
                getEditor.putInt("isFirstInto", 2);
                getEditor.commit();
                Log.i("isFirstIntoDestroy", perPreferences.getInt("isFirstInto", 0) + "");
                MyApplication.getInstance().onTerminate();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void removeCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    private final int LOAD_USED_BOTTOM_AD = 133;

    /**
     * 该方法用于获取底部广告
     */
    public void loadUserAds() {
        Log.e("loadUserAds", "loadUserAds");
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.service.example/api/ad/models/";
        RequestParams params = new RequestParams();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Log.d("userId", sp.getString("userId", ""));
        params.put("uid", sp.getString("userId", ""));
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                Log.e("dsdsdsd", data);
                try {
                    JSONObject jObject = new JSONObject(data);
                    String adslist = jObject.getString("data");
                    Log.d("SampleCircles", "adslist:" + adslist);
                    // adData is cleared before parsing, so a response that fails partway through
                    // leaves the list partly filled. The cached raw array is replaced only after
                    // the "data" field parses as an array.
                    BottomAD.adData.clear();
                    JSONArray jsonAr = new JSONArray(adslist);
                    // The cached "bottomAdList" array is swapped for the new one on every
                    // successful parse, before the items are read one by one.
                    mCache.remove("bottomAdList");
                    mCache.put("bottomAdList", jsonAr);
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
                        // When a local ad id is pending, the ad whose advertising_id matches it is
                        // put at position 0 with page index 0, and all other ads keep their server
                        // order and index. For example, with locAdID "7" and server ids [3, 7, 9],
                        // adData becomes [7, 3, 9] with page indexes [0, 0, 2].
                        if (locAdID.length() > 0) {
                            // Integer.parseInt runs only when locAdID is not empty. A non-numeric
                            // value throws NumberFormatException, which the JSONException catch
                            // does not handle.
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
                    // The pending id is cleared after one load, so the reordering applies only to
                    // the first response after it is set.
                    locAdID = "";
                    Message message = new Message();
                    message.what = LOAD_USED_BOTTOM_AD;
                    handler.sendMessage(message);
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
     * Main-thread handler for three message codes. GO_TO_Dialog shows the comment dialog once and
     * records isTwoInto = 2 so initFirstInto never schedules it again. ORDER_DEFAULT posts a
     * one-time bookkeeping call for the current user. LOAD_USED_BOTTOM_AD is received with no
     * action.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Writing isTwoInto = 2 before the dialog shows means the dialog counts as seen
                // even if it is dismissed at once.
                case GO_TO_Dialog:
                    getEditor.putInt("isTwoInto", 2);
                    getEditor.commit();
                    GoodsCommentDialog dialog = new GoodsCommentDialog(context);
                    dialog.show();
                    break;
                case ORDER_DEFAULT:
                    // Each user id gets its own preferences file ("account" plus the id), so the
                    // one-time isFirst flag is kept per account. A guest with id "0" shares one
                    // file.
                    SharedPreferences perPreferences = getSharedPreferences("account" + sp.getString("userId", ""),
                            Context.MODE_PRIVATE);
                    isFirst = perPreferences.getBoolean("isFirst", false);
                    System.out.println("isFirst:"+isFirst);
                    if (!isFirst) {
                        RequestParams parames = new RequestParams();
                        System.out.println("uid:" + sp.getString("userId", ""));
                        parames.put("uid",sp.getString("userId", ""));
                        HttpUtil.post("https://api.service.example/default/bookkeeping/add/", parames, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                System.out.println("s444d:" + new String(responseBody));
                                // The flag is set only on a successful response, so a failed post
                                // is retried the next time ORDER_DEFAULT runs, which is every call
                                // to initdata.
                                isFirst = true;
                                SharedPreferences.Editor edit = perPreferences.edit();
                                edit.putBoolean("isFirst",true);
                                edit.commit();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                System.out.println("shibai:" + (responseBody == null ? "" : new String(responseBody)));
                            }
                        });
                    }
                    break;
                case LOAD_USED_BOTTOM_AD:

                    break;
            }
        }
    };
    private boolean isFirst;

    @Override
    public void onNetChange(int netWorkState) {
        Log.i("onNetChange", netWorkState + "");
        // NETWORK_NONE (-1) only shows a toast. Any other state reloads the home data, the
        // red-rain config and every web fragment that exists. indexFragment must already exist.
        if (netWorkState == NETWORK_NONE) {
            Toast.makeText(context, "网络异常！", Toast.LENGTH_SHORT).show();
        } else {
            indexFragment.reslGetHomePager();
            indexFragment.rlgetOem(); //刷新云
            indexFragment.underTalking();
            //刷新红包雨信息
            getRedRainData(mCache,editor);
            if (kanHuoWebFragment != null) {
                kanHuoWebFragment.reloadUrl();
            }

            if (webFragment != null) {
                webFragment.reloadUrl();
            }

            if (marketingFragment != null) {
                marketingFragment.reloadUrl();
            }
        }
    }

    /**
     * Null checks let this run before every tab has been created. Only fragments that exist are
     * hidden.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (indexFragment != null) {
            transaction.hide(indexFragment);
        }
        if (kanHuoWebFragment != null) {
            transaction.hide(kanHuoWebFragment);
        }
        if (webFragment != null) {
            transaction.hide(webFragment);
        }
        if (trainFragment != null) {
            transaction.hide(trainFragment);
        }
        if (marketingFragment != null) {
            transaction.hide(marketingFragment);
        }
    }

    /**
     * Shows the permission popup centred on the root layout and dims the window to half alpha. The
     * dismiss listener puts the alpha back to 1, so the dimming must always be paired with that
     * listener.
     */
    public void showPopurWindow() {
        // 得到布局文件
        View popView = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_permission_popwindow, null);
        btn_ok = (Button) popView.findViewById(R.id.btn_ok);
        cancle = (TextView) popView.findViewById(R.id.tv_cancel);
        // 创建popwindows
        final PopupWindow popWnd = new PopupWindow(this);
        popWnd.setContentView(popView);
        popWnd.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popWnd.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popWnd.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_add));
        popWnd.setOutsideTouchable(true);
        //添加到屏幕中心
        popWnd.showAtLocation(rl_mian, Gravity.CENTER, 0, 0);
        //点击事件
        btn_ok.setOnClickListener(this);
        cancle.setOnClickListener(this);
        // 设置背景灰色
        backgroundAlpha(0.5f);
        popWnd.setOnDismissListener(new poponDismissListener());
    }

    public void backgroundAlpha(float bgAlpha) {

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);

    }

    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // 设置背景颜色变化
            backgroundAlpha(1f);

        }

    }

    private int contactIdIndex;

    private int nameIndex;

    private int count;



    public void sideItem() {
        ArrayList<PhoneName> list = new ArrayList<PhoneName>();
        // The contact scan runs off the main thread. It keeps only contacts that have an email row
        // equal to the marker text "微商粉丝数据" and saves their names as a JSON list under PhoneName.
        // If the query returns null, nothing is saved.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentResolver contentResolver = context.getContentResolver();

                Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                if (cursor != null) {
                    // Column indexes are read only when at least one row exists. With no rows, the
                    // loop body never runs, so the default of 0 is never used.
                    if (cursor.getCount() > 0) {
                        contactIdIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                        nameIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                    }
                    while (cursor.moveToNext()) {

                        int emailIndex = 0;
                        String contactId = cursor.getString(contactIdIndex);
                        //查询获取用户的email
                        Cursor emails = MainActivity.this.getBaseContext().getContentResolver().query(
                                ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=" + contactId, null, null);
                        if (emails.getCount() > 0) {
                            emailIndex = emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1);
                        }
                        while (emails.moveToNext()) {
                            if (emails.getString(emailIndex).equals("微商粉丝数据")) {
                                String name = cursor.getString(nameIndex);
                                PhoneName phoneName = new PhoneName();
                                phoneName.name = name;
                                list.add(phoneName);
                            }
                            // count goes up for every email row scanned, not only for matching
                            // ones.
                            count++;
                        }
                        emails.close();
                    }
                    cursor.close();
                    //数组转换字符串
                    String s = new Gson().toJson(list);
                    editor.putString("PhoneName", s);
                    editor.commit();
                    System.out.println("人数3：" + list.size());
                }


            }
        }).start();
        Log.i("AAA", "sideItem: ok");

        String url = "https://api.service.example/api/oem/total_info/";//oem 信息，GET 请求，无需登录
        RequestParams params = new RequestParams();
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("version", NetWorkUtil.getVersionName(this));
        params.put("code", NetWorkUtil.getVersionCode(this));
        params.put("os", 2);// 1：ios；2：Android
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                Gson gson = new Gson();
                String status = null;
                try {
                    JSONObject jo = new JSONObject(data);
                    status = jo.getString("status");
                    //wx_app_id
                    editor.putString("wx_app_id", jo.getString("appid"));
                    editor.commit();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The side menu is parsed only when status is "200". If the JSON was malformed,
                // status stays null and this block is skipped, while wx_app_id may already have
                // been saved above.
                if (!TextUtils.isEmpty(status) && "200".equals(status)) {
                    SideMenu sideMenu = gson.fromJson(data, SideMenu.class);
                    whiteUrl = sideMenu.getData();
                    MyApplication.getInstance().setWhiteUrl(whiteUrl);
                    String official_service = sideMenu.getMsg().getOfficial_service();
                    String app_name = sideMenu.getMsg().getName();
                    MyApplication.getInstance().setAppName(sideMenu.getMsg().getName());
                    // indexFragment must already exist. It is created in init(), which runs later
                    // in onCreate than the request call, but before any response can arrive on the
                    // main thread.
                    indexFragment.top_center.setText("" + app_name);
                    // --------------------wm
                    String wm_text = sideMenu.getMsg().getWm_text();
                    String wm_img = sideMenu.getMsg().getWm_img();
                    String service_tel = sideMenu.getMsg().getService_tel();
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("wm_text", wm_text);
                    editor.putString("wm_img", wm_img);
                    MyApplication.getInstance().loadWm_img(context, wm_img);
                    editor.putString("app_name", app_name);
                    editor.putString("official_service", official_service);
                    editor.putString("service_tel", service_tel);
                    String pay_url = sideMenu.getMsg().getPay_url();
                    // Relative pay paths are made absolute on the h5 host. A value that already
                    // contains the host is kept as it is.
                    if (!pay_url.contains("https://h5.service.example")){
                        pay_url = "https://h5.service.example" + pay_url;
                    }
                    // share_type and pay_type arrive as strings and are stored as ints. A
                    // non-numeric value throws NumberFormatException.
                    editor.putInt("shareType", Integer.parseInt(sideMenu.getMsg().getShare_type()));
                    editor.putInt("payType", Integer.parseInt(sideMenu.getMsg().getPay_type()));
                    editor.putString("pay_url", pay_url);
                    editor.commit();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    public static ArrayList<String> whiteUrl;
    private ImageView im_vip;
    private indexTopScrollTextView indexTopCenter;
    private RelativeLayout index_button;
    private String index_title_bar_name = "移动营销专家";
    private RelativeLayout live_come_in;
    private int statusNew;
    private String background;
    private String yingxiao_tab = "yingxiao_tab";
    private String shequ_tab = "shequ_tab";
    private String peixun_tab = "peixun_tab";
    private String kanhuo_tab = "kanhuo_tab";
    private boolean isshow = true;

    public MainActivity() {
    }

    private void getLiveData() {
        String url = "https://api.service.example/api/new/get/float_live/";
        HttpUtil.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                System.out.println("fr:" + data);

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    SharedPreferences.Editor edit = sp.edit();

                    statusNew = jsonObject.getInt("status");
                    if (statusNew == 200) {

                        jump_room_mark = jsonObject.getString("jump_room_mark");
                        rtmp = jsonObject.getString("rtmp");
                        img_url = jsonObject.getString("img_url");
                        background = jsonObject.getString("background");
                        edit.putInt("Live_status", statusNew);
                        edit.putString("Live_jump_room_mark", jump_room_mark);
                        edit.putString("Live_rtmp", rtmp);
                        edit.putString("Live_simg_url", img_url);
                        edit.putString("Live_background", background);
                        edit.commit();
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

    // 红包雨
    private List<RedRainBean> redRainList = new ArrayList<>();

    // 获得红包雨参数
    public void getRedRainData(ACache mCache,SharedPreferences.Editor editor) {
        String url = "https://api.service.example/api/get/red_rain/info/";
        HttpUtil.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");

                    if (status == 200) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("red_rain_conf");
                        int count = jsonObject1.getInt("count");
                        final String style = jsonObject1.getString("style");
                        JSONObject touch_style = jsonObject1.getJSONObject("touch_style");
                        // touch_style keys "1", "2" and "3" are stored as cash_money, coupon and
                        // no_red.
                        String cash_money = touch_style.getString("1");
                        String coupon = touch_style.getString("2");
                        String no_red = touch_style.getString("3");
                        String back_music = jsonObject1.getString("back_music");
                        int duration = jsonObject1.getInt("duration");
                        String lose_sound = jsonObject1.getString("lose_sound");
                        String win_sound = jsonObject1.getString("win_sound");
                        String back_img_2 = jsonObject1.getString("back_img_2");
                        String back_img_3 = jsonObject1.getString("back_img_3");
                        String back_img_1 = jsonObject1.getString("back_img_1");
                        String end_url = jsonObject1.getString("end_url");

                        JSONArray jsonArray = jsonObject.getJSONArray("red_rain_list");

                        // 下载红包图标，缩放后写入缓存
                        new Thread(){
                            @Override
                            public void run() {
                                super.run();
                                // The icon download and scaling run on a worker thread. The
                                // 200-wide scaled copy is cached under two keys, and then both
                                // bitmaps are recycled. The cache therefore has to store its own
                                // copy, because it is handed a bitmap that is recycled right
                                // after.
                                if (!TextUtils.isEmpty(style)){
                                  mBitmap1 = GetBitmapUtil.getBitmap(style);
                                    if (null != mBitmap1 && !mBitmap1.isRecycled()) {
                                        mBitmap = GetBitmapUtil.scaleBmp(mBitmap1,200);
                                        mCache.put("red_rain_show",mBitmap);
                                        mCache.put("icon_red_rain",mBitmap);
                                    }
                                }

                                recycleBmp(mBitmap);
                                recycleBmp(mBitmap1);
                            }
                        }.start();

                        // The raw list and all settings are saved only when status is 200, and
                        // isWrite marks that a full red-rain config has been stored.
                        mCache.put("redRainList_array", jsonArray);
                        editor.putString("cash_money", cash_money);
                        editor.putString("coupon", coupon);
                        editor.putString("no_red", no_red);
                        editor.putInt("count", count);
                        editor.putString("back_music", back_music);
                        editor.putInt("duration", duration);
                        editor.putString("lose_sound", lose_sound);
                        editor.putString("win_sound", win_sound);
                        editor.putString("back_img_2", back_img_2);
                        editor.putString("back_img_3", back_img_3);
                        editor.putString("back_img_1", back_img_1);
                        editor.putString("end_url", end_url);
                        editor.putBoolean("isWrite",true);
                        editor.commit();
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

    private Bitmap mBitmap1;
    private Bitmap mBitmap;
    private void recycleBmp(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }



    // 停止下载服务与更新头像的广播监听
    public BroadcastReceiver mborcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Handles the two actions registered in onCreate. "stop_Service" stops the download
            // service. "updata_photos" reloads the avatar from the saved portrait url.
            if("stop_Service".equals(intent.getAction())){
                System.out.println("关闭服务");
                stopService(new Intent(getBaseContext(),
                        DownLoadService.class));
            }else if("updata_photos".equals(intent.getAction())){
                String emailName=sp.getString("portrait","");
                showImage.show(emailName, myHome, true,false, R.drawable.head);
            }

        }
    };

    private String locAdID = "";

}
