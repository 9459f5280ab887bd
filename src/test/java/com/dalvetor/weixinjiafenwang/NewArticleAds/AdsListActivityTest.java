/*
 * Opens the ads list screen against the backend started by Backend.start(), waits for rows to
 * arrive, and checks that the first row shows the expected title and link and that the loading
 * layout is gone.
 */
package com.dalvetor.weixinjiafenwang.NewArticleAds;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetor.weixinjiafenwang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.Backend;

import static com.dalvetor.weixinjiafenwang.Wait.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsListActivityTest {

    @Test
    public void showsTheUsersAds() throws Exception {
        Backend.start();
        // setup() takes the activity through create, start and resume before the list view is
        // looked up.
        AdsListActivity a = Robolectric.buildActivity(AdsListActivity.class).setup().get();
        LinearLayout list = (LinearLayout) a.findViewById(R.id.ads_list);
        // The rows arrive asynchronously, so the main looper is advanced until one child exists;
        // if none comes within Wait.until's limit, the assertions below run on an empty list.
        until(() -> list.getChildCount() > 0);
        assertEquals(View.GONE, a.findViewById(R.id.loading_layout).getVisibility());
        assertEquals("春季新品", ((TextView) list.getChildAt(0).findViewById(R.id.ad_title)).getText().toString());
        assertEquals("https://h5.service.example/shop/", ((TextView) list.getChildAt(0).findViewById(R.id.ad_link)).getText().toString());
    }
}
