/*
 * Read-only profile page built entirely from default shared preferences at creation; it makes no
 * request and does not refresh while it is open.
 */
package com.dalvetor.weixinjiafenwang.activitys;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.util.showImage;

/**
 * 我的主页: the signed-in user's avatar, name, phone and member badge, as MainActivity saved them
 * from /api/new/user/info/ (prefs portrait, userName, mobile, isPay).
 */
public class HomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showImage.show(sp.getString("portrait", ""), (ImageView) findViewById(R.id.iv_portrait), true, false, R.drawable.head);
        // A missing or empty name falls back to the home_guest string.
        String name = sp.getString("userName", "");
        ((TextView) findViewById(R.id.tv_name)).setText(TextUtils.isEmpty(name) ? getString(R.string.home_guest) : name);
        ((TextView) findViewById(R.id.tv_mobile)).setText(sp.getString("mobile", ""));
        // Only an isPay of exactly 1 shows the member badge; 0, a missing key or any other value
        // hides it with GONE so it takes no space.
        findViewById(R.id.tv_member).setVisibility(sp.getInt("isPay", 0) == 1 ? View.VISIBLE : View.GONE);
    }
}
