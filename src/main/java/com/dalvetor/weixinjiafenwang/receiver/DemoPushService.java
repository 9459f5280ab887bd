/*
 * A service with no body; because onBind returns null, it offers no interface to clients that
 * bind.
 */
package com.dalvetor.weixinjiafenwang.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务 (PushManager.initialize).
 */
public class DemoPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
