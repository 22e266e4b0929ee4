// Stands in for ViewPagerIndicator's LinePageIndicator: one short line per page of a ViewPager, the current one highlighted.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class LinePageIndicator extends View {
    private final Paint mUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mLineWidth;
    private final float mGap;
    private ViewPager mPager;

    /**
     * XML attributes are not read: line width 12dp, gap 4dp, stroke 1dp and both colours are
     * fixed, whereas the library's view takes them from attrs.
     */
    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mLineWidth = 12 * density;
        mGap = 4 * density;
        mUnselected.setColor(0xFFBBBBBB);
        mSelected.setColor(0xFF33B5E5);
        mUnselected.setStrokeWidth(density);
        mSelected.setStrokeWidth(density);
    }

    /**
     * A pager without an adapter is accepted and just shows no lines, unlike the library, which
     * throws IllegalStateException.
     */
    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    private int count() {
        return mPager == null || mPager.getAdapter() == null ? 0 : mPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = count();
        int w = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * mLineWidth + Math.max(0, count - 1) * mGap);
        int h = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + mSelected.getStrokeWidth());
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) {
            return;
        }
        float total = count * mLineWidth + (count - 1) * mGap;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float start = x + i * (mLineWidth + mGap);
            canvas.drawLine(start, y, start + mLineWidth, y, i == mPager.getCurrentItem() ? mSelected : mUnselected);
        }
    }
}
