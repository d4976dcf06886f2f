/*
 * Adapts a list of items of type T into a RecyclerView list. Unless the user is flagged VIP, a
 * native ad row is inserted after every getNativeAdInterval() items. getItemViewType,
 * getItemCount, getItemPosition and getWallpaperPosition all derive from the same interval and VIP
 * flag, so a subclass changes ad spacing only by overriding getNativeAdInterval. Subclasses supply
 * the two holder factories. Every holder binds itself by adapter position, and data lookups
 * convert that position back to a list index. The list is changed only through reset, addTop and
 * addAll, each of which refreshes the whole view.
 */
package com.taldatec.downloader.tiklot.ui.adapter;

import ad.mobo.base.view.NativeNoControllView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.taldatec.downloader.tiklot.R;
import com.taldatec.downloader.tiklot.common.AdIdsManager;
import com.taldatec.downloader.tiklot.common.NativeManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWallpaperAdapter<T> extends RecyclerView.Adapter<BaseWallpaperAdapter.ItemViewHolder> {
    protected static final int ITEM_WALLPAPER = 1;
    protected static final int ITEM_NATIVE_AD = 1003;

    /**
     * When true no ad rows are produced; it is read in every count, type and position calculation.
     */
    private boolean isVipUser;
    private List<T> mWallpaperList;
    private OnItemClickListener<T> mOnItemClickListener;
    private AdIdsManager.AdId mAdId;

    public BaseWallpaperAdapter(boolean isVipUser, AdIdsManager.AdId adId) {
        this.isVipUser = isVipUser;
        mWallpaperList = new ArrayList<>();
        mAdId = adId;
    }

    /**
     * Ads are off with this constructor, and the given list is kept as the backing list rather
     * than copied, so later reset or add calls change the caller's list too.
     */
    public BaseWallpaperAdapter(List<T> wallpaperList) {
        this.isVipUser = true;
        mAdId = AdIdsManager.nativeHome;
        mWallpaperList = wallpaperList;
    }

    /**
     * Writes the same field as setVipUser and calls no notify method itself.
     */
    public void setAdInVisible(boolean isVip) {
        this.isVipUser = isVip;
    }

    public boolean isAdInVisible() {
        return isVipUser;
    }

    @Override
    public int getItemViewType(int position) {
        int nativeAdInterval = getNativeAdInterval();
        // With the default interval 9 the divisor is 10, so positions 9, 19, 29 and so on are ads,
        // each following nine items.
        if (!isVipUser && (position + 1) % (nativeAdInterval + 1) == 0) {
            return ITEM_NATIVE_AD;
        }
        return ITEM_WALLPAPER;
    }

    public boolean isNativeAdView(int position) {
        return ITEM_NATIVE_AD == getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        int size = mWallpaperList.size();
        if (isVipUser || size <= 0) {
            return size;
        }

        // One ad per full group of interval items: 18 items with interval 9 give 18 + 2 = 20 rows,
        // and the last ad sits at position 19 after the final item.
        return size + size / getNativeAdInterval();
    }

    @CallSuper
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only grid layouts are adjusted; an ad takes the whole row while each item takes one
        // span.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (getItemViewType(position) == ITEM_NATIVE_AD) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than ITEM_WALLPAPER, not only ITEM_NATIVE_AD, goes to the ad factory.
        if (viewType != ITEM_WALLPAPER) {
            return onCreateNativeAdViewHolder(parent, viewType);
        } else {
            return onCreateItemViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bindViewHolder(position);
    }

    public void setVipUser(boolean vipUser) {
        isVipUser = vipUser;
    }

    public boolean isVipUser() {
        return isVipUser;
    }

    /**
     * A null list is ignored; otherwise the contents are replaced in place, so the backing list
     * object stays the same.
     */
    public void reset(List<T> wallpaperList) {
        if (wallpaperList != null) {
            mWallpaperList.clear();
            mWallpaperList.addAll(wallpaperList);
            notifyDataSetChanged();
        }
    }

    public void addTop(List<T> wallpaperList) {
        if (wallpaperList != null) {
            // Inserting at the front shifts every existing index, hence the full refresh.
            mWallpaperList.addAll(0, wallpaperList);
            notifyDataSetChanged();
        }
    }

    public void addAll(List<T> wallpaperList) {
        // Notifies only when addAll reports a change, so an empty input triggers nothing.
        if (wallpaperList != null && mWallpaperList.addAll(wallpaperList)) {
            notifyDataSetChanged();
        }
    }

    public List<T> getItemList() {
        return mWallpaperList;
    }


    public int getItemPosition(int wallpaperPosition) {
        if (isVipUser) {
            return wallpaperPosition;
        }

        // Inverse of getWallpaperPosition: item index 9 with interval 9 maps to row 9 + 1 = 10,
        // just past the ad at row 9.
        return wallpaperPosition + wallpaperPosition / getNativeAdInterval();
    }

    public int getWallpaperPosition(int itemPosition) {
        if (isVipUser) {
            return itemPosition;
        }

        // Subtracts the ads before this row: row 10 with interval 9 gives 10 - 10/10 = 9, and ad
        // row 9 gives 9 - 0 = 9, the index of the item after it.
        return itemPosition - itemPosition / (getNativeAdInterval() + 1);
    }

    public T getDataByItemPosition(int position) {
        // Throws from List.get when the row maps past the end of the list, unlike
        // getWallpaperItem.
        return mWallpaperList.get(getWallpaperPosition(position));
    }

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract ItemViewHolder onCreateNativeAdViewHolder(ViewGroup parent, int viewType);

    public abstract static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bindViewHolder(int position);
    }

    public class NativeAdViewHolder extends ItemViewHolder {
        private NativeNoControllView mContainer;

        public NativeAdViewHolder(View itemView) {
            super(itemView);
            // The item view must contain the container id; the ad layout is set up once per holder
            // here.
            mContainer = itemView.findViewById(R.id.layout_native_ad_container);
            mContainer.inflateLayout(R.layout.layout_native_ad_setting, NativeManager.buildIdsHolder());
        }

        @Override
        void bindViewHolder(int position) {
            if (mContainer != null) {
                // The view's context is cast to Activity, so these holders must be inflated with
                // an Activity context; a new request is made every time the row is bound.
                AdIdsManager.requestAds((Activity) itemView.getContext(), mContainer, mAdId);
            }
        }
    }

    public T getWallpaperItem(int itemPosition) {
        try {
            // With 18 items and interval 9, row 19 maps to index 19 - 1 = 18, which is out of
            // range, and the caught exception turns that trailing ad row into null.
            return mWallpaperList.get(getWallpaperPosition(itemPosition));
        } catch (Exception e) {
            // 最后一个原生广告位
            return null;
        }
    }

    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            // The view's tag must be the Integer row position set by a holder; the item passed on
            // is null for a trailing ad row.
            int tag = (int) view.getTag();
            mOnItemClickListener.onItemClick(tag, getWallpaperPosition(tag), getWallpaperItem(tag));
        }
    }




    public void onInflateNativeAdView(View view, UnifiedNativeAd unifiedNativeAd) {
        // Inflates the ad into the container found inside the given view; VideoPagerAdapter
        // overrides this with a full-page layout.
        ViewGroup container = view.findViewById(R.id.layout_native_ad_container);
        NativeManager.inflateNativeAdView(view.getContext(), container, R.layout.layout_native_ad_setting, unifiedNativeAd);
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    protected int getNativeAdInterval() {
        // Number of items between ads; every position mapping divides by this, so an override must
        // return a positive value.
        return 9;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int itemPosition, int wallpaperPosition, T data);
    }
}
