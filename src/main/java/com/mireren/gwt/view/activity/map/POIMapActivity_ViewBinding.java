/*
 * Binds POIMapActivity's views for ButterKnife. The constructor finds each view by id under a root
 * view and stores it in the activity's fields. On five clickable areas it also installs debounced
 * listeners that call the matching activity handlers. Those five views are also kept here, so
 * unbind can later detach their listeners. unbind nulls the activity's view fields and detaches
 * the listeners, and a second call throws.
 */
package com.mireren.gwt.view.activity.map;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.flyco.tablayout.SegmentTabLayout;
import com.mireren.gwt.R;

public class POIMapActivity_ViewBinding implements Unbinder {
  private POIMapActivity target;

  /**
   * This and the next four fields exist only so unbind can detach the click listeners installed in
   * the constructor.
   */
  private View rlLeftView;

  private View rlRightView;

  private View imgGoMapView;

  private View rlBottomView;

  private View flBottomView;

  public POIMapActivity_ViewBinding(POIMapActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public POIMapActivity_ViewBinding(final POIMapActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the type differs; the quoted
    // description names the field in that error.
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    // Looked up as a plain View first, so the same reference is both cast into the field and given
    // the listener.
    view = Utils.findRequiredView(source, R.id.rl_left, "field 'rlLeft' and method 'onRlLeftClicked'");
    target.rlLeft = Utils.castView(view, R.id.rl_left, "field 'rlLeft'", RelativeLayout.class);
    rlLeftView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so double taps do not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlLeftClicked();
      }
    });
    target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tvCenter'", TextView.class);
    target.imgCenter = Utils.findRequiredViewAsType(source, R.id.img_center, "field 'imgCenter'", ImageView.class);
    target.rlCenter = Utils.findRequiredViewAsType(source, R.id.rl_center, "field 'rlCenter'", RelativeLayout.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_right, "field 'rlRight' and method 'onRlRightClicked'");
    target.rlRight = Utils.castView(view, R.id.rl_right, "field 'rlRight'", RelativeLayout.class);
    rlRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlRightClicked();
      }
    });
    // The MapView is only bound here; its lifecycle calls are left to the activity.
    target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", MapView.class);
    // SegmentTabLayout comes from the FlycoTabLayout library and is bound like any other view.
    target.tl1 = Utils.findRequiredViewAsType(source, R.id.tl_1, "field 'tl1'", SegmentTabLayout.class);
    target.tvNameMap = Utils.findRequiredViewAsType(source, R.id.tv_name_map, "field 'tvNameMap'", TextView.class);
    target.tvDistanceMap = Utils.findRequiredViewAsType(source, R.id.tv_distance_map, "field 'tvDistanceMap'", TextView.class);
    target.tvLocationMap = Utils.findRequiredViewAsType(source, R.id.tv_location_map, "field 'tvLocationMap'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_go_map, "field 'imgGoMap' and method 'onImgGoMapClicked'");
    target.imgGoMap = Utils.castView(view, R.id.img_go_map, "field 'imgGoMap'", ImageView.class);
    imgGoMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImgGoMapClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom' and method 'onRlBottom'");
    target.rlBottom = Utils.castView(view, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    rlBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlBottom();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_bottom, "field 'flBottom' and method 'onFLBottom'");
    target.flBottom = Utils.castView(view, R.id.fl_bottom, "field 'flBottom'", FrameLayout.class);
    flBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFLBottom();
      }
    });
  }

  @Override
  public void unbind() {
    POIMapActivity target = this.target;
    // A second call finds target already null and throws, because the first call cleared
    // everything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first marks the binding as released before the activity's fields are
    // emptied.
    this.target = null;
    target.imgLeft = null;
    target.tvLeft = null;
    target.rlLeft = null;
    target.tvCenter = null;
    target.imgCenter = null;
    target.rlCenter = null;
    target.tvRight = null;
    target.imgRight = null;
    target.rlRight = null;
    target.map = null;
    target.tl1 = null;
    target.tvNameMap = null;
    target.tvDistanceMap = null;
    target.tvLocationMap = null;
    target.imgGoMap = null;
    target.rlBottom = null;
    target.flBottom = null;
    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer refer back to the activity.
    rlLeftView.setOnClickListener(null);
    rlLeftView = null;
    rlRightView.setOnClickListener(null);
    rlRightView = null;
    imgGoMapView.setOnClickListener(null);
    imgGoMapView = null;
    rlBottomView.setOnClickListener(null);
    rlBottomView = null;
    flBottomView.setOnClickListener(null);
    flBottomView = null;
  }
}
