package com.taldatec.downloader.tiklot.video;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that snaps one page at a time and tells its listener which page is
 * selected (also the first one after the first layout) and which page leaves the screen.
 */
public class PagerSnapLayoutManager extends LinearLayoutManager {
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener mOnViewPagerListener;
    private RecyclerView mRecyclerView;
    private int mCurrentPosition = RecyclerView.NO_POSITION;
    private boolean mInitDone;
    /**
     * Last scroll step; positive when moving to later positions.
     */
    private int mDrift;

    public PagerSnapLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        mOnViewPagerListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // A repeat attach to the same RecyclerView returns early, so the snap helper and the child
        // listener are not added twice (which would double every onPageRelease).
        if (mRecyclerView == view) {
            return;
        }
        mRecyclerView = view;
        mSnapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                if (mOnViewPagerListener != null) {
                    // Direction comes from the last scroll step; a step of zero counts as sliding
                    // up.
                    mOnViewPagerListener.onPageRelease(view, getPosition(view), mDrift >= 0);
                }
            }
        });
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // The first page is selected once it is laid out; posted so the listener does not run
        // inside the layout pass.
        if (!mInitDone && getChildCount() > 0 && mRecyclerView != null) {
            mInitDone = true;
            // Selection is checked only once scrolling has settled; pages passed over during a
            // fling are never reported as selected.
            mRecyclerView.post(this::dispatchPageSelected);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // Null when no child is laid out; nothing is reported and mCurrentPosition is kept.
            dispatchPageSelected();
        }
    }

    /**
     * Tells the listener when the snapped page differs from the last selected one.
     */
    private void dispatchPageSelected() {
        // The first selection (from NO_POSITION) is never up; afterwards only a later position
        // counts, for example 2 to 3 is true and 3 to 2 is false.
        View view = mSnapHelper.findSnapView(this);
        if (view == null) {
            return;
        }
        int position = getPosition(view);
        if (position != mCurrentPosition) {
            // Stored before the scroll runs, because children recycled during this call detach
            // while it is running and read mDrift.
            boolean isSlideToUp = mCurrentPosition != RecyclerView.NO_POSITION && position > mCurrentPosition;
            mCurrentPosition = position;
            if (mOnViewPagerListener != null) {
                mOnViewPagerListener.onPageSelected(view, position, isSlideToUp);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Stored before scrolling for the same reason as the vertical case.
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The stroke is centred on the oval's edge, so the oval is inset by half a stroke on each
        // side. For 100x80 px at density 2: stroke 8, size 72, left 14, top 4.
        mDrift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
}
