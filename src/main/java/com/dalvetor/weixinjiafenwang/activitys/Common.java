/*
 * Static helpers shared by the activities: one-time setup of the global image loader with default
 * settings, and the stored user id that requests send as uid.
 */
package com.dalvetor.weixinjiafenwang.activitys;

import android.content.Context;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class Common {
    public static void initImageLoader(Context context) {
        // Checked first, so calls from several screens initialise the loader only once.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /** The signed-in user's id, "0" for a guest. */
    public static String getUID(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "0");
    }
}
