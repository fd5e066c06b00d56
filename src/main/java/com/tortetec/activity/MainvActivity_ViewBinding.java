/*
 * Binds and clears MainvActivity's Wi-Fi icon field. The constructors look the view up in the
 * given root, which is the window's decor view by default, and fail if it is absent. unbind clears
 * the field and throws on a second call.
 */
package com.tortetec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cpwb.qz.R;

public class MainvActivity_ViewBinding implements Unbinder {
  private MainvActivity target;

  @UiThread
  public MainvActivity_ViewBinding(MainvActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainvActivity_ViewBinding(MainvActivity target, View source) {
    this.target = target;

    target.mWifi = Utils.findRequiredViewAsType(source, R.id.wifi, "field 'mWifi'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainvActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWifi = null;
  }
}
