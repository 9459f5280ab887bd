/*
 * Runs the live room end to end in Robolectric. Each test signs in by writing userId, lets
 * LiveUtil start StreamingBaseActivity from a blank activity, and then drives its buttons and
 * dialogs against the local Backend, whose Store is reset before every test. The assertions cover
 * host and viewer start states, the praise, comment and share counters, red packets and how they
 * split, the audience strip, the on-stage queue, and mute and camera switching. Every controller
 * opened is kept so it can be torn down afterwards, and the settle pauses give the room's async
 * requests and polls time to answer.
 */
package com.dalvetor.weixinjiafenwang.LiveVideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.util.LiveUtil;
import com.google.gson.JsonObject;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Backend;
import standin.Store;

import static com.dalvetor.weixinjiafenwang.Start.settle;
import static com.dalvetor.weixinjiafenwang.Wait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live room as LiveUtil opens it, against the stand-in backend (seed room lb1001 of host 101). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveRoomTest {
    /**
     * Holds both the launching pages and the rooms, in the order they were opened; tearDown
     * destroys them in that order.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        Backend.start();
        // Every test starts from the same seed, so counts such as praise 12 begin at the same
        // value.
        Store.reset();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy(); // stops the room's timers and poller
        }
    }

    /** Signs in as uid, lets LiveUtil open the room (mark null: a new own room) and starts what it starts. */
    private StreamingBaseActivity open(String uid, String mark) throws InterruptedException {
        // commit writes synchronously, so the uid is in place before LiveUtil reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userId", uid).commit();
        // A plain activity that serves as both of LiveUtil's arguments and records the intent it
        // starts.
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        opened.add(page);
        LiveUtil liveUtil = new LiveUtil(page.get(), page.get());
        if (mark == null) {
            liveUtil.startLiveActivity(false);
        } else {
            liveUtil.startIntoLiveActivity(mark, false);
        }
        Intent next = null;
        // Polls up to 100 times at 50 ms each, about 5 s in all, for LiveUtil's requests to end in
        // startActivity. If none comes, next stays null and the assertion below fails.
        for (int i = 0; i < 100 && next == null; i++) {
            settle(50);
            next = shadowOf(page.get()).getNextStartedActivity();
        }
        assertNotNull("LiveUtil started no room", next);
        // The recorded intent is built into the room here, and setup runs its create, start and
        // resume.
        ActivityController<StreamingBaseActivity> room = Robolectric.buildActivity(StreamingBaseActivity.class, next).setup();
        opened.add(room);
        // Lets the room's first requests answer before the caller reads its views.
        settle(1500);
        return room.get();
    }

    /** The seed's room lb1001 in the stand-in's store. */
    private static JsonObject room() {
        // The first room in the Store's live object. Reads that can overlap backend writes go
        // through Store.locked.
        return Store.object("live").getAsJsonArray("rooms").get(0).getAsJsonObject();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) throws InterruptedException {
        // Each click is followed by a 300 ms settle so the request it fires can answer.
        a.findViewById(id).performClick();
        settle(300);
    }

    @Test
    public void createRoom_opensAsHostWithCounters() throws Exception {
        // A uid with a null mark opens a new room of its own as host: streaming status, zero
        // praise, the host's name, no on-stage button, and the hub saved in preferences.
        StreamingBaseActivity host = open("101", null);
        assertEquals("直播live", text(host, R.id.text_live_status));
        assertEquals("0", text(host, R.id.tv_praise));
        assertEquals("主播小美", text(host, R.id.anchor_name));
        assertEquals(View.GONE, host.findViewById(R.id.on_stage).getVisibility());
        assertEquals("live-hub", host.getSharedPreferences("qiniuKey", 0).getString("hub", ""));
    }

    @Test
    public void joinRoom_playsAndFillsChat() throws Exception {
        StreamingBaseActivity viewer = open("102", "lb1001");
        // A viewer plays the room's stream path, and the 2 chat rows and praise of 12 come from
        // the seed.
        assertEquals("rtmp://live.example/live-hub/lb1001", ((PLVideoTextureView) viewer.findViewById(R.id.VideoView)).getVideoPath());
        ListView listView = (ListView) viewer.findViewById(R.id.listView);
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals("12", text(viewer, R.id.tv_praise));
        // The overlay's first MessageView shows the sender and the text joined by a colon and a
        // space.
        MessageView first = (MessageView) ((android.view.ViewGroup) viewer.findViewById(R.id.layout_message_live_video)).getChildAt(0);
        assertEquals("主播小美: 欢迎来到直播间", first.text1.getText().toString());
    }

    @Test
    public void praiseCommentShare_countedAndPolled() throws Exception {
        StreamingBaseActivity viewer = open("102", "lb1001");
        // Praise, a typed comment and a share each fire one request. The field is clicked before
        // its text is set.
        click(viewer, R.id.rl_live_praise);
        viewer.findViewById(R.id.live_com_tent).performClick();
        ((EditText) viewer.findViewById(R.id.live_com_tent)).setText("讲得好");
        click(viewer, R.id.rl_live_comment);
        click(viewer, R.id.rl_share_live);
        // The 2500 ms covers the next poll, so the values below come from the server: praise is 12
        // + 1 = 13, and the comment is the third row after the 2 seed rows.
        settle(2500);
        assertEquals("13", text(viewer, R.id.tv_praise));
        assertEquals("4", text(viewer, R.id.tv_share));
        ListView listView = (ListView) viewer.findViewById(R.id.listView);
        assertEquals(3, listView.getAdapter().getCount());
        assertEquals("阿强: 讲得好", ((TextView) listView.getAdapter().getView(2, null, listView)).getText().toString());
    }

    @Test
    public void redPacket_sentThenOpenedByAnotherViewer() throws Exception {
        // Sends 1 in 2 shares. A second tap made with raw touch events while the first send is in
        // flight must not add a packet, and the red counter reading 1 shows it did not.
        StreamingBaseActivity sender = open("102", "lb1001");
        click(sender, R.id.rl_live_red);
        Dialog gift = ShadowDialog.getLatestDialog();
        ((EditText) gift.findViewById(R.id.edit_money)).setText("1");
        ((EditText) gift.findViewById(R.id.edit_num)).setText("2");
        View send = gift.findViewById(R.id.btn_send_red);
        send.performClick();
        long t = SystemClock.uptimeMillis(); // a second tap while the packet is on its way sends no other
        send.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        send.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        settle(2500);
        assertFalse(gift.isShowing()); // android.live.success closed it
        assertEquals("1", text(sender, R.id.tv_red));
        assertEquals(gift, ShadowDialog.getLatestDialog()); // no packet offered to its sender

        // A second viewer who joins while the packet has shares left is offered the open dialog.
        open("103", "lb1001");
        Dialog rob = ShadowDialog.getLatestDialog();
        assertEquals("恭喜发财，大吉大利", ((TextView) rob.findViewById(R.id.tv_red_content)).getText().toString());
        rob.findViewById(R.id.btn_open_red).performClick();
        settle(1000);
        // 1 split in 2 gives this viewer 0.50.
        assertEquals("恭喜你抢到0.50元", ((TextView) rob.findViewById(R.id.tv_red_result)).getText().toString());
        // both viewers' polls put them in the audience
        assertEquals(2, Store.locked(() -> room().getAsJsonArray("audience").size()).intValue());
    }

    @Test
    public void audience_newcomerAtAUnixStampShownOnce() throws Exception {
        settle(1500); // a room that the test before closed may still send its last poll
        // The room's seq is set to a large value before anyone joins. The assertions then check
        // that each newcomer counted from it is shown exactly once.
        room().addProperty("seq", 1765000000);
        open("102", "lb1001");
        // The host opens the same room after viewer 102, so its first audience poll already finds
        // one newcomer.
        StreamingBaseActivity host = open("101", "lb1001");
        android.view.ViewGroup audience = host.findViewById(R.id.layout_audience_live_video);
        // Waits for the first head to appear before the third viewer joins.
        until(() -> audience.getChildCount() > 0);
        open("103", "lb1001");
        settle(10000); // the host's next audience poll asks from the last stamp it got on
        // The strip's child count must equal the Store's audience size, so a newcomer shown twice
        // or missed breaks the equality.
        assertEquals(Store.locked(() -> room().getAsJsonArray("audience").size()).intValue(), audience.getChildCount());
    }

    @Test
    public void onStage_firstStreamsSecondWaits() throws Exception {
        // The first viewer to tap on_stage starts streaming: the player is hidden, and the stream
        // id takes the form mark_uid, here lb1001_102, both in mJSONObject and in the saved
        // preferences.
        StreamingBaseActivity first = open("102", "lb1001");
        click(first, R.id.on_stage);
        settle(500);
        assertEquals(View.GONE, first.findViewById(R.id.VideoView).getVisibility());
        assertEquals("lb1001_102", first.mJSONObject.getString("id"));
        assertEquals("直播live", text(first, R.id.text_live_status)); // its camera opened and streams
        assertEquals("lb1001_102", first.getSharedPreferences("qiniuKey", 0).getString("id", ""));

        // A second viewer who taps while one is on stage is queued: the toast reports 1 ahead, and
        // its player stays visible.
        StreamingBaseActivity second = open("103", "lb1001");
        click(second, R.id.on_stage);
        settle(500);
        assertEquals("前面还有1人在排队", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, second.findViewById(R.id.VideoView).getVisibility());
    }

    @Test
    public void muteSwitchCameraClose_reachStreaming() throws Exception {
        // Host path: mute flips isMuted and the button label, toggleCamera records one switch on
        // the streaming manager, and close finishes the room.
        StreamingBaseActivity host = open("101", null);
        click(host, R.id.mute_btn);
        assertTrue(host.mMediaStreamingManager.isMuted());
        assertEquals("unmute", ((TextView) host.findViewById(R.id.mute_btn)).getText().toString());
        click(host, R.id.toggleCamera);
        assertEquals(1, host.mMediaStreamingManager.getCameraSwitches());
        click(host, R.id.onlive_Close);
        assertTrue(host.isFinishing());
    }

    @Test
    public void viewerMuteAndSwitchCamera_noCrash() throws Exception {
        // A viewer has the same buttons, and they must reach the streaming manager without
        // throwing.
        StreamingBaseActivity viewer = open("102", "lb1001");
        click(viewer, R.id.mute_btn);
        assertTrue(viewer.mMediaStreamingManager.isMuted());
        assertEquals("unmute", text(viewer, R.id.mute_btn));
        click(viewer, R.id.toggleCamera);
        assertEquals(1, viewer.mMediaStreamingManager.getCameraSwitches());
    }

    @Test
    public void rules_guestEmptyCommentAndRedPacketLimits() throws Exception {
        // a guest cannot open a room
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userId", "0").commit();
        // With uid "0" stored, LiveUtil shows the login toast and starts no activity.
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        opened.add(page);
        new LiveUtil(page.get(), page.get()).startLiveActivity(false);
        settle(1500);
        assertTrue(ShadowToast.showedToast("请先登录"));
        assertNull(shadowOf(page.get()).getNextStartedActivity());

        StreamingBaseActivity viewer = open("102", "lb1001");
        click(viewer, R.id.rl_live_comment); // nothing typed
        assertEquals("评论内容不能为空!", ShadowToast.getTextOfLatestToast());

        click(viewer, R.id.rl_live_red);
        Dialog gift = ShadowDialog.getLatestDialog();
        ((EditText) gift.findViewById(R.id.edit_money)).setText("0.01");
        ((EditText) gift.findViewById(R.id.edit_num)).setText("2");
        // 0.01 split in 2 gives 0.005 a share, which is below the 0.01 minimum, so the send is
        // refused and the dialog stays open.
        gift.findViewById(R.id.btn_send_red).performClick();
        settle(1000);
        assertEquals("每个红包至少0.01元", ShadowToast.getTextOfLatestToast());
        assertTrue(gift.isShowing());
        ((EditText) gift.findViewById(R.id.edit_money)).setText("0.01");
        ((EditText) gift.findViewById(R.id.edit_num)).setText("1");
        // 0.01 in 1 share passes the minimum, which leaves a single share for the loop below.
        gift.findViewById(R.id.btn_send_red).performClick();
        settle(1000);

        // one share: the first viewer gets it, the same viewer again is told so, the next is too late
        String[] answers = new String[3];
        // The uid order gives three cases: the first taker, the same taker again, and a new taker
        // after the one share is gone.
        String[] uids = {"103", "103", "104"};
        for (int i = 0; i < 3; i++) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userId", uids[i]).commit();
            // The stored userId is switched before each dialog is built on the viewer, so each
            // open is sent as that uid.
            com.dalvetor.weixinjiafenwang.friendCircleFragment.RobGiftMoneyDialog rob =
                    new com.dalvetor.weixinjiafenwang.friendCircleFragment.RobGiftMoneyDialog(viewer, "1", "", "1001");
            rob.show();
            rob.findViewById(R.id.btn_open_red).performClick();
            settle(800);
            answers[i] = ((TextView) rob.findViewById(R.id.tv_red_result)).getText().toString();
            // Dismissed before the next uid, so each result is read from its own dialog.
            rob.dismiss();
        }
        assertEquals("恭喜你抢到0.01元", answers[0]);
        assertEquals("你已经抢过了，抢到0.01元", answers[1]);
        assertEquals("手慢了，红包已抢完", answers[2]);
    }
}
