/*
 * Starts a WeChat Pay payment. wxPay posts the user id, the application's mark and the order
 * fields stored in the default SharedPreferences to the order endpoint, builds a PayReq from the
 * returned info object and hands it to the WeChat SDK. Every failure before WeChat takes over goes
 * through fail. fail shows a Toast and sends the same "android.wx.pay" broadcast with status
 * "fail" that WXPayEntryActivity sends later, so one listener handles both.
 */
package com.dalvetor.weixinjiafenwang.wxPay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.dalvetor.weixinjiafenwang.common.MyApplication;
import com.dalvetor.weixinjiafenwang.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat Pay: asks the server for the order of what the page chose (prefs wx_*) and hands it to WeChat. The outcome
 * comes back through wxapi.WXPayEntryActivity as the "android.wx.pay" broadcast.
 */
public class WxPay {
    private static final String API = "https://api.service.example";
    /**
     * Used for the SDK instance, the Toasts and the broadcasts, and held for as long as the
     * request runs.
     */
    private Context context;
    private SharedPreferences sp;

    public WxPay(Context context) {
        this.context = context;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns at once, and the outcome arrives later. Missing preferences are sent as empty
     * strings, so the server still receives every field.
     */
    public void wxPay() {
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("subject", sp.getString("wx_subject", ""));
        params.put("body", sp.getString("wx_body", ""));
        params.put("price", sp.getString("wx_price", ""));
        params.put("type", sp.getString("wx_pay_type", ""));
        params.put("attach", sp.getString("wx_attach", ""));
        // Passing the main Looper makes onSuccess and onFailure run on the main thread, where fail
        // shows its Toast.
        HttpUtil.post(API + "/app/wxpay/order/", params, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    // A reply with any status other than 200 stops here, with the server's msg as
                    // the Toast text. A reply lacking status, msg or an info field throws
                    // JSONException and lands in the catch below.
                    if (object.getInt("status") != 200) {
                        fail(object.getString("msg"));
                        return;
                    }
                    JSONObject info = object.getJSONObject("info");
                    PayReq req = new PayReq();
                    req.appId = info.getString("appid");
                    req.partnerId = info.getString("partnerid");
                    req.prepayId = info.getString("prepayid");
                    req.packageValue = info.getString("package");
                    req.nonceStr = info.getString("noncestr");
                    req.timeStamp = info.getString("timestamp");
                    req.sign = info.getString("sign");
                    // The SDK instance is made from the appid the server returns, not from a
                    // stored value.
                    IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId);
                    api.registerApp(req.appId);
                    // When sendReq returns false, WeChat was not reached and no result will come
                    // back through WXPayEntryActivity. When it returns true, nothing is broadcast
                    // here.
                    if (!api.sendReq(req)) {
                        fail("微信未安装或版本过低");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    fail("订单获取失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any HTTP error status or transport error ends the same way, and the body is not
                // read.
                fail("网络异常，请稍后重试");
            }
        });
    }

    private void fail(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent("android.wx.pay");
        intent.putExtra("status", "fail");
        context.sendBroadcast(intent);
    }
}
