// Replacement for the XRefreshView library's XRefreshView (not served by any registry): a vertical layout around one content view with a pull-down refresh header and a pull-up load-more footer.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.andview.refreshview.callback.IFooterCallBack;
import com.andview.refreshview.callback.IHeaderCallBack;
import com.andview.refreshview.listener.OnBottomLoadMoreTime;

/**
 * Holds the content view declared inside it in XML. The custom header sits above it and the
 * custom footer below it, both 0 px high until pulled: the header grows while the content
 * cannot scroll further up, the footer while the content is at its bottom.
 */
public class XRefreshView extends LinearLayout {

    public interface XRefreshViewListener {
        /** A refresh started, by pull or by startRefresh. */
        void onRefresh();

        /** Same moment as onRefresh(); isPullDown tells a pull from startRefresh. */
        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);

        void onHeaderMove(double headerMovePercent, int offsetY);

        /** The finger left after a pull; direction is the total drag distance in px. */
        void onRelease(float direction);
    }

    private View header;
    private View footer;
    private IHeaderCallBack headerCallBack;
    private IFooterCallBack footerCallBack;
    private XRefreshViewListener listener;
    private OnBottomLoadMoreTime bottomLoadMoreTime;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean moveForHorizontal;
    private boolean moveHeadWhenDisablePullRefresh = true;
    private boolean moveFootWhenDisablePullLoadMore = true;
    private float dampingRatio = 1.8f;

    private boolean refreshing;
    private boolean loadingMore;
    private boolean releaseReady;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float pullStartY;
    /** 1 while the header is pulled, -1 while the footer is pulled, else 0. */
    private int pullDirection;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            getChildAt(0).setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /** Finger distance divided by this gives the header or footer height. */
    public void setDampingRatio(float ratio) {
        dampingRatio = ratio;
    }

    /** When true, mostly horizontal drags are left to the content. */
    public void setMoveForHorizontal(boolean isForHorizontalMove) {
        moveForHorizontal = isForHorizontalMove;
    }

    /** Whether the header still follows a pull while pull refresh is off (it never refreshes). */
    public void setMoveHeadWhenDisablePullRefresh(boolean moveHead) {
        moveHeadWhenDisablePullRefresh = moveHead;
    }

    /** Whether the footer still follows a pull while load more is off (it never loads). */
    public void setMoveFootWhenDisablePullLoadMore(boolean moveFoot) {
        moveFootWhenDisablePullLoadMore = moveFoot;
    }

    /** The view must implement IHeaderCallBack. */
    public void setCustomHeaderView(View headerView) {
        if (header != null) {
            removeView(header);
        }
        headerCallBack = (IHeaderCallBack) headerView;
        header = headerView;
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** The view must implement IFooterCallBack. */
    public void setCustomFooterView(View footerView) {
        if (footer != null) {
            removeView(footer);
        }
        footerCallBack = (IFooterCallBack) footerView;
        footer = footerView;
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setXRefreshViewListener(XRefreshViewListener l) {
        listener = l;
    }

    /** Asked before each load more; without it the content's own scroll position decides. */
    public void setOnBottomLoadMoreTime(OnBottomLoadMoreTime l) {
        bottomLoadMoreTime = l;
    }

    /** Opens the header and refreshes, only while pull refresh is enabled and none is running. */
    public void startRefresh() {
        if (pullRefreshEnable && !refreshing && header != null) {
            beginRefresh(false);
        }
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            headerCallBack.onStateFinish(true);
            setHeight(header, 0);
        }
    }

    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footerCallBack.onStateFinish(true);
            setHeight(footer, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            pullDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pullDirection == 0) {
            return decidePull(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pullDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pullDirection == 0 && !decidePull(ev)) {
                    return true;
                }
                int offset = Math.max(0, (int) ((ev.getY() - pullStartY) * pullDirection / dampingRatio));
                if (pullDirection > 0) {
                    moveHeader(offset);
                } else {
                    moveFooter(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullDirection != 0) {
                    release(ev.getY() - downY);
                }
                pullDirection = 0;
                return true;
            default:
                return true;
        }
    }

    private boolean decidePull(MotionEvent ev) {
        float dy = ev.getY() - downY;
        float dx = ev.getX() - downX;
        if (Math.abs(dy) < touchSlop || (moveForHorizontal && Math.abs(dx) > Math.abs(dy))) {
            return false;
        }
        if (dy > 0 && header != null && !refreshing && !canContentScroll(-1)
                && (pullRefreshEnable || moveHeadWhenDisablePullRefresh)) {
            pullDirection = 1;
        } else if (dy < 0 && footer != null && !loadingMore && !refreshing && isBottom()
                && (pullLoadEnable || moveFootWhenDisablePullLoadMore)) {
            pullDirection = -1;
        } else {
            return false;
        }
        pullStartY = ev.getY();
        releaseReady = false;
        if (pullDirection > 0 && pullRefreshEnable) {
            headerCallBack.onStateNormal();
        } else if (pullDirection < 0 && pullLoadEnable) {
            footerCallBack.onStateReady();
        }
        return true;
    }

    private boolean isBottom() {
        return bottomLoadMoreTime != null ? bottomLoadMoreTime.isBottom() : !canContentScroll(1);
    }

    /** Whether the content (the child that is neither header nor footer) can scroll that way. */
    private boolean canContentScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child.canScrollVertically(direction);
            }
        }
        return false;
    }

    private void moveHeader(int offset) {
        int full = naturalHeight(header);
        int delta = offset - header.getLayoutParams().height;
        setHeight(header, offset);
        double percent = full == 0 ? 1 : (double) offset / full;
        if (pullRefreshEnable) {
            boolean ready = offset >= full;
            if (ready != releaseReady) {
                releaseReady = ready;
                if (ready) {
                    headerCallBack.onStateReady();
                } else {
                    headerCallBack.onStateNormal();
                }
            }
            headerCallBack.onHeaderMove(percent, offset, delta);
        }
        if (listener != null) {
            listener.onHeaderMove(percent, offset);
        }
    }

    private void moveFooter(int offset) {
        setHeight(footer, offset);
        if (pullLoadEnable) {
            boolean ready = offset >= naturalHeight(footer);
            if (ready != releaseReady) {
                releaseReady = ready;
                if (ready) {
                    footerCallBack.onReleaseToLoadMore();
                } else {
                    footerCallBack.onStateReady();
                }
            }
        }
    }

    private void release(float direction) {
        if (listener != null) {
            listener.onRelease(direction);
        }
        if (pullDirection > 0) {
            if (pullRefreshEnable && releaseReady) {
                beginRefresh(true);
            } else {
                setHeight(header, 0);
            }
        } else {
            if (pullLoadEnable && releaseReady) {
                loadingMore = true;
                setHeight(footer, naturalHeight(footer));
                footerCallBack.onStateRefreshing();
                if (listener != null) {
                    listener.onLoadMore(false);
                }
            } else {
                setHeight(footer, 0);
            }
        }
    }

    private void beginRefresh(boolean isPullDown) {
        refreshing = true;
        setHeight(header, naturalHeight(header));
        headerCallBack.onStateRefreshing();
        if (listener != null) {
            listener.onRefresh();
            listener.onRefresh(isPullDown);
        }
    }

    private int naturalHeight(View v) {
        int width = getWidth();
        v.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return v.getMeasuredHeight();
    }

    private static void setHeight(View v, int height) {
        android.view.ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.height = height;
        v.setLayoutParams(lp);
    }
}
