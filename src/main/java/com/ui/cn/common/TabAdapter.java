/*
 * Draws a horizontal row of text tabs that mirrors a ViewPager's current page. The pager is the
 * only record of selection: onBindViewHolder reads getCurrentItem, and a page change redraws every
 * tab, scrolls the row and reports onChecked. A tap on another tab only moves the pager, while
 * taps on the current tab go to onSelected or, when two of them pair up within the window,
 * onDoubleClick.
 */
package com.ui.cn.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SizeUtils;
import com.ui.cn.R;

import java.util.List;

/**
 * 与 ViewPager 联动的标签栏：点击其他标签切换页面，点击当前标签回调 onSelected，双击回调 onDoubleClick
 */
public class TabAdapter extends RecyclerView.Adapter<TabAdapter.ViewHolder> {

    /**
     * Window, in milliseconds of uptime, within which two taps on one tab count as a double click.
     */
    private static final long DOUBLE_CLICK_TIME = 500;
    private static final int SELECTED_COLOR = Color.parseColor("#303133");
    private static final int NORMAL_COLOR = Color.parseColor("#909399");

    private final Context context;
    private final ViewPager viewPager;
    private final List<TabItem> items;
    private Listener listener;

    /**
     * -1 means there is no earlier tap to pair with.
     */
    private int lastClickPosition = -1;
    private long lastClickTime;

    public TabAdapter(Context context, RecyclerView recyclerView, ViewPager viewPager, List<TabItem> items) {
        this.context = context;
        this.viewPager = viewPager;
        this.items = items;
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every tab is rebound because both the old and the new selected tab change style.
                notifyDataSetChanged();
                recyclerView.smoothScrollToPosition(position);
                if (listener != null) {
                    // Fires for swipes as well as tab taps, since both change the pager page.
                    listener.onChecked(position);
                }
            }
        });
    }

    public List<TabItem> getItems() {
        return items;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(SizeUtils.dp2px(10), 0, SizeUtils.dp2px(10), 0);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewHolder holder = new ViewHolder(textView);
        // The position is read at tap time, because the holder may have been rebound to another
        // tab.
        textView.setOnClickListener(v -> onTabClick(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TabItem item = items.get(position);
        // Selected tabs get 20sp bold text in SELECTED_COLOR, the others 16sp normal text in
        // NORMAL_COLOR.
        boolean selected = position == viewPager.getCurrentItem();
        TextView textView = (TextView) holder.itemView;
        textView.setText(item.getTitle());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 20 : 16);
        textView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        textView.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
        // The arrow sits at the right end of the text, and only for items with isHasMore.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.isHasMore() ? R.drawable.arrow_down : 0, 0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void onTabClick(int position) {
        // NO_POSITION means the holder no longer has a place in the adapter, so the tap is
        // dropped.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        boolean doubleClick = position == lastClickPosition && now - lastClickTime < DOUBLE_CLICK_TIME;
        // Resetting after a double click stops a third quick tap from pairing again: taps at 0,
        // 300 and 450 ms on the current tab give onSelected, onDoubleClick, then onSelected.
        lastClickPosition = doubleClick ? -1 : position;
        lastClickTime = now;
        // A quick second tap on a tab that was just switched to finds it already current, so that
        // tap fires onDoubleClick.
        if (position != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(position);
        } else if (listener != null) {
            if (doubleClick) {
                listener.onDoubleClick(position);
            } else {
                listener.onSelected(position);
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(TextView itemView) {
            super(itemView);
        }
    }

    public static class TabItem {
        private String title;
        private final boolean isHasMore;

        public TabItem(String title, boolean isHasMore) {
            this.title = title;
            this.isHasMore = isHasMore;
        }

        public String getTitle() {
            return title;
        }

        /**
         * A changed title shows only after the adapter is notified.
         */
        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isHasMore() {
            return isHasMore;
        }
    }

    public interface Listener {
        /**
         * 点击当前选中的标签
         */
        void onSelected(int position);

        /**
         * 切换到该标签
         */
        void onChecked(int position);

        void onDoubleClick(int position);
    }
}
