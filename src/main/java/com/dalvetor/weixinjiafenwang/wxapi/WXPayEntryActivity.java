/*
 * Receives WeChat's payment result and turns it into the "android.wx.pay" broadcast, the same one
 * WxPay.fail sends. The activity shows nothing and finishes on every path.
 */
package com.dalvetor.weixinjiafenwang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Where WeChat returns after paying: passes the outcome on as the "android.wx.pay" broadcast (status success/cancel/fail). */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is created with the app id stored under wx_app_id, or an empty string when none
        // was saved.
        String appId = PreferenceManager.getDefaultSharedPreferences(this).getString("wx_app_id", "");
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
        // When the launch intent carries no WeChat result, handleIntent returns false and the
        // activity closes. Otherwise the SDK calls onResp, which closes it.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every error code other than ERR_OK and ERR_USER_CANCEL, ERR_COMM for example, is
        // reported as fail.
        String status = resp.errCode == BaseResp.ERR_OK ? "success"
                : resp.errCode == BaseResp.ERR_USER_CANCEL ? "cancel" : "fail";
        Intent intent = new Intent("android.wx.pay");
        intent.putExtra("status", status);
        sendBroadcast(intent);
        finish();
    }
}
