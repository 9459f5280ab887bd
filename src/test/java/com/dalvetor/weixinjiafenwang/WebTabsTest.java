/*
 * Drives MainActivity as the launcher starts it, clicks a web tab, then plays the page's part by
 * calling the bridge's client methods through Bridge.js. It asserts what each call leaves behind:
 * started intents, toasts, dialogs, clipboard text, URLs loaded into the WebView and records in
 * Store. open() fills the shared host, tab and webView fields, so every test calls it before
 * touching them. login() writes the user id and cookie to default preferences, and several bridge
 * methods read these when they are called, not when the tab opens.
 */
package com.dalvetor.weixinjiafenwang;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.alipay.sdk.app.PayTask;
import com.dalvetor.weixinjiafenwang.ImageEdit.FileUtils;
import com.dalvetor.weixinjiafenwang.LiveVideo.StreamingBaseActivity;
import com.dalvetor.weixinjiafenwang.activitys.EditTopAdActivity;
import com.dalvetor.weixinjiafenwang.activitys.KSYCropPhotoActivity;
import com.dalvetor.weixinjiafenwang.activitys.MainActivity;
import com.dalvetor.weixinjiafenwang.common.MyApplication;
import com.dalvetor.weixinjiafenwang.helpDialog.NewShareHelpDialog;
import com.dalvetor.weixinjiafenwang.homepage.PayDialog;
import com.dalvetor.weixinjiafenwang.socialShare.SharePopupWindow;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;

import standin.Backend;
import standin.Store;

import static com.dalvetor.weixinjiafenwang.Bridge.js;
import static com.dalvetor.weixinjiafenwang.Bridge.jsOnBridgeThread;
import static com.dalvetor.weixinjiafenwang.Wait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The college tab (TrainFragment) and the web tabs' bridge "client"; the page's part (calling client.*) is done here. */
@RunWith(RobolectricTestRunner.class)
public class WebTabsTest {
    /**
     * Base of the app's own pages; URLs under it stay inside the tab's WebView.
     */
    private static final String H5 = "https://h5.service.example";
    /**
     * The URL the college tab is expected to load first.
     */
    private static final String TRAIN = H5 + "/train/home/?vl=1";
    /**
     * Set by open(); null until a test calls it.
     */
    private MainActivity host;
    private View tab;
    private WebView webView;

    @Before
    public void setUp() {
        Backend.start();
        // each test has its own storage, while FileUtils and FileProvider keep the paths of the first test that used them
        FileUtils.DCIMCamera_PATH = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        // sCache is a private static of the support library's FileProvider, reached by reflection,
        // so a rename of that field makes this lookup fail in every test.
        org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(android.support.v4.content.FileProvider.class, "sCache").clear();
    }

    /**
     * commit() writes synchronously, so the activity or bridge call that follows already sees the
     * user. For example, login("1") stores userId 1 and cookie "sid=u1", which the college tab
     * must copy into CookieManager for its URL.
     */
    private static void login(String uid) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", uid).putString("cookie", "sid=u" + uid).commit();
    }

    /** MainActivity as the launcher starts it, then its tab (lltrain, llkanhuo) clicked. */
    private void open(int tabId, String tag) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher intent sends MainActivity down its normal start path, and setup() takes it
        // through create, start and resume.
        host = Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        host.findViewById(tabId).performClick();
        // The tab click commits its fragment transaction on the main looper, so the fragment is
        // looked up by tag only after settling.
        Start.settle(300);
        tab = host.getSupportFragmentManager().findFragmentByTag(tag).getView();
        webView = tab.findViewById(R.id.webView);
        // Drains every activity launched during start-up so that started() later returns only
        // intents caused by the test's own calls.
        while (shadowOf(host).getNextStartedActivity() != null) {
            // screens the start opened
        }
    }

    private Intent started() throws Exception {
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda store the intent it polled, because a lambda cannot
        // assign a local variable. until keeps polling until one appears.
        until(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String extras(Intent intent, String... keys) {
        // Implicit intents have no component, so their action stands in the first slot. Each key's
        // value follows after a bar, and an absent key shows as "null". For example, the course
        // intent gives ".WeiShangTrain.ShowTrainActivity|101|3|false".
        StringBuilder s = new StringBuilder(intent.getComponent() == null ? intent.getAction() : intent.getComponent().getShortClassName());
        for (String key : keys) {
            s.append('|').append(intent.getExtras().get(key));
        }
        return s.toString();
    }

    private String clip() {
        // Reads the text of the first item of the primary clip, the value the last copy put there.
        return ((ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The system share sheet NewShareAction opens: its text. */
    private String sharedText() throws Exception {
        // The share sheet is a chooser wrapping the real send intent, whose EXTRA_TEXT is
        // returned.
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static JsonObject last(String section) {
        // Assumes the newest record is appended at the end and that the section is not empty; an
        // empty list fails on index -1.
        JsonArray list = Store.list(section);
        return list.get(list.size() - 1).getAsJsonObject();
    }

    @Test
    public void collegeTabLoadsPullsAndShowsThePlayingCourse() throws Exception {
        login("1");
        open(R.id.lltrain, "train");
        assertEquals(TRAIN, shadowOf(webView).getLastLoadedUrl());
        // The cookie comes from the preferences login() wrote, so the tab must install it before
        // loading.
        assertEquals("sid=u1", CookieManager.getInstance().getCookie(TRAIN));
        SwipeRefreshLayout pull = tab.findViewById(R.id.SwipeRefresh);
        pull.setRefreshing(true);
        // setRefreshing(true) alone does not notify the listener, so the private mListener is
        // invoked directly to simulate a pull.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        Start.settle(1200);
        // After the reload, the tab clears the refresh indicator on its own within the settled
        // time.
        assertFalse(pull.isRefreshing());
        // A link on the app's own host is loaded in place, while the foreign one below leaves the
        // app as an ACTION_VIEW intent.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, H5 + "/train/list/?vl=1");
        assertEquals(H5 + "/train/list/?vl=1", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://other.example/a");
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW + "|https://other.example/a", view.getAction() + "|" + view.getDataString());

        // With nothing playing, the button only shows a toast and starts nothing.
        tab.findViewById(R.id.skip_train).performClick();
        assertEquals("请选择课程", ShadowToast.getTextOfLatestToast());
        PreferenceManager.getDefaultSharedPreferences(host).edit().putBoolean("trainPlaying", true).commit();
        // The play broadcast carries the course under courseId, while the intent opened below
        // names it courserId.
        host.sendBroadcast(new Intent("android.ws.train.play").putExtra("teacherName", "王老师").putExtra("title", "朋友圈文案的十个小技巧")
                .putExtra("imageLink", "http://media.example/img/teacher.png").putExtra("courseId", "3").putExtra("teachId", "101"));
        Start.settle(300);
        // The title has 11 characters and is shown as its first 10 followed by "...".
        assertEquals("朋友圈文案的十个小技...|王老师", ((TextView) tab.findViewById(R.id.course_name)).getText() + "|"
                + ((TextView) tab.findViewById(R.id.teacher_name)).getText());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.animation_voice).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.stop).getVisibility());
        tab.findViewById(R.id.skip_train).performClick();
        Intent course = started();
        // isStart is false when the room is reopened from the playing bar.
        assertEquals(".WeiShangTrain.ShowTrainActivity|101|3|false", extras(course, "teachId", "courserId", "isStart"));
        host.sendBroadcast(new Intent("android.ws.train.stop"));
        Start.settle(100);
        // The stop broadcast brings back the stop view that was hidden while the course played.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.stop).getVisibility());
    }

    @Test
    public void bridgePaysUnpaid() throws Exception {
        login("1");
        open(R.id.lltrain, "train");
        // Counting first lets the wait below detect this call's record without relying on the
        // section's earlier contents.
        int records = Store.list("web_payments").size();
        js(webView, "alipay", "年度会员", "会员一年", "98.00");
        until(() -> Store.list("web_payments").size() > records);
        String order = PayTask.orders.get(PayTask.orders.size() - 1);
        // The order string handed to PayTask carries the page's subject and price, and its last
        // field is the sign type.
        assertTrue(order, order.contains("subject=\"年度会员\"") && order.contains("total_fee=\"98.00\"") && order.endsWith("sign_type=\"RSA\""));
        JsonObject record = last("web_payments");
        // Status 6001 is what PayResult reads from PayTask.UNPAID, so the record is marked unpaid
        // and kept under the logged-in uid 1.
        assertEquals("6001|1|98.00|false", record.get("code").getAsString() + "|" + record.get("uid").getAsString()
                + "|" + record.get("money").getAsString() + "|" + record.get("paid").getAsString());
        Start.settle(300);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, host.findViewById(R.id.alipay_view).getVisibility());
        // An unpaid order leaves the top-ad edit flag at 0.
        assertEquals(0, MyApplication.getInstance().getTop_ad_edit());

        // The two extra arguments become the record's type and attach fields.
        js(webView, "zfbPayAction", "名片会员", "一年", "30", "2", "card");
        until(() -> Store.list("web_payments").size() > records + 1);
        assertEquals("30|2|card|6001", last("web_payments").get("money").getAsString() + "|" + last("web_payments").get("type").getAsString()
                + "|" + last("web_payments").get("attach").getAsString() + "|" + last("web_payments").get("code").getAsString());

        int wx = WXAPIFactory.orders.size();
        js(webView, "wxpayAction", "企业会员", "一年", "198", "3", "vip");
        until(() -> WXAPIFactory.orders.size() > wx);
        // The WeChat path records its own order, with paid stored as "0".
        assertEquals("企业会员|198|0", last("wx_orders").get("subject").getAsString() + "|" + last("wx_orders").get("price").getAsString()
                + "|" + last("wx_orders").get("paid").getAsString());
    }

    @Test
    public void bridgeTakesPhotosAndUploadsTheCrop() throws Exception {
        // No login is needed for the photo bridge.
        open(R.id.llkanhuo, "kanhuo");
        ShadowActivity shadow = shadowOf(host);
        js(webView, "takePhoto");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        // Camera capture uses request code 2 and writes to a file named clip_temp.jpg.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + "|2|clip_temp.jpg", camera.intent.getAction() + "|" + camera.requestCode + "|"
                + ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        js(webView, "takePhoto");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        // The album choice uses GET_CONTENT for images with request code 4.
        assertEquals(Intent.ACTION_GET_CONTENT + "|image/*|4", album.intent.getAction() + "|" + album.intent.getType() + "|" + album.requestCode);

        js(webView, "takePhotoForVhome", "2");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // The picker for takePhotoForVhome uses request code 201, separate from the 4 used by
        // takePhoto.
        assertEquals(201, pick.requestCode);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // The picked image goes to the crop screen with the page's scale argument passed through
        // as a string and request code 204.
        assertEquals(KSYCropPhotoActivity.class.getName() + "|2|204", crop.intent.getComponent().getClassName() + "|"
                + crop.intent.getStringExtra("scale") + "|" + crop.requestCode);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The crop screen returns the image as PNG bytes under "bitmap", and the tab uploads them
        // before calling the page back.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("bitmap", png.toByteArray()));
        // The page learns the upload's address through acceptImg, with the URL under Backend's
        // file path.
        until(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:acceptImg('" + Backend.MEDIA_URL + "/files/"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:acceptImg('" + Backend.MEDIA_URL + "/files/"));
    }

    @Test
    public void bridgeShares() throws Exception {
        login("1");
        // isLogin is a static flag the share methods check; it is set false again near the end to
        // reach the login branch.
        MainActivity.isLogin = true;
        open(R.id.lltrain, "train");
        String url = H5 + "/article/7/";
        js(webView, "shareAritcle", url, "春季新品", "八折优惠", "http://media.example/img/a.png?w=1");
        // The clipboard gets title, description and link on separate lines, while the share text
        // below drops the description.
        assertEquals("春季新品\n八折优惠\n" + url, clip());
        assertEquals("春季新品\n" + url, sharedText());

        // These two calls go through jsOnBridgeThread instead of js.
        jsOnBridgeThread(webView, "shareDirectAritcle", url + "?d=1", "直接分享", "朋友圈", "http://media.example/img/a.png");
        Platform.Shared shared = Platform.SHARES.get(Platform.SHARES.size() - 1);
        // A direct share goes to WechatMoments with the page's title and link.
        assertEquals("WechatMoments|直接分享|" + url + "?d=1", shared.platform + "|" + shared.params.getTitle() + "|" + shared.params.getUrl());
        jsOnBridgeThread(webView, "shareUrl", url, "春季新品", "八折优惠", "http://media.example/img/a.png");
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel instanceof SharePopupWindow && panel.isShowing());
        // Cancel closes the share panel without sharing.
        panel.getContentView().findViewById(R.id.btn_cancel).performClick();
        assertFalse(panel.isShowing());

        js(webView, "goodsFxShare", H5 + "/goods/7/", "1001", "7");
        // The text before the link does not come from the call's arguments, and the uid argument
        // is appended as a query, giving /goods/7/?uid=1001.
        String goods = "春季爆款连衣裙，限时八折，扫码下单：" + H5 + "/goods/7/?uid=1001";
        assertEquals(goods, sharedText());
        // Each goods share is recorded with the uid and mark arguments.
        assertEquals("1001|7", last("fx_shares").get("uid").getAsString() + "|" + last("fx_shares").get("mark").getAsString());
        js(webView, "anywhereShare", "好货推荐", "http://media.example/img/b.png", H5 + "/g/8", "40", "10", "10");
        // Here title and link are joined with no separator.
        assertEquals("好货推荐" + H5 + "/g/8", sharedText());
        js(webView, "downloadPictureWithVideoShare", "http://media.example/img/c.png");
        assertEquals("已存入相册中", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        js(webView, "useVideoShare", H5 + "/video/3/");
        assertTrue(ShadowDialog.getLatestDialog() instanceof NewShareHelpDialog);
        js(webView, "screenShot", url, "截图", "邀请好友", "0", "0", "100", "100");
        assertEquals("截图\n邀请好友\n" + url, clip());
        // The screenshot path both copies the text and tells the page through statusTips that the
        // image was saved.
        assertEquals("javascript:statusTips('已经保存到相册')", shadowOf(webView).getLastLoadedUrl());

        MainActivity.isLogin = false;
        js(webView, "anywhereShare", "好货推荐", "http://media.example/img/b.png", H5 + "/g/8", "40", "10", "10");
        // Logged out, a share sends the user to login and finishes the host.
        assertEquals(".homepage.LoginAndRegisterActivity|login", extras(started(), "login_register"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void bridgeDownloads() throws Exception {
        login("1");
        open(R.id.lltrain, "train");
        // The download writes into DCIM/Camera, which does not exist in fresh storage.
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
        String video = Backend.storeFile(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'}, "mp4");
        js(webView, "downloadVideoAction", video);
        String name = video.substring(video.lastIndexOf('/') + 1);
        // The saved file is named after the URL's last segment plus .mp4; for a URL ending in /abc
        // this is DCIM/Camera/abc.mp4.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name + ".mp4").isFile());
        Start.settle(100);
        assertEquals("javascript:statusTips('已经保存到相册')", shadowOf(webView).getLastLoadedUrl());

        js(webView, "downLoadVideo", video, "王小美的店");
        until(() -> "视频已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        // downLoadVideo records the shop name as text and the source URL as vurl in the video_wm
        // section.
        assertEquals("视频已保存到相册|王小美的店|" + video, ShadowToast.getTextOfLatestToast() + "|" + last("video_wm").get("text").getAsString()
                + "|" + last("video_wm").get("vurl").getAsString());

        js(webView, "downloadPic", "http://media.example/img/d.png", "1");
        assertEquals("已存入相册中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeOpensScreens() throws Exception {
        login("1");
        open(R.id.lltrain, "train");
        js(webView, "intoIndiana", "/indiana/5/", "5");
        // The relative path is joined to a fixed host, not to the tab's own H5 host.
        assertEquals(".activitys.KSYCoreWebViewActivity|https://h5.m.alpha.example/indiana/5/", extras(started(), "posturl"));
        js(webView, "useStystemBrowser", H5 + "/help/?vl=1");
        // Despite its name, this call opens the app's own web screen, not a system browser.
        assertEquals(".activitys.KSYCoreWebViewActivity|" + H5 + "/help/?vl=1", extras(started(), "posturl"));
        js(webView, "loginAndRegistAction");
        assertEquals(".homepage.LoginAndRegisterActivity|login", extras(started(), "login_register"));
        js(webView, "enterCommunity", "1");
        assertEquals(".community.HomePageActivity|1", started().getComponent().getShortClassName() + "|"
                + PreferenceManager.getDefaultSharedPreferences(host).getString("entry_id", ""));
        js(webView, "IntoTaskInterface", "11");
        assertEquals(".community.HomePageActivity|11|task", extras(started(), "Task_msg_id", "TYPE"));
        js(webView, "intoCourseRoom", "3", "101");
        // Arguments arrive in the order course id then teacher id.
        assertEquals(".WeiShangTrain.ShowTrainActivity|3|101", extras(started(), "courserId", "teachId"));
        js(webView, "intoModifyCourseRoom", "3");
        assertEquals(".WeiShangTrain.RecordingActivity|3", extras(started(), "courserId"));
        js(webView, "top_edit");
        ShadowActivity.IntentForResult edit = shadowOf(host).getNextStartedActivityForResult();
        // The top-ad editor is started for a result with request code 13.
        assertEquals(EditTopAdActivity.class.getName() + "|13", edit.intent.getComponent().getClassName() + "|" + edit.requestCode);
        js(webView, "goIntoFinish"); // only a web container screen closes
        js(webView, "toThirdPlatform", "weixin://");
        // Without WeChat installed, the call only shows a toast and MainActivity stays open.
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(host.isFinishing());
        js(webView, "exitInWeb");
        assertEquals(".homepage.LoginAndRegisterActivity|login", extras(started(), "login_register"));
        // Logging out resets the stored userId to "0" before the login screen opens.
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(host).getString("userId", ""));
        assertTrue(host.isFinishing());
    }

    @Test
    public void bridgeOpensLiveRooms() throws Exception {
        open(R.id.lltrain, "train");
        // The tab is opened before logging in, so the live calls must read the uid at call time.
        login("101");
        js(webView, "createLiveRoom");
        Intent own = started();
        assertEquals(StreamingBaseActivity.class.getName() + "|createRoom", own.getComponent().getClassName() + "|" + own.getStringExtra("intoRoom"));
        // The room is created with stream settings whose JSON mentions a hub.
        assertTrue(own.getStringExtra("stream_json_str").contains("hub"));
        js(webView, "liveAudio");
        // The audio variant also creates a room.
        assertEquals("createRoom", started().getStringExtra("intoRoom"));
        login("102");
        js(webView, "intoLive", "lb1001");
        assertEquals(".LiveVideo.StreamingBaseActivity|lb1001", extras(started(), "intoRoom"));
        js(webView, "intoAudioRoom", "lb1001");
        assertEquals("lb1001", started().getStringExtra("intoRoom"));
        // Entering the audio room also stores its mark in preferences.
        assertEquals("lb1001", PreferenceManager.getDefaultSharedPreferences(host).getString("room_mark", ""));
    }

    @Test
    public void bridgeVersionClipboardAndPayPrompts() throws Exception {
        open(R.id.lltrain, "train");
        js(webView, "getVersion");
        // The page receives the app's mark through setVersion.
        assertEquals("javascript:setVersion('" + MyApplication.getInstance().getMark() + "')", shadowOf(webView).getLastLoadedUrl());
        js(webView, "setInfoToClipBorad", "微信号 wx123");
        assertEquals("微信号 wx123", clip());
        js(webView, "toastPayDialog");
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog && ShadowDialog.getLatestDialog().isShowing());
        // The first dialog is dismissed so that the showing check after tip_authentic can only
        // pass for the dialog that call opened.
        ShadowDialog.getLatestDialog().dismiss();
        js(webView, "tip_authentic");
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
