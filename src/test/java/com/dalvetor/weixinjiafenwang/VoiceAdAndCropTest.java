/*
 * Two Robolectric tests against the local Backend. The first runs KSYEditUserAdActivity's record,
 * play and save flow, reads the saved ad back from the ad list, then covers an ad-list reply that
 * arrives while the screen is stopped and an id that matches no ad. The second runs
 * KSYCropPhotoActivity on a 400x300 picture given by uri or by path, checks the returned bitmap's
 * size for each scale, and checks that a missing file cancels.
 */
package com.dalvetor.weixinjiafenwang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.dalvetor.weixinjiafenwang.activitys.KSYCropPhotoActivity;
import com.dalvetor.weixinjiafenwang.activitys.KSYEditUserAdActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.Backend;
import standin.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5 (the voice ad, as KSYCoreWebViewActivity's clickAd opens it) and job 6 (the crop, as the callers start it). */
@RunWith(RobolectricTestRunner.class)
public class VoiceAdAndCropTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    /**
     * Reads a whole response straight from a url, outside the app, to see what the server now
     * stores.
     */
    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Opens the edit screen for one ad id and waits 1500 ms for the ad list to arrive and the
     * fragment to be placed.
     */
    private static ActivityController<KSYEditUserAdActivity> editAd(String adID) throws Exception {
        ActivityController<KSYEditUserAdActivity> controller = Robolectric.buildActivity(KSYEditUserAdActivity.class,
                new Intent().putExtra("adID", adID)).setup();
        Start.settle(1500);
        return controller;
    }

    @Test
    public void recordPlaySaveAndTheAdComesBack() throws Exception {
        // This is the path the recording is written to; the shadow MediaPlayer is given 3000 ms of
        // media for it with no preparation delay.
        String file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/audiorecordtest.amr";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityController<KSYEditUserAdActivity> controller = editAd("1");
        Activity activity = controller.get();
        // The play button starts the take and stop ends it, and the time field is then expected to
        // read 3.
        activity.findViewById(R.id.play).performClick();
        Start.settle(3200);
        // the microphone's part: what the recorder wrote
        byte[] voice = "#!AMR\n voice".getBytes(StandardCharsets.US_ASCII);
        // mkdirs because the external storage directory may not exist yet in the sandbox.
        new File(file).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(voice);
        }
        activity.findViewById(R.id.stop).performClick();
        String seconds = ((TextView) activity.findViewById(R.id.time)).getText().toString();
        // Kept to compare with the saved ad's title later.
        assertEquals("3", seconds);
        activity.findViewById(R.id.voice_play).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.animation_voice).getVisibility());

        // The toast, the finish and the updata_bottom_ad broadcast all come only after the save's
        // broadcast round trip.
        activity.findViewById(R.id.btn_save_ad).performClick();
        Start.settle(1500);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "updata_bottom_ad".equals(i.getAction())));

        // The first ad listed for uid 0 must hold the seconds as its title and an audio url as its
        // description, and the bytes at that url must equal what was written.
        JSONObject ad = new JSONObject(new String(get("https://api.m.adshare.example/api/ad/models/?uid=0"),
                StandardCharsets.UTF_8)).getJSONArray("data").getJSONObject(0);
        assertEquals(seconds, ad.getString("title"));
        assertArrayEquals(voice, get(ad.getString("description")));
        // Destroyed so its receiver is unregistered before the next instance registers its own;
        // otherwise both would react to one broadcast.
        controller.pause().stop().destroy();

        // opened again and left before the ad list arrives, it shows the saved ad on return and
        // saves it with its audio url
        controller = Store.locked(() -> Robolectric.buildActivity(KSYEditUserAdActivity.class,
                new Intent().putExtra("adID", "1")).setup().pause().saveInstanceState(new Bundle()).stop());
        // Store.locked held back the ad-list reply until the screen had saved its state and
        // stopped, so the reply lands now, in the state-loss case that the fragment commit allows.
        Start.settle(1500);
        // Restarted and resumed, the screen must show the saved ad's seconds.
        activity = controller.restart().resume().get();
        assertEquals(seconds, ((TextView) activity.findViewById(R.id.time)).getText().toString());
        activity.findViewById(R.id.btn_save_ad).performClick();
        Start.settle(1500);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // An id that no ad has must give the not-found toast.
        editAd("99");
        assertEquals("广告不存在", ShadowToast.getTextOfLatestToast());
    }

    private static Activity crop(Intent intent) {
        // setup runs onCreate through onResume, so the crop screen reads its extras right away.
        return Robolectric.buildActivity(KSYCropPhotoActivity.class, intent).setup().get();
    }

    @Test
    public void cropReturnsThePictureAtTheScaleAsked() throws Exception {
        File picture = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Each case lists the scale, then the expected width and height from the 400x300 picture:
        // scale 2 gives 400x200, full width at twice the height, and scale 1 gives 300x300, a
        // square at full height.
        int[][] cases = {{2, 400, 200}, {1, 300, 300}};
        for (int[] c : cases) {
            // The key iamge_uri is spelled as the activity reads it.
            Activity activity = crop(new Intent().putExtra("iamge_uri", Uri.fromFile(picture))
                    .putExtra("type", 3).putExtra("scale", String.valueOf(c[0])));
            activity.findViewById(R.id.btn_crop_ok).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            byte[] bytes = shadowOf(activity).getResultIntent().getByteArrayExtra("bitmap");
            Bitmap out = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            assertEquals(c[1], out.getWidth());
            assertEquals(c[2], out.getHeight());
        }
        // the camera's path, and half as wide as high
        Activity activity = crop(new Intent().putExtra("path", picture.getPath()).putExtra("scale", "0.5"));
        // Scale 0.5 comes through the path extra, so the height must be twice the width; scale is
        // width over height.
        activity.findViewById(R.id.btn_crop_ok).performClick();
        byte[] bytes = shadowOf(activity).getResultIntent().getByteArrayExtra("bitmap");
        Bitmap out = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(2 * out.getWidth(), out.getHeight());

        // With the file deleted, the path points nowhere, and the screen must finish at once with
        // RESULT_CANCELED.
        Files.delete(picture.toPath());
        activity = crop(new Intent().putExtra("path", picture.getPath()).putExtra("type", 1));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
