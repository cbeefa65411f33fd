/*
 * Binds the fragment's web view and pull-to-refresh container from the inflated layout, and
 * findRequiredViewAsType throws if either id is missing or has another type; unbind nulls both
 * fields, and a second unbind throws.
 */
package com.mireren.gwt.view.fragment.base;

import android.view.View;

import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.mireren.gwt.R;
import com.mireren.gwt.base.BaseFragment_ViewBinding;
import com.mireren.gwt.widget.MyBridgeWebView;

public class BridgeWebViewFragment_ViewBinding extends BaseFragment_ViewBinding {
  private BridgeWebViewFragment target;

  public BridgeWebViewFragment_ViewBinding(BridgeWebViewFragment target, View source) {
    super(target, source);

    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", MyBridgeWebView.class);
    target.xRefreshView = Utils.findRequiredViewAsType(source, R.id.custom_view, "field 'xRefreshView'", XRefreshView.class);
  }

  @Override
  public void unbind() {
    BridgeWebViewFragment target = this.target;
    // The cleared target marks a finished unbind, which is why a repeat call fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.xRefreshView = null;

    super.unbind();
  }
}
