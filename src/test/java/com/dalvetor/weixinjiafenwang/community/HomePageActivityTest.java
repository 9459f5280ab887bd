/*
 * Opens HomePageActivity the two ways its callers do and checks what the backend's reply fills in.
 * With only the entry_id preference and no extras it shows the community's title and its task
 * list, with the single-task panel hidden. With Task_msg_id and TYPE set to task it shows that
 * task in the panel on top.
 */
package com.dalvetor.weixinjiafenwang.community;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetor.weixinjiafenwang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.Backend;

import static com.dalvetor.weixinjiafenwang.Wait.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePageActivityTest {

    @Test
    public void showsTheCommunityOfTheEntryOrOfTheTask() throws Exception {
        // The backend is started; no data is changed, so the seed needs no reset.
        Backend.start();
        // BaseJsOperation.enterCommunity: pref entry_id, no extras
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("entry_id", "1").commit();
        HomePageActivity entry = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        LinearLayout tasks = (LinearLayout) entry.findViewById(R.id.task_list);
        // The list fills from a reply, so it is waited for before being counted.
        until(() -> tasks.getChildCount() > 0);
        assertEquals("微商交流社群", ((TextView) entry.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, tasks.getChildCount());
        // Without task extras the single-task panel stays hidden.
        assertEquals(View.GONE, entry.findViewById(R.id.task_layout).getVisibility());

        // BaseJsOperation.IntoTaskInterface: the task is shown on top
        HomePageActivity task = Robolectric.buildActivity(HomePageActivity.class,
                new Intent().putExtra("Task_msg_id", "12").putExtra("TYPE", "task")).setup().get();
        // The task panel appears only once the task's reply has arrived.
        until(() -> task.findViewById(R.id.task_layout).getVisibility() == View.VISIBLE);
        assertEquals("新人任务：完善个人资料", ((TextView) task.findViewById(R.id.task_title)).getText().toString());
    }
}
