/*
 * ButterKnife binding for AlbumActivity. The constructor finds the required wifi_close TextView in
 * the given view, defaulting to the window's decor view, and stores it in mWifiClose. unbind
 * clears that field and the target, so calling unbind a second time throws IllegalStateException.
 */
package com.tortetec.example;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cpwb.qz.R;

public class AlbumActivity_ViewBinding implements Unbinder {
  private AlbumActivity target;

  @UiThread
  public AlbumActivity_ViewBinding(AlbumActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlbumActivity_ViewBinding(AlbumActivity target, View source) {
    this.target = target;

    target.mWifiClose = Utils.findRequiredViewAsType(source, R.id.wifi_close, "field 'mWifiClose'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWifiClose = null;
  }
}
