/*
 * Downloads a URL on a new background thread into a new .mp4 file in the album folder. Progress
 * percentages and the final result are posted to the main thread through a Handler. The dialog is
 * updated as chunks arrive and dismissed at the end. On success the media scanner is told about
 * the file. On any IOException a failure toast is shown instead.
 */
package com.dalvetor.weixinjiafenwang.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dalvetor.weixinjiafenwang.ImageEdit.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a video into the album, showing its progress in the dialog. */
public class DownloadUtils {

    public void downProgresses(final String url, final Context context, final ProgressDialog dialog) {
        // The Handler is bound to the main looper because the dialog and toasts must be touched on
        // the UI thread, whichever thread calls this.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    // getContentLength is -1 when the server sends no length, and then the
                    // progress stays at 0.
                    final int total = conn.getContentLength();
                    new File(FileUtils.DCIMCamera_PATH).mkdirs();
                    file = new File(FileUtils.DCIMCamera_PATH, FileUtils.getNewFileName() + ".mp4");
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        int done = 0;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            // Multiplying as a long avoids int overflow once more than about 21 MB
                            // has been read. Example: 3 MB done of 12 MB gives 25.
                            final int percent = total > 0 ? (int) (done * 100L / total) : 0;
                            // One post is made per chunk of up to 8 KB. percent is final, so each
                            // Runnable keeps its own value.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.setProgress(percent);
                                }
                            });
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // null marks failure for the main-thread step below.
                    file = null;
                }
                // This final copy is needed because the anonymous Runnable cannot capture the
                // reassigned file variable.
                final File saved = file;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (saved == null) {
                            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The scan broadcast makes the saved video appear in gallery apps.
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saved)));
                        Toast.makeText(context, "视频已保存到相册", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
