// Stand-in for ShareSDK's WeChat Moments platform (not served by any registry); its default
// toString() carries the class name the app looks for.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }
}
