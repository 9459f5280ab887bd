/*
 * Exercises the course room, its recording screen and the question-and-answer list adapter under
 * Robolectric on a fixed 360 by 640 dp screen, with Backend started and Store reset before each
 * test. Room tests sign in by writing userId and userName to default preferences, open
 * ShowTrainActivity for course 1 with teacher 8, and wait until its loading layout is gone.
 * Adapter tests build WSTrainAdapter directly over maps made by qa, registering clip lengths with
 * ShadowMediaPlayer so playback timing is fixed. Waits use Wait.until for polled conditions and
 * Start.settle for fixed delays.
 */
package com.dalvetor.weixinjiafenwang.WeiShangTrain;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.weixinjiafenwang.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Backend;
import standin.Store;

import static com.dalvetor.weixinjiafenwang.Start.settle;
import static com.dalvetor.weixinjiafenwang.Wait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TrainTest {
    /**
     * Default preferences shared with the screens; they hold the signed-in user and the
     * trainPlaying flag that playback sets and clears.
     */
    private SharedPreferences sp;

    @Before
    public void setUp() {
        Backend.start();
        // Each test starts from the same course data: two questions, ids 1 and 2, with the next
        // one asked getting id 3.
        Store.reset();
        sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Signs in as uid and name, opens course 1 whose teacher id is 8, and polls until
     * loading_layout is GONE before returning.
     */
    private ShowTrainActivity room(String uid, String name, boolean isStart) throws InterruptedException {
        sp.edit().putString("userId", uid).putString("userName", name).commit();
        Intent intent = new Intent().putExtra("courserId", "1").putExtra("teachId", "8").putExtra("isStart", isStart);
        final ShowTrainActivity a = Robolectric.buildActivity(ShowTrainActivity.class, intent).setup().get();
        until(() -> a.loading_layout.getVisibility() == View.GONE);
        return a;
    }

    /**
     * Asks the adapter for a fresh row with no convertView, so the view reflects the adapter's
     * current data.
     */
    private static View row(ShowTrainActivity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.qa_list);
        return list.getAdapter().getView(position, null, list);
    }

    private static int rows(ShowTrainActivity a) {
        return ((ListView) a.findViewById(R.id.qa_list)).getAdapter().getCount();
    }

    @Test
    public void courseRoomAsksAnswersDeletesAndPlaysAnAnswer() throws Exception {
        final ShowTrainActivity student = room("30", "小明", true);
        assertEquals("朋友圈文案的五个技巧", student.tvTitle.getText().toString());
        assertEquals("陈老师", student.user_name.getText().toString());
        assertEquals("128人学习", student.student_num.getText().toString());
        // Two questions at open; the asked one becomes row 2 once the server answers.
        assertEquals(2, rows(student));
        student.edit.setText("标题怎么写？");
        student.ask.performClick();
        until(() -> rows(student) == 3);
        assertEquals(3, rows(student));
        assertEquals("标题怎么写？", ((TextView) row(student, 2).findViewById(R.id.description)).getText().toString());
        // Liking shows like_layout2 and raises the count to 13.
        student.like_layout.performClick();
        until(() -> student.like_layout2.getVisibility() == View.VISIBLE);
        assertEquals("13", student.like_number.getText().toString());

        // Signed in as 8, the course's teacher, the open question at row 1 offers to_answer.
        final ShowTrainActivity teacher = room("8", "陈老师", true);
        View open = row(teacher, 1);
        assertEquals(View.VISIBLE, open.findViewById(R.id.to_answer).getVisibility());
        open.findViewById(R.id.to_answer).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WSTrainDialog);
        // Two taps on dialog_record about 1100 apart start and stop a recording; the answer
        // uploads, the dialog closes and the row shows a length of "1".
        dialog.findViewById(R.id.dialog_record).performClick();
        settle(1100);
        dialog.findViewById(R.id.dialog_record).performClick();
        until(() -> !dialog.isShowing());
        until(() -> row(teacher, 1).findViewById(R.id.bot_layout).getVisibility() == View.VISIBLE);
        assertFalse(dialog.isShowing());
        View answered = row(teacher, 1);
        assertEquals(View.VISIBLE, answered.findViewById(R.id.bot_layout).getVisibility());
        assertEquals("1", ((TextView) answered.findViewById(R.id.time)).getText().toString());
        assertTrue(Store.find("course_qa", "id", "2").get("link").getAsString().startsWith(Backend.MEDIA_URL));

        // The teacher deletes the question just asked, confirming with the positive button, and
        // Store loses id 3.
        row(teacher, 2).findViewById(R.id.close).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> rows(teacher) == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(teacher));
        assertNull(Store.find("course_qa", "id", "3"));

        String link = Store.find("course_qa", "id", "1").get("link").getAsString();
        // A 6000 clip with a 1000 preparation delay, so the tap starts preparing and playback
        // begins only after settle(1100).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(6000, 1000));
        View first = row(teacher, 0);
        first.findViewById(R.id.voice_play_layout).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.animation_voice).getVisibility());
        // the tap returns while the answer is fetched, and it plays once it is ready
        MediaPlayer player = ReflectionHelpers.getField(((ListView) teacher.findViewById(R.id.qa_list)).getAdapter(), "mPlayer");
        assertFalse(player.isPlaying());
        settle(1100);
        assertTrue(player.isPlaying());
    }

    @Test
    public void recordingUploadsTheCourseAudioThatTheRoomPlays() throws Exception {
        sp.edit().putString("userId", "8").commit();
        // Teacher 8 opens the recorder for course 1; the title appears once the course is fetched.
        Activity rec = Robolectric.buildActivity(RecordingActivity.class, new Intent().putExtra("courserId", "1")).setup().get();
        TextView title = (TextView) rec.findViewById(R.id.rec_title);
        until(() -> title.length() > 0);
        assertEquals("朋友圈文案的五个技巧", title.getText().toString());
        // About 2100 between taps gives a stored duration of "2" after upload.
        rec.findViewById(R.id.rec_btn).performClick();
        settle(2100);
        rec.findViewById(R.id.rec_btn).performClick();
        rec.findViewById(R.id.rec_upload).performClick();
        until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        JsonObject course = Store.find("courses", "id", "1");
        String audio = course.get("audio").getAsString();
        assertEquals("2", course.get("duration").getAsString());

        // A 120000 clip keeps playback running while progress is checked.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(120000, 0));
        ShowTrainActivity a = room("30", "小明", false);
        a.play.performClick();
        // Play sends android.ws.train.play with the course details and sets trainPlaying; the
        // second tap sends the stop action and clears it.
        until(() -> sp.getBoolean("trainPlaying", false));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent play = sent.get(sent.size() - 1);
        assertEquals("android.ws.train.play", play.getAction());
        assertEquals("陈老师", play.getStringExtra("teacherName"));
        assertEquals("朋友圈文案的五个技巧", play.getStringExtra("title"));
        assertEquals("1", play.getStringExtra("courseId"));
        assertEquals("8", play.getStringExtra("teachId"));
        assertTrue(play.getStringExtra("imageLink").endsWith("course-1.png"));
        assertTrue(sp.getBoolean("trainPlaying", false));
        settle(2100);
        assertNotEquals("00:00 / 00:02", a.current_time.getText().toString());
        a.play.performClick();
        settle(100); // ButterKnife's click debouncer re-enables clicks on the looper
        sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("android.ws.train.stop", sent.get(sent.size() - 1).getAction());
        assertFalse(sp.getBoolean("trainPlaying", true));
    }

    /**
     * An empty link makes an open question, with answer name, answerer uid and duration all empty;
     * otherwise the answer is by 8 with duration "6".
     */
    private static Map<String, String> qa(String qID, String qUid, String link) {
        Map<String, String> m = new HashMap<>();
        m.put("qID", qID);
        m.put("qName", "小雨");
        m.put("qUid", qUid);
        m.put("qBody", "问题");
        m.put("aName", link.isEmpty() ? "" : "陈老师");
        m.put("aUid", link.isEmpty() ? "" : "8");
        m.put("link", link);
        m.put("duration", link.isEmpty() ? "" : "6");
        return m;
    }

    /** Three answered questions whose clips last clipMillis each. */
    private static List<Map<String, String>> answered(int clipMillis) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String id : new String[] {"1", "2", "3"}) {
            String link = "http://media.example/voice/qa-" + id + ".amr";
            // Preparation delay 0, so each clip prepares at once and runs for clipMillis.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(clipMillis, 0));
            list.add(qa(id, "21", link));
        }
        return list;
    }

    /**
     * Binds each position once with no convertView and no parent; the test keeps these views and
     * clicks them after later rebinds.
     */
    private static View[] bind(WSTrainAdapter adapter) {
        View[] rows = new View[adapter.getCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = adapter.getView(i, null, null);
        }
        return rows;
    }

    @Test
    public void anotherAnswerPlaysInItsOwnRowAfterTheRowsAreBoundAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Map<String, String>> list = answered(6000);
        // Viewer 30 in course 1 taught by 8.
        WSTrainAdapter adapter = new WSTrainAdapter(activity, list, "30", "1", "8");
        View[] rows = bind(adapter);
        rows[0].findViewById(R.id.voice_play_layout).performClick();
        rows[1].findViewById(R.id.voice_play_layout).performClick();
        // Starting row 1 stops row 0's animation.
        assertEquals(View.GONE, rows[0].findViewById(R.id.animation_voice).getVisibility());
        // the last bound row is bound again, as a scroll does, and its answer is played
        adapter.getView(2, rows[2], null);
        rows[2].findViewById(R.id.voice_play_layout).performClick();
        // After the rebind the row still plays its own answer and row 0 stays stopped.
        assertEquals(View.VISIBLE, rows[2].findViewById(R.id.animation_voice).getVisibility());
        assertEquals(View.GONE, rows[0].findViewById(R.id.animation_voice).getVisibility());
    }

    @Test
    public void anEndedClipIsReleasedAndItsTimerStoppedWhenAnotherPlays() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Map<String, String>> list = answered(500);
        list.get(0).put("duration", ""); // shown as 0
        list.get(1).put("duration", "5"); // longer than its clip
        list.get(2).put("duration", "3");
        WSTrainAdapter adapter = new WSTrainAdapter(activity, list, "30", "1", "8");
        View[] rows = bind(adapter);
        // Row 0's 500 clip ends within the settle, and its animation is hidden.
        rows[0].findViewById(R.id.voice_play_layout).performClick();
        settle(1000);
        assertEquals(View.GONE, rows[0].findViewById(R.id.animation_voice).getVisibility());

        rows[1].findViewById(R.id.voice_play_layout).performClick();
        settle(1000); // the clip has ended, its count has not
        // Row 1's clip ended but its count of 5 runs on; the next tap must release that player,
        // reaching END, and hide row 1's animation.
        MediaPlayer ended = ReflectionHelpers.getField(adapter, "mPlayer");
        assertFalse(ended.isPlaying());
        rows[2].findViewById(R.id.voice_play_layout).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ended).getState());
        assertEquals(View.GONE, rows[1].findViewById(R.id.animation_voice).getVisibility());
        settle(500);
        assertEquals(View.VISIBLE, rows[2].findViewById(R.id.animation_voice).getVisibility());
    }

    @Test
    public void closeAndAnswerShowByRoleAndTheServerRefusesOthersDeletes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // uid → expected visibility of close and to_answer on {answered row, open row}
        String[][] cases = {{"8", "VV", "GV"}, {"21", "GV", "GG"}, {"30", "GG", "GG"}};
        for (String[] c : cases) {
            List<Map<String, String>> list = new ArrayList<>();
            list.add(qa("1", "21", "http://media.example/voice/qa-1.amr"));
            list.add(qa("2", "21", ""));
            WSTrainAdapter adapter = new WSTrainAdapter(activity, list, c[0], "1", "8");
            for (int i = 0; i < 2; i++) {
                View row = adapter.getView(i, null, null);
                // Character i of each pattern gives the expected visibility for row i.
                assertEquals(c[0] + " close " + i, c[1].charAt(i) == 'V' ? View.VISIBLE : View.GONE, row.findViewById(R.id.close).getVisibility());
                assertEquals(c[0] + " answer " + i, c[2].charAt(i) == 'V' ? View.VISIBLE : View.GONE, row.findViewById(R.id.to_answer).getVisibility());
            }
        }
        // an asker may not delete an answered question, nor anyone another's open one
        String[][] refused = {{"21", "1"}, {"30", "2"}};
        for (String[] r : refused) {
            List<Map<String, String>> list = new ArrayList<>();
            list.add(qa(r[1], "23", ""));
            // Clears earlier toasts so the wait below sees only this call's answer.
            ShadowToast.reset();
            // delQuestion is called directly; the server refuses, and neither the list nor Store
            // loses the question.
            new WSTrainAdapter(activity, list, r[0], "1", "8").delQuestion(r[1], 0);
            until(() -> ShadowToast.getLatestToast() != null);
            assertEquals("没有删除权限", ShadowToast.getTextOfLatestToast());
            assertEquals(1, list.size());
            assertTrue(Store.find("course_qa", "id", r[1]) != null);
        }
    }
}
