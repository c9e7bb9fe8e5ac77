/*
 * Draws a horizontally scrollable row of title views, one per page of a ViewPager's adapter. It
 * adds an optional bottom divider and an indicator line under the selected title. setViewPager
 * hooks mPageListener into the pager and builds the row. Page scroll callbacks update mSelected
 * and mOffset, which onDraw uses to place the indicator; page selection restyles the titles and
 * scrolls the chosen one towards the middle. All three pager callbacks are passed on to the
 * listener from setOnPageChangeListener. Colour, text size and indicator setters restyle or
 * redraw, so they also apply to titles already built.
 */
package com.bytedance.sdk.dp.core.business.view.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * The strip of channel titles above the news pager: a tap selects the page, the selected title
 * takes the selected colour and an indicator line sits under it.
 */
public class NewsPagerSlidingTab extends HorizontalScrollView {

    /**
     * The scroll view's only child; it holds one TextView per page in page order, so child index
     * equals page position.
     */
    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mIndicatorRect = new RectF();
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegateListener;
    private int mTextColorNormal = Color.GRAY;
    private int mTextColorSelected = Color.BLACK;
    private int mIndicatorWidth;
    private int mIndicatorHeight = ScreenUtils.dp2px(3.0F);
    private int mTextSize;
    private boolean mRoundCorner;
    private boolean mIndicatorAnim;
    /**
     * The page the indicator is drawn from; during a drag it is the left of the two pages in view,
     * as ViewPager's onPageScrolled gives it.
     */
    private int mSelected;
    /**
     * Fraction from 0 to 1 of the way from mSelected towards the next page; onDraw uses it only
     * when mIndicatorAnim is on.
     */
    private float mOffset;
    private boolean mEnableScroll = true;
    /**
     * Up to this many titles share the strip's width equally.
     */
    private int mThreshold;
    /**
     * Transparent by default, which onDraw treats as no divider.
     */
    private final Paint mDividerPaint = new Paint();

    public NewsPagerSlidingTab(Context context) {
        this(context, null);
    }

    public NewsPagerSlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the row to at least the strip's width, which the equal-weight layout under
        // mThreshold shares out.
        setFillViewport(true);
        setWillNotDraw(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(Color.RED);
        mDividerPaint.setColor(Color.TRANSPARENT);
    }

    public void setTabTextColorNormal(int color) {
        mTextColorNormal = color;
        updateTabStyles();
    }

    public void setTabTextColorSelected(int color) {
        mTextColorSelected = color;
        updateTabStyles();
    }

    public void setIndicatorColor(int color) {
        mIndicatorPaint.setColor(color);
        invalidate();
    }

    public void setRoundCornor(boolean round) {
        mRoundCorner = round;
        invalidate();
    }

    public void setEnableIndicatorAnim(boolean enable) {
        mIndicatorAnim = enable;
    }

    public void setIndicatorWidth(int width) {
        mIndicatorWidth = width;
        invalidate();
    }

    /**
     * @param size text size in px
     */
    public void setTextSize(int size) {
        mTextSize = size;
        updateTabStyles();
    }

    public void setIndicatorHeight(int height) {
        mIndicatorHeight = height;
        invalidate();
    }

    public void setEnableScroll(boolean enable) {
        mEnableScroll = enable;
    }

    public void setThreShold(int threshold) {
        mThreshold = threshold;
        notifyDataSetChanged();
    }

    public void setBottomDividerColor(int color) {
        mDividerPaint.setColor(color);
        invalidate();
    }

    public void setTabContainerGravity(int gravity) {
        mTabsContainer.setGravity(gravity);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off, the strip neither intercepts nor scrolls, so taps still reach the
        // titles.
        return mEnableScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mEnableScroll && super.onTouchEvent(ev);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegateListener = listener;
    }

    /**
     * Builds one title per page of the pager's adapter and follows the pager's page changes.
     */
    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // Added rather than set, so other listeners on the pager keep working.
        pager.addOnPageChangeListener(mPageListener);
        mSelected = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        // Rebuilds the row from scratch. Titles come only from the pager set by setViewPager;
        // without a pager or adapter the row stays empty.
        PagerAdapter adapter = mPager == null ? null : mPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            // Links the tab's TabInfo to its title view, so TabInfo.setTitle updates the strip in
            // place.
            if (adapter instanceof NewsPagerAdapter && ((NewsPagerAdapter) adapter).getTabInfo(i) != null) {
                ((NewsPagerAdapter) adapter).getTabInfo(i).mTabView = tab;
            }
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            int padding = ScreenUtils.dp2px(12.0F);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks go through the pager, whose page listener then restyles the titles
                    // and moves the indicator.
                    mPager.setCurrentItem(position);
                }
            });
            // Example: a threshold of 4 with 3 pages gives each title a third of the width. With 5
            // pages, each title wraps its text and the row scrolls. The default threshold 0 means
            // wrap-content for any non-empty list.
            mTabsContainer.addView(tab, count <= mThreshold
                    ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setTextColor(i == mSelected ? mTextColorSelected : mTextColorNormal);
            // A size of 0 or less leaves the TextView's own default size.
            if (mTextSize > 0) {
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDividerPaint.getColor() != 0) {
            // The rect runs from 0 to the width plus the scroll offset, so it still fills the
            // visible bottom edge after the row scrolls.
            canvas.drawRect(0, getHeight() - 1, getWidth() + getScrollX(), getHeight(), mDividerPaint);
        }
        View tab = mTabsContainer.getChildAt(mSelected);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = mTabsContainer.getChildAt(mSelected + 1);
        // With the animation on, the line slides toward the next title while the page is dragged.
        if (mIndicatorAnim && next != null && mOffset > 0) {
            // Example: selected title 100..200, next 200..320 and offset 0.5 give 150..260,
            // centred at 205.
            left += (next.getLeft() - left) * mOffset;
            right += (next.getRight() - right) * mOffset;
        }
        float center = (left + right) / 2;
        // A set indicator width is centred under the title; otherwise the line spans the title's
        // full width.
        float half = mIndicatorWidth > 0 ? mIndicatorWidth / 2f : (right - left) / 2f;
        mIndicatorRect.set(center - half, getHeight() - mIndicatorHeight, center + half, getHeight());
        // A radius of half the height gives fully rounded ends.
        float radius = mRoundCorner ? mIndicatorHeight / 2f : 0;
        canvas.drawRoundRect(mIndicatorRect, radius, radius, mIndicatorPaint);
    }

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Only the indicator is redrawn here; title colours change when onPageSelected runs.
            mSelected = position;
            mOffset = positionOffset;
            invalidate();
            if (mDelegateListener != null) {
                mDelegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mSelected = position;
            mOffset = 0;
            updateTabStyles();
            View tab = mTabsContainer.getChildAt(position);
            if (tab != null) {
                // Centres the title. Example: a 1080 px strip and a 120 px title at left 600
                // scroll to 600 - 480 = 120; the scroll view clamps targets out of range.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
            if (mDelegateListener != null) {
                mDelegateListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mDelegateListener != null) {
                mDelegateListener.onPageScrollStateChanged(state);
            }
        }
    };

    /**
     * A tab's title and the feed category it loads.
     */
    public static class TabInfo {

        private String mTitle;
        private final String mCategory;
        /**
         * The strip's title view of this tab, once the strip shows it.
         */
        TextView mTabView;

        public TabInfo(String title, String category) {
            mTitle = title;
            mCategory = category;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
            // Updates the strip title directly; getPageTitle reads mTitle, so a later rebuild
            // shows it too.
            if (mTabView != null) {
                mTabView.setText(title);
            }
        }

        public String getCategory() {
            return mCategory;
        }
    }
}
