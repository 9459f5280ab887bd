/*
 * Asks the user to allow the app's notifications and counts how many times the screen has been
 * shown. The count lives in the private prefs file "isFirstPermission" under "isFirstw". Open
 * sends the user to the system notification settings for this package and closes; cancel only
 * closes.
 */
package com.dalvetor.weixinjiafenwang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.dalvetor.weixinjiafenwang.R;

/**
 * 开启通知: asks to turn the app's notifications on and opens their settings. Each showing is
 * counted in "isFirstPermission".isFirstw, which MainActivity reads (it shows this screen while
 * the count is below 3).
 */
public class PermisssiondigActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_dialog);
        SharedPreferences sp = getSharedPreferences("isFirstPermission", MODE_PRIVATE);
        // The default is 1, so the first showing stores 2 and the second stores 3. commit writes
        // synchronously, so the new count is saved before this screen does anything else.
        sp.edit().putInt("isFirstw", sp.getInt("isFirstw", 1) + 1).commit();
        findViewById(R.id.btn_open_notification).setOnClickListener(this);
        findViewById(R.id.btn_cancel_notification).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_open_notification:
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                startActivity(intent);
                finish();
                break;
            case R.id.btn_cancel_notification:
                finish();
                break;
        }
    }
}
