/*
 * Drives MainActivity under Robolectric against the local backend whose data Store holds, and
 * checks what the home tab shows to a guest and to a signed-in user, and which screen each tap
 * starts. Each test first resets the backend and static state in backend(). start() then saves a
 * userId, builds the activity and blocks in until() until the topic rows, fan count and fifth
 * avatar have arrived, so assertions never race the replies. Tap checks go through opened(), which
 * drops intents queued earlier so only the screen the click started is judged. MainActivity's
 * static isLogin, index_top_msg and isRefreshDate, and NetBroadcastReceiver's listener list, are
 * static, so one test can see values another left behind.
 */
package com.dalvetor.weixinjiafenwang.activitys;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.Start;
import com.dalvetor.weixinjiafenwang.activitys.scancode.MipcaActivityCapture;
import com.dalvetor.weixinjiafenwang.helpDialog.GoodsCommentDialog;
import com.dalvetor.weixinjiafenwang.homepage.LoginAndRegisterActivity;
import com.dalvetor.weixinjiafenwang.receiver.NetBroadcastReceiver;
import com.dalvetor.weixinjiafenwang.redRain.RedRainActivity;
import com.dalvetor.weixinjiafenwang.tabFragment.topic.AddTopicActivity;
import com.dalvetor.weixinjiafenwang.tabFragment.topic.TopicDetailActivity;
import com.dalvetor.weixinjiafenwang.ui.PullScrollview;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

import standin.Backend;
import standin.Store;

import static com.dalvetor.weixinjiafenwang.Wait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (MainActivity opened by the launcher, its home tab from the stand-in backend) and what it opens. The
 * activity is never destroyed here: its onDestroy ends the process (System.exit).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * The prefix of every page address the tests expect, so an expected posturl matches what the
     * backend's data puts in the intent.
     */
    private static final String H5 = "https://h5.service.example";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app's default preferences, where the activity keeps userId, userName, mobile and isPay;
     * start() writes userId here before the activity is built.
     */
    private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void backend() {
        Backend.start();
        // Restores the seed data, so edits a test makes (an added topic, a changed entry, a moved
        // clock) don't reach the next test.
        Store.reset();
        // The list is static and activities are never destroyed here, so listeners registered by
        // earlier tests would otherwise still get this test's connectivity broadcasts.
        NetBroadcastReceiver.mListeners.clear();
        // A static flag that an earlier activity may have changed; every test starts with it true.
        MainActivity.isRefreshDate = true;
    }

    /** As the launcher: userId null = first start (guest), "1" = the seed's user signed in earlier. */
    private MainActivity start(String userId, Intent intent) throws Exception {
        // Null writes nothing, so the activity meets an unset userId; the guest test then finds it
        // has stored "0" by itself.
        if (userId != null) {
            // commit() writes synchronously, so the value is in place before onCreate reads it.
            sp.edit().putString("userId", userId).commit();
        }
        // setup() runs create, start, resume and visible, so the home fragment's views exist by
        // the time view() looks them up.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Three separate replies fill the tab (topic rows, fan counts, avatar images); waiting on
        // only one would let later assertions see a half-filled tab.
        until(() -> topics(a).getChildCount() > 0 && text(a, R.id.tv_countFans).length() > 0
                && ((ImageView) view(a, R.id.cirImage_5)).getDrawable() != null);
        return a;
    }

    private MainActivity start(String userId) throws Exception {
        // ACTION_MAIN with no extras, as the launcher sends it.
        return start(userId, new Intent(Intent.ACTION_MAIN));
    }

    /** A view of the home tab (iv_left and im_vip are also in MainActivity's own header). */
    private static View view(MainActivity a, int id) {
        // The search covers only the fragment's view, so an id that also exists in the activity
        // header resolves to the fragment's copy.
        return a.indexFragment.getView().findViewById(id);
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private static ViewGroup topics(MainActivity a) {
        return (ViewGroup) view(a, R.id.lv_list_layout);
    }

    /** The screen a click opens (the last one started), after dropping those started before. */
    private static Intent opened(View v) throws Exception {
        // The record of started screens lives on the activity's shadow, reached through the view's
        // context, so the view must have been inflated with the activity as its context.
        ShadowActivity shadow = shadowOf((android.app.Activity) v.getContext());
        // getNextStartedActivity() removes the head of the queue, so the call in the condition
        // empties it and the body has nothing to do.
        while (shadow.getNextStartedActivity() != null) {
            // earlier screens
        }
        v.performClick();
        // One click may start several screens; only the last is kept, and null comes back when
        // none started.
        Intent last = null;
        for (Intent i = shadow.getNextStartedActivity(); i != null; i = shadow.getNextStartedActivity()) {
            last = i;
        }
        return last;
    }

    private static void assertOpens(String url, View v) throws Exception {
        Intent i = opened(v);
        assertEquals(KSYCoreWebViewActivity.class.getName(), i.getComponent().getClassName());
        // posturl carries the page address to the web view screen.
        assertEquals(url, i.getStringExtra("posturl"));
    }

    private static void settle() throws InterruptedException {
        // A fixed pause that lets work posted by tab switches and broadcasts run before the next
        // assertion.
        Start.settle(500);
    }

    @Test
    public void guestStartShowsTheHomeTab() throws Exception {
        MainActivity a = start(null);
        assertFalse(MainActivity.isLogin);
        // The activity stores "0" for a guest by itself.
        assertEquals("0", sp.getString("userId", ""));
        assertTrue(a.indexFragment.isVisible());
        assertEquals("微商营销", text(a, R.id.top_center));
        // ll_1 holds the entries shown only to signed-in users; the signed-in test sees it
        // VISIBLE.
        assertEquals(View.GONE, view(a, R.id.ll_1).getVisibility()); // the entries are for users
        // Static text from the home reply: one exposure for a guest, 3269 for the seed's user.
        assertEquals("累计曝光1次", MainActivity.index_top_msg.get(1));
        assertEquals(3, ((ViewPager) view(a, R.id.viewPager)).getAdapter().getCount());
        assertEquals("312", text(a, R.id.tv_addFans));
        assertEquals("14", text(a, R.id.tv_addGrounp));
        assertEquals("1832", text(a, R.id.tv_countFans));
        assertEquals("100", text(a, R.id.tv_countGrounp));
        assertEquals(View.VISIBLE, view(a, R.id.rl_img_photo).getVisibility());
        assertEquals(2, ((android.widget.ListView) view(a, R.id.lv_shequ)).getAdapter().getCount());
        // Six rows are the first page of topics; the paging test scrolls to reach nine.
        assertEquals(6, topics(a).getChildCount());
    }

    @Test
    public void signedInStartLoadsTheUserAndAsksForNotifications() throws Exception {
        // With notifications turned off, the signed-in start opens the notification prompt first,
        // which is why it is the first started screen below.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MainActivity a = start("1");
        assertTrue(MainActivity.isLogin);
        assertEquals(PermisssiondigActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Waits until the account's own preference file has isFirst set before reading the user's
        // saved fields.
        until(() -> app.getSharedPreferences("account1", 0).getBoolean("isFirst", false));
        assertEquals("小微", sp.getString("userName", ""));
        assertEquals("13800000001", sp.getString("mobile", ""));
        assertEquals(0, sp.getInt("isPay", -1)); // the seed's account is unpaid
        assertEquals("累计曝光3269次", MainActivity.index_top_msg.get(1));
        assertEquals(View.VISIBLE, view(a, R.id.ll_1).getVisibility());
        assertEquals("签到", text(a, R.id.tv_Sign));
        assertEquals(View.VISIBLE, view(a, R.id.red_1).getVisibility());
        assertEquals(View.GONE, view(a, R.id.red_2).getVisibility());
        assertEquals(View.GONE, view(a, R.id.im_vip).getVisibility());
        // A first start of this account leaves one book in the store's bookkeeping array.
        assertEquals(1, Store.object("main").getAsJsonArray("bookkeeping").size()); // the account's first book
    }

    @Test
    public void theFourTabsSwitchAndEachWebTabLoadsItsPageOnce() throws Exception {
        MainActivity a = start(null);
        // Each row holds the tab's view id name, the tag of the fragment it shows, and the page
        // its WebView must load; the id is looked up by name with getIdentifier.
        String[][] tabs = {{"llcommunicate", "marketing", H5 + "/community/home/?vl=1"},
                {"lltrain", "train", H5 + "/train/home/?vl=1"}, {"llkanhuo", "kanhuo", H5 + "/spgs/list2/?vl=1"}};
        for (String[] tab : tabs) {
            View v = a.findViewById(a.getResources().getIdentifier(tab[0], "id", a.getPackageName()));
            v.performClick();
            settle();
            Fragment f = a.getSupportFragmentManager().findFragmentByTag(tab[1]);
            // The tag is the assertion message, so a failure names the tab.
            assertTrue(tab[1], f.isVisible() && v.isSelected());
            assertTrue(a.indexFragment.isHidden());
            // The shadow WebView records the last URL handed to it.
            assertEquals(tab[2], shadowOf((WebView) f.getView().findViewById(R.id.webView)).getLastLoadedUrl());
        }
        // Kept to compare identity after switching back and forth.
        Fragment marketing = a.getSupportFragmentManager().findFragmentByTag("marketing");
        a.findViewById(R.id.llsale).performClick();
        settle();
        assertTrue(a.indexFragment.isVisible() && marketing.isHidden());
        a.findViewById(R.id.llcommunicate).performClick();
        settle();
        // assertSame proves the existing fragment was shown again rather than made anew, so its
        // page is not loaded a second time.
        assertSame(marketing, a.getSupportFragmentManager().findFragmentByTag("marketing")); // not made again
    }

    @Test
    public void avatarAsGuestSignsInThenOpensTheUsersPage() throws Exception {
        MainActivity a = start(null);
        // As a guest, all four entry points lead to the sign-in form with login_register set to
        // login.
        for (View v : new View[] {a.findViewById(R.id.iv_left), view(a, R.id.rl_left), a.findViewById(R.id.iv_tutor),
                view(a, R.id.btn_topic)}) {
            Intent i = opened(v);
            assertEquals(LoginAndRegisterActivity.class.getName(), i.getComponent().getClassName());
            assertEquals("login", i.getExtras().getString("login_register"));
        }
        // Builds the sign-in screen with exactly the extras the click produced.
        LoginAndRegisterActivity login = Robolectric.buildActivity(LoginAndRegisterActivity.class,
                new Intent().putExtras(opened(view(a, R.id.rl_left)))).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_submit).performClick();
        // The sign-in screen finishes itself on success, after which isLogin is true.
        until(login::isFinishing);
        assertTrue(MainActivity.isLogin);
        // After sign-in, the same views open HomeActivity instead of the form.
        assertEquals(HomeActivity.class.getName(), opened(view(a, R.id.rl_left)).getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), opened(a.findViewById(R.id.iv_left)).getComponent().getClassName());
    }

    @Test
    public void scanOpensALinkAndOnlyShowsARefusedText() throws Exception {
        MainActivity a = start(null);
        // The scanner is started for a result, so its request code is read from the for-result
        // record, not from what opened() returns.
        opened(a.findViewById(R.id.btn_scan));
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(MainActivity.CODE, scan.requestCode);
        // A result that looks like a link opens the web screen with it as posturl and is also
        // shown as a toast.
        shadowOf(a).receiveResult(scan.intent, MainActivity.RESULT_OK, new Intent().putExtra("result", H5 + "/help/?vl=1"));
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(H5 + "/help/?vl=1", web.getStringExtra("posturl"));
        assertEquals(H5 + "/help/?vl=1", ShadowToast.getTextOfLatestToast());
        // Plain text opens nothing; it only appears as a toast.
        shadowOf(a).receiveResult(scan.intent, MainActivity.RESULT_OK, new Intent().putExtra("result", "微商营销 123"));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("微商营销 123", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headerShortcutsOpenTheirPages() throws Exception {
        // Signed in, so these shortcuts open pages; as a guest, iv_tutor opens the sign-in form.
        MainActivity a = start("1");
        assertOpens(H5 + "/help/?vl=1", a.findViewById(R.id.invite_id));
        assertOpens(H5 + "/teaching/home/?vl=1&mark=weixinjiafenwang", a.findViewById(R.id.iv_tutor));
        assertOpens(H5 + "/kanhuo/enter/?vl=1", a.findViewById(R.id.iv_mystore));
        assertOpens(H5 + "/live/list/?vl=1", a.findViewById(R.id.iv_live_come_in));
    }

    @Test
    public void homeTabOpensItsScreensRefreshesAndPages() throws Exception {
        // info1 feeds the home tab's entries; it is edited before start so the first load already
        // sees the extra entry.
        JsonArray entries = Store.object("main").getAsJsonObject("activity").getAsJsonArray("info1");
        entries.add(entries.get(0).deepCopy()); // a fifth entry, for four places
        MainActivity a = start("1");
        assertOpens(H5 + "/sign/?vl=1", view(a, R.id.image1));
        // red_1 shows after a signed-in start and is gone once its entry has been opened.
        assertEquals(View.GONE, view(a, R.id.red_1).getVisibility()); // its red dot is read
        assertOpens(H5 + "/teaching/home/?vl=1", view(a, R.id.cirImage_1));
        assertOpens(H5 + "/fans/add/?vl=1", view(a, R.id.ll_fans));
        Intent topic = opened(topics(a).getChildAt(0));
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        // The row's topicId must name a topic that exists in the store.
        assertNotNull(Store.find("topics", "id", topic.getStringExtra("topicId")));
        assertEquals(AddTopicActivity.class.getName(), opened(view(a, R.id.btn_topic)).getComponent().getClassName());

        // The banner is filled by its own request, so it is waited for apart from the tab.
        until(() -> view(a, R.id.viewPager) != null); // the banner comes with its own request
        ViewPager pager = (ViewPager) view(a, R.id.viewPager);
        // false jumps to the page without animation.
        pager.setCurrentItem(0, false); // the slide show may have moved on: a tap on the first page
        long t = SystemClock.uptimeMillis();
        // A down and an up 2 px apart within 50 ms count as a tap, not a swipe: from (100,50) to
        // (102,52).
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 102, 52, 0));
        // The click on a page the slide show selected is posted, so the main looper is run before
        // reading the started intent.
        shadowOf(Looper.getMainLooper()).idle(); // a page the slide show has selected clicks by itself, posted
        assertEquals(H5 + "/activity/redpacket/?vl=1", shadowOf(a).getNextStartedActivity().getStringExtra("posturl"));

        // A copy of the opened topic keeps every field a row needs; id 99 and a time 60 later
        // should put it first after the refresh.
        JsonObject added = Store.find("topics", "id", topic.getStringExtra("topicId")).deepCopy();
        added.addProperty("id", "99");
        added.addProperty("title", "刚发的新帖");
        added.addProperty("time", "" + (added.get("time").getAsLong() + 60));
        Store.list("topics").add(added);
        PullScrollview scroll = (PullScrollview) view(a, R.id.scrollview);
        // A pull from y 10 down to y 400 over 300 ms asks the scroll view to refresh the list.
        scroll.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        scroll.onTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 400, 0));
        // title0() gives "" while the list is empty, so the old first row can't satisfy the wait.
        until(() -> title0(a).endsWith("刚发的新帖"));
        assertEquals("99", opened(topics(a).getChildAt(0)).getStringExtra("topicId"));
        // The refresh replaces the rows, so there are still six and not seven.
        assertEquals(6, topics(a).getChildCount());

        // Reaching the bottom loads the next page, which holds three more topics: 6 + 3 = 9.
        scroll.scrollTo(0, 100000); // the bottom: the next (last) topics
        until(() -> topics(a).getChildCount() > 6);
        assertEquals(9, topics(a).getChildCount());
    }

    /** The title the first topic row shows (none while a refresh has emptied the list). */
    private static String title0(MainActivity a) {
        // Null while the refresh has removed every row.
        View first = topics(a).getChildAt(0);
        return first == null ? "" : ((TextView) first.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void redRainCountdownEndOpensTheRain() throws Exception {
        // The store's clock is set to 09:59:57 today, so the countdown to the 10:00 rain has 3
        // seconds left.
        Store.object("main").addProperty("now", LocalDate.now() + "T09:59:57"); // 3 s before the 10:00 rain
        MainActivity a = start(null);
        Intent rain = null;
        // Up to 100 pauses; each pass drains every started screen and keeps the rain's intent once
        // it shows up.
        for (int i = 0; i < 100 && rain == null; i++) {
            settle();
            for (Intent n = shadowOf(a).getNextStartedActivity(); n != null; n = shadowOf(a).getNextStartedActivity()) {
                rain = RedRainActivity.class.getName().equals(n.getComponent().getClassName()) ? n : rain;
            }
        }
        // The rain screen is told when the following rain is due.
        assertEquals("12:00", rain.getStringExtra("next_show_time"));
    }

    @Test
    public void launchExtraNetChangesAndBackTwice() throws Exception {
        // Start_iamge with a posturl makes the start open that page before anything else.
        MainActivity a = start(null, new Intent(Intent.ACTION_MAIN).putExtra("Start_iamge", true).putExtra("posturl", H5 + "/ad/?vl=1"));
        Intent first = shadowOf(a).getNextStartedActivity();
        assertEquals(KSYCoreWebViewActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(H5 + "/ad/?vl=1", first.getStringExtra("posturl"));

        // The first entry's text changes in the store, so a reload after the broadcast becomes
        // visible.
        Store.object("main").getAsJsonObject("activity").getAsJsonArray("info1").get(0).getAsJsonObject().addProperty("text", "已签到");
        // With a network up, a connectivity broadcast reloads the home tab through its receiver.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        until(() -> "已签到".equals(text(a, R.id.tv_Sign)));
        assertEquals("已签到", text(a, R.id.tv_Sign));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same broadcast brings a toast instead of a reload.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals("网络异常！", ShadowToast.getTextOfLatestToast());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed, shows a toast and keeps the activity open.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // A second press right after finishes it.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
        // The exit leaves isFirstInto at 2.
        assertEquals(2, app.getSharedPreferences("isFirstInto", 0).getInt("isFirstInto", 0));

        // the next start after such an exit asks for a rating a minute later, once
        start(null);
        // Runs the main looper 61 seconds ahead, so the rating dialog posted a minute after this
        // start is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(ShadowDialog.getLatestDialog() instanceof GoodsCommentDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // isTwoInto is set to 2 when the dialog shows.
        assertEquals(2, app.getSharedPreferences("isFirstInto", 0).getInt("isTwoInto", 0));
    }
}
