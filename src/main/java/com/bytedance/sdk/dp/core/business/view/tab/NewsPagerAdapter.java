/*
 * Supplies the news pager's pages as fragments that the FragmentProvider creates once per
 * position; they are kept in mFragments and never removed. The constructor sets exactly one of the
 * two fragment managers, and that decides whether pages are added as androidx or platform
 * fragments. instantiateItem queues adds into one pending transaction that finishUpdate commits.
 * setPrimaryItem moves the user-visible hint to the page the pager settles on. getCount and the
 * titles come from the list given to setTabs.
 */
package com.bytedance.sdk.dp.core.business.view.tab;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.bytedance.sdk.dp.proguard.base.BaseFragment;
import com.bytedance.sdk.dp.proguard.base.PresenterElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the news tabs: one screen per tab, made by the provider when the pager first needs it
 * and added to the pager through the parent's fragment manager (androidx or platform). The shown
 * page gets the user-visible hint, the others lose it.
 */
public class NewsPagerAdapter extends PagerAdapter {

    private final FragmentManager mSupportManager;
    private final android.app.FragmentManager mPlatformManager;
    private final FragmentProvider mProvider;
    private final List<NewsTabItem> mTabs = new ArrayList<>();
    /**
     * Keyed by position and filled on first need; setTabs does not touch it, so pages made for an
     * earlier list stay at their positions.
     */
    private final SparseArray<BaseFragment> mFragments = new SparseArray<>();
    /**
     * The page last passed to setPrimaryItem; null until the pager first sets one.
     */
    private BaseFragment mPrimary;
    /**
     * Pending adds from instantiateItem, opened on first need and committed in finishUpdate.
     */
    private androidx.fragment.app.FragmentTransaction mSupportTransaction;
    private android.app.FragmentTransaction mPlatformTransaction;

    public NewsPagerAdapter(Activity activity, FragmentManager manager, FragmentProvider provider) {
        mSupportManager = manager;
        mPlatformManager = null;
        mProvider = provider;
    }

    public NewsPagerAdapter(Activity activity, android.app.FragmentManager manager, FragmentProvider provider) {
        mSupportManager = null;
        mPlatformManager = manager;
        mProvider = provider;
    }

    public void setTabs(List<NewsTabItem> tabs) {
        // Copies the list, so later changes to the caller's list are not seen; null empties the
        // tabs.
        mTabs.clear();
        if (tabs != null) {
            mTabs.addAll(tabs);
        }
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        NewsPagerSlidingTab.TabInfo info = getTabInfo(position);
        return info == null ? "" : info.getTitle();
    }

    public NewsPagerSlidingTab.TabInfo getTabInfo(int position) {
        return position >= 0 && position < mTabs.size() ? mTabs.get(position).getTabInfo() : null;
    }

    public String getCategoryAt(int position) {
        NewsPagerSlidingTab.TabInfo info = getTabInfo(position);
        return info == null ? null : info.getCategory();
    }

    /**
     * The tab of the category, or -1.
     */
    public int indexOfCategory(String category) {
        for (int i = 0; i < mTabs.size(); i++) {
            // A null category never matches, so it gives -1.
            if (category != null && category.equals(mTabs.get(i).getTabInfo().getCategory())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The page made for the position so far, or null.
     */
    public BaseFragment getFragmentAt(int position) {
        return mFragments.get(position);
    }

    public int getFragmentCount() {
        return mFragments.size();
    }

    public void refresh(int position) {
        BaseFragment fragment = getFragmentAt(position);
        if (fragment instanceof PresenterElement) {
            ((PresenterElement) fragment).refresh();
        }
    }

    public void scrollToTop(int position) {
        BaseFragment fragment = getFragmentAt(position);
        if (fragment instanceof PresenterElement) {
            ((PresenterElement) fragment).scrollToTop();
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BaseFragment fragment = mFragments.get(position);
        if (fragment == null) {
            // The first argument is true when the adapter was built with an androidx manager.
            fragment = mProvider.createFragment(mSupportManager != null, position);
            mFragments.put(position, fragment);
        }
        if (mSupportManager != null) {
            androidx.fragment.app.Fragment f = fragment.getFragment();
            // Only the current primary page starts with the hint set; a page made before
            // setPrimaryItem runs gets false.
            f.setUserVisibleHint(fragment == mPrimary);
            // A page already added, such as one the pager returns to, is not added again, since
            // destroyItem never removes it.
            if (!f.isAdded()) {
                if (mSupportTransaction == null) {
                    mSupportTransaction = mSupportManager.beginTransaction();
                }
                mSupportTransaction.add(container.getId(), f);
            }
        } else {
            android.app.Fragment f = fragment.getFragment2();
            f.setUserVisibleHint(fragment == mPrimary);
            if (!f.isAdded()) {
                if (mPlatformTransaction == null) {
                    mPlatformTransaction = mPlatformManager.beginTransaction();
                }
                mPlatformTransaction.add(container.getId(), f);
            }
        }
        return fragment;
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (mSupportTransaction != null) {
            // Commits at once, so each new fragment's view exists by the time the pager next
            // matches views in isViewFromObject.
            mSupportTransaction.commitNowAllowingStateLoss();
            mSupportTransaction = null;
        }
        if (mPlatformTransaction != null) {
            mPlatformTransaction.commitAllowingStateLoss();
            mPlatformTransaction = null;
            // Runs the platform commit immediately as well, in step with the synchronous androidx
            // path.
            mPlatformManager.executePendingTransactions();
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Pages stay added: a tab's list and position survive leaving the offscreen limit.
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        BaseFragment fragment = (BaseFragment) object;
        // The pager may call this repeatedly with the same page; repeats leave the hints alone.
        if (fragment == mPrimary) {
            return;
        }
        if (mPrimary != null) {
            setVisibleHint(mPrimary, false);
        }
        mPrimary = fragment;
        setVisibleHint(fragment, true);
    }

    private static void setVisibleHint(BaseFragment fragment, boolean visible) {
        // The page's own type picks which fragment gets the hint, not which manager the adapter
        // holds.
        if (fragment.isSupportFragment()) {
            fragment.getFragment().setUserVisibleHint(visible);
        } else {
            fragment.getFragment2().setUserVisibleHint(visible);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // A page matches the child view its own fragment produced.
        return ((BaseFragment) object).getView() == view;
    }

    public interface FragmentProvider {
        /**
         * @param isPrimary true for an androidx page, false for a platform one
         */
        BaseFragment createFragment(boolean isPrimary, int position);
    }
}
