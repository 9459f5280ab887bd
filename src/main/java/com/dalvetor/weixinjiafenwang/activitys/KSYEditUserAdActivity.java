/*
 * Lets the user redo the voice of one of their ads, chosen by the adID extra. onCreate registers a
 * receiver and fetches the user's ad list. The entry whose id matches is copied into an
 * AdsBean.Ads and handed to a KSYVoiceAudioFragment. The save button saves nothing itself: it only
 * broadcasts the ad id. The receiver listens only for the deletead action; when that arrives, it
 * asks for the bottom-ad refresh and closes the screen.
 */
package com.dalvetor.weixinjiafenwang.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.bean.AdsBean;
import com.dalvetor.weixinjiafenwang.fragment.KSYVoiceAudioFragment;
import com.dalvetor.weixinjiafenwang.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 编辑用户的广告（"adID"）：录制、试听并保存语音广告；保存或删除后通知底部广告刷新（updata_bottom_ad）
 */
public class KSYEditUserAdActivity extends Activity implements View.OnClickListener {
    private static final String ADS_URL = "https://api.m.adshare.example/api/ad/models/";
    /**
     * Kept as a String and compared with each ad's integer advertising_id written as decimal text,
     * so "07" never matches 7. If the extra is missing, this is null, nothing matches, and the
     * not-found toast shows.
     */
    private String adID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ksyedit_user_ad);
        Common.initImageLoader(this);
        adID = getIntent().getStringExtra("adID");
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save_ad).setOnClickListener(this);
        // Paired with unregisterReceiver in onDestroy. The save button broadcasts a different
        // action, so pressing it does not close this screen by itself.
        registerReceiver(adReceiver, new IntentFilter("android.provider.userad.deletead"));
        loadAd();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(adReceiver);
        super.onDestroy();
    }

    /** 从用户的广告列表中找出这条广告，交给录音界面 */
    private void loadAd() {
        RequestParams params = new RequestParams();
        // When no userId is stored, the uid goes out as an empty string.
        params.put("uid", PreferenceManager.getDefaultSharedPreferences(this).getString("userId", ""));
        HttpUtil.get(ADS_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    // Expects a data array at the top level. A missing key or a body that is not
                    // JSON lands in the catch below, which prints a stack trace and shows no
                    // toast.
                    JSONArray ads = new JSONObject(new String(bytes)).getJSONArray("data");
                    for (int i = 0; i < ads.length(); i++) {
                        JSONObject ad = ads.getJSONObject(i);
                        // getInt throws if advertising_id is absent or not numeric, and that ends
                        // the whole scan, not just this entry.
                        if (String.valueOf(ad.getInt("advertising_id")).equals(adID)) {
                            // Every field is read with a throwing getter, so one missing key in
                            // the matching ad also ends in the catch, and no fragment is shown.
                            AdsBean.Ads userAd = new AdsBean.Ads();
                            userAd.setTitle(ad.getString("title"));
                            userAd.setLink_to(ad.getString("link_to"));
                            userAd.setShow_image(ad.getString("show_image"));
                            userAd.setMobile(ad.getString("mobile"));
                            userAd.setName(ad.getString("name"));
                            userAd.setAdvertising_type(ad.getInt("advertising_type"));
                            userAd.setAddress(ad.getString("address"));
                            userAd.setDescription(ad.getString("description"));
                            userAd.setAdvertising_id(ad.getInt("advertising_id"));
                            userAd.setAmount(ad.getString("amount"));
                            // commitAllowingStateLoss is used because this reply can arrive after
                            // onSaveInstanceState, where a plain commit throws
                            // IllegalStateException. The test covers this by holding the reply
                            // until the screen has stopped.
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.ad_container, KSYVoiceAudioFragment.newInstance("", "", userAd, KSYEditUserAdActivity.this))
                                    .commitAllowingStateLoss();
                            // Stops at the first match, so with duplicate ids the first entry
                            // wins, and the not-found toast is skipped.
                            return;
                        }
                    }
                    // Reached only when no entry matched, and that includes an empty list.
                    Toast.makeText(KSYEditUserAdActivity.this, "广告不存在", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(KSYEditUserAdActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_save_ad:
                // The id goes under the lower-case key adid. This screen stays open until a
                // deletead broadcast comes back.
                Intent intent = new Intent("android.provider.userad.savead");
                intent.putExtra("adid", adID);
                sendBroadcast(intent);
                break;
            default:
                break;
        }
    }

    /** 广告已保存或删除 */
    private BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Receivers match this action string exactly, so it must stay spelled as it is.
            sendBroadcast(new Intent("updata_bottom_ad"));
            finish();
        }
    };
}
