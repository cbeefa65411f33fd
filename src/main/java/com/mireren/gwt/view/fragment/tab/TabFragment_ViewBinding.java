/*
 * Binds the tab bar and ViewPager of a TabFragment layout to its tab and viewPager fields, on top
 * of the base binding, and clears both on unbind.
 */
package com.mireren.gwt.view.fragment.tab;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.mireren.gwt.R;
import com.mireren.gwt.base.BaseFragment_ViewBinding;
import com.mireren.gwt.widget.divTabLayout.DIVTabLayout;

public class TabFragment_ViewBinding extends BaseFragment_ViewBinding {
  private TabFragment target;

  public TabFragment_ViewBinding(TabFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if its view is missing or of another type, so the layout must hold both
    // ids.
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", DIVTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    TabFragment target = this.target;
    // Unbinding twice fails here, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab = null;
    target.viewPager = null;

    // The fields are cleared before the base binding unbinds.
    super.unbind();
  }
}
