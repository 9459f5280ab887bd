/*
 * A service with no behaviour of its own; onBind returns null, so a client that binds to it gets
 * no interface.
 */
package com.dalvetor.weixinjiafenwang.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推消息服务 (PushManager.registerPushIntentService).
 */
public class DemoIntentService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
