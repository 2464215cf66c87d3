// Stand-in for XRecyclerView (not served by any registry): only the members this app calls.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView whose adapter is wrapped: position 0 is the pull-to-refresh header, then the added header
 * views, then the items, then (when loading more is enabled) the load-more footer. Item range notifications
 * of the wrapped adapter are passed on unchanged (callers give wrapped positions). Pulling the top down past
 * 50dp, or refresh(), calls onRefresh; coming to rest at the last row of a list longer than the screen calls
 * onLoadMore. View types from 10000 up are reserved.
 */
public class XRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH = 10000, TYPE_FOOTER = 10001, TYPE_HEADER = 10002;
    private final List<View> headers = new ArrayList<>();
    private final WrapAdapter wrap = new WrapAdapter();
    private LinearLayout refreshHeader, footer;
    private TextView refreshText, footerText;
    private int threshold;
    private Adapter inner;
    private LoadingListener listener;
    private boolean pullRefreshEnabled = true, loadingMoreEnabled = true, refreshing, loadingMore;
    private float lastY = -1;
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrap.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            wrap.notifyItemRangeChanged(start, count);
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            wrap.notifyItemRangeInserted(start, count);
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            wrap.notifyItemRangeRemoved(start, count);
        }

        @Override
        public void onItemRangeMoved(int from, int to, int count) {
            wrap.notifyItemMoved(from, to);
        }
    };

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        threshold = (int) (50 * getResources().getDisplayMetrics().density);
        refreshHeader = bar(context);
        refreshText = (TextView) refreshHeader.getChildAt(1);
        refreshText.setText("下拉刷新");
        setHeaderHeight(0);
        footer = bar(context);
        footerText = (TextView) footer.getChildAt(1);
        footer.setVisibility(GONE);
    }

    private static LinearLayout bar(Context context) {
        LinearLayout l = new LinearLayout(context);
        l.setGravity(Gravity.CENTER);
        l.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        l.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView t = new TextView(context);
        t.setPadding(20, 20, 20, 20);
        l.addView(t);
        return l;
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    /** The library offers several spinner animations; this stand-in always shows the platform's small spinner. */
    public void setRefreshProgressStyle(int style) {
    }

    /** As setRefreshProgressStyle. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) loadingMore = false;
        wrap.notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        headers.add(view);
        wrap.notifyDataSetChanged();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (inner != null) inner.unregisterAdapterDataObserver(observer);
        inner = adapter;
        if (inner != null) inner.registerAdapterDataObserver(observer);
        super.setAdapter(wrap);
    }

    /** Shows the header as refreshing and asks the listener for fresh data. */
    public void refresh() {
        if (!pullRefreshEnabled || listener == null) return;
        refreshing = true;
        refreshText.setText("正在刷新...");
        refreshHeader.getChildAt(0).setVisibility(VISIBLE);
        setHeaderHeight(threshold);
        listener.onRefresh();
    }

    /**
     * The header collapses at once here, whereas the library first shows a brief 刷新完成 (done) state
     * before collapsing it.
     */
    public void refreshComplete() {
        refreshing = false;
        refreshText.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void loadMoreComplete() {
        loadingMore = false;
        footer.setVisibility(GONE);
    }

    private void setHeaderHeight(int h) {
        refreshHeader.getLayoutParams().height = h;
        refreshHeader.getChildAt(0).setVisibility(refreshing ? VISIBLE : INVISIBLE);
        refreshHeader.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean onTop = refreshHeader.getParent() != null;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY == -1 ? 0 : e.getRawY() - lastY;
                lastY = e.getRawY();
                int h = refreshHeader.getLayoutParams().height;
                if (pullRefreshEnabled && !refreshing && onTop && (dy > 0 || h > 0)) {
                    setHeaderHeight(Math.max(0, h + (int) (dy / 2)));
                    refreshText.setText(h > threshold ? "释放立即刷新" : "下拉刷新");
                    return true;
                }
                break;
            default:
                lastY = -1;
                if (pullRefreshEnabled && !refreshing && onTop) {
                    if (refreshHeader.getLayoutParams().height > threshold) refresh();
                    else setHeaderHeight(0);
                }
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || listener == null || !loadingMoreEnabled || loadingMore || refreshing) return;
        LayoutManager lm = getLayoutManager();
        // Only a LinearLayoutManager, or a subclass such as GridLayoutManager, can trigger loading
        // more here, whereas the library also finds the last visible row of a
        // StaggeredGridLayoutManager.
        if (!(lm instanceof LinearLayoutManager)) return;
        int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        if (lm.getChildCount() > 0 && last >= lm.getItemCount() - 1 && lm.getItemCount() > lm.getChildCount()) {
            loadingMore = true;
            footerText.setText("正在加载...");
            footer.setVisibility(VISIBLE);
            listener.onLoadMore();
        }
    }

    private static class Holder extends ViewHolder {
        Holder(View v) {
            super(v);
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private int headerCount() {
            return 1 + headers.size();
        }

        private int innerCount() {
            return inner == null ? 0 : inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return headerCount() + innerCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int p) {
            if (p == 0) return TYPE_REFRESH;
            if (p < headerCount()) return TYPE_HEADER + p - 1;
            int i = p - headerCount();
            return i < innerCount() ? inner.getItemViewType(i) : TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            if (type < TYPE_REFRESH) return inner.onCreateViewHolder(parent, type);
            View v = type == TYPE_REFRESH ? refreshHeader : type == TYPE_FOOTER ? footer : headers.get(type - TYPE_HEADER);
            if (v.getLayoutParams() == null)
                v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Holder(v);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder h, int p, List<Object> payloads) {
            int i = p - headerCount();
            if (i >= 0 && i < innerCount()) inner.onBindViewHolder(h, i, payloads);
        }

        @Override
        public void onBindViewHolder(ViewHolder h, int p) {
            onBindViewHolder(h, p, new ArrayList<>());
        }
    }
}
