/*
 * Runs a WxPay order from start to the result broadcast. The test writes the order fields into
 * default SharedPreferences, registers a receiver for android.wx.pay, calls wxPay and waits until
 * WXPayEntryActivity is started. It then finds the order Store recorded under the PayReq's prepay
 * id and checks its subject, price and unpaid flag. Finally it starts WXPayEntryActivity with the
 * captured intent and expects the status extra cancel.
 */
package com.dalvetor.weixinjiafenwang.wxPay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;

import com.dalvetor.weixinjiafenwang.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.Backend;
import standin.Store;

import static com.dalvetor.weixinjiafenwang.Wait.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WxPayTest {

    @Test
    public void ordersFromThePrefsAndAnswersUnpaid() throws Exception {
        Backend.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // what BaseJsOperation.wxpayAction stores before it pays
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("userId", "1")
                .putString("wx_subject", "年度会员").putString("wx_body", "会员一年").putString("wx_price", "98")
                .putString("wx_pay_type", "1").putString("wx_attach", "vip").commit();
        // The one-element array lets the receiver hand the status back to the polling test.
        String[] status = new String[1];
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                status[0] = intent.getStringExtra("status");
            }
        }, new IntentFilter("android.wx.pay"));

        new WxPay(activity).wxPay();
        Intent[] wechat = new Intent[1];
        until(() -> (wechat[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), wechat[0].getComponent().getClassName());
        // WXAPIFactory.orders collects every request sent, so the last one belongs to this
        // payment.
        PayReq req = (PayReq) WXAPIFactory.orders.get(WXAPIFactory.orders.size() - 1);
        // The prepay id carries two characters before the Store's order id, so substring(2)
        // recovers it; the lookup runs inside Store.locked.
        JsonObject order = Store.locked(() -> Store.find("wx_orders", "id", req.prepayId.substring(2)));
        assertEquals("年度会员", order.get("subject").getAsString());
        assertEquals("98", order.get("price").getAsString());
        assertEquals(0, order.get("paid").getAsInt());

        // WeChat comes back to the app: the stand-in answers unpaid (the user left the pay page)
        Robolectric.buildActivity(WXPayEntryActivity.class, wechat[0]).setup();
        // The status arrives through the android.wx.pay broadcast only after the entry activity
        // has set up, so the test polls for it.
        until(() -> status[0] != null);
        assertEquals("cancel", status[0]);
    }
}
