/*
 * Binds the fl_container view of a NavTabFragment layout to its flContainer field, on top of the
 * base binding, and clears it on unbind.
 */
package com.mireren.gwt.view.fragment.tab;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.mireren.gwt.R;
import com.mireren.gwt.base.BaseFragment_ViewBinding;

public class NavTabFragment_ViewBinding extends BaseFragment_ViewBinding {
  private NavTabFragment target;

  public NavTabFragment_ViewBinding(NavTabFragment target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout lacks fl_container or it is not a FrameLayout.
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    NavTabFragment target = this.target;
    // A second unbind fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flContainer = null;

    super.unbind();
  }
}
