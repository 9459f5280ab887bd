/*
 * Dialog that shows a red packet's greeting and, on tap, asks the server to open the packet for
 * the user, showing the server's message as the result. The open button is disabled while the
 * request runs. Any readable reply hides the button, so this dialog opens a packet at most once. A
 * bad reply or a network failure enables the button again for a retry.
 */
package com.dalvetor.weixinjiafenwang.friendCircleFragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.activitys.Common;
import com.dalvetor.weixinjiafenwang.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拆直播间的红包：服务器说抢到多少
 */
public class RobGiftMoneyDialog extends Dialog {
    private static final String URL = "https://api.live-platform.example/api/new/live/open_redpack/";
    private Context context;
    private String redpackId, content, liveId;
    private TextView tv_red_result;
    private Button btn_open_red;

    /**
     * The two ids and the greeting are kept as given and sent or shown unchanged.
     */
    public RobGiftMoneyDialog(Context context, String redpackId, String content, String liveId) {
        super(context);
        this.context = context;
        this.redpackId = redpackId;
        this.content = content;
        this.liveId = liveId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rob_gift_money);
        ((TextView) findViewById(R.id.tv_red_content)).setText(content);
        tv_red_result = (TextView) findViewById(R.id.tv_red_result);
        btn_open_red = (Button) findViewById(R.id.btn_open_red);
        btn_open_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRed();
            }
        });
        findViewById(R.id.btn_rob_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void openRed() {
        // Disabling the button first stops a second tap from sending a second request.
        btn_open_red.setEnabled(false);
        RequestParams params = new RequestParams();
        params.put("redpack_id", redpackId);
        params.put("live_id", liveId);
        params.put("uid", Common.getUID(context));
        HttpUtil.post(URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    JSONObject object = new JSONObject(new String(bytes));
                    // The msg is shown whatever the status, so a failed grab also hides the
                    // button.
                    tv_red_result.setText(object.getString("msg"));
                    btn_open_red.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only a reply that is not JSON leaves the button usable.
                    btn_open_red.setEnabled(true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // Shown in the dialog rather than as a toast, so it replaces any earlier result
                // text.
                tv_red_result.setText("请检查网络");
                btn_open_red.setEnabled(true);
            }
        });
    }
}
