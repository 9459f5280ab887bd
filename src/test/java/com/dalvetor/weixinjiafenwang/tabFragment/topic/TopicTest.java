/*
 * Exercises the topic feature against Backend and Store. topicList sends the same list request the
 * index page uses, and the tests check the adapter's rows for every topic type, the detail page
 * with its replies, text and voice posting and sharing, and posting a new topic. setUp restarts
 * Backend and resets Store before each test, so every test starts from the same seeded data: eight
 * topics, with topic 1 holding one reply. Background requests are awaited with until, and UI time
 * is advanced with settle.
 */
package com.dalvetor.weixinjiafenwang.tabFragment.topic;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.common.MyApplication;
import com.dalvetor.weixinjiafenwang.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Backend;
import standin.Store;

import static com.dalvetor.weixinjiafenwang.Start.settle;
import static com.dalvetor.weixinjiafenwang.Wait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pins the device configuration to a 360×640 dp xhdpi screen, so view measurements are the same on
 * every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TopicTest {

    /**
     * Runs before every test so that each starts from the seeded data;
     * newTopicIsPostedThenListedFirst counts on exactly eight topics being there.
     */
    @Before
    public void setUp() {
        Backend.start();
        Store.reset();
    }

    /** GET /app/topic/list/ as IndexFragment.getTopicList sends it. */
    static IndexTopicBean topicList(String time) throws InterruptedException {
        // The one-element array carries the parsed bean out of the callback to the until poll
        // below.
        final IndexTopicBean[] bean = new IndexTopicBean[1];
        RequestParams params = new RequestParams();
        // An empty time asks for the newest page; the time of a page's last topic asks for the
        // topics older than it, as the first test does.
        params.put("time", time);
        HttpUtil.get("https://api.service.example/app/topic/list/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                bean[0] = new Gson().fromJson(new String(responseBody), IndexTopicBean.class);
                // Copies the response's image map into MyApplication as the index page would, so
                // the adapter later meets the same application state as in the app.
                MyApplication.getInstance().setImageMap(bean[0].getImage());
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
        until(() -> bean[0] != null);
        assertEquals("200", bean[0].getStatus());
        return bean[0];
    }

    @Test
    public void topicRowsOfEachTypeShowTheirData() throws Exception {
        // a type-1 text with breaks at its second character and within its first line
        Store.find("topics", "id", "5").getAsJsonObject("content").addProperty("text", "第\n一\n个月最重要的是把身边的朋友变成第一批客户，不要急着刷屏。");
        // The seeded list comes in pages of six: the first call returns six topics, and the sixth
        // topic's time fetches the remaining two, eight in all.
        List<IndexTopicBean.InfoBean> topics = topicList("").getInfo();
        assertEquals(6, topics.size());
        List<IndexTopicBean.InfoBean> older = topicList(topics.get(5).getTime()).getInfo();
        assertEquals(2, older.size());
        // Both pages are joined so the adapter gets all eight rows, which together must cover
        // types 1 to 4.
        topics.addAll(older);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The rows go into a vertical LinearLayout rather than a ListView, so all eight stay
        // attached at once and none is recycled while images load.
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(rows);
        IndexTopicAdapter adapter = new IndexTopicAdapter(activity, topics);
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.addView(adapter.getView(i, null, rows));
        }
        // Gives image loads and layout three seconds of looper time before any row is inspected.
        settle(3000);
        // Indexed by type, so size 5 covers types 0 to 4; a type above 4 would throw here.
        boolean[] seen = new boolean[5];
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = rows.getChildAt(i);
            IndexTopicBean.InfoBean info = topics.get(i);
            int type = Integer.parseInt(info.getType());
            seen[type] = true;
            assertEquals("       :  " + info.getTitle(), text(row, R.id.title));
            assertEquals(info.getPv() + "  阅读", text(row, R.id.read_num));
            assertEquals(info.getComment() + "  跟帖", text(row, R.id.topic_num));
            assertFalse(text(row, R.id.time).isEmpty());
            String body = info.getContent().getText();
            if (type == 1) {
                // the first two characters large, the rest split over the first line and the body
                assertEquals(body.substring(0, 2), text(row, R.id.first_word));
                assertTrue(text(row, R.id.first_line).length() > 0);
                // With the text set above, the first two characters are 第 and a line break, so
                // first_word must hold that break, and first_line starts at 一; together they must
                // be a prefix of the text.
                assertTrue(body.startsWith(text(row, R.id.first_word) + text(row, R.id.first_line)));
            } else {
                assertEquals(body, text(row, R.id.main_text));
                // Type 3 rows carry three photos; types 2 and 4 carry one each.
                int pictures = type == 3 ? 3 : 1;
                int[] ids = {R.id.first_photo, R.id.second_photo, R.id.third_photo};
                for (int p = 0; p < pictures; p++) {
                    // loaded from the stand-in (Glide's drawable), not the placeholder
                    Drawable d = ((ImageView) row.findViewById(ids[p])).getDrawable();
                    // A loaded image can arrive inside a cross-fade TransitionDrawable, whose
                    // layer 1 is the image faded in and layer 0 the one it replaces.
                    d = d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d;
                    assertEquals("GlideBitmapDrawable", d.getClass().getSimpleName());
                }
            }
        }
        // Fails unless the eight seeded topics include every type from 1 to 4.
        assertTrue(seen[1] && seen[2] && seen[3] && seen[4]);
    }

    @Test
    public void topicDetailShowsTopicAndRepliesAndSendsTextAndVoice() throws Exception {
        // Opens the detail page for topic 1, which the seeded data gives one reply.
        final TopicDetailActivity a = Robolectric.buildActivity(TopicDetailActivity.class,
                new android.content.Intent().putExtra("topicId", "1")).setup().get();
        // The loading layout is hidden once the topic request has returned, which marks the page
        // as filled.
        until(() -> a.loading_layout.getVisibility() == View.GONE);
        settle(200);
        assertEquals("朋友圈怎么发才不被屏蔽", text(a.topicLayout, R.id.head_title));
        // topicLayout is the ListView: row 0 is the topic itself, and replies follow from row 1.
        final ListView list = a.topicLayout;
        assertEquals(2, list.getCount()); // the topic and its one reply
        assertEquals(View.GONE, a.loading_layout.getVisibility());

        a.editText.setText("学到了");
        // Sending must add a row and clear the edit text; the new reply lands at position 2, right
        // after the seeded reply.
        a.btn_send.performClick();
        until(() -> list.getCount() == 3);
        assertEquals(3, list.getCount());
        assertEquals("学到了", reply(list, 2));
        assertEquals("", a.editText.getText().toString());

        a.input.performClick(); // to voice input
        assertEquals(View.VISIBLE, a.btnVoice.getVisibility());
        long t = SystemClock.uptimeMillis();
        // An ACTION_DOWN on the voice button starts recording; after 2100 ms the counter reads 2",
        // so it shows whole elapsed seconds.
        a.btnVoice.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, a.ll_recording.getVisibility());
        settle(2100);
        assertEquals("2\"", a.recording_time.getText().toString());
        // The UP event is stamped 2100 ms after the DOWN, matching the looper time that passed;
        // releasing ends recording and posts the voice as the fourth row.
        a.btnVoice.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.GONE, a.ll_recording.getVisibility());
        until(() -> list.getCount() == 4);
        assertEquals(4, list.getCount());
        assertTrue(reply(list, 3).startsWith("语音 2\""));
        // Store keeps topic 1's replies in insertion order: the seeded one, then the text, then
        // the voice at index 2.
        JsonObject stored = Store.findAll("topic_replies", "topic_id", "1").get(2);
        assertTrue(stored.get("voice").getAsString().startsWith(Backend.MEDIA_URL + "/files/"));
        assertEquals("3", Store.find("topics", "id", "1").get("comment").getAsString());

        a.findViewById(R.id.share_btn).performClick(); // the topic to WeChat Moments
        settle(100);
        // Platform.SHARES records every share made, oldest first, so its last entry belongs to
        // this click.
        Platform.Shared shared = Platform.SHARES.get(Platform.SHARES.size() - 1);
        assertEquals("WechatMoments", shared.platform);
        // The shared link is MyApplication's base URL plus the topic detail path with id 1.
        assertEquals(MyApplication.getInstance().getUrl() + "/topic/detail/?id=1", shared.params.getUrl());
        // The toast appears only after onComplete, which Platform posts to the main looper; the
        // settle above lets it run.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newTopicIsPostedThenListedFirst() throws Exception {
        AddTopicActivity a = Robolectric.buildActivity(AddTopicActivity.class).setup().get();
        a.findViewById(R.id.add_send).performClick(); // empty: not sent
        // Store still holds the eight seeded topics, so the empty form posted nothing.
        assertEquals(8, Store.list("topics").size());
        ((TextView) a.findViewById(R.id.add_title)).setText("第一次发帖");
        ((TextView) a.findViewById(R.id.add_text)).setText("大家好，请多关照。");
        a.findViewById(R.id.add_send).performClick();
        // The activity finishes once the post has gone through, which until waits for.
        until(a::isFinishing);
        assertTrue(a.isFinishing());
        // Fetching the newest page again must put the new topic first, stored as type 1 with its
        // text as content.
        IndexTopicBean.InfoBean first = topicList("").getInfo().get(0);
        assertEquals("第一次发帖", first.getTitle());
        assertEquals("1", first.getType());
        assertEquals("大家好，请多关照。", first.getContent().getText());
    }

    /**
     * Builds a fresh row from the adapter instead of reading the ListView's children, so rows
     * outside the visible area can be read too.
     */
    private static String reply(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, (ViewGroup) list);
        return text(row, R.id.reply_content);
    }

    /**
     * Fails with an assertion when the view has no child with that id, before getText would
     * dereference null.
     */
    private static String text(View root, int id) {
        TextView tv = (TextView) root.findViewById(id);
        assertNotNull(tv);
        return tv.getText().toString();
    }
}
