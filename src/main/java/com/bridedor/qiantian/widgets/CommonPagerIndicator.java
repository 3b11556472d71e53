/*
 * Draws a drawable that slides under the pager titles as the pager scrolls. The navigator first
 * hands over each title's bounds through onPositionDataProvide. Then onPageScrolled blends the
 * current and next title bounds by the scroll offset into mLeft and mRight and requests a redraw.
 * onDraw places the drawable between those edges above the bottom. Nothing is drawn until a first
 * onPageScrolled sets a non-empty span.
 */
package com.bridedor.qiantian.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws indicatorDrawable under the selected title, yOffset above the bottom, following the pager:
 * drawableWidth wide in MODE_EXACTLY, else as wide as the title; drawableHeight high (0: the
 * drawable's own height).
 */
public class CommonPagerIndicator extends View implements IPagerIndicator {
    /**
     * Compared only with LinePagerIndicator.MODE_EXACTLY; any other value uses the title's own
     * edges.
     */
    private int mMode;
    private float mDrawableHeight;
    private float mDrawableWidth;
    private float mYOffset;
    private Drawable mIndicatorDrawable;
    /**
     * Holds the list handed in by the navigator; scrolling reads it by page index.
     */
    private List<PositionData> mPositions = new ArrayList<>();
    /**
     * Both edges start at 0, so onDraw skips drawing until the first scroll callback.
     */
    private float mLeft;
    private float mRight;

    public CommonPagerIndicator(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing when no drawable is set or the span is empty or reversed.
        if (mIndicatorDrawable == null || mRight <= mLeft) return;
        float height = mDrawableHeight > 0 ? mDrawableHeight : mIndicatorDrawable.getIntrinsicHeight();
        // The drawable's bottom edge: for a view height of 40 and a yOffset of 4 it is 36, and
        // with a height of 6 the top is 30.
        int bottom = (int) (getHeight() - mYOffset);
        mIndicatorDrawable.setBounds((int) mLeft, (int) (bottom - height), (int) mRight, bottom);
        mIndicatorDrawable.draw(canvas);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // An index outside the known titles leaves the last edges in place.
        if (mPositions.isEmpty() || position < 0 || position >= mPositions.size()) return;
        PositionData current = mPositions.get(position);
        // On the last page the next title is the current one, so the edges stay fixed.
        PositionData next = mPositions.get(Math.min(position + 1, mPositions.size() - 1));
        // Linear blend between the two titles: current left 0, next left 100 and offset 0.5 give
        // 50; with rights 100 and 220 the right edge is 160.
        mLeft = left(current) + (left(next) - left(current)) * positionOffset;
        mRight = right(current) + (right(next) - right(current)) * positionOffset;
        invalidate();
    }

    private float left(PositionData data) {
        // In MODE_EXACTLY a centre of 60 and a width of 20 give edges 50 and 70, whatever the
        // title's width.
        return mMode == LinePagerIndicator.MODE_EXACTLY ? data.horizontalCenter() - mDrawableWidth / 2 : data.mLeft;
    }

    private float right(PositionData data) {
        return mMode == LinePagerIndicator.MODE_EXACTLY ? data.horizontalCenter() + mDrawableWidth / 2 : data.mRight;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        // Only takes effect on the next onPageScrolled; it does not redraw.
        mPositions = dataList;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        // The setters below do not call invalidate, so a change shows on the next scroll or
        // redraw.
        mMode = mode;
    }

    public float getDrawableHeight() {
        return mDrawableHeight;
    }

    public void setDrawableHeight(float drawableHeight) {
        mDrawableHeight = drawableHeight;
    }

    public float getDrawableWidth() {
        return mDrawableWidth;
    }

    public void setDrawableWidth(float drawableWidth) {
        mDrawableWidth = drawableWidth;
    }

    public float getYOffset() {
        return mYOffset;
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }

    public Drawable getIndicatorDrawable() {
        return mIndicatorDrawable;
    }

    public void setIndicatorDrawable(Drawable indicatorDrawable) {
        mIndicatorDrawable = indicatorDrawable;
    }
}
