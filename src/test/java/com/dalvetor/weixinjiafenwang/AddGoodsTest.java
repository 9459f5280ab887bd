/*
 * Drives the add-goods web page through three of its JavaScript calls, in order, in one
 * Robolectric test against the local Backend and Store. takePicture must start
 * NewRecordVideoActivity for the page url with the default-camera flag and must clear commitType.
 * Recording and stopping then uploads the file, and the page receives the stored video url.
 * postShare must show the MoreWindow panel, share through its second item and call the page's
 * callback. shareIntoRoom must broadcast room creation and finish the page. The steps share one
 * activity and one WebView, so each step reads what the step before it left behind.
 */
package com.dalvetor.weixinjiafenwang;

import android.content.Intent;
import android.media.MediaRecorder;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;

import com.dalvetor.weixinjiafenwang.MovieRecorder.NewRecordVideoActivity;
import com.dalvetor.weixinjiafenwang.activitys.AddGoodsActivity;
import com.dalvetor.weixinjiafenwang.ui.MoreWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.stream.Collectors;

import standin.Backend;
import standin.Store;

import static com.dalvetor.weixinjiafenwang.Bridge.js;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The add-goods page: the page records a video, shares the goods, and ends in the live room. */
@RunWith(RobolectricTestRunner.class)
public class AddGoodsTest {

    @Test
    public void recordsSharesAndEndsInTheRoom() throws Exception {
        // Started first so that every request below has a server to answer it.
        Backend.start();
        // commit writes synchronously, so both keys are stored before the activity reads them. The
        // takePicture step later checks that commitType is gone.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", "1001").putString("commitType", "1").commit();
        String page = "https://h5.service.example/goods/add/?lb=88";
        AddGoodsActivity goods = Robolectric.buildActivity(AddGoodsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddGoodsActivity.class).putExtra("posturl", page)).setup().get();
        WebView webView = goods.findViewById(R.id.webView_addgoods);
        // setup runs onCreate through onResume, so the posturl extra must already have been loaded
        // by then.
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        // takePicture: the recorder opens for the page, records, uploads; the page gets the video
        js(webView, "takePicture");
        Intent record = shadowOf(goods).getNextStartedActivity();
        // Joins the class name, the url extra and the defaultCamera extra into one string, so a
        // failure shows all three at once.
        assertEquals(NewRecordVideoActivity.class.getName() + "|" + page + "|defaultCamera", record.getComponent().getClassName()
                + "|" + record.getStringExtra("url") + "|" + record.getStringExtra("defaultCamera"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(goods).contains("commitType"));
        // Robolectric records started intents but does not launch them, so the recorder is built
        // here from the captured intent.
        NewRecordVideoActivity recorder = Robolectric.buildActivity(NewRecordVideoActivity.class, record).setup().get();
        recorder.findViewById(R.id.btn_record).performClick();
        // Reads the private recorder field to find the output path the shadow MediaRecorder was
        // given, then writes a few bytes there so the upload has a non-empty file.
        MediaRecorder mediaRecorder = ReflectionHelpers.getField(recorder, "recorder");
        try (FileOutputStream out = new FileOutputStream(shadowOf(mediaRecorder).getOutputPath())) {
            out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // The second click on the same button stops recording, and the upload follows.
        recorder.findViewById(R.id.btn_record).performClick();
        // Gives the upload and its reply time to run before the results are read.
        Start.settle(1500);
        // The last entry in the videos list is taken as the one just uploaded.
        String murl = Store.list("videos").get(Store.list("videos").size() - 1).getAsJsonObject().get("murl").getAsString();
        String last = shadowOf(webView).getLastLoadedUrl();
        String literal = murl.chars().mapToObj(c -> c < 128 && Character.isLetterOrDigit(c) ? String.valueOf((char) c)
                : String.format("\\u%04x", c)).collect(Collectors.joining());
        // Only the final quoted argument of acceptImg is checked.
        assertTrue(last, last.startsWith("javascript:acceptImg(") && last.endsWith(",'" + literal + "')"));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        // postShare: the share panel; a platform shares the goods and the page hears of it
        Bridge.jsOnBridgeThread(webView, "postShare", "新款上架", "连衣裙八折", "https://media.example/img/g.png", "https://h5.service.example/goods/7/");
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel instanceof MoreWindow && panel.isShowing());
        ((ViewGroup) ((ViewGroup) panel.getContentView()).getChildAt(0)).getChildAt(1).performClick();
        Start.settle(300);
        Platform.Shared shared = Platform.SHARES.get(Platform.SHARES.size() - 1);
        // The image url is expected back with http, although https was passed in.
        assertEquals("WechatMoments|新款上架|http://media.example/img/g.png|https://h5.service.example/goods/7/", shared.platform + "|"
                + shared.params.getTitle() + "|" + shared.params.getImageUrl() + "|" + shared.params.getUrl());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The page's callback must be the last url loaded into the WebView after the share.
        assertEquals("javascript:shareCallBack()", shadowOf(webView).getLastLoadedUrl());

        // shareIntoRoom: the room broadcast, and the page closes
        js(webView, "shareIntoRoom", "https://h5.service.example/live/room/?lb=88", "88");
        // Searches every broadcast sent so far in the test, not just the most recent one.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "android.create_room_success".equals(i.getAction())));
        assertTrue(goods.isFinishing());
    }
}
