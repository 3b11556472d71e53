/*
 * Shows one page per model in an inner ViewPager. setData builds every page view up front and
 * attaches click forwarding to the delegate, then installs a fresh pager adapter and restarts auto
 * play. The adapter fills a view through Adapter each time the pager instantiates it. Auto play is
 * a self-reposting Runnable that moves one page forward every 3000 ms. It runs only while enabled
 * and with more than one page, stops when the banner is detached and restarts only when
 * startAutoPlay is called again, directly or through setData or setAutoPlayAble.
 */
package com.bridedor.qiantian.widgets.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner over a ViewPager: one page per model, filled by the adapter, tapped through the delegate,
 * turning every few seconds while auto play is on.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class BGABanner extends FrameLayout {
    // Delay in milliseconds between automatic page turns.
    private static final long AUTO_PLAY_INTERVAL = 3000;

    private final BannerViewPager mViewPager;
    // One view per model, rebuilt on each setData; the pager adapter reads from this list.
    private final List<View> mViews = new ArrayList<>();
    private List<?> mModels = new ArrayList<>();
    private Adapter mAdapter;
    private Delegate mDelegate;
    private boolean mAutoPlayAble = true;

    // Reposts itself after each turn, so one post keeps the banner turning until removeCallbacks.
    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            // Wraps from the last page to the first: with 3 pages, page 2 goes to 0. Only posted
            // when there are more than 1 views, so the modulo never divides by zero.
            mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mViews.size());
            postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new BannerViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, @Nullable M model, int position);
    }

    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, @Nullable M model, int position);
    }

    // Read when a page is instantiated, so an adapter set after setData still fills pages created
    // later.
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Items are SimpleDraweeViews: Kotlin lambdas keep no generic view type at run time, and a
     * SimpleDraweeView is also the ImageView that ImageView adapters take.
     */
    public void setData(List<?> models, @Nullable List<String> tips) {
        setData(0, models, tips);
    }

    /**
     * Each item is inflated from layout (0: a SimpleDraweeView). Tips are not shown.
     */
    public void setData(@LayoutRes int layout, List<?> models, @Nullable List<String> tips) {
        // A null list becomes empty, which gives no pages and no auto play.
        mModels = models == null ? new ArrayList<>() : models;
        mViews.clear();
        for (int i = 0; i < mModels.size(); i++) {
            View view = layout == 0 ? new SimpleDraweeView(getContext())
                    : LayoutInflater.from(getContext()).inflate(layout, mViewPager, false);
            final int position = i;
            view.setOnClickListener(v -> {
                // In a Java lambda, this is the banner itself. The model is looked up when the
                // item is tapped.
                if (mDelegate != null) mDelegate.onBannerItemClick(this, v, mModels.get(position), position);
            });
            mViews.add(view);
        }
        // A new adapter instance makes the pager drop its old pages and build new ones from
        // mViews.
        mViewPager.setAdapter(new BannerPagerAdapter());
        startAutoPlay();
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        mAutoPlayAble = autoPlayAble;
        startAutoPlay();
    }

    public void setAllowUserScrollable(boolean allowUserScrollable) {
        // When false, the inner pager neither intercepts nor handles touches, so swipes do nothing
        // while taps still reach the item views.
        mViewPager.mAllowUserScrollable = allowUserScrollable;
    }

    public void startAutoPlay() {
        // Removing any pending task first keeps at most one post queued, however often this is
        // called.
        stopAutoPlay();
        // Called again by setAutoPlayAble(false), it stops the task and posts nothing.
        if (mAutoPlayAble && mViews.size() > 1) postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL);
    }

    public void stopAutoPlay() {
        removeCallbacks(mAutoPlayTask);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * A position outside the data (e.g. -1) is ignored.
     */
    public void setCurrentItem(int item) {
        // Jumps without the scroll animation.
        if (item >= 0 && item < mViews.size()) mViewPager.setCurrentItem(item, false);
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting task while the view is off screen; it does not restart when the
        // view is attached again.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = mViews.get(position);
            // Runs on every instantiation, so a page scrolled out and back may be filled more than
            // once.
            if (mAdapter != null) mAdapter.fillBannerItem(BGABanner.this, view, mModels.get(position), position);
            // The same view object is added back each time; destroyItem removes it, so it has at
            // most one parent.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    private static class BannerViewPager extends ViewPager {
        boolean mAllowUserScrollable = true;

        BannerViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // When scrolling is turned off, super is never called and the pager takes no part in
            // the gesture.
            return mAllowUserScrollable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return mAllowUserScrollable && super.onTouchEvent(ev);
        }
    }
}
