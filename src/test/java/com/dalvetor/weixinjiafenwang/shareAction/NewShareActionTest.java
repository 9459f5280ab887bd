/*
 * Checks that NewShareAction.getPicWithBack fetches a background picture by URL and draws a QR
 * code of the link onto it at the given size and position. It must then save the result under
 * FileUtils.DCIMCamera_PATH and open the system chooser to send that picture with the share text.
 * The test stores a plain 400×600 PNG with Backend to get its URL and waits for the chooser
 * intent. It then reads the saved file back and decodes the QR square with ZXing.
 */
package com.dalvetor.weixinjiafenwang.shareAction;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.dalvetor.weixinjiafenwang.ImageEdit.FileUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;

import standin.Backend;

import static com.dalvetor.weixinjiafenwang.Wait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Bitmaps hold real pixels, which the colour check and the QR decode
 * below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewShareActionTest {

    @Test
    public void sharesTheBackgroundWithTheQrCodeAtItsPlace() throws Exception {
        Backend.start();
        // each test has its own storage, while FileUtils and FileProvider keep the paths of the first test that used them
        FileUtils.DCIMCamera_PATH = android.os.Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(android.support.v4.content.FileProvider.class, "sCache").clear();
        Bitmap back = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        back.eraseColor(Color.rgb(240, 200, 120));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the background colour survives exactly and the pixel check below can
        // compare with equality.
        back.compress(Bitmap.CompressFormat.PNG, 100, png);
        String picUrl = Backend.storeFile(png.toByteArray(), "png");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // as BaseJsOperation.goodsFxShare hands on the server's share_info
        new NewShareAction(activity, activity).getPicWithBack("好货推荐 https://h5.service.example/g/7", picUrl,
                "https://h5.service.example/g/7", "120", "250", "440");
        // The one-element array lets the lambda keep the intent it polls for; until keeps checking
        // until the background work has started the chooser.
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT, which carries the text and the
        // image stream.
        Intent send = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("好货推荐 https://h5.service.example/g/7", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Takes the first file listed in the camera folder as the saved picture, which relies on
        // this test's storage starting empty.
        File[] saved = new File(FileUtils.DCIMCamera_PATH).listFiles();
        byte[] data = java.nio.file.Files.readAllBytes(saved[0].toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
        assertEquals(400, picture.getWidth());
        // Width 400 and the background colour at (100,100), outside the QR square spanning x
        // 250..370 and y 440..560, show the picture kept its full size and was not painted over.
        assertEquals(Color.rgb(240, 200, 120), picture.getPixel(100, 100));

        int[] pixels = new int[120 * 120];
        // Copies the 120×120 square at x=250, y=440 (the size and position passed above) into an
        // ARGB int array with stride 120, the layout RGBLuminanceSource reads.
        picture.getPixels(pixels, 0, 120, 250, 440, 120, 120);
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(120, 120, pixels)))).getText();
        // Getting the link back proves the code was drawn exactly at that place and size; an
        // offset or scaled code would not decode from this crop.
        assertEquals("https://h5.service.example/g/7", decoded);
    }
}
