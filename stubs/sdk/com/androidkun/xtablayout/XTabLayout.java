/*
 * Draws a row of equal-width text tabs with a line under the selected one, rebuilt from a
 * ViewPager's adapter and kept in step with its page. The colours, text sizes and padding are
 * fixed in code, and attrs is passed only to the scroll view, while the library's XTabLayout takes
 * its tab styling from its own layout attributes.
 */
package com.androidkun.xtablayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for XTabLayout (com.androidkun.xtablayout): a row of text tabs with an indicator under
 * the selected one (dark bold text, a red line), the tabs sharing the width; tied to a ViewPager
 * (tab titles come from the pager adapter; a tap switches the page, a swipe moves the selection).
 * Only the members the app calls.
 */
public class XTabLayout extends HorizontalScrollView {

    private final LinearLayout mStrip;
    private final List<Tab> mTabs = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint();
    private int mSelected = -1;

    private final int mIndicatorHeight;
    private final int mTabPadding;

    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private final DataSetObserver mPagerObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromPagerAdapter();
        }
    };
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        float density = getResources().getDisplayMetrics().density;
        mIndicatorPaint.setColor(0xFFFB415F);
        mIndicatorHeight = (int) (2 * density);
        mTabPadding = (int) (12 * density);

        mStrip = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                if (mSelected < 0 || mSelected >= getChildCount()) return;
                View tab = getChildAt(mSelected);
                canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(), mIndicatorPaint);
            }
        };
        mStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(Tab tab) {
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        mStrip.addView(tab.mView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        if (mSelected < 0) {
            selectTab(0);
        } else {
            tab.update(false);
        }
    }

    /** Tabs follow the pager: one per page, titled by getPageTitle, and kept in step both ways. */
    public void setupWithViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        if (mPagerAdapter != null) {
            mPagerAdapter.unregisterDataSetObserver(mPagerObserver);
        }
        mViewPager = viewPager;
        mPagerAdapter = viewPager == null ? null : viewPager.getAdapter();
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPageListener);
        }
        if (mPagerAdapter != null) {
            mPagerAdapter.registerDataSetObserver(mPagerObserver);
        }
        populateFromPagerAdapter();
    }

    private void populateFromPagerAdapter() {
        mTabs.clear();
        mStrip.removeAllViews();
        mSelected = -1;
        if (mPagerAdapter == null) return;
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            addTab(newTab().setText(mPagerAdapter.getPageTitle(i)));
        }
        if (mViewPager != null && mPagerAdapter.getCount() > 0) {
            selectTab(mViewPager.getCurrentItem());
        }
    }

    private void selectTab(int position) {
        if (position < 0 || position >= mTabs.size()) return;
        mSelected = position;
        for (Tab tab : mTabs) {
            tab.update(tab.mPosition == position);
        }
        final View view = mTabs.get(position).mView;
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(view.getLeft() - (getWidth() - view.getWidth()) / 2, 0);
            }
        });
        mStrip.invalidate();
    }

    /** One tab: a text label; tapping it selects it and shows its page. */
    public final class Tab {
        private final TextView mView;
        private int mPosition = -1;

        Tab() {
            mView = new TextView(getContext());
            mView.setGravity(Gravity.CENTER);
            mView.setSingleLine();
            mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mView.setPadding(mTabPadding, 0, mTabPadding, 0);
            mView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(mPosition);
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(mPosition);
                    }
                }
            });
        }

        public Tab setText(CharSequence text) {
            mView.setText(text);
            return this;
        }

        void update(boolean selected) {
            mView.setSelected(selected);
            mView.setTextColor(selected ? 0xFF333333 : 0xFF999999);
            mView.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
}
