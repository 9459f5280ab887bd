/*
 * Loads one community's page from the server and fills the header, the optional highlighted task
 * and the task list. onCreate binds the views, builds the request from the saved user id and
 * either the task's message id or the saved entry id, and sends it. show then turns the JSON reply
 * into views. The reply is read once per screen, so rows are never added twice.
 */
package com.dalvetor.weixinjiafenwang.community;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A community's page: its name, text and tasks; opened on one task (TYPE "task", Task_msg_id) or on pref entry_id. */
public class HomePageActivity extends Activity {
    private static final String API = "https://api.service.example";

    private TextView tv_title;
    private TextView tv_desc;
    private TextView tv_members;
    private View task_layout;
    private TextView task_title;
    private TextView task_content;
    private LinearLayout task_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_home);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_members = (TextView) findViewById(R.id.tv_members);
        task_layout = findViewById(R.id.task_layout);
        task_title = (TextView) findViewById(R.id.task_title);
        task_content = (TextView) findViewById(R.id.task_content);
        task_list = (LinearLayout) findViewById(R.id.task_list);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both ids come from the default shared preferences; a value that was never saved is sent
        // as an empty string.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        // The task id is used only when TYPE is exactly "task"; a missing TYPE falls back to
        // entry_id.
        if ("task".equals(getIntent().getStringExtra("TYPE"))) {
            params.put("msg_id", getIntent().getStringExtra("Task_msg_id"));
        } else {
            params.put("entry_id", sp.getString("entry_id", ""));
        }
        // The handler is created on the main thread, so its callbacks run there and may touch the
        // views.
        HttpUtil.get(API + "/app/community/home/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // A reply that is not valid JSON is only logged, and the layout stays as
                    // inflated.
                    show(new JSONObject(new String(responseBody)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(HomePageActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void show(JSONObject object) throws JSONException {
        // Any status other than 200 shows the server's msg and fills nothing.
        if (object.getInt("status") != 200) {
            Toast.makeText(this, object.getString("msg"), Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject info = object.getJSONObject("info");
        tv_title.setText(info.getString("name"));
        tv_desc.setText(info.getString("description"));
        tv_members.setText(info.getInt("members") + " 位成员");
        // task is optional: when it is absent, task_layout keeps its layout visibility; when it is
        // present, its title and content are required.
        JSONObject task = object.optJSONObject("task");
        if (task != null) {
            task_layout.setVisibility(View.VISIBLE);
            task_title.setText(task.getString("title"));
            task_content.setText(task.getString("content"));
        }
        // tasks is required; if it is missing, getJSONArray throws after the header is filled, and
        // onSuccess catches the exception.
        JSONArray tasks = object.getJSONArray("tasks");
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject t = tasks.getJSONObject(i);
            // Passing the parent with false gives the row its layout params without attaching it;
            // addView then attaches it.
            View row = inflater.inflate(R.layout.item_community_task, task_list, false);
            ((TextView) row.findViewById(R.id.item_title)).setText(t.getString("title"));
            ((TextView) row.findViewById(R.id.item_time)).setText(t.getString("time"));
            task_list.addView(row);
        }
    }
}
