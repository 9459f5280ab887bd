/*
 * Dialog for sending a red packet in a live room. It checks that amount and count are filled,
 * posts them with the room mark, the user id and a greeting, and reports the server's reply. The
 * send button stays disabled from the post until either callback runs, so one tap sends one
 * request. On status 200 it broadcasts success through the activity; either way, the dialog stays
 * open until closed.
 */
package com.dalvetor.weixinjiafenwang.friendCircleFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.activitys.Common;
import com.dalvetor.weixinjiafenwang.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在直播间发红包：金额、个数和祝福语交给服务器，发出后广播 android.live.success
 */
public class GiftMoneyDialog extends Dialog {
    private static final String URL = "https://api.live-platform.example/api/new/live/send_redpack/";
    private Context context;
    private Activity activity;
    private EditText edit_money, edit_num, edit_content;
    private Button btn_send;

    public GiftMoneyDialog(Context context, Activity activity) {
        super(context);
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gift_money);
        edit_money = (EditText) findViewById(R.id.edit_money);
        edit_num = (EditText) findViewById(R.id.edit_num);
        edit_content = (EditText) findViewById(R.id.edit_content);
        btn_send = (Button) findViewById(R.id.btn_send_red);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRed();
            }
        });
        findViewById(R.id.btn_red_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void sendRed() {
        String money = edit_money.getText().toString().trim();
        String num = edit_num.getText().toString().trim();
        // Only emptiness is checked; whether the amount and count are valid numbers is left to the
        // server.
        if (TextUtils.isEmpty(money) || TextUtils.isEmpty(num)) {
            Toast.makeText(context, "请填写金额和个数", Toast.LENGTH_SHORT).show();
            return;
        }
        String content = edit_content.getText().toString().trim();
        RequestParams params = new RequestParams();
        // The room mark comes from the default shared preferences and is sent as "" when it was
        // never saved.
        params.put("room_mark", PreferenceManager.getDefaultSharedPreferences(context).getString("room_mark", ""));
        params.put("uid", Common.getUID(context));
        params.put("money", money);
        params.put("num", num);
        // An empty greeting is replaced by the default wish.
        params.put("content", TextUtils.isEmpty(content) ? "恭喜发财，大吉大利" : content);
        // Disabling the button before posting keeps a second tap from sending the packet twice.
        btn_send.setEnabled(false);
        HttpUtil.post(URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    JSONObject object = new JSONObject(new String(bytes));
                    // The msg is shown for every reply, success or not.
                    Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    if (object.getInt("status") == 200) {
                        // The broadcast goes through the activity passed in, not the dialog's
                        // context.
                        activity.sendBroadcast(new Intent("android.live.success"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after parsing whether or not it threw, so a bad reply still frees the
                // button.
                btn_send.setEnabled(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                // A network failure also frees the button for another try.
                btn_send.setEnabled(true);
            }
        });
    }
}
