// Replacement for the XRefreshView library's IFooterCallBack (not served by any registry): what a custom load-more footer view is told.
package com.andview.refreshview.callback;

/**
 * Implemented by the View passed to XRefreshView.setCustomFooterView.
 */
public interface IFooterCallBack {

    /** Pulled up at the bottom, not yet far enough to load on release. */
    void onStateReady();

    /** Pulled far enough: releasing starts loading more. */
    void onReleaseToLoadMore();

    /** Loading more. */
    void onStateRefreshing();

    /** Loading ended; the footer is hidden next when hideFooter is true. */
    void onStateFinish(boolean hideFooter);
}
