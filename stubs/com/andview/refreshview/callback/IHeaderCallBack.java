// Replacement for the XRefreshView library's IHeaderCallBack (not served by any registry): what a custom pull-refresh header view is told.
package com.andview.refreshview.callback;

/**
 * Implemented by the View passed to XRefreshView.setCustomHeaderView.
 */
public interface IHeaderCallBack {

    /** Pulled, not yet far enough to refresh on release. */
    void onStateNormal();

    /** Pulled far enough: releasing starts the refresh. */
    void onStateReady();

    /** Refreshing. */
    void onStateRefreshing();

    /** The refresh ended. */
    void onStateFinish(boolean success);

    /**
     * The header moved: percent of its full height shown, its current offset, and this step.
     */
    void onHeaderMove(double headerMovePercent, int offsetY, int deltaY);
}
