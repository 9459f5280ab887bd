/*
 * Shows the user's ads in a vertical layout. On creation it requests the list by user id once,
 * hides the loading view whatever the outcome, and inflates one row per ad with title, link and
 * picture. An empty list or a parse error shows the empty notice, while a network failure shows
 * only a toast.
 */
package com.dalvetor.weixinjiafenwang.NewArticleAds;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.activitys.Common;
import com.dalvetor.weixinjiafenwang.util.HttpUtil;
import com.dalvetor.weixinjiafenwang.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The user's ads (picture, title, link), from the ad server. */
public class AdsListActivity extends Activity {
    private static final String API = "https://api.m.adshare.example";

    private View loading_layout;
    private LinearLayout ads_list;
    private TextView tv_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_list);
        loading_layout = findViewById(R.id.loading_layout);
        ads_list = (LinearLayout) findViewById(R.id.ads_list);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RequestParams params = new RequestParams();
        params.put("uid", Common.getUID(this));
        // The list loads only here, once per screen, and nothing refreshes it later.
        HttpUtil.get(API + "/api/ad/models/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The loading view hides before parsing, so it goes away even when parsing fails.
                hideLoading();
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    Object data = object.get("data");
                    // data may be a JSON array or a string holding one, such as "[{...}]". Both
                    // become a JSONArray, and anything else throws into the catch.
                    show(data instanceof JSONArray ? (JSONArray) data : new JSONArray(data.toString()));
                } catch (JSONException e) {
                    // A bad field in a later ad also lands here, so rows added before it stay and
                    // the empty notice shows beside them.
                    e.printStackTrace();
                    tv_empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                hideLoading();
                Toast.makeText(AdsListActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void show(JSONArray ads) throws JSONException {
        tv_empty.setVisibility(ads.length() == 0 ? View.VISIBLE : View.GONE);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            // attachToRoot is false so the row keeps its layout params and is added by hand below.
            View row = inflater.inflate(R.layout.item_ads_list, ads_list, false);
            ((TextView) row.findViewById(R.id.ad_title)).setText(ad.getString("title"));
            ((TextView) row.findViewById(R.id.ad_link)).setText(ad.getString("link_to"));
            showImage.show(ad.getString("show_image"), (ImageView) row.findViewById(R.id.ad_image), false, true, 0);
            ads_list.addView(row);
        }
    }

    public void hideLoading() {
        loading_layout.setVisibility(View.GONE);
    }
}
