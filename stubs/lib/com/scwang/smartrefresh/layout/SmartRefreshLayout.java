// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a layout around one content view. A downward
// drag while the content cannot scroll up starts a refresh; an upward drag while it cannot scroll down starts a
// load-more. The finish calls end the running refresh / load-more and may mark that no more data follows.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * Intercept and touch handling share track, which turns a drag past the touch slop into a pull
 * when the content cannot scroll that way; the content then moves by half the drag, and a release
 * of at least 60dp starts a refresh or load-more, whose flags the finish calls clear after their
 * delay.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private final int touchSlop;
    private final int triggerDistance = DensityUtil.dp2px(60);
    private float downY;
    private int pull; // 1 pulling down, -1 pulling up, 0 none

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    /**
     * Unlike the library, which animates the header before refreshing, this stub calls the
     * listener at once.
     */
    public void autoRefresh() {
        if (refreshing || loading) return;
        refreshing = true;
        noMoreData = false;
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    public boolean isLoading() {
        return loading;
    }

    private void startLoadMore() {
        if (refreshing || loading) return;
        loading = true;
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
    }

    public void finishRefresh() {
        finishRefresh(0, true, null);
    }

    public void finishRefresh(boolean success) {
        finishRefresh(0, success, null);
    }

    public void finishRefresh(int delayed) {
        finishRefresh(delayed, true, null);
    }

    /**
     * The success argument is ignored here; the library uses it to show a failed state in the
     * header.
     */
    public void finishRefresh(int delayed, boolean success, Boolean noMore) {
        postDelayed(() -> {
            refreshing = false;
            if (noMore != null) noMoreData = noMore;
        }, delayed);
    }

    public void finishRefreshWithNoMoreData() {
        finishRefresh(0, true, true);
    }

    public void finishLoadMore() {
        finishLoadMore(0, true, false);
    }

    public void finishLoadMore(boolean success) {
        finishLoadMore(0, success, false);
    }

    public void finishLoadMore(int delayed) {
        finishLoadMore(delayed, true, false);
    }

    public void finishLoadMore(int delayed, boolean success, boolean noMore) {
        postDelayed(() -> {
            loading = false;
            noMoreData = noMore;
        }, delayed);
    }

    public void finishLoadMoreWithNoMoreData() {
        finishLoadMore(0, true, true);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    // Follows a gesture; returns whether it has become a pull.
    private boolean track(MotionEvent ev) {
        View content = content();
        if (content == null) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pull == 0 && !refreshing && !loading) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) pull = 1;
            else if (dy < -touchSlop && enableLoadMore && !noMoreData && !content.canScrollVertically(1)) pull = -1;
        }
        return pull != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!track(ev)) return ev.getActionMasked() == MotionEvent.ACTION_DOWN && content() != null;
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content().setTranslationY(pull > 0 ? Math.max(dy, 0) / 2 : Math.min(dy, 0) / 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                content().setTranslationY(0);
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) >= triggerDistance;
                int direction = pull;
                pull = 0;
                if (released && direction > 0) autoRefresh();
                else if (released && direction < 0) startLoadMore();
                break;
        }
        return true;
    }
}
