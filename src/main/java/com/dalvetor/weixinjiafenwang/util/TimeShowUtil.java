/*
 * Formats a timestamp given in seconds with PrettyDateFormat into a TextView, or shows the raw
 * text unchanged when it is not a number.
 */
package com.dalvetor.weixinjiafenwang.util;

import android.widget.TextView;

import java.util.Date;

/** Shows a server time (seconds since 1970) as people read it. */
public class TimeShowUtil {
    public static void loadTime(String time, TextView tv) {
        try {
            // Seconds times 1000 gives the milliseconds Date expects: "1000000000" becomes
            // 1000000000000. Surrounding spaces are trimmed first.
            tv.setText(new PrettyDateFormat().format(new Date(Long.parseLong(time.trim()) * 1000)));
        } catch (NumberFormatException e) {
            tv.setText(time);
        }
    }
}
