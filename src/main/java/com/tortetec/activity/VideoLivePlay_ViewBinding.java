/*
 * Binds VideoLivePlay's annotated view fields by looking each id up in a source view, and sends
 * clicks on the plays and video_size views to onViewClicked. The one-argument constructor searches
 * the window's decor view, so it must run after setContentView, as in onCreate. Each required
 * lookup throws if the id is missing or the view has the wrong type. unbind clears every bound
 * field and both click listeners, and a second call throws.
 */
package com.tortetec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cpwb.qz.R;

public class VideoLivePlay_ViewBinding implements Unbinder {
  private VideoLivePlay target;

  /**
   * Holds the plays view so unbind can detach its click listener.
   */
  private View view2131230967;

  /**
   * Holds the video_size view so unbind can detach its click listener.
   */
  private View view2131231145;

  @UiThread
  public VideoLivePlay_ViewBinding(VideoLivePlay target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoLivePlay_ViewBinding(final VideoLivePlay target, View source) {
    this.target = target;

    View view;
    target.mRunTime = Utils.findRequiredViewAsType(source, R.id.run_time, "field 'mRunTime'", TextView.class);
    target.mSeekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'mSeekbar'", SeekBar.class);
    target.mEndTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'mEndTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.plays, "field 'mPlays' and method 'onViewClicked'");
    target.mPlays = Utils.castView(view, R.id.plays, "field 'mPlays'", ImageView.class);
    view2131230967 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap does not toggle playback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mRlLiveLayout = Utils.findRequiredViewAsType(source, R.id.rl_live_layout, "field 'mRlLiveLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.video_size, "field 'mVideoSize' and method 'onViewClicked'");
    target.mVideoSize = Utils.castView(view, R.id.video_size, "field 'mVideoSize'", ImageView.class);
    view2131231145 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoLivePlay target = this.target;
    // Fails on a second unbind, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRunTime = null;
    target.mSeekbar = null;
    target.mEndTime = null;
    target.mPlays = null;
    target.mRlLiveLayout = null;
    target.mVideoSize = null;

    // Removing the listeners stops them from holding a reference to the activity through
    // onViewClicked.
    view2131230967.setOnClickListener(null);
    view2131230967 = null;
    view2131231145.setOnClickListener(null);
    view2131231145 = null;
  }
}
