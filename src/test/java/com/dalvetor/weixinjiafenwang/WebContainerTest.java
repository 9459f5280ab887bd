/*
 * Drives the app's web screens under Robolectric and plays the page's side by calling its
 * JavaScript bridge methods through Bridge.js or jsOnBridgeThread. It then checks what the screens
 * start, show, load into the WebView or record. Before each test setUp starts Backend. Tests that
 * need a user sign one in through default SharedPreferences, and open builds a screen with at most
 * one extra and then calls Start.settle. Results are read back from Store sections,
 * Platform.SHARES, PayTask.orders, shadow WebViews, toasts and the private mRecorder field. Two
 * MediaRecorder shadows whose start or stop throws drive the recorder failure paths.
 */
package com.dalvetor.weixinjiafenwang;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.alipay.sdk.app.PayTask;
import com.dalvetor.weixinjiafenwang.activitys.AddImageActivity;
import com.dalvetor.weixinjiafenwang.activitys.BrandShowActivity;
import com.dalvetor.weixinjiafenwang.activitys.EditTopAdActivity;
import com.dalvetor.weixinjiafenwang.activitys.End_WebActivity;
import com.dalvetor.weixinjiafenwang.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weixinjiafenwang.activitys.KSYCropPhotoActivity;
import com.dalvetor.weixinjiafenwang.activitys.KSYEditUserAdActivity;
import com.dalvetor.weixinjiafenwang.activitys.KSYSegmentWebActivity;
import com.dalvetor.weixinjiafenwang.WecatAddFans.WecatAddFansActivity;
import com.dalvetor.weixinjiafenwang.bottomAD.BottomAD;
import com.dalvetor.weixinjiafenwang.common.MyApplication;
import com.dalvetor.weixinjiafenwang.homepage.PayDialog;
import com.dalvetor.weixinjiafenwang.ui.MoreWindow;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import standin.Backend;
import standin.Store;

import static com.dalvetor.weixinjiafenwang.Bridge.js;
import static com.dalvetor.weixinjiafenwang.Bridge.jsOnBridgeThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web container's jobs, each through the screens as the program starts them; the page's part is done here. */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {
    /**
     * Origin of the allowed page host; routed and in-page links are built from it and set against
     * a foreign host that must be refused.
     */
    private static final String H5 = "https://h5.service.example";

    @Before
    public void setUp() {
        // Store is not reset here, so tests that check records read the section size before acting
        // and wait for it to grow.
        Backend.start();
    }

    /**
     * Writes the user id and a cookie of the form sid=u plus the uid; login("1001") gives
     * sid=u1001, which the first test expects CookieManager to hold for the page URL. commit
     * writes the values before the next screen reads them.
     */
    private static void login(String uid) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", uid).putString("cookie", "sid=u" + uid).commit();
    }

    /**
     * Builds the activity with an intent carrying at most one string extra (none when key is null,
     * as for BrandShowActivity), runs setup to bring it to resumed, then calls Start.settle(1500)
     * before returning it.
     */
    private static <T extends Activity> T open(Class<T> type, String key, String value) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (key != null) {
            intent.putExtra(key, value);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Start.settle(1500);
        return activity;
    }

    /**
     * Returns the final element of a Store section's list; on an empty section get(-1) throws, so
     * callers use it only after waiting for a new record.
     */
    private static JsonObject last(String section) {
        JsonArray list = Store.list(section);
        return list.get(list.size() - 1).getAsJsonObject();
    }

    /**
     * Encodes a transparent 8 by 8 ARGB bitmap as PNG bytes, used as the crop screen's bitmap
     * extra and as file content for album, camera and top ad picks.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Album → crop (KSYCropPhotoActivity) → upload → javascript:acceptImg(url) on the page. */
    private static void pickAndCrop(Activity activity, WebView webView, String scale) throws Exception {
        // Item 1 of the chooser dialog is the album; its request is answered with a media content
        // URI.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The picked image must start the crop screen for a result, carrying the page's scale
        // argument unchanged and type 3.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(KSYCropPhotoActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(scale, crop.intent.getStringExtra("scale"));
        assertEquals(3, crop.intent.getIntExtra("type", 0));
        // The crop result carries the PNG under bitmap; after the upload, the page gets a
        // javascript:acceptImg call whose quoted URL starts with Backend's files path.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("bitmap", png()));
        Start.settle(1500);
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().startsWith("javascript:acceptImg('" + Backend.MEDIA_URL + "/files/"));
    }

    @Test
    public void opensPageWithCookieAndRoutesItsLinks() throws Exception {
        login("1001");
        String help = H5 + "/help/?vl=1";
        // posturl is the extra this screen loads; the cookie check shows login's value was set for
        // the page URL.
        KSYCoreWebViewActivity ksy = open(KSYCoreWebViewActivity.class, "posturl", help);
        WebView webView = ksy.findViewById(R.id.webview);
        assertEquals(help, shadowOf(webView).getLastLoadedUrl());
        assertEquals("sid=u1001", CookieManager.getInstance().getCookie(help));

        // Each path on the allowed host hands off to its native screen, and the web screen
        // finishes instead of staying on the page.
        Object[][] routes = {{"/WecatAddFans", WecatAddFansActivity.class}, {"/history/?vl=1", KSYSegmentWebActivity.class},
                {"/card/cardedit/list/?vl=1", End_WebActivity.class}, {"/KSYImageAD/", AddImageActivity.class}};
        for (Object[] route : routes) {
            KSYCoreWebViewActivity routed = open(KSYCoreWebViewActivity.class, "posturl", H5 + route[0]);
            assertEquals(((Class<?>) route[1]).getName(), shadowOf(routed).getNextStartedActivity().getComponent().getClassName());
            assertTrue(routed.isFinishing());
        }
        // The same kind of path on a foreign host starts no screen at all.
        KSYCoreWebViewActivity refused = open(KSYCoreWebViewActivity.class, "posturl", "https://phish.example/WecatAddFans");
        assertNull(shadowOf(refused).getNextStartedActivity());

        // a link in the page: an allowed one opens in a new screen, a refused one in the browser, not here
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, H5 + "/vhome/?vl=1");
        assertEquals(H5 + "/vhome/?vl=1", shadowOf(ksy).getNextStartedActivity().getStringExtra("posturl"));
        // Returning true means the WebView does not navigate itself; the refused link leaves as an
        // ACTION_VIEW intent.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://phish.example/"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(ksy).getNextStartedActivity().getAction());
    }

    @Test
    public void sharesFromThePage() throws Exception {
        KSYCoreWebViewActivity ksy = open(KSYCoreWebViewActivity.class, "posturl", H5 + "/help/?vl=1");
        WebView webView = ksy.findViewById(R.id.webview);
        String url = H5 + "/article/7/";
        // jsOnBridgeThread calls the bridge off the main looper, as WebView JavaScript interface
        // calls arrive. Arguments are URL, title, text and image URL, which the share params must
        // carry back unchanged.
        jsOnBridgeThread(webView, "shareUrl", url, "春季新品", "八折优惠", "http://media.example/a.png");
        PopupWindow grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(grid.isShowing());
        GridView gridView = grid.getContentView().findViewById(R.id.share_gridview);
        // Grid position 1 shares to WechatMoments; the recorded params are joined in the same
        // order as the bridge arguments.
        gridView.performItemClick(null, 1, 1);
        Start.settle(500);
        Platform.Shared shared = Platform.SHARES.get(Platform.SHARES.size() - 1);
        assertEquals("WechatMoments", shared.platform);
        assertEquals("春季新品|八折优惠|" + url + "|http://media.example/a.png", shared.params.getTitle() + "|"
                + shared.params.getText() + "|" + shared.params.getUrl() + "|" + shared.params.getImageUrl());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // A second share is dismissed with btn_cancel, which must hide its popup.
        js(webView, "shareUrl", url, "春季新品", "八折优惠", "http://media.example/a.png");
        PopupWindow cancelled = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        cancelled.getContentView().findViewById(R.id.btn_cancel).performClick();
        assertFalse(cancelled.isShowing());

        // shareAritcle shows a MoreWindow panel instead of the grid; child 5 of its first
        // container copies the link to the clipboard.
        jsOnBridgeThread(webView, "shareAritcle", url, "春季新品", "八折优惠", "http://media.example/a.png");
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel instanceof MoreWindow && panel.isShowing());
        ((ViewGroup) ((ViewGroup) panel.getContentView()).getChildAt(0)).getChildAt(5).performClick();
        ClipboardManager clipboard = (ClipboardManager) ksy.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // shareDirectAritcle shows no panel and records exactly one share, with the URL passed
        // through as given.
        int before = Platform.SHARES.size();
        jsOnBridgeThread(webView, "shareDirectAritcle", url + "?d=1", "直接分享", "朋友圈", "http://media.example/a.png");
        assertEquals(before + 1, Platform.SHARES.size());
        assertEquals(url + "?d=1", Platform.SHARES.get(before).params.getUrl());
    }

    @Test
    public void payRecordsTheUnpaidAnswer() throws Exception {
        login("1001");
        KSYCoreWebViewActivity ksy = open(KSYCoreWebViewActivity.class, "posturl", H5 + "/help/?vl=1");
        // The loop waits for a new payment record, settling up to 60 times for 100 each.
        int records = Store.list("web_payments").size();
        js(ksy.<WebView>findViewById(R.id.webview), "alipay", "年度会员", "会员一年", "98.00");
        for (int i = 0; i < 60 && Store.list("web_payments").size() == records; i++) {
            Start.settle(100);
        }
        // The order string handed to PayTask quotes the subject, carries a sign field and ends
        // with the RSA sign type.
        String order = PayTask.orders.get(PayTask.orders.size() - 1);
        assertTrue(order, order.contains("subject=\"年度会员\"") && order.contains("&sign=\"") && order.endsWith("sign_type=\"RSA\""));
        // The unpaid answer is still stored with code 6001, the signed-in uid, the money as given
        // and paid false; the failure toast shows, both edit counters stay 0 and the screen stays
        // open.
        JsonObject record = last("web_payments");
        assertEquals("6001|1001|98.00|false", record.get("code").getAsString() + "|" + record.get("uid").getAsString()
                + "|" + record.get("money").getAsString() + "|" + record.get("paid").getAsString());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, MyApplication.getInstance().getTop_ad_edit());
        assertEquals(0, MyApplication.getInstance().getArticle_edit());
        assertFalse(ksy.isFinishing());
    }

    @Test
    public void photoIsCroppedUploadedAndHandedToThePage() throws Exception {
        KSYCoreWebViewActivity ksy = open(KSYCoreWebViewActivity.class, "posturl", H5 + "/vhome/?vl=1");
        WebView webView = ksy.findViewById(R.id.webview);
        // takePhotoForVhome with "1" must reach the crop screen with scale "1"; pickAndCrop drives
        // the chain.
        js(webView, "takePhotoForVhome", "1");
        pickAndCrop(ksy, webView, "1");

        // A real PNG at TMP_PATH under external storage, so album and camera results below point
        // to readable bytes.
        File picture = new File(Environment.getExternalStorageDirectory(), KSYCoreWebViewActivity.TMP_PATH);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(png());
        }
        // cancel in the crop screen: the page gets nothing
        String shown = shadowOf(webView).getLastLoadedUrl();
        // The last loaded URL is recorded first; the crop screen is then built for real and
        // cancelled, its own result is fed back, and the page must still show the same URL.
        js(webView, "takePhotoForVhome", "1");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(ksy).receiveResult(shadowOf(ksy).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent cropIntent = shadowOf(ksy).getNextStartedActivityForResult().intent;
        // Built from the exact intent the container sent, so the crop screen sees the same extras.
        KSYCropPhotoActivity crop = Robolectric.buildActivity(KSYCropPhotoActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.btn_crop_cancel).performClick();
        assertTrue(crop.isFinishing());
        shadowOf(ksy).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Start.settle(500);
        assertEquals(shown, shadowOf(webView).getLastLoadedUrl());

        // takePhoto: from the album (a file) and from the camera (its output file), each uploaded whole
        for (int item = 1; item >= 0; item--) {
            // Blanking the page first means the wait below can only match the acceptImg call from
            // this pass.
            webView.loadUrl("about:blank");
            js(webView, "takePhoto");
            // Item 1 then item 0, album then camera, both answered with the same file URI.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            ShadowActivity.IntentForResult taken = shadowOf(ksy).getNextStartedActivityForResult();
            shadowOf(ksy).receiveResult(taken.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            Wait.until(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:acceptImg("));
            assertTrue(item + shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().startsWith("javascript:acceptImg('" + Backend.MEDIA_URL + "/files/"));
        }
    }

    @Test
    public void bottomAdAndTopAd() throws Exception {
        login("1002");
        // One ad, id 21 and type 2, owned by uid 1002, with the remaining text fields set to empty
        // strings, is added under Store.locked.
        JsonObject ad = new JsonObject();
        ad.addProperty("uid", "1002");
        ad.addProperty("advertising_id", 21);
        ad.addProperty("advertising_type", 2);
        for (String f : new String[] {"link_to", "show_image", "mobile", "name", "address", "amount"}) {
            ad.addProperty(f, "");
        }
        ad.addProperty("title", "茶叶专卖");
        ad.addProperty("description", "明前龙井");
        Store.locked(() -> {
            Store.list("ads").add(ad);
            return null;
        });
        KSYCoreWebViewActivity ksy = open(KSYCoreWebViewActivity.class, "posturl", H5 + "/index/?vl=1");
        WebView index = ksy.findViewById(R.id.webview_index);
        // The bottom bar's first child is the BottomAD view, which shows the stored ad's title.
        BottomAD bottom = (BottomAD) ksy.<LinearLayout>findViewById(R.id.bottom_id_layout).getChildAt(0);
        assertEquals("茶叶专卖", bottom.<TextView>findViewById(R.id.bottom_ad_title).getText().toString());
        // With no top ad saved, direct share passes ad id 21, type 2 and 1 in the third place,
        // where the saved top ad's id appears later.
        ksy.findViewById(R.id.btn_directshare).performClick();
        assertEquals("javascript:share_to_friendsCircle(21,2,1)", shadowOf(index).getLastLoadedUrl());

        // clickAd opens KSYEditUserAdActivity with the id passed as adID.
        js(index, "clickAd", "21");
        Intent adIntent = shadowOf(ksy).getNextStartedActivity();
        assertEquals(KSYEditUserAdActivity.class.getName() + "|21", adIntent.getComponent().getClassName() + "|" + adIntent.getStringExtra("adID"));
        ksy.findViewById(R.id.top_edit).performClick(); // unpaid: the member check stays
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);

        // The page's top_edit starts EditTopAdActivity for a result with request code 13.
        js(index, "top_edit");
        ShadowActivity.IntentForResult edit = shadowOf(ksy).getNextStartedActivityForResult();
        assertEquals(13, edit.requestCode);
        EditTopAdActivity editor = Robolectric.buildActivity(EditTopAdActivity.class, edit.intent).setup().get();
        // A PNG in the cache directory serves as the editor's picked image.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "top.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(png());
        }
        editor.findViewById(R.id.top_ad_pick).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        editor.<EditText>findViewById(R.id.top_ad_link).setText(H5 + "/vhome/?vl=1");
        // Saving uploads the image and stores the top ad; the editor finishes with RESULT_OK and
        // the stored ad_img points to Backend's files path.
        editor.findViewById(R.id.btn_save_ad).performClick();
        Start.settle(1500);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        JsonObject saved = Store.find("web_top_ads", "uid", "1002");
        assertTrue(saved.get("ad_img").getAsString().startsWith(Backend.MEDIA_URL + "/files/"));
        assertEquals(1, Store.findAll("web_top_ads", "ad_id", saved.get("ad_id").getAsString()).size()); // not the default ad's

        // back on a page: the saved top ad is the one shown and shared
        KSYCoreWebViewActivity again = open(KSYCoreWebViewActivity.class, "posturl", H5 + "/index/?vl=1");
        // The reopened screen shares with the saved ad_id in third place instead of 1.
        again.findViewById(R.id.btn_directshare).performClick();
        assertEquals("javascript:share_to_friendsCircle(21,2," + saved.get("ad_id").getAsInt() + ")",
                shadowOf(again.<WebView>findViewById(R.id.webview_index)).getLastLoadedUrl());
    }

    @Test
    public void endWebAndBrandShow() throws Exception {
        login("1001");
        String card = H5 + "/card/cardedit/list/?vl=1";
        // End_WebActivity takes its URL under url, not posturl.
        End_WebActivity end = open(End_WebActivity.class, "url", card);
        WebView webView = end.findViewById(R.id.webview);
        assertEquals(card, shadowOf(webView).getLastLoadedUrl());
        jsOnBridgeThread(webView, "shareAritcle", card, "我的名片", "王小美", "http://media.example/c.png");
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) ((ViewGroup) panel.getContentView()).getChildAt(0)).getChildAt(0).performClick();
        // Panel child 0 shares to Wechat with the page's title and URL.
        Platform.Shared shared = Platform.SHARES.get(Platform.SHARES.size() - 1);
        assertEquals("Wechat|我的名片|" + card, shared.platform + "|" + shared.params.getTitle() + "|" + shared.params.getUrl());

        // The same payment flow as the web screen: money "30" stored as given, with code 6001 and
        // the failure toast.
        int records = Store.list("web_payments").size();
        js(webView, "alipay", "名片会员", "一年", "30");
        for (int i = 0; i < 60 && Store.list("web_payments").size() == records; i++) {
            Start.settle(100);
        }
        assertEquals("30|6001", last("web_payments").get("money").getAsString() + "|" + last("web_payments").get("code").getAsString());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // Scale "2" here, against "1" in the container's vhome test.
        js(webView, "takePhotoForVhome", "2");
        pickAndCrop(end, webView, "2");

        // No extra is needed; the screen loads its fixed show page.
        BrandShowActivity brand = open(BrandShowActivity.class, null, null);
        WebView brandView = brand.findViewById(R.id.webView);
        assertEquals("http://h5.m.showcase.example/brand/show/", shadowOf(brandView).getLastLoadedUrl());
        // voiceStart keeps a recorder in the private mRecorder field, writing to a path ending in
        // /brand.amr; voiceEnd clears the field.
        js(brandView, "voiceStart");
        MediaRecorder recorder = ReflectionHelpers.getField(brand, "mRecorder");
        assertTrue(shadowOf(recorder).getOutputPath().endsWith("/brand.amr"));
        js(brandView, "voiceEnd");
        assertNull(ReflectionHelpers.getField(brand, "mRecorder"));
        jsOnBridgeThread(brandView, "shareUrl", "http://h5.m.showcase.example/brand/show/", "品牌秀", "我的品牌", "http://media.example/b.png");
        PopupWindow brandPanel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(brandPanel.isShowing());
        brandPanel.getContentView().findViewById(R.id.btn_cancel).performClick();
        assertFalse(brandPanel.isShowing());
        // an allowed link opens in a new screen, and the show stays on its own page
        assertTrue(shadowOf(brandView).getWebViewClient().shouldOverrideUrlLoading(brandView, H5 + "/vhome/?vl=1"));
        // The allowed link opens a new screen with posturl, while the show's WebView keeps its own
        // page.
        assertEquals(H5 + "/vhome/?vl=1", shadowOf(brand).getNextStartedActivity().getStringExtra("posturl"));
        assertEquals("http://h5.m.showcase.example/brand/show/", shadowOf(brandView).getLastLoadedUrl());
    }

    @Test
    public void brandShowReleasesAnEarlierRecorderAndItsLastAtClose() throws Exception {
        // Kept as a controller so the screen can be driven through pause, stop and destroy.
        ActivityController<BrandShowActivity> screen = Robolectric.buildActivity(BrandShowActivity.class).setup();
        WebView brandView = screen.get().findViewById(R.id.webView);
        js(brandView, "voiceStart");
        MediaRecorder first = ReflectionHelpers.getField(screen.get(), "mRecorder");
        // A second voiceStart releases the first recorder and leaves a new one recording.
        js(brandView, "voiceStart");
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).getState());
        MediaRecorder second = ReflectionHelpers.getField(screen.get(), "mRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(second).getState());
        // Closing the screen releases the recorder it still holds.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(second).getState());
    }

    /** A recorder whose start fails, as it does without the microphone permission. */
    @Implements(MediaRecorder.class)
    public static class RecorderWithoutMicrophone extends ShadowMediaRecorder {
        @Implementation
        protected void start() {
            throw new IllegalStateException("start failed");
        }
    }

    @Test
    @Config(shadows = RecorderWithoutMicrophone.class)
    public void brandShowVoiceThatCannotStartSaysSoAndKeepsNoRecorder() throws Exception {
        BrandShowActivity brand = open(BrandShowActivity.class, null, null);
        WebView brandView = brand.findViewById(R.id.webView);
        jsOnBridgeThread(brandView, "voiceStart");
        assertEquals("没有录音权限，请前往设置中开通", ShadowToast.getTextOfLatestToast());
        assertNull(ReflectionHelpers.getField(brand, "mRecorder"));
        jsOnBridgeThread(brandView, "voiceEnd");
    }

    /** A recorder stopped before any sound reached it, whose stop fails. */
    @Implements(MediaRecorder.class)
    public static class RecorderStoppedAtOnce extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    @Config(shadows = RecorderStoppedAtOnce.class)
    public void brandShowVoiceEndedAtOnceReleasesItsRecorder() throws Exception {
        BrandShowActivity brand = open(BrandShowActivity.class, null, null);
        WebView brandView = brand.findViewById(R.id.webView);
        jsOnBridgeThread(brandView, "voiceStart");
        MediaRecorder recorder = ReflectionHelpers.getField(brand, "mRecorder");
        jsOnBridgeThread(brandView, "voiceEnd");
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertNull(ReflectionHelpers.getField(brand, "mRecorder"));
    }
}
