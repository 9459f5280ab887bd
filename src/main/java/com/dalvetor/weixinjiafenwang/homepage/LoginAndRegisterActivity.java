/*
 * Shows one form that either signs in or registers, with the mode held in "login" and flipped in
 * place by the switch link. submit() checks both fields, disables the button and posts mobile,
 * password and the application's mark to the login or register path. The button is turned back on
 * whatever the reply. On status 200, the user's uid, cookie, mobile and name are saved in the
 * default SharedPreferences, MainActivity.isLogin is set, and the activity finishes with RESULT_OK
 * so the caller can react.
 */
package com.dalvetor.weixinjiafenwang.homepage;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.activitys.MainActivity;
import com.dalvetor.weixinjiafenwang.common.MyApplication;
import com.dalvetor.weixinjiafenwang.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** Signs in or registers a phone number with a password; Bundle "login_register" = "login" opens the sign-in form. */
public class LoginAndRegisterActivity extends Activity {
    private static final String API = "https://api.service.example";

    private EditText et_phone;
    private EditText et_password;
    private Button btn_submit;
    private TextView tv_title;
    private TextView tv_switch;
    /**
     * Current mode: true posts to the login path and false to the register path; setMode keeps the
     * title, button and switch labels in step with it.
     */
    private boolean login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_switch = (TextView) findViewById(R.id.tv_switch);
        Bundle bundle = getIntent().getExtras();
        // Any other value of the extra, or no extras at all, opens the register form.
        setMode(bundle != null && "login".equals(bundle.getString("login_register")));
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping only changes the mode and the labels; whatever is typed in the fields
                // stays.
                setMode(!login);
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void setMode(boolean login) {
        this.login = login;
        tv_title.setText(login ? "登录" : "注册");
        btn_submit.setText(login ? "登录" : "注册");
        tv_switch.setText(login ? "还没有账号？立即注册" : "已有账号？直接登录");
    }

    private void submit() {
        // The phone number is trimmed, but the password is sent exactly as typed, spaces included.
        String mobile = et_phone.getText().toString().trim();
        String password = et_password.getText().toString();
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入手机号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled until a reply arrives so a second tap cannot send a duplicate request; both
        // handlers turn it back on.
        btn_submit.setEnabled(false);
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("mark", MyApplication.getInstance().getMark());
        // The path is chosen by the mode at the moment of the tap, e.g. login true posts to the
        // /app/user/login/ path.
        HttpUtil.post(API + (login ? "/app/user/login/" : "/app/user/register/"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                btn_submit.setEnabled(true);
                try {
                    // The body is decoded with the platform default charset. A missing "msg",
                    // "status" or "info" key throws JSONException, which is only logged, so the
                    // form stays open.
                    JSONObject object = new JSONObject(new String(responseBody));
                    Toast.makeText(LoginAndRegisterActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    // Any status but 200 leaves the user on the form, with the server's message as
                    // the only feedback.
                    if (object.getInt("status") != 200) {
                        return;
                    }
                    JSONObject info = object.getJSONObject("info");
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LoginAndRegisterActivity.this).edit();
                    editor.putString("userId", info.getString("uid"));
                    editor.putString("cookie", info.getString("cookie"));
                    editor.putString("mobile", info.getString("mobile"));
                    editor.putString("userName", info.getString("name"));
                    // commit() writes synchronously, so the values are stored before finish()
                    // returns control to the caller.
                    editor.commit();
                    // Static flag, set only after the user's data has been saved.
                    MainActivity.isLogin = true;
                    setResult(RESULT_OK);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                btn_submit.setEnabled(true);
                Toast.makeText(LoginAndRegisterActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
