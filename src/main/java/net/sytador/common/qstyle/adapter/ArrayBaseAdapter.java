/*
 * A generic list adapter backed by the caller's own ArrayList, since the constructor stores the
 * reference and does not copy it. Its edit methods change that list under a private lock and then
 * notify the attached views. getView returns null here, so a usable list needs a subclass that
 * builds row views.
 */
package net.sytador.common.qstyle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;

public class ArrayBaseAdapter<T> extends BaseAdapter {

    private Context mContext;
    private ArrayList<T> mObjects;
    private LayoutInflater mInflater;
    private final Object mLock = new Object();

    public ArrayBaseAdapter(Context context, ArrayList<T> objects) {
        super();

        this.mObjects = objects;
        this.mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
    }

    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when an earlier item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    public void remove(int index) {
        // An index outside the list makes ArrayList throw before the notify runs.
        synchronized (mLock) {
            if (mObjects != null) {
                mObjects.remove(index);
            }
        }
        // The notify runs after the lock is released, so no observer code runs while the lock is
        // held.
        super.notifyDataSetChanged();
    }

    public void clear() {
        synchronized (mLock) {
            if (mObjects != null) {
                mObjects.clear();
            }
        }
        super.notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> collection) {
        synchronized (mLock) {
            mObjects.addAll(collection);
        }
        super.notifyDataSetChanged();
    }

    /**
     * Clears and refills under a single lock, so another locked edit cannot see a half-replaced
     * list.
     */
    public void resetData(Collection<? extends T> collection) {
        synchronized (mLock) {
            if (mObjects != null) {
                mObjects.clear();
            }
            mObjects.addAll(collection);
        }
        super.notifyDataSetChanged();
    }
}
