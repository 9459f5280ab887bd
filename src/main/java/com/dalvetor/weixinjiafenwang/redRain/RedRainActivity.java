/*
 * Runs a timed game driven by a Handler tick every FRAME ms. Packets are spawned evenly over the
 * configured duration, fall through the view in FALL_TIME ms, and are drawn by RainView, whose
 * taps call catchAt. Settings come from the default SharedPreferences, and the prize list and
 * packet bitmap come from ACache; all are read once in onCreate. tick, catchAt and onDraw share
 * the packets and caught lists on the main thread. When time is up and the last packet has gone,
 * end() opens the result page once and finishes.
 */
package com.dalvetor.weixinjiafenwang.redRain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.bean.RedRainBean;
import com.dalvetor.weixinjiafenwang.util.showImage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 红包雨: "count" red packets fall during "duration" seconds (red_rain_conf, saved by MainActivity);
 * a tap catches one and wins the next prize of the cached list (redRainList_array). At the end
 * the end_url page opens with the catch (num, ids). Extra "next_show_time": the next rain.
 */
public class RedRainActivity extends Activity {
    private static final long FRAME = 50;
    private static final long FALL_TIME = 3000;

    private SharedPreferences sp;
    private List<RedRainBean> redRainList = new ArrayList<RedRainBean>();
    /**
     * Live packets in view coordinates: tick adds them, moves them and drops those past the
     * bottom, and catchAt removes tapped ones.
     */
    final List<RectF> packets = new ArrayList<RectF>();
    /**
     * One entry per catch, in order; an entry is null when no prize list was cached.
     */
    final List<RedRainBean> caught = new ArrayList<RedRainBean>();
    private int count;
    private long duration;
    private long elapsed;
    private int dropped;
    private boolean ended;
    private Bitmap icon;
    private final Random random = new Random();
    private final Handler handler = new Handler();
    private RainView rainView;
    private TextView tvTime;
    private TextView tvCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_rain);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        count = sp.getInt("count", 0);
        // Stored in seconds and kept here in milliseconds; a missing key gives 0.
        duration = sp.getInt("duration", 0) * 1000L;
        ACache cache = ACache.get(this);
        JSONArray array = cache.getAsJSONArray("redRainList_array");
        if (array != null) {
            // The cached array is rebuilt into beans through its JSON text; without a cache entry
            // the list stays empty and every catch shows the no_red text.
            redRainList = new Gson().fromJson(array.toString(), new TypeToken<List<RedRainBean>>() {
            }.getType());
        }
        icon = cache.getAsBitmap("red_rain_show");
        showImage.show(sp.getString("back_img_1", ""), (ImageView) findViewById(R.id.iv_rain_back), false, true, 0);
        tvTime = (TextView) findViewById(R.id.tv_rain_time);
        tvCount = (TextView) findViewById(R.id.tv_rain_count);
        String next = getIntent().getStringExtra("next_show_time");
        ((TextView) findViewById(R.id.tv_next_time)).setText(TextUtils.isEmpty(next) ? "" : "下一场 " + next);
        rainView = new RainView(this);
        ((FrameLayout) findViewById(R.id.rain_layout)).addView(rainView);
        showCount();
        handler.postDelayed(tick, FRAME);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            elapsed += FRAME;
            int width = rainView.getWidth();
            int height = rainView.getHeight();
            // A packet is size wide and 1.3 × size tall. Packet i spawns once elapsed reaches i *
            // duration / count; e.g. count 10 and duration 5000 give one every 500 ms, starting on
            // the first tick, and a late tick spawns several at once. Nothing spawns while the
            // view's width is still 0, before layout.
            float size = width / 6f;
            // 红包在 duration 内均匀落下
            while (dropped < count && elapsed >= dropped * duration / Math.max(count, 1) && width > 0) {
                float left = random.nextFloat() * (width - size);
                packets.add(new RectF(left, -size * 1.3f, left + size, 0));
                dropped++;
            }
            // Step per frame, so a packet covers the view height plus its own height in FALL_TIME:
            // with height 1000 and size 120, 1156 * 50 / 3000 is about 19 px.
            float step = (height + size * 1.3f) * FRAME / FALL_TIME;
            for (Iterator<RectF> it = packets.iterator(); it.hasNext(); ) {
                RectF r = it.next();
                r.offset(0, step);
                if (r.top > height) {
                    it.remove();
                }
            }
            long left = Math.max(0, duration - elapsed);
            // Rounds up so the label reads 1 until the time is really over: 1 ms left shows 1, and
            // 0 left shows 0.
            tvTime.setText("剩余 " + (left + 999) / 1000 + " 秒");
            rainView.invalidate();
            // Ends only when time is over, every packet has spawned and none is still falling, so
            // the game can run up to FALL_TIME past duration.
            if (elapsed >= duration && packets.isEmpty() && dropped >= count) {
                end();
            } else {
                handler.postDelayed(this, FRAME);
            }
        }
    };

    /**
     * A tap at (x, y): the packet there is caught and wins the next prize.
     */
    boolean catchAt(float x, float y) {
        for (Iterator<RectF> it = packets.iterator(); it.hasNext(); ) {
            RectF r = it.next();
            if (r.contains(x, y)) {
                it.remove();
                // Prizes are handed out in list order and wrap around: with 3 prizes, the fifth
                // catch (caught.size() 4) gets prize 1.
                RedRainBean prize = redRainList.isEmpty() ? null : redRainList.get(caught.size() % redRainList.size());
                caught.add(prize);
                showCount();
                Toast.makeText(this, prizeText(prize), Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    private String prizeText(RedRainBean prize) {
        if (prize == null) {
            return sp.getString("no_red", "");
        }
        String kind = "1".equals(prize.touch_style) ? sp.getString("cash_money", "")
                : "2".equals(prize.touch_style) ? sp.getString("coupon", "") : sp.getString("no_red", "");
        // touch_style "1" picks the cash_money text, "2" picks coupon, and anything else picks
        // no_red; the prize content follows after a space when present.
        return kind + (TextUtils.isEmpty(prize.content) ? "" : " " + prize.content);
    }

    private void showCount() {
        tvCount.setText("已抢到 " + caught.size() + " 个");
    }

    private void end() {
        // Keeps a second call from opening the result page twice.
        if (ended) {
            return;
        }
        ended = true;
        String endUrl = sp.getString("end_url", "");
        if (!TextUtils.isEmpty(endUrl)) {
            StringBuilder ids = new StringBuilder();
            // num counts every catch, but ids lists only real prizes: catches [id 7, null, id 9]
            // give num=3&ids=7,9.
            for (RedRainBean prize : caught) {
                if (prize != null) {
                    ids.append(ids.length() == 0 ? "" : ",").append(prize.id);
                }
            }
            Intent intent = new Intent();
            intent.setClassName(this, "com.dalvetor.weixinjiafenwang.activitys.KSYCoreWebViewActivity");
            // Joins the query with & when end_url already contains ?, and with ? otherwise.
            intent.putExtra("posturl", endUrl + (endUrl.contains("?") ? "&" : "?") + "num=" + caught.size() + "&ids=" + ids);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the tick so it cannot update views or call end() after the activity is gone.
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    private class RainView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        RainView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (RectF r : packets) {
                // The cached bitmap is stretched into each packet's rectangle; without it, a red
                // rounded box with a yellow circle is drawn instead.
                if (icon != null) {
                    canvas.drawBitmap(icon, null, r, paint);
                } else {
                    paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
                    canvas.drawRoundRect(r, r.width() / 8, r.width() / 8, paint);
                    paint.setColor(Color.rgb(0xFF, 0xC1, 0x07));
                    canvas.drawCircle(r.centerX(), r.top + r.height() * 0.45f, r.width() / 5, paint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A down event is consumed only when it hits a packet; on a miss, the rest of that
                // gesture is not delivered to this view.
                return catchAt(event.getX(), event.getY());
            }
            return super.onTouchEvent(event);
        }
    }
}
