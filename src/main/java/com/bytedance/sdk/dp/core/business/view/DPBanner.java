/*
 * Wraps a ViewPager that fills the layout and shows one page per item of its own list. The inner
 * adapter asks the ItemFactory for each page's view. Any data change rebuilds every page, because
 * getItemPosition always reports POSITION_NONE.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged banner: one page per item, each page's view made by the item factory.
 */
public class DPBanner extends FrameLayout {

    private final ViewPager mPager;
    private final List<BannerItem> mItems = new ArrayList<>();
    private ItemFactory mItemFactory;

    public DPBanner(Context context) {
        this(context, null);
    }

    public DPBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // mAdapter is a field initializer, which runs before this constructor body, so it is
        // already set here.
        mPager.setAdapter(mAdapter);
    }

    public void setItemFactory(ItemFactory factory) {
        mItemFactory = factory;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Clearing first means only the latest listener receives page changes.
        mPager.clearOnPageChangeListeners();
        mPager.addOnPageChangeListener(listener);
    }

    /**
     * The items are copied, so later changes to the caller's list are not seen until the next
     * setDataList.
     */
    public void setDataList(List<? extends BannerItem> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        mAdapter.notifyDataSetChanged();
    }

    public int getRealCount() {
        return mItems.size();
    }

    public void setCurrentItem(int position) {
        mPager.setCurrentItem(position, false);
    }

    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Without a factory a page is an empty View, so the pager still has one page per item.
            View view = mItemFactory == null ? new View(container.getContext())
                    : mItemFactory.createItemView(container, position, mItems.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page object is the view itself.
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page is dropped and recreated on each notifyDataSetChanged, so new data always
            // gets fresh views.
            return POSITION_NONE;
        }
    };

    /**
     * One banner page's data.
     */
    public interface BannerItem<T> {
        T getFeed();
    }

    public interface ItemFactory {
        /**
         * Called for each page being created; the view it returns is added to the pager.
         */
        View createItemView(ViewGroup parent, int position, BannerItem data);
    }
}
