/*
 * Checks three screens MainActivity opens, each built alone with Robolectric.setupActivity and
 * without the backend: the scanner decoding a camera preview frame and returning its text, the
 * notification prompt counting its showings and opening the app's notification settings, and
 * HomeActivity filling its name, number and member label from saved preferences.
 */
package com.dalvetor.weixinjiafenwang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.activitys.scancode.MipcaActivityCapture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens MainActivity opens: scanner, notification prompt, the user's own page. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    @Test
    public void scannerDecodesAPreviewFrameAndReturnsItsText() throws Exception {
        MipcaActivityCapture activity = Robolectric.setupActivity(MipcaActivityCapture.class);
        // An NV21 frame holds size*size luma bytes, then half as many chroma bytes: 200*200*3/2 =
        // 60000.
        int size = 200;
        // decode() returns null when it finds nothing, and the scanner stays open.
        assertNull(activity.decode(new byte[size * size * 3 / 2], size, size)); // a blank frame: keeps scanning
        BitMatrix qr = new QRCodeWriter().encode("https://h5.service.example/help/?vl=1", BarcodeFormat.QR_CODE, size, size);
        byte[] nv21 = new byte[size * size * 3 / 2];
        // 128 is neutral chroma, so the frame has no colour; the luma part is overwritten next.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Only the luma bytes carry the code: 0 (dark) for a set module, 255 (light)
                // otherwise.
                nv21[y * size + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        assertEquals("https://h5.service.example/help/?vl=1", activity.decode(nv21, size, size));
        // A found code becomes RESULT_OK with the text under the extra result, and the scanner
        // finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://h5.service.example/help/?vl=1", shadowOf(activity).getResultIntent().getExtras().getString("result"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionPromptCountsItsShowingsAndOpensTheSettings() {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("isFirstPermission", 0);
        // A first showing, finished right away, so the second showing is counted on top of it.
        Robolectric.setupActivity(PermisssiondigActivity.class).finish();
        PermisssiondigActivity activity = Robolectric.setupActivity(PermisssiondigActivity.class);
        // After two showings the count reads 3.
        assertEquals(3, sp.getInt("isFirstw", 1)); // MainActivity shows it while below 3
        activity.findViewById(R.id.btn_open_notification).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The button opens the app's notification settings for this package.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, next.getAction());
        assertEquals(activity.getPackageName(), next.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void homePageShowsTheSavedUser() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // isPay 0 keeps the member label hidden; the second build checks 1.
        editor.putString("userName", "张三").putString("mobile", "13800000001").putInt("isPay", 0).commit();
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13800000001", ((TextView) activity.findViewById(R.id.tv_mobile)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_member).getVisibility());
        editor.putInt("isPay", 1).commit();
        // A new activity is built, since the saved values are read when it is set up.
        activity = Robolectric.setupActivity(HomeActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_member).getVisibility());
    }
}
