package net.sytador.common.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager that pages endlessly over its adapter's pages. With two or more pages, the pager
 * holds one extra page at each end: a copy of the last page before the first and a copy of the
 * first page after the last. When paging settles on a copy, the pager jumps to the real page
 * without animation.
 *
 * Callers see real positions only: getAdapter returns the adapter they set, setCurrentItem and
 * getCurrentItem take and give real indexes, and the page listeners get real indexes. Moving one
 * past the last page (or one before the first) wraps around.
 *
 * An optional GalleryNavigator shows the current real page, and with auto height on (the
 * default) a wrap_content pager takes the height of its tallest page.
 */
public class LoopViewPager extends ViewPager {

    private PagerAdapter mAdapter;
    private LoopAdapter mLoopAdapter;
    private final List<OnPageChangeListener> mListeners = new ArrayList<>();
    private OnPageChangeListener mSingleListener;
    private GalleryNavigator mNavigator;
    private boolean mAutoHeight = true;
    private int mLastSelected = -1;
    private int mScrollState = SCROLL_STATE_IDLE;

    private final DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (mLoopAdapter != null) {
                mLoopAdapter.notifyDataSetChanged();
            }
            updateNavigator();
        }
    };

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.addOnPageChangeListener(mLoopListener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mAdapterObserver);
        }
        mAdapter = adapter;
        mLastSelected = -1;
        if (adapter == null) {
            mLoopAdapter = null;
            super.setAdapter(null);
        } else {
            adapter.registerDataSetObserver(mAdapterObserver);
            mLoopAdapter = new LoopAdapter();
            super.setAdapter(mLoopAdapter);
            super.setCurrentItem(toInnerPosition(0), false);
        }
        updateNavigator();
    }

    /**
     * The adapter given to setAdapter, not the looping one the pager pages through.
     */
    @Override
    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public int getCurrentItem() {
        return toRealPosition(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * item is a real page index. One past the last page moves on to the copy of the first page
     * (and -1 to the copy of the last), from where the pager wraps to the real page.
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(toInnerPosition(item), smoothScroll);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mSingleListener = listener;
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void clearOnPageChangeListeners() {
        mListeners.clear();
    }

    /**
     * Keeps the navigator's dots in step with this pager's real pages.
     */
    public void setPageNavigation(GalleryNavigator galleryNavigator) {
        mNavigator = galleryNavigator;
        updateNavigator();
    }

    /**
     * Marks a real page as current on the navigator, without moving the pager.
     */
    public void setPositionPageNavigation(int position) {
        if (mNavigator != null) {
            mNavigator.setCurrentPage(position);
        }
    }

    public void setAutoHeight(boolean autoHeight) {
        mAutoHeight = autoHeight;
        requestLayout();
    }

    private int getRealCount() {
        return mAdapter != null ? mAdapter.getCount() : 0;
    }

    private boolean isLooping() {
        return getRealCount() > 1;
    }

    /**
     * Real index to pager index: real pages sit one place further on when looping. -1 and
     * getRealCount() give the end copies.
     */
    private int toInnerPosition(int realPosition) {
        if (!isLooping()) {
            return realPosition;
        }
        int count = getRealCount();
        if (realPosition < -1) {
            realPosition = -1;
        } else if (realPosition > count) {
            realPosition = count;
        }
        return realPosition + 1;
    }

    /**
     * Pager index to real index: the end copies map to the real pages they copy.
     */
    private int toRealPosition(int innerPosition) {
        if (!isLooping()) {
            return innerPosition;
        }
        int count = getRealCount();
        int real = (innerPosition - 1) % count;
        return real < 0 ? real + count : real;
    }

    private boolean isEndCopy(int innerPosition) {
        return isLooping() && (innerPosition == 0 || innerPosition == getRealCount() + 1);
    }

    private void updateNavigator() {
        if (mNavigator != null) {
            mNavigator.setPageCount(getRealCount());
            mNavigator.setCurrentPage(getCurrentItem());
        }
    }

    /**
     * Leaves an end copy for the real page it shows.
     */
    private void jumpFromEndCopy() {
        int inner = super.getCurrentItem();
        if (isEndCopy(inner)) {
            setCurrentItem(toRealPosition(inner), false);
        }
    }

    private final OnPageChangeListener mLoopListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (positionOffset == 0 && mScrollState == SCROLL_STATE_IDLE) {
                jumpFromEndCopy();
            }
            int real = toRealPosition(position);
            if (mSingleListener != null) {
                mSingleListener.onPageScrolled(real, positionOffset, positionOffsetPixels);
            }
            for (int i = 0; i < mListeners.size(); i++) {
                mListeners.get(i).onPageScrolled(real, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            int real = toRealPosition(position);
            // The jump from an end copy selects the same real page again; listeners hear it once.
            if (real == mLastSelected) {
                return;
            }
            mLastSelected = real;
            setPositionPageNavigation(real);
            if (mSingleListener != null) {
                mSingleListener.onPageSelected(real);
            }
            for (int i = 0; i < mListeners.size(); i++) {
                mListeners.get(i).onPageSelected(real);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
            if (state == SCROLL_STATE_IDLE) {
                jumpFromEndCopy();
            }
            if (mSingleListener != null) {
                mSingleListener.onPageScrollStateChanged(state);
            }
            for (int i = 0; i < mListeners.size(); i++) {
                mListeners.get(i).onPageScrollStateChanged(state);
            }
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAutoHeight && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            if (height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        updateNavigator();
    }

    /**
     * Pages through the caller's adapter with an extra copy at each end when it has two or more
     * pages. Every call is handed on with the real page index.
     */
    private class LoopAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int count = getRealCount();
            return count > 1 ? count + 2 : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return mAdapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mAdapter.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mAdapter.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mAdapter.setPrimaryItem(container, toRealPosition(position), object);
        }

        @Override
        public int getItemPosition(Object object) {
            int position = mAdapter.getItemPosition(object);
            return position >= 0 ? toInnerPosition(position) : position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mAdapter.getPageTitle(toRealPosition(position));
        }

        @Override
        public float getPageWidth(int position) {
            return mAdapter.getPageWidth(toRealPosition(position));
        }
    }
}
