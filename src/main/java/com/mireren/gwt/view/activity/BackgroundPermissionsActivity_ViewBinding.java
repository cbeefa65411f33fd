/*
 * Butter Knife binding that looks up BackgroundPermissionsActivity's content container,
 * back-button area, back icon and title views in a source view. Each lookup is cast-checked and
 * fails with the named field when a view is absent. unbind clears the four fields so the activity
 * no longer holds the views.
 */
package com.mireren.gwt.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mireren.gwt.R;

public class BackgroundPermissionsActivity_ViewBinding implements Unbinder {
  private BackgroundPermissionsActivity target;

  public BackgroundPermissionsActivity_ViewBinding(BackgroundPermissionsActivity target) {
    // Without an explicit source view, lookups run against the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * All four views are required, so binding fails at once if the layout lacks one.
   */
  public BackgroundPermissionsActivity_ViewBinding(BackgroundPermissionsActivity target, View source) {
    this.target = target;

    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.rlLeft = Utils.findRequiredViewAsType(source, R.id.rl_left, "field 'rlLeft'", RelativeLayout.class);
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
    target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tvCenter'", TextView.class);
  }

  @Override
  public void unbind() {
    BackgroundPermissionsActivity target = this.target;
    // The target is cleared first, so a second unbind throws rather than running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContent = null;
    target.rlLeft = null;
    target.imgLeft = null;
    target.tvCenter = null;
  }
}
