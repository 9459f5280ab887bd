/*
 * An empty service: onBind returns null, so nothing can bind to it, and it does no work of its
 * own.
 */
package com.dalvetor.weixinjiafenwang.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 下载服务, stopped by the "stop_Service" broadcast.
 */
public class DownLoadService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
