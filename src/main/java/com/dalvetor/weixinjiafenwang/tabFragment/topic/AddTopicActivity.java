/*
 * Lets the user write a topic. The send button checks that both fields still have text after
 * trimming, then posts them with the user's id, name and avatar. On a 200 status it confirms and
 * closes; otherwise it shows the server's message, and a network failure asks the user to retry.
 * The screen stays open on any failure, so the typed text is kept.
 */
package com.dalvetor.weixinjiafenwang.tabFragment.topic;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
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

import java.io.IOException;

/** 发帖: a title and a text, posted to the topic list. */
public class AddTopicActivity extends Activity implements View.OnClickListener {
    private EditText title, text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_topic);
        title = (EditText) findViewById(R.id.add_title);
        text = (EditText) findViewById(R.id.add_text);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.add_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.add_send:
                // Whitespace-only input counts as empty, so a title made only of spaces is
                // rejected.
                if (TextUtils.isEmpty(title.getText().toString().trim()) || TextUtils.isEmpty(text.getText().toString().trim())) {
                    Toast.makeText(this, "请填写标题和内容", Toast.LENGTH_SHORT).show();
                } else {
                    send();
                }
                break;
        }
    }

    private void send() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        RequestParams params = new RequestParams();
        params.put("uid", Common.getUID(this));
        // Name and avatar come from default preferences and are sent as empty strings if they were
        // never saved.
        params.put("name", sp.getString("userName", ""));
        params.put("avatar", sp.getString("portrait", ""));
        // Trimmed again here, matching the check in onClick.
        params.put("title", title.getText().toString().trim());
        params.put("text", text.getText().toString().trim());
        HttpUtil.post("https://api.service.example/app/topic/add/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    // The body is decoded as UTF-8. A missing status or msg key throws, and the
                    // exception is only printed, which leaves the screen open with no message.
                    JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
                    if (json.getInt("status") == 200) {
                        Toast.makeText(AddTopicActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                        // The activity closes only on a 200 status.
                        finish();
                    } else {
                        Toast.makeText(AddTopicActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(AddTopicActivity.this, "网络不好  请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
