/*
 * Binds TopicDetailActivity's view fields to views found under the source view and sends clicks on
 * five views to the activity's onClick: send, input, send gift, back and share. Each lookup passes
 * a description naming the field or method, which Utils uses in its error when a required view is
 * missing or has the wrong class. The clicked views are kept in fields so that unbind can detach
 * their listeners. unbind then clears the activity's fields and the stored target, and a second
 * call throws.
 */
package com.dalvetor.weixinjiafenwang.tabFragment.topic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.demievil.library.RefreshLayout;
import com.dalvetor.weixinjiafenwang.R;

/**
 * The generic parameter lets the same binding serve any subclass of the activity.
 */
public class TopicDetailActivity_ViewBinding<T extends TopicDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Each clicked view is held here only so unbind can remove its listener. For back and share
   * these are the only references, since the activity has no field for them.
   */
  private View view2131559056;

  private View view2131559458;

  private View view2131559459;

  private View view2131558883;

  private View view2131559414;

  @UiThread
  public TopicDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", RefreshLayout.class);
    target.topicLayout = Utils.findRequiredViewAsType(source, R.id.topic_layout, "field 'topicLayout'", ListView.class);
    // The send button is both a field and a click source: it is found once, cast for the field,
    // then given a listener.
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'btn_send' and method 'onClick'");
    target.btn_send = Utils.castView(view, R.id.btn_send, "field 'btn_send'", ImageView.class);
    view2131559056 = view;
    // DebouncingOnClickListener ignores clicks that come too quickly after one another. Every
    // listener forwards the clicked view, so onClick must tell the buttons apart by their ids.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_recording = Utils.findRequiredViewAsType(source, R.id.ll_recording, "field 'll_recording'", LinearLayout.class);
    target.no_use_edit = Utils.findRequiredViewAsType(source, R.id.no_use_edit, "field 'no_use_edit'", EditText.class);
    target.recording_time = Utils.findRequiredViewAsType(source, R.id.tv_recording_time, "field 'recording_time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.input, "field 'input' and method 'onClick'");
    target.input = Utils.castView(view, R.id.input, "field 'input'", ImageView.class);
    view2131559458 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.voice_img = Utils.findRequiredViewAsType(source, R.id.voice_img, "field 'voice_img'", ImageView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    target.btnVoice = Utils.findRequiredViewAsType(source, R.id.btn_voice, "field 'btnVoice'", RelativeLayout.class);
    target.animation_view = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animation_view'", ImageView.class);
    target.loading_layout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loading_layout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.send_gift, "field 'send_gift' and method 'onClick'");
    target.send_gift = Utils.castView(view, R.id.send_gift, "field 'send_gift'", ImageView.class);
    view2131559459 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.animation_point = Utils.findRequiredViewAsType(source, R.id.animation_point, "field 'animation_point'", ImageView.class);
    // Back and share bind only a click handler and no activity field.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    view2131558883 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_btn, "method 'onClick'");
    view2131559414 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target also serves as the bound flag: it becomes null at the end of the first unbind, so a
    // second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing these fields drops the activity's references to the bound views.
    target.swipeRefreshLayout = null;
    target.topicLayout = null;
    target.btn_send = null;
    target.ll_recording = null;
    target.no_use_edit = null;
    target.recording_time = null;
    target.input = null;
    target.voice_img = null;
    target.editText = null;
    target.btnVoice = null;
    target.animation_view = null;
    target.loading_layout = null;
    target.send_gift = null;
    target.animation_point = null;

    // Each listener is removed before its reference is dropped, so the view can no longer call
    // back into the activity.
    view2131559056.setOnClickListener(null);
    view2131559056 = null;
    view2131559458.setOnClickListener(null);
    view2131559458 = null;
    view2131559459.setOnClickListener(null);
    view2131559459 = null;
    view2131558883.setOnClickListener(null);
    view2131558883 = null;
    view2131559414.setOnClickListener(null);
    view2131559414 = null;

    this.target = null;
  }
}
