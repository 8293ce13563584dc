/*
 * A LinearLayout holding one indicator view per ViewPager page. Call setIndicatorType and
 * setViewPager before refresh. refresh rebuilds the children by reflection and selects the current
 * page. The pager's page listener then keeps the selection in step, and refresh must run again
 * when the adapter's page count changes.
 */
package com.tencent.igolivic.dualspace.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of indicator views, one per page of a ViewPager, with the current page selected.
 */
public class PageIndicaor extends LinearLayout {
    /**
     * Instantiated through getConstructor(Context.class), so the type needs a public
     * single-Context constructor.
     */
    private Class<? extends View> indicatorType;
    private ViewPager viewPager;

    public PageIndicaor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageIndicaor setIndicatorEnabled(boolean enabled) {
        setVisibility(enabled ? VISIBLE : GONE);
        return this;
    }

    /**
     * The type needs a constructor taking a Context.
     */
    public PageIndicaor setIndicatorType(Class<? extends View> type) {
        indicatorType = type;
        return this;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    public void refresh() {
        removeAllViews();
        try {
            // The adapter's count sets the child count; a 3-page adapter gives 3 indicators.
            for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
                addView(indicatorType.getConstructor(Context.class).newInstance(getContext()));
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures, such as a missing constructor, are rethrown unchecked.
            throw new IllegalStateException(e);
        }
        select(viewPager.getCurrentItem());
    }

    /**
     * A position outside the child range leaves every indicator unselected.
     */
    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
