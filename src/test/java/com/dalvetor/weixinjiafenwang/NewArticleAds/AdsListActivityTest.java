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
        // the ad list endpoint belongs to the ads area (issue 4); until it joins, a fixed answer in its shape ("data" as
        // a JSON string). Drop this route when that endpoint is in Backend, or it would replace it for the JVM.
        Backend.route("/api/ad/models/", r -> "{\"status\":200,\"data\":\"[{\\\"title\\\":\\\"春季新品\\\","
                + "\\\"link_to\\\":\\\"https://h5.service.example/ad/3\\\",\\\"show_image\\\":\\\"\\\",\\\"advertising_id\\\":3}]\"}");
        AdsListActivity a = Robolectric.buildActivity(AdsListActivity.class).setup().get();
        LinearLayout list = (LinearLayout) a.findViewById(R.id.ads_list);
        until(() -> list.getChildCount() > 0);
        assertEquals(View.GONE, a.findViewById(R.id.loading_layout).getVisibility());
        assertEquals("春季新品", ((TextView) list.getChildAt(0).findViewById(R.id.ad_title)).getText().toString());
        assertEquals("https://h5.service.example/ad/3", ((TextView) list.getChildAt(0).findViewById(R.id.ad_link)).getText().toString());
    }
}
