/*
 * Joins the non-empty texts with newlines and replaces the clipboard with the result: ("a", null,
 * "", "b") becomes "a\nb".
 */
package com.dalvetor.weixinjiafenwang.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** Puts texts on the clipboard, one per line. */
public class ClipBoradUtil {

    public static void setInfo(Context context, String... infos) {
        StringBuilder text = new StringBuilder();
        for (String info : infos) {
            if (info == null || info.length() == 0) {
                continue;
            }
            // The separator goes only between kept items, so there is never a leading or trailing
            // newline. If nothing is kept, the clipboard gets an empty string.
            if (text.length() > 0) {
                text.append("\n");
            }
            text.append(info);
        }
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("info", text.toString()));
    }
}
