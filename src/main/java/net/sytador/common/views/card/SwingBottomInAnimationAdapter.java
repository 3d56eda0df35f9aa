package net.sytador.common.views.card;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.WeakHashMap;

/**
 * Wraps a list adapter so each row swings in from below the first time it appears while the
 * list scrolls down. Rows shown again, and rows above the last one shown, appear at once.
 */
public class SwingBottomInAnimationAdapter extends BaseAdapter {

    private static final long ANIMATION_DURATION_MS = 300;
    private static final long ANIMATION_DELAY_MS = 50;

    private final BaseAdapter mDecoratedAdapter;
    private AbsListView mListView;
    private int mLastAnimatedPosition = -1;
    private long mLastAnimationStart;
    private final WeakHashMap<View, Animator> mRunning = new WeakHashMap<>();

    public SwingBottomInAnimationAdapter(BaseAdapter baseAdapter) {
        mDecoratedAdapter = baseAdapter;
        mDecoratedAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /**
     * The list the rows animate in; its height is how far a row travels.
     */
    public void setAbsListView(AbsListView listView) {
        mListView = listView;
    }

    @Override
    public int getCount() {
        return mDecoratedAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mDecoratedAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mDecoratedAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mDecoratedAdapter.hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        return mDecoratedAdapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mDecoratedAdapter.getItemViewType(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mDecoratedAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mDecoratedAdapter.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            // A recycled row may still be moving for the position it showed before.
            Animator running = mRunning.remove(convertView);
            if (running != null) {
                running.end();
            }
        }
        View view = mDecoratedAdapter.getView(position, convertView, parent);
        if (mListView != null && position > mLastAnimatedPosition) {
            mLastAnimatedPosition = position;
            animateIn(view, parent);
        }
        return view;
    }

    private void animateIn(final View view, ViewGroup parent) {
        float distance = mListView.getHeight() > 0 ? mListView.getHeight() : parent.getHeight();

        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "translationY", distance, 0),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
        set.setDuration(ANIMATION_DURATION_MS);

        // Rows appearing together start one after another.
        long now = System.currentTimeMillis();
        long delay = Math.max(0, mLastAnimationStart + ANIMATION_DELAY_MS - now);
        set.setStartDelay(delay);
        mLastAnimationStart = now + delay;

        set.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mRunning.remove(view);
            }
        });
        mRunning.put(view, set);
        set.start();
    }
}
