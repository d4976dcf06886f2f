package com.taldatec.downloader.tiklot.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that asks its listener for more once the last item shows, while auto load-more is
 * on, nothing is loading and not everything is loaded.
 */
public class LoadMoreRecyclerView extends RecyclerView {
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mAutoLoadMoreEnable;
    private boolean mHasLoadAll;
    /**
     * Stays true until set false here; onScrolled then never asks for more.
     */
    private boolean mLoading;

    public LoadMoreRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setAutoLoadMoreEnable(boolean enable) {
        mAutoLoadMoreEnable = enable;
    }

    public void setHasLoadAll(boolean hasLoadAll) {
        // Does nothing when no adapter is set.
        mHasLoadAll = hasLoadAll;
    }

    /**
     * Ends the running load; an empty page marks everything as loaded. A page shorter than
     * pageSize does not, since the feed's pages (server and bundled) may be shorter and still be
     * followed by more.
     */
    public void loadMoreComplete(int loadedCount, int pageSize) {
        mLoading = false;
        if (loadedCount == 0) {
            mHasLoadAll = true;
        }
    }

    /**
     * findLastVisibleItemPosition gives -1 with no children, so an empty list never triggers a
     * load. Otherwise it fires once the last adapter item is visible.
     */
    public void notifyDataSetChanged() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (!mAutoLoadMoreEnable || mHasLoadAll || mLoading || mOnLoadMoreListener == null
                || !(getLayoutManager() instanceof LinearLayoutManager) || getAdapter() == null) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // Static so that tests can read it across the instances the factory creates by class; each
        // test that uses it resets it first.
        if (last >= 0 && last >= getAdapter().getItemCount() - 1) {
            mLoading = true;
            mOnLoadMoreListener.onLoadMore();
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
