/*
 * Splits a list into pages of mOnePageCount items for a ViewPager. The page count, not the item
 * count, is reported to the pager. Each page's view is itself the key object, which is why
 * isViewFromObject compares by identity and destroyItem removes it from the container. Subclasses
 * are expected to build the page views in instantiateItem, using getFirstItemPosition and getItem.
 */
package net.sytador.common.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter<T> extends PagerAdapter {
    private Context mContext;
    private LayoutInflater mInflater;

    private List<T> mObjects;
    private int mOnePageCount = 1;

    public ViewPagerAdapter(Context context, List<T> objects) {
        init(context, objects, 1);
    }

    public ViewPagerAdapter(Context context, List<T> objects, int onePageCount) {
        init(context, objects, onePageCount);
    }

    private void init(Context context, List<T> objects, int onePageCount) {
        mContext = context;
        mObjects = objects;
        mOnePageCount = onePageCount;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    public int getOrgCount() {
        return mObjects != null ? mObjects.size() : 0;
    }

    public void setOnePageItemCount(int count) {
        mOnePageCount = count;
    }

    public int getOnePageItemCount() {
        return mOnePageCount;
    }

    @Override
    public int getCount() {
        return getPageCount();
    }

    public int getPageCount() {
        // This is ceiling division: 7 items at 3 per page gives 2 + 1 = 3 pages. mOnePageCount
        // must be positive, or the division fails.
        return getOrgCount() / mOnePageCount + (getOrgCount() % mOnePageCount != 0 ? 1 : 0);
    }

    public T getItem(int position) {
        // Positions wrap around the list: with 5 items, position 7 returns item 2. A non-null but
        // empty list makes the modulo divide by zero.
        return mObjects != null ? mObjects.get(position % getOrgCount()) : null;
    }

    public int getFirstItemPosition(int curPosition) {
        // Gives the list index of the first item on a page. With 3 pages of 3 items, position 4
        // wraps to page 1, which starts at index 3.
        return (getPageCount() != 0) ? (curPosition % getPageCount()) * getOnePageItemCount() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    public List<T> getList() {
        return mObjects;
    }
}
