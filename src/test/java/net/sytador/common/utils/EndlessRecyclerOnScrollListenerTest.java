/*
 * Runs a real RecyclerView under Robolectric: a two-column staggered grid of 40 items, each 100 px
 * high, in a 200 by 500 px view. The listener's onLoadMore only adds to the shared field mLoads,
 * so every assertion reads that counter after a scroll. The scrolls check three things in turn: no
 * load before the end shows, exactly one load at the end even when the list scrolls back and
 * forth, and a second load only after readyToLoad re-arms the listener.
 */
package net.sytador.common.utils;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Paged lists ask for their next page once when the end shows, and again only when re-armed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EndlessRecyclerOnScrollListenerTest {

    /**
     * JUnit makes a new test instance for each test method, so this always starts at zero.
     */
    private int mLoads;

    @Test
    public void asksForTheNextPageOnceAtTheEnd() {
        RecyclerView recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                // Fixed 100 px rows: 40 items in 2 columns make 20 rows, about 2000 px of content
                // against a 500 px view.
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 40;
            }
        });
        final EndlessRecyclerOnScrollListener listener = new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                mLoads++;
            }
        };
        recyclerView.addOnScrollListener(listener);
        // The view needs a size and a layout pass before scrollBy can move anything, because the
        // layout manager has no children to scroll until then.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 200, 500);

        // After 300 px the bottom edge sits near 800 px of about 2000, so the end is not yet in
        // view.
        recyclerView.scrollBy(0, 300);
        assertEquals(0, mLoads);

        // The list stops at its end, so this scroll brings the last row into view and fires the
        // one load; the small scrolls after it must not fire again.
        recyclerView.scrollBy(0, 100000);
        recyclerView.scrollBy(0, -50);
        recyclerView.scrollBy(0, 50);
        assertEquals(1, mLoads);

        // Once re-armed, the next scroll event fires a load while the end is still in view, even
        // when the scroll goes upward.
        listener.readyToLoad();
        recyclerView.scrollBy(0, -50);
        assertEquals(2, mLoads);
    }
}
