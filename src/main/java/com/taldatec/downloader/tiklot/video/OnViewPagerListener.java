package com.taldatec.downloader.tiklot.video;

import android.view.View;

/**
 * Page events of {@link PagerSnapLayoutManager}; isSlideToUp is true when the pager moved on to
 * a later position (finger sliding up).
 */
public interface OnViewPagerListener {

    /**
     * Fired from a child detach, with the direction of the last scroll step.
     */
    void onPageRelease(View itemView, int position, boolean isSlideToUp);

    /**
     * Never repeated for the same position; the first selection reports isSlideToUp false.
     */
    void onPageSelected(View itemView, int position, boolean isSlideToUp);
}
