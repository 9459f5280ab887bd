// Stand-in for ShareSDK's entry point (not served by any registry): hands out named platforms.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    /**
     * Empty here, while ShareSDK's own call sets up the SDK.
     */
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        }
        return new Platform(name);
    }
}
