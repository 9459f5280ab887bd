/*
 * Robolectric tests of WecatAddFansActivity against Backend and a ContactsStandIn provider
 * registered under the contacts authority. Every contact the screen writes lands in an in-memory
 * database that the tests can query. Each test opens the screen with no extras and waits for the
 * first search. It then drives search, swipe removal, adding fans to the phone under its
 * two-minute limit, the payment dialogs, deleting fans and the added-fans tab. The checks cover
 * list rows, view visibility, dialogs and contact counts.
 */
package com.dalvetor.weixinjiafenwang;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.weixinjiafenwang.WecatAddFans.WecatAddContactsSuccessDialog;
import com.dalvetor.weixinjiafenwang.WecatAddFans.WecatAddFansActivity;
import com.dalvetor.weixinjiafenwang.common.MyApplication;
import com.dalvetor.weixinjiafenwang.homepage.PayDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 1-4 of the add-fans screen, as IndexFragment's /WecatAddFans link opens it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class AddFansTest {
    /**
     * Every fan contact the screen adds carries this value as an email address, and marked counts
     * contacts by it.
     */
    private static final String MARK = "微商粉丝数据";

    @Before
    public void setUp() {
        Backend.start();
        // Registered before the activity opens, so its contact reads and writes reach
        // ContactsStandIn.
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
    }

    private Activity open() throws Exception {
        Activity activity = Robolectric.buildActivity(WecatAddFansActivity.class).setup().get();
        // The 2.5 s wait lets the first search finish and fill the list before a test reads it.
        Start.settle(2500);
        return activity;
    }

    /**
     * row is a child index of the ListView, that is a laid-out row, and not an adapter position.
     */
    private static String name(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Counts email data rows equal to MARK, which is the number of fan contacts currently in the
     * phone.
     */
    private static int marked() {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Email.DATA + "=?", new String[]{MARK}, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Simulates a drag across the middle of the first row: down at x 20, seven moves from 60 to
     * 420 in steps of 60, then up at 420 after 500 ms. The 800 ms settle lets the dismiss finish
     * and the adapter drop the row.
     */
    private static void swipeAwayFirstRow(ListView list) throws Exception {
        View row = list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int x = 60; x <= 420; x += 60) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 420, y, 0));
        Start.settle(800);
    }

    @Test
    public void searchFillsTheListAndASwipeRemovesARow() throws Exception {
        Activity activity = open();
        ListView list = activity.findViewById(R.id.add_contacts_listview);
        // The first search gives five rows, and row 0 shows a name, a phone number, a description
        // and a gender image.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("李晓梅", name(list, 0, R.id.activity_googlecards_card_textview));
        assertEquals("13800010001", name(list, 0, R.id.activity_googlecards_card_textview_info));
        assertEquals("高级白领", name(list, 0, R.id.description_id));
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.sex_image_id)).getDrawable());

        swipeAwayFirstRow(list);
        // The swiped row leaves the adapter, so the next row moves up to position 0.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("王建国", name(list, 0, R.id.activity_googlecards_card_textview));

        ((TextView) activity.findViewById(R.id.search_edit)).setText("上海");
        activity.findViewById(R.id.btn_search).performClick();
        Start.settle(1500);
        // The typed keyword narrows the search to two rows.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("刘洋", name(list, 1, R.id.activity_googlecards_card_textview));
    }

    @Test
    public void addToPhoneOncePerTwoMinutesThenThePayButton() throws Exception {
        Activity activity = open();
        swipeAwayFirstRow(activity.findViewById(R.id.add_contacts_listview));
        // Adding after the swipe writes only the four rows that are left, so the swiped name is
        // not found among the contacts.
        activity.findViewById(R.id.add_contacts_to_local_id).performClick();
        Start.settle(800);
        assertTrue(ShadowDialog.getLatestDialog() instanceof WecatAddContactsSuccessDialog);
        assertEquals(4, marked());
        Cursor c = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
                ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[]{"李晓梅"}, null);
        assertEquals(0, c.getCount());
        c.close();

        // A second tap within two minutes adds nothing. The count stays 4, the add button hides
        // and the pay button takes its place.
        activity.findViewById(R.id.add_contacts_to_local_id).performClick();
        Start.settle(300);
        assertEquals(4, marked());
        assertEquals(View.GONE, activity.findViewById(R.id.add_contacts_to_local_id).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_contacts_pay_id).getVisibility());
        activity.findViewById(R.id.add_contacts_pay_id).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);

        // two minutes later the help dialog's tap adds again
        android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        // Moves the stored firstTime back by 121000 ms. That is 121 s, just over the 120 s limit,
        // so the next add counts as coming after the wait.
        sp.edit().putLong("firstTime", sp.getLong("firstTime", 0) - 121000).commit();
        activity.findViewById(R.id.btn_help).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_contact_dialog_id).performClick();
        Start.settle(800);
        assertTrue(ShadowDialog.getLatestDialog() instanceof WecatAddContactsSuccessDialog);
        // The four remaining rows are written again, 4 + 4 = 8.
        assertEquals(8, marked());
    }

    @Test
    public void aPayingMemberAddsWithoutWaiting() throws Exception {
        // After setTop_ad_edit(1) the wait does not apply. Two taps each add all five rows, 5 + 5
        // = 10, and both buttons stay visible.
        MyApplication.getInstance().setTop_ad_edit(1);
        Activity activity = open();
        activity.findViewById(R.id.add_contacts_to_local_id).performClick();
        Start.settle(500);
        activity.findViewById(R.id.add_contacts_to_local_id).performClick();
        Start.settle(500);
        assertEquals(10, marked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_contacts_to_local_id).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.added_contacts_to_local_id).getVisibility());
    }

    @Test
    public void removeFromPhoneDeletesOnlyTheMarkedContacts() throws Exception {
        // A contact of the user's own, with no MARK email, which the delete must leave in place.
        ContentValues own = new ContentValues();
        own.put(ContactsContract.RawContacts.ACCOUNT_NAME, "me");
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, own);
        Activity activity = open();
        activity.findViewById(R.id.add_contacts_to_local_id).performClick();
        Start.settle(800);
        assertEquals(5, marked());

        activity.findViewById(R.id.delete_contacts_from_local_id).performClick();
        Start.settle(800);
        assertEquals(0, marked());
        // The toast reports the number deleted, 5.
        assertEquals("已删除5个粉丝联系人", ShadowToast.getTextOfLatestToast());
        Cursor all = activity.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, null, null, null, null);
        // Only the contact inserted at the start remains, which shows that deletion went by the
        // MARK email.
        assertEquals(1, all.getCount());
        all.close();
    }

    @Test
    public void addedFansListWithItsCount() throws Exception {
        Activity activity = open();
        // The added tab lists fans ranked from 1, each with how many times it was added, plus a
        // bottom line with the total. Its pay button opens PayDialog.
        activity.findViewById(R.id.tab_added).performClick();
        Start.settle(500);
        ListView list = activity.findViewById(R.id.added_contacts_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1", name(list, 0, R.id.rank_id));
        assertEquals("陈静", name(list, 0, R.id.edded_textview));
        assertEquals("5次", name(list, 0, R.id.count_id));
        assertEquals("王建国", name(list, 1, R.id.edded_textview));
        assertEquals("您已升级为专业版,累计被添加8次",
                ((TextView) activity.findViewById(R.id.added_text_bottom)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.added_contacts_pay_id).getVisibility());
        activity.findViewById(R.id.added_contacts_pay_id).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
    }
}
