/*
 * Runs a payment for the web page in steps chained by callbacks. get_alipay_account asks the
 * server for the merchant partner, seller and private key. On status 200, pay() builds the order
 * string from the stored subject, body and price, signs it with SignUtils and hands it to PayTask
 * on a worker thread. PayTask's raw result goes to the main-thread handler, which parses it with
 * PayResult, reports it through alipay_sell whatever the outcome, hides alipay_view and shows a
 * toast. Each step fills fields the next one reads, so the steps must run in this order for every
 * payment.
 */
package com.dalvetor.weixinjiafenwang.alipaySDK;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dalvetor.weixinjiafenwang.common.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 支付宝支付(网页的 client.alipay / zfbPayAction): 取支付账号 -> 签名下单 -> PayTask -> 记录支付结果.
 * 商品信息来自 prefs ali_subject, ali_body, ali_price, ali_attach.
 */
public class AliPay {
    private static final int SDK_PAY_FLAG = 1;
    private String api = "https://api.alpha.example";
    private Context context;
    private View alipay_view;
    private Activity mActivity;
    private WebView webView;
    private SharedPreferences sp;
    private String PARTNER, SELLER, RSA_PRIVATE;
    private String subject, body, price, type, trade_no;

    /**
     * Bound to the main looper so the result posted from the pay thread can safely touch views,
     * toasts and the WebView.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                PayResult payResult = new PayResult((String) msg.obj);
                Log.i("payresult---", payResult.toString());
                String resultStatus = payResult.getResultStatus();
                // Runs for every status, before the branches, so failed payments are recorded too.
                alipay_sell(resultStatus, payResult.getMemo());
                alipay_view.setVisibility(View.GONE);
                // "9000" is the only code that sets the two edit flags and reloads the page.
                // "8000" only shows a pending toast, and any other value, including null from an
                // empty result, counts as failed.
                if (TextUtils.equals(resultStatus, "9000")) {
                    MyApplication.getInstance().setArticle_edit(1);
                    MyApplication.getInstance().setTop_ad_edit(1);
                    Toast.makeText(context, "支付成功,请重新登录", Toast.LENGTH_SHORT).show();
                    webView.reload();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * alipay_view is the overlay that each ending of the flow hides, and webView is reloaded after
     * a payment succeeds.
     */
    public AliPay(Context context, View alipay_view, Activity activity, WebView webView) {
        this.context = context;
        this.alipay_view = alipay_view;
        this.mActivity = activity;
        this.webView = webView;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    //获取支付宝账号, 然后下单
    public void get_alipay_account(String payType) {
        // type, subject, body and price are kept in fields because alipay_sell sends them again
        // after the payment.
        type = payType;
        subject = sp.getString("ali_subject", "");
        body = sp.getString("ali_body", "");
        price = sp.getString("ali_price", "");
        RequestParams params = new RequestParams();
        params.put("mark", MyApplication.getInstance().getMark());
        // An empty or null type is sent as "1"; alipay_sell uses the same default so both requests
        // agree.
        params.put("type", TextUtils.isEmpty(type) ? "1" : type);
        new AsyncHttpClient().post(api + "/api/payment/info/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    if (jsonObject.getInt("status") == 200) {
                        // "info" holds JSON as a string, so it is parsed a second time.
                        JSONObject json = new JSONObject(jsonObject.getString("info"));
                        PARTNER = json.getString("partner");
                        SELLER = json.getString("count");
                        RSA_PRIVATE = json.getString("private");
                        // Runs only after all three account fields are set, because pay() reads
                        // them.
                        pay();
                    } else {
                        // For a status other than 200, the server's "msg" is shown and the flow
                        // stops.
                        alipay_view.setVisibility(View.GONE);
                        Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                alipay_view.setVisibility(View.GONE);
                throwable.printStackTrace();
            }
        });
    }

    private void pay() {
        // getOrderInfo also sets trade_no, which alipay_sell sends later, so it must run before
        // the payment result arrives.
        String orderInfo = getOrderInfo();
        String sign = SignUtils.sign(orderInfo, RSA_PRIVATE);
        try {
            // The Base64 signature can contain '+', '/' and '=', so it is URL-encoded before it is
            // appended.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The result is the order pairs, then &sign="..." and &sign_type="RSA", with every value
        // in double quotes.
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the payment ends, which is why it runs on its own
                // thread rather than the UI thread.
                String result = new PayTask(mActivity).pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }

    //记录支付结果
    private void alipay_sell(String code, String message) {
        RequestParams params = new RequestParams();
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("uid", sp.getString("userId", ""));
        params.put("money", price);
        params.put("subject", subject);
        params.put("body", body);
        params.put("attach", sp.getString("ali_attach", ""));
        params.put("sell_type", 2);
        params.put("time", 365);
        params.put("type", TextUtils.isEmpty(type) ? "1" : type);
        // This is the trade_no of the order just paid, so the record matches the order.
        params.put("trade_no", trade_no);
        params.put("code", code);
        params.put("message", message);
        new AsyncHttpClient().post(api + "/api/record/payment/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.i("alipay_sell---", new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    private String getOrderInfo() {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        // Ten digits of month, day, hour, minute and second, then the random int as text, cut to
        // 15 characters. For example, the ten digits followed by "987654321" keep only "98765". A
        // negative int contributes its minus sign.
        trade_no = (format.format(new Date()) + new Random().nextInt()).substring(0, 15);
        // Each pair is written as key="value" and pairs are joined with '&'; values are inserted
        // as they are, without escaping.
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
        orderInfo += "&out_trade_no=" + "\"" + trade_no + "\"";
        orderInfo += "&subject=" + "\"" + subject + "\"";
        orderInfo += "&body=" + "\"" + body + "\"";
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        orderInfo += "&notify_url=" + "\"" + "http://notify.msp.hk/notify.htm" + "\"";
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        orderInfo += "&payment_type=\"1\"";
        orderInfo += "&_input_charset=\"utf-8\"";
        orderInfo += "&it_b_pay=\"30m\"";
        orderInfo += "&return_url=\"m.alipay.com\"";
        return orderInfo;
    }
}
