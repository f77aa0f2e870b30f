/*
 * Draws one small dot per adapter page, centred across the view, and fills the dot of the current
 * page. setViewPager makes the indicator the pager's page-change listener, so onPageSelected
 * updates mCurrentPage and redraws. setCurrentItem moves the pager and the dot together. Height
 * comes from the dot size plus padding, and width comes from the layout.
 */
package com.dradano.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a banner pager: one per page, the current one filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint paintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager mViewPager;
    private int mCurrentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 3 dp in pixels. Dot centres sit three radii apart, so neighbouring dots
        // leave a gap of one radius.
        radius = 3 * getResources().getDisplayMetrics().density;
        paintPage.setColor(0x88FFFFFF);
        paintFill.setColor(0xFFFFFFFF);
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        // The pager holds a single listener in this slot, so any listener set on it earlier is
        // replaced.
        mViewPager.setOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // This needs setViewPager first, since mViewPager is used unchecked.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The +1 rounds up so the full diameter fits: radius 6 px with no padding asks for 13 px,
        // and resolveSize keeps that unless the parent's spec is exact or smaller.
        int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null) return;
        // The pager must have an adapter by the time the view draws.
        int count = mViewPager.getAdapter().getCount();
        if (count == 0) return;
        float step = radius * 3;
        // The row is centred. With 4 pages, radius 6 and width 300, the step is 18 and the centres
        // span 54, so the first centre sits at 123.
        float left = (getWidth() - step * (count - 1)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // The modulo maps a position at or past count back onto a dot: page 5 of 4 lights dot
            // 1.
            canvas.drawCircle(left + i * step, cy, radius, i == mCurrentPage % count ? paintFill : paintPage);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
