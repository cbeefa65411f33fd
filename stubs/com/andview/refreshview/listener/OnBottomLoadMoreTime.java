// Replacement for the XRefreshView library's OnBottomLoadMoreTime (not served by any registry): tells whether the content is at its bottom.
package com.andview.refreshview.listener;

public interface OnBottomLoadMoreTime {

    /** True when the content is scrolled to its end, so load more may start. */
    boolean isBottom();
}
