/*
 * A PopupWindow that inflates a video layout, spans the screen's width and is as tall as its
 * content. Its child views are public fields, so the code that opens the popup can fill and toggle
 * them directly. The loading indicator starts out visible. Clicks on the play area and the store
 * button are routed to this class's onClick.
 */
package com.dalvetor.weixinjiafenwang.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.WecatAddFans.SearchLoading.AVLoadingIndicatorView;

public class IndividualizationVideo_Windows extends PopupWindow implements View.OnClickListener {
    public RelativeLayout rl_plays;
    public LinearLayout video;
    public AVLoadingIndicatorView loading;
    public ImageView iv_individeo;
    public Button btn_store;

    public IndividualizationVideo_Windows(Context context) {
        super(context);
        // Inflated with no parent; the popup shows it across the screen's width, as tall as it is.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_individualization_video, null);
        setContentView(view);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);

        loading = (AVLoadingIndicatorView) view.findViewById(R.id.loadings);
        video = (LinearLayout) view.findViewById(R.id.ll_video);
        rl_plays = (RelativeLayout) view.findViewById(R.id.rl_plays);
        iv_individeo = (ImageView) view.findViewById(R.id.iv_individeo);
        btn_store = (Button) view.findViewById(R.id.btn_store);


        // The indicator is visible from construction until code outside this class changes it.
        loading.setVisibility(View.VISIBLE);
        rl_plays.setOnClickListener(this);
        btn_store.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view to tell the play area from the store button.
        switch (v.getId()) {
            case R.id.rl_plays:
                break;
            case R.id.btn_store:
                break;
        }
    }
}
