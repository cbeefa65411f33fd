/*
 * Fills the bar view fields of a BaseFragment from a view tree, and later clears them. The
 * constructor looks up each id under source and checks its type; unbind sets every field back to
 * null and drops the target, and a second unbind throws IllegalStateException.
 */
package com.mireren.gwt.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SegmentTabLayout;
import com.mireren.gwt.R;

public class BaseFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; null means the bindings are cleared.
   */
  private BaseFragment target;

  public BaseFragment_ViewBinding(BaseFragment target, View source) {
    this.target = target;

    // Each lookup is required: if an id is missing or its view has another type, an exception is
    // raised that names the field, so the layout must hold all twelve ids. statusBar is taken as a
    // plain View, so no type is checked for it.
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    target.rlLeft = Utils.findRequiredViewAsType(source, R.id.rl_left, "field 'rlLeft'", RelativeLayout.class);
    target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tvCenter'", TextView.class);
    target.imgCenter = Utils.findRequiredViewAsType(source, R.id.img_center, "field 'imgCenter'", ImageView.class);
    target.segTab = Utils.findRequiredViewAsType(source, R.id.tl_1, "field 'segTab'", SegmentTabLayout.class);
    target.rlCenter = Utils.findRequiredViewAsType(source, R.id.rl_center, "field 'rlCenter'", RelativeLayout.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", ImageView.class);
    target.rlRight = Utils.findRequiredViewAsType(source, R.id.rl_right, "field 'rlRight'", RelativeLayout.class);
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", Toolbar.class);
    target.statusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
  }

  @Override
  public void unbind() {
    // Copying target to a local and clearing the field first lets only the first call go ahead;
    // every later call hits the exception.
    BaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment holds no reference to the old views, so its bar methods see null
    // fields until the next bind.
    target.imgLeft = null;
    target.tvLeft = null;
    target.rlLeft = null;
    target.tvCenter = null;
    target.imgCenter = null;
    target.segTab = null;
    target.rlCenter = null;
    target.tvRight = null;
    target.imgRight = null;
    target.rlRight = null;
    target.actionbar = null;
    target.statusBar = null;
  }
}
