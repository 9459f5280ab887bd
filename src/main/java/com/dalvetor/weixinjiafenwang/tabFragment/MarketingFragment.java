/*
 * Adds a live entry to the web tab. After the base class builds the page, it reads the arguments
 * and, only when status is 200, shows the live block, loads its two images and makes a tap open
 * the live room page in KSYCoreWebViewActivity.
 */
package com.dalvetor.weixinjiafenwang.tabFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weixinjiafenwang.util.showImage;

/** 社区 tab 的网页; status 为 200 时(有直播)右下角显示直播入口, 点开直播间页面 */
public class MarketingFragment extends WebFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The live views are looked up in the view the base class inflates, so that layout must
        // contain them.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The arguments are held in a final local so the click listener can still read them when
        // the tap comes.
        final Bundle bundle = getArguments();
        if (bundle != null && bundle.getInt("status") == 200) {
            View live = v.findViewById(R.id.rl_live);
            live.setVisibility(View.VISIBLE);
            showImage.show(bundle.getString("background"), (ImageView) v.findViewById(R.id.iv_live_background), false, true, 0);
            showImage.show(bundle.getString("img_url"), (ImageView) v.findViewById(R.id.iv_live_img), true, true, 0);
            live.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), KSYCoreWebViewActivity.class);
                    // The room link is built at tap time from the fixed prefix plus the
                    // jump_room_mark argument.
                    intent.putExtra("posturl", "https://h5.service.example" + bundle.getString("jump_room_mark"));
                    startActivity(intent);
                }
            });
        }
        return v;
    }
}
