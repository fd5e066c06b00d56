/*
 * Binds VideoPlay's views by id and wires its click handlers, then can undo both. The constructor
 * finds each required view in the source view, stores it in the matching field of the target, and
 * for plays, video_size and close keeps the view and installs a debouncing listener that forwards
 * to onViewClicked. unbind clears the target's fields and those listeners, and a second call
 * throws.
 */
package com.tortetec.example;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cpwb.qz.R;

public class VideoPlay_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  private VideoPlay target;

  /**
   * Views that got click listeners are kept so unbind can remove those listeners.
   */
  private View mPlayView;
  private View mVideoSizeView;
  private View mCloseView;

  @UiThread
  public VideoPlay_ViewBinding(VideoPlay target) {
    // With no view given, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPlay_ViewBinding(final VideoPlay target, View source) {
    this.target = target;

    // A required lookup fails at bind time if the view is missing or has the wrong type, so the
    // activity's fields are never left null or of the wrong class.
    target.mTextureview = Utils.findRequiredViewAsType(source, R.id.video_live, "field 'mTextureview'", TextureView.class);
    target.mRunTime = Utils.findRequiredViewAsType(source, R.id.run_time, "field 'mRunTime'", TextView.class);
    target.mSeekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'mSeekbar'", SeekBar.class);
    target.mEndTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'mEndTime'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.plays, "field 'mPlay' and method 'onViewClicked'");
    target.mPlay = Utils.castView(view, R.id.plays, "field 'mPlay'", ImageView.class);
    mPlayView = view;
    // The debouncing listener passes the tapped view on, so onViewClicked tells the three buttons
    // apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_size, "field 'mVideoSize' and method 'onViewClicked'");
    target.mVideoSize = Utils.castView(view, R.id.video_size, "field 'mVideoSize'", ImageView.class);
    mVideoSizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRlLiveLayout = Utils.findRequiredViewAsType(source, R.id.rl_live_layout, "field 'mRlLiveLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.close, "field 'mClose' and method 'onViewClicked'");
    target.mClose = Utils.castView(view, R.id.close, "field 'mClose'", ImageView.class);
    mCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLinearLayout2 = Utils.findRequiredViewAsType(source, R.id.LinearLayout2, "field 'mLinearLayout2'", RelativeLayout.class);
    target.mProgressBar2 = Utils.findRequiredViewAsType(source, R.id.progressBar2, "field 'mProgressBar2'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlay target = this.target;
    // Unbinding twice throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextureview = null;
    target.mRunTime = null;
    target.mSeekbar = null;
    target.mEndTime = null;
    target.mPlay = null;
    target.mVideoSize = null;
    target.mRlLiveLayout = null;
    target.mClose = null;
    target.mLinearLayout2 = null;
    target.mProgressBar2 = null;

    // Removing the listeners drops their references to the target, so the views no longer hold the
    // activity.
    mPlayView.setOnClickListener(null);
    mPlayView = null;
    mVideoSizeView.setOnClickListener(null);
    mVideoSizeView = null;
    mCloseView.setOnClickListener(null);
    mCloseView = null;
  }
}
