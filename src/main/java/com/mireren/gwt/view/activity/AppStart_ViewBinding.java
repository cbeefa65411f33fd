/*
 * Butter Knife binding that fills AppStart's status-bar and start-image fields from a source view,
 * failing if either view is missing. unbind nulls both fields again.
 */
package com.mireren.gwt.view.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mireren.gwt.R;

public class AppStart_ViewBinding implements Unbinder {
  private AppStart target;

  public AppStart_ViewBinding(AppStart target) {
    // With no source given, the activity's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public AppStart_ViewBinding(AppStart target, View source) {
    this.target = target;

    target.statusBar = Utils.findRequiredView(source, R.id.view_status_bar, "field 'statusBar'");
    target.imgStart = Utils.findRequiredViewAsType(source, R.id.img_start, "field 'imgStart'", ImageView.class);
  }

  @Override
  public void unbind() {
    AppStart target = this.target;
    // Bindings can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBar = null;
    target.imgStart = null;
  }
}
