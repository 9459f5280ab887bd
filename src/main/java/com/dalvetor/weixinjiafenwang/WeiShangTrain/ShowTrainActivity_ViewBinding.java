/*
 * Connects a ShowTrainActivity instance to its layout through ButterKnife. The constructor looks
 * up each required view in the source view, casts it and stores it in the matching field of the
 * target. For seven of these views it also installs a debounced click listener that forwards to
 * target.onclick. Each clicked view is kept in its own private field so that unbind can detach the
 * listener later. unbind clears every target field, removes the listeners and drops the target,
 * and a second call throws IllegalStateException.
 */
package com.dalvetor.weixinjiafenwang.WeiShangTrain;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.demievil.library.RefreshLayout;
import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.ui.CircleImageView;

public class ShowTrainActivity_ViewBinding<T extends ShowTrainActivity> implements Unbinder {
  /**
   * Activity whose fields are filled in. It is set in the constructor and nulled at the end of
   * unbind, where its null value also marks the bindings as already cleared.
   */
  protected T target;

  /**
   * Keeps the view that received a click listener so unbind can remove it; each of the other view
   * fields below does the same for its own view.
   */
  private View view2131559422;

  private View view2131559435;

  private View view2131559418;

  private View view2131559426;

  private View view2131559414;

  private View view2131559415;

  private View view2131558883;

  @UiThread
  public ShowTrainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.no_use_edit = Utils.findRequiredViewAsType(source, R.id.no_use_edit, "field 'no_use_edit'", EditText.class);
    // For a view that is both a field and a click target, the raw view is found first so the same
    // instance can be cast into the field and also kept for the listener.
    view = Utils.findRequiredView(source, R.id.user_head_img, "field 'user_head_img' and method 'onclick'");
    target.user_head_img = Utils.castView(view, R.id.user_head_img, "field 'user_head_img'", CircleImageView.class);
    view2131559422 = view;
    // DebouncingOnClickListener lets one click through and drops further clicks until its reset
    // runs on the main thread, so a rapid double tap reaches onclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All seven listeners call the same onclick, which must tell the buttons apart by the view
        // it receives.
        target.onclick(p0);
      }
    });
    target.user_name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'user_name'", TextView.class);
    target.student_num = Utils.findRequiredViewAsType(source, R.id.student_num, "field 'student_num'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", RefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.ask, "field 'ask' and method 'onclick'");
    target.ask = Utils.castView(view, R.id.ask, "field 'ask'", Button.class);
    view2131559435 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.current_time = Utils.findRequiredViewAsType(source, R.id.current_time, "field 'current_time'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.user_image = Utils.findRequiredViewAsType(source, R.id.user_image, "field 'user_image'", FullRoundAngleImageView.class);
    target.textLayout = Utils.findRequiredViewAsType(source, R.id.text_layout, "field 'textLayout'", RelativeLayout.class);
    target.like = Utils.findRequiredViewAsType(source, R.id.like, "field 'like'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.like_layout, "field 'like_layout' and method 'onclick'");
    target.like_layout = Utils.castView(view, R.id.like_layout, "field 'like_layout'", RelativeLayout.class);
    view2131559418 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.like_layout2 = Utils.findRequiredViewAsType(source, R.id.like_layout2, "field 'like_layout2'", RelativeLayout.class);
    target.like_number = Utils.findRequiredViewAsType(source, R.id.like_number, "field 'like_number'", TextView.class);
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'edit'", EditText.class);
    target.radio_layout = Utils.findRequiredViewAsType(source, R.id.radio_layout, "field 'radio_layout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.play, "field 'play' and method 'onclick'");
    target.play = Utils.castView(view, R.id.play, "field 'play'", ImageView.class);
    view2131559426 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.share_btn, "field 'share_btn' and method 'onclick'");
    target.share_btn = Utils.castView(view, R.id.share_btn, "field 'share_btn'", ImageView.class);
    view2131559414 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_btn, "field 'check_btn' and method 'onclick'");
    target.check_btn = Utils.castView(view, R.id.check_btn, "field 'check_btn'", ImageView.class);
    view2131559415 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rlTitle, "field 'rlTitle'", RelativeLayout.class);
    target.loading_layout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loading_layout'", RelativeLayout.class);
    // btn_back only gets a click handler and no target field, so unbind clears just its listener.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onclick'");
    view2131558883 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  /**
   * Subclasses that override unbind must call this version. The target fields are nulled first,
   * then the listeners are removed from the saved views, and target is cleared last so the null
   * check at the top catches a repeated call.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.no_use_edit = null;
    target.user_head_img = null;
    target.user_name = null;
    target.student_num = null;
    target.swipeRefreshLayout = null;
    target.ask = null;
    target.current_time = null;
    target.tvTitle = null;
    target.user_image = null;
    target.textLayout = null;
    target.like = null;
    target.like_layout = null;
    target.like_layout2 = null;
    target.like_number = null;
    target.edit = null;
    target.radio_layout = null;
    target.play = null;
    target.linearLayout = null;
    target.share_btn = null;
    target.check_btn = null;
    target.rlTitle = null;
    target.loading_layout = null;

    // Removing the listeners drops the anonymous classes that capture target, so a view that
    // outlives the activity no longer keeps it reachable through them.
    view2131559422.setOnClickListener(null);
    view2131559422 = null;
    view2131559435.setOnClickListener(null);
    view2131559435 = null;
    view2131559418.setOnClickListener(null);
    view2131559418 = null;
    view2131559426.setOnClickListener(null);
    view2131559426 = null;
    view2131559414.setOnClickListener(null);
    view2131559414 = null;
    view2131559415.setOnClickListener(null);
    view2131559415 = null;
    view2131558883.setOnClickListener(null);
    view2131558883 = null;

    this.target = null;
  }
}
